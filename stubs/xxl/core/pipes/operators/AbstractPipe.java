// Stand-in for the XXL library: a sink that hands its results on to its subscribers.
package xxl.core.pipes.operators;

import java.util.ArrayList;

import xxl.core.pipes.sinks.AbstractSink;
import xxl.core.pipes.sources.Source;

public abstract class AbstractPipe<I,O> extends AbstractSink<I> implements Source<O> {

	protected ArrayList<AbstractSink<? super O>> sinks=new ArrayList<AbstractSink<? super O>>();
	protected ArrayList<Integer> sinkPorts=new ArrayList<Integer>();

	public void subscribe(AbstractSink<? super O> sink,int sinkPort){
		sinks.add(sink);
		sinkPorts.add(sinkPort);
	}

	/** Hands o to every subscribed sink in the order of subscription, in the calling thread. */
	public void transfer(O o){
		for(int i=0;i<sinks.size();i++)
			sinks.get(i).processObject(o,sinkPorts.get(i));
	}
}
