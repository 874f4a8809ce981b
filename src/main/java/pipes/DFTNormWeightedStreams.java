package pipes;

import java.util.Queue;

import xxl.core.pipes.operators.AbstractPipe;

/**
 * Berechnet fuer jeden Strom ueber seine letzten N = chunkSize * chunkCount Werte, gewichtet mit
 * decay^Alter und normiert, die DFT-Koeffizienten 1..coeffs, wie IDFTStreams sie liest.
 */
public class DFTNormWeightedStreams extends AbstractPipe<float[][],Object[]> {

	protected String[] names;
	protected int n;
	protected int windowSize;
	protected int coeffs;
	protected double[] weight;
	protected Queue<float[]> pool;
	protected double[][] window;
	protected int filled=0;
	protected float[][] lastBlock;
	protected double[] cos;
	protected double[] sin;

	public DFTNormWeightedStreams(String[] names,int n,int chunkSize,int chunkCount,int coeffs,
			double decay,Queue<float[]> pool){
		this.names=names;
		this.n=n;
		this.coeffs=coeffs;
		this.pool=pool;
		windowSize=chunkSize*chunkCount;
		window=new double[n][windowSize];
		weight=new double[windowSize];
		cos=new double[windowSize];
		sin=new double[windowSize];
		for(int t=0;t<windowSize;t++){
			// t = windowSize - 1 is the newest value, age 0
			weight[t]=Math.pow(decay,windowSize-1-t);
			cos[t]=Math.cos(2*Math.PI*t/windowSize);
			sin[t]=Math.sin(2*Math.PI*t/windowSize);
		}
	}

	public void processObject(float[][] block,int port){
		// The previous block has been read by every subscriber, so its rows go back to the pool.
		if(lastBlock!=null)
			for(float[] row:lastBlock)
				pool.add(row);
		lastBlock=block;
		int length=block[0].length;
		for(int i=0;i<n;i++){
			System.arraycopy(window[i],length,window[i],0,windowSize-length);
			for(int t=0;t<length;t++)
				window[i][windowSize-length+t]=block[i][t];
		}
		filled=Math.min(windowSize,filled+length);
		if(filled<windowSize)
			return;
		Object[] result=new Object[n];
		double[] y=new double[windowSize];
		double scale=Math.sqrt(windowSize);
		for(int i=0;i<n;i++){
			double sum=0,mean=0,var=0;
			for(int t=0;t<windowSize;t++){
				sum+=weight[t];
				mean+=weight[t]*window[i][t];
			}
			mean/=sum;
			for(int t=0;t<windowSize;t++)
				var+=weight[t]*(window[i][t]-mean)*(window[i][t]-mean);
			double sd=Math.sqrt(var/sum);
			for(int t=0;t<windowSize;t++)
				y[t]=weight[t]*(window[i][t]-mean)/sd;
			// X_k = 1/sqrt(N) sum_t y_t e^(-2 pi i k t / N), as {re, im} at row k - 1
			double[][] dft=new double[coeffs][2];
			for(int k=1;k<=coeffs;k++)
				for(int t=0;t<windowSize;t++){
					int a=(int)((long)k*t%windowSize);
					dft[k-1][0]+=y[t]*cos[a]/scale;
					dft[k-1][1]-=y[t]*sin[a]/scale;
				}
			result[i]=dft;
		}
		transfer(result);
	}
}
