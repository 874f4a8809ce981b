// Stand-in for the XXL library: queues what it receives until a processor hands it on.
package xxl.core.pipes.operators.identities;

import java.util.Queue;

import xxl.core.pipes.operators.AbstractPipe;
import xxl.core.pipes.scheduler.Controllable;
import xxl.core.pipes.sources.Source;

public class BufferPipe<I> extends AbstractPipe<I,I> implements Controllable {

	protected Queue<I> queue;
	protected int sourcePort;
	protected int minimum;
	protected int maximum;

	public BufferPipe(Source<I> source,int sourcePort,Queue<I> queue,int minimum,int maximum){
		this.queue=queue;
		this.sourcePort=sourcePort;
		this.minimum=minimum;
		this.maximum=maximum;
		addSource(source,0);
		source.subscribe(this,0);
	}

	public void processObject(I o,int port){
		synchronized(queue){
			queue.add(o);
		}
	}

	public boolean isEmpty(){
		synchronized(queue){
			return queue.isEmpty();
		}
	}

	public boolean next(){
		I o;
		synchronized(queue){
			if(queue.isEmpty())
				return false;
			o=queue.remove();
		}
		transfer(o);
		return true;
	}
}
