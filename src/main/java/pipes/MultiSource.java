package pipes;

import java.util.ArrayList;

import pipes.data.SyntheticRealIterators.FactoryFunction;

import xxl.core.pipes.processors.Processor;
import xxl.core.pipes.sinks.AbstractSink;
import xxl.core.pipes.sources.Source;

/**
 * Eine Quelle mit n Ausgaengen: alle period ms geht der naechste Chunk jedes Stroms i an
 * Ausgang i.
 */
public class MultiSource implements Source<float[]> {

	protected FactoryFunction src;
	protected int n;
	protected long period;
	protected int chunkSize;
	// 0: runs until the program ends, m > 0: stops after m chunks
	protected int closeMode=0;
	protected ArrayList<AbstractSink<? super float[]>> sinks=new ArrayList<AbstractSink<? super float[]>>();
	// {sourcePort, sinkPort} of each subscription
	protected ArrayList<int[]> ports=new ArrayList<int[]>();
	protected Processor processor=new Processor(){
		int chunks=0;

		protected boolean step() throws InterruptedException{
			for(int i=0;i<n;i++){
				float[] chunk=src.nextChunk(i);
				for(int k=0;k<sinks.size();k++)
					if(ports.get(k)[0]==i)
						sinks.get(k).processObject(chunk,ports.get(k)[1]);
			}
			chunks++;
			if(closeMode>0 && chunks>=closeMode)
				return false;
			sleep(period);
			return true;
		}
	};

	public MultiSource(FactoryFunction src,int n,long period,int chunkSize){
		this.src=src;
		this.n=n;
		this.period=period;
		this.chunkSize=chunkSize;
	}

	public void subscribe(AbstractSink<? super float[]> sink,int sourcePort,int sinkPort){
		sinks.add(sink);
		ports.add(new int[]{sourcePort,sinkPort});
	}

	public void subscribe(AbstractSink<? super float[]> sink,int sinkPort){
		subscribe(sink,0,sinkPort);
	}

	public void setCloseMode(int closeMode){
		this.closeMode=closeMode;
	}

	public void open(){
		processor.start();
	}

	public Processor getProcessor(){
		return processor;
	}
}
