// Stand-in for the XXL library: only what this project calls.
package xxl.core.pipes.sources;

import xxl.core.pipes.sinks.AbstractSink;

public interface Source<O> {
	void subscribe(AbstractSink<? super O> sink,int sinkPort);
}
