// Stand-in for the XXL library: only what this project calls.
package xxl.core.pipes.sinks;

import java.util.HashMap;

import xxl.core.pipes.sources.Source;

public abstract class AbstractSink<I> {

	protected HashMap<Integer,Source> sources=new HashMap<Integer,Source>();

	public void addSource(Source source,int port){
		sources.put(port,source);
	}

	public abstract void processObject(I o,int port);
}
