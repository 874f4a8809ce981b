package pipes.data;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import xxl.core.math.functions.RealFunction;

/**
 * Synthetische Funktionen und Datenstroeme.
 */
public class SyntheticRealIterators {

	/** amplitude * sin(2 pi x / period + phase) */
	public static RealFunction sinus(double period,double amplitude,double phase){
		return x -> amplitude*Math.sin(2*Math.PI*x/period+phase);
	}

	/** from up to x = start, a straight line to to at start + length, to after it. */
	public static RealFunction linear(double start,double length,double from,double to){
		return x -> x<=start ? from : x>=start+length ? to : from+(to-from)*(x-start)/length;
	}

	/**
	 * n streams, each a function (0 until exchanged) taken at the stream's time t = 0, 1, 2, ...
	 * plus Gaussian noise.
	 */
	public static class FactoryFunction {

		protected int chunkSize;
		protected int chunkCount;
		protected Random random;
		protected double noise;
		protected long[] time;
		// per stream: the functions by the time from which they hold
		protected TreeMap<Long,RealFunction>[] functions;

		public FactoryFunction(int n,int chunkSize,int chunkCount,Random random,double noise){
			this.chunkSize=chunkSize;
			this.chunkCount=chunkCount;
			this.random=random;
			this.noise=noise;
			time=new long[n];
			functions=new TreeMap[n];
			for(int i=0;i<n;i++)
				functions[i]=new TreeMap<Long,RealFunction>();
		}

		public FactoryFunction(double noise,int n,int chunkSize,Random random){
			this(n,chunkSize,1,random,noise);
		}

		/** Stream i follows f from time from on. */
		public synchronized void exchangeFunction(int i,RealFunction f,long from){
			functions[i].tailMap(from).clear();
			functions[i].put(from,f);
		}

		/** Stream i follows f from now on. */
		public synchronized void exchangeFunction(int i,RealFunction f){
			exchangeFunction(i,f,time[i]);
		}

		/** The next chunk of stream i. */
		public synchronized float[] nextChunk(int i){
			float[] chunk=new float[chunkSize];
			for(int j=0;j<chunkSize;j++,time[i]++){
				Map.Entry<Long,RealFunction> e=functions[i].floorEntry(time[i]);
				chunk[j]=(float)((e==null ? 0 : e.getValue().eval(time[i]))+random.nextGaussian()*noise);
			}
			return chunk;
		}
	}
}
