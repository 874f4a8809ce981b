package pipes;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import xxl.core.pipes.operators.AbstractPipe;

/**
 * Sammelt von jedem der n Eingaenge count Chunks und gibt sie als einen Block float[n][]
 * weiter, Zeile i mit den Werten von Strom i.
 */
public class Blocker2 extends AbstractPipe<float[],float[][]> {

	protected int n;
	protected int count;
	protected ArrayList<float[]>[] chunks;
	// rows handed back by the receiver of the blocks, reused for the next ones
	protected ConcurrentLinkedQueue<float[]> floatPool=new ConcurrentLinkedQueue<float[]>();

	public Blocker2(int n,int count){
		this.n=n;
		this.count=count;
		chunks=new ArrayList[n];
		for(int i=0;i<n;i++)
			chunks[i]=new ArrayList<float[]>();
	}

	public synchronized void processObject(float[] chunk,int port){
		chunks[port].add(chunk);
		for(ArrayList<float[]> c:chunks)
			if(c.size()<count)
				return;
		float[][] block=new float[n][];
		for(int i=0;i<n;i++){
			int length=0;
			for(int j=0;j<count;j++)
				length+=chunks[i].get(j).length;
			float[] row=floatPool.poll();
			block[i]=row!=null && row.length==length ? row : new float[length];
			for(int j=0,off=0;j<count;j++){
				float[] c=chunks[i].remove(0);
				System.arraycopy(c,0,block[i],off,c.length);
				off+=c.length;
			}
		}
		transfer(block);
	}

	public ConcurrentLinkedQueue<float[]> getFloatPool(){
		return floatPool;
	}
}
