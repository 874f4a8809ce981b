/*
 * Clusters streams by fuzzy c-means on their DFT coefficients and passes on each resulting
 * membership table. Each call flattens the coefficients into one point per stream, then for one
 * cluster fewer, the same and one more (within minClusters..maxClusters) derives start prototypes
 * from the previous ones in start, refines them in iterate with memberships, and scores them with
 * xieBeni. The lowest score wins, and its prototypes and count become the state for the next call.
 * The first call seeds the prototypes from randomly chosen streams.
 */
package pipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import clustering.FuzzyKMeansState;

import xxl.core.pipes.operators.AbstractPipe;
import xxl.core.pipes.operators.identities.BufferPipe;

/**
 * Fuzzy c-means (Fuzzifier m) ueber die DFT-Koeffizienten der Stroeme. Bei jedem neuen Ergebnis
 * geht es von den letzten Prototypen aus und versucht auch einen Cluster weniger und einen mehr;
 * es bleibt die Partition mit dem kleinsten Xie-Beni-Index.
 */
public class FuzzyStreamCluster extends AbstractPipe<Object[],FuzzyKMeansState> {

	protected String[] names;
	protected int n;
	protected int chunkCount;
	protected int coeffs;
	protected int maxClusters;
	protected double m;
	protected int clusters;
	protected int minClusters;
	protected Random random;
	protected BufferPipe bufferPipe;
	// current prototypes, one row a cluster
	protected double[][] prototypes;

	/**
	 * m is kept as a double so 1/(m-1) in memberships divides in floating point; it must exceed 1.
	 */
	public FuzzyStreamCluster(String[] names,int n,int chunkCount,int coeffs,int maxClusters,
			int m,int initialClusters,int minClusters,int seed){
		this.names=names;
		this.n=n;
		this.chunkCount=chunkCount;
		this.coeffs=coeffs;
		this.maxClusters=maxClusters;
		this.m=m;
		this.clusters=initialClusters;
		this.minClusters=minClusters;
		random=new Random(seed);
	}

	/** Iterations stop early while an element waits in this pipe. */
	public void setBufferPipe(BufferPipe bufferPipe){
		this.bufferPipe=bufferPipe;
	}

	public void processObject(Object[] dfts,int port){
		// Coefficient k becomes coordinates 2k (real) and 2k+1 (imaginary), so each stream is a
		// point with 2*coeffs coordinates.
		double[][] x=new double[n][2*coeffs];
		for(int j=0;j<n;j++)
			for(int k=0;k<coeffs;k++){
				x[j][2*k]=((double[][])dfts[j])[k][0];
				x[j][2*k+1]=((double[][])dfts[j])[k][1];
			}
		if(prototypes==null){
			// the first prototypes are streams picked at random
			ArrayList<Integer> streams=new ArrayList<Integer>();
			for(int j=0;j<n;j++)
				streams.add(j);
			Collections.shuffle(streams,random);
			// The initial cluster count must not exceed n, as each prototype is a distinct stream.
			prototypes=new double[clusters][];
			for(int i=0;i<clusters;i++)
				prototypes[i]=x[streams.get(i)].clone();
		}
		double bestIndex=Double.MAX_VALUE;
		double[][] bestU=null;
		double[][] bestV=null;
		// With clusters 3, minClusters 2 and maxClusters 4 the candidates are 2, 3 and 4; at
		// clusters 4 only 3 and 4.
		for(int c=clusters-1;c<=clusters+1;c++){
			if(c<minClusters || c>maxClusters)
				continue;
			double[][] v=start(c,x);
			double[][] u=iterate(v,x);
			double index=xieBeni(u,v,x);
			// Strict less-than keeps the earlier, smaller count when scores tie.
			if(bestU==null || index<bestIndex){
				bestIndex=index;
				bestU=u;
				bestV=v;
			}
		}
		prototypes=bestV;
		clusters=bestV.length;
		// Transposes [cluster][stream] to [stream][cluster]; columns beyond the chosen count stay
		// 0.
		double[][] fuzzyCluster=new double[n][maxClusters];
		for(int i=0;i<clusters;i++)
			for(int j=0;j<n;j++)
				fuzzyCluster[j][i]=bestU[i][j];
		transfer(new FuzzyKMeansState(fuzzyCluster,clusters));
	}

	/** The last prototypes, for one fewer the two closest merged, for one more the farthest stream added. */
	protected double[][] start(int c,double[][] x){
		ArrayList<double[]> v=new ArrayList<double[]>();
		for(double[] p:prototypes)
			v.add(p.clone());
		// The closest pair a < b is averaged into a and b is removed; since b is the higher index,
		// a stays valid after the removal.
		if(c<v.size()){
			int a=0,b=1;
			for(int i=0;i<v.size();i++)
				for(int k=i+1;k<v.size();k++)
					if(distance(v.get(i),v.get(k))<distance(v.get(a),v.get(b))){
						a=i;
						b=k;
					}
			for(int d=0;d<v.get(a).length;d++)
				v.get(a)[d]=(v.get(a)[d]+v.get(b)[d])/2;
			v.remove(b);
		}else if(c>v.size()){
			// The stream whose nearest prototype is farthest becomes the new one: with nearest
			// distances 1, 4 and 2, the second stream.
			int farthest=0;
			double farthestDistance=-1;
			for(int j=0;j<n;j++){
				double nearest=Double.MAX_VALUE;
				for(double[] p:v)
					nearest=Math.min(nearest,distance(x[j],p));
				if(nearest>farthestDistance){
					farthestDistance=nearest;
					farthest=j;
				}
			}
			v.add(x[farthest].clone());
		}
		return v.toArray(new double[0][]);
	}

	/** Moves the prototypes v until they converge or an element waits; the memberships [cluster][stream]. */
	protected double[][] iterate(double[][] v,double[][] x){
		// Alternates membership and prototype updates; each new prototype is the mean of all
		// streams weighted by u^m. Rows are replaced, not overwritten, and start hands in clones,
		// so the stored prototypes stay intact while candidates are tried.
		for(int iteration=1;;iteration++){
			double[][] u=memberships(v,x);
			double shift=0;
			for(int i=0;i<v.length;i++){
				double[] old=v[i];
				double sum=0;
				v[i]=new double[old.length];
				for(int j=0;j<n;j++){
					double w=Math.pow(u[i][j],m);
					sum+=w;
					for(int d=0;d<old.length;d++)
						v[i][d]+=w*x[j][d];
				}
				for(int d=0;d<old.length;d++)
					v[i][d]/=sum;
				shift=Math.max(shift,distance(old,v[i]));
			}
			// Stops once no prototype moved more than 1e-9 (squared distance), after 100 rounds,
			// or when an element waits in bufferPipe, which therefore must be set before the first
			// processObject.
			if(shift<1e-9 || iteration>=100 || !bufferPipe.isEmpty())
				return memberships(v,x);
		}
	}

	protected double[][] memberships(double[][] v,double[][] x){
		double[][] u=new double[v.length][n];
		double[] d=new double[v.length];
		for(int j=0;j<n;j++){
			// A stream lying exactly on prototypes would divide by zero below; instead it is split
			// evenly among them, e.g. 0.5 each for two.
			int zeros=0;
			for(int i=0;i<v.length;i++)
				if((d[i]=distance(x[j],v[i]))==0)
					zeros++;
			for(int i=0;i<v.length;i++){
				if(zeros>0)
					u[i][j]=d[i]==0 ? 1.0/zeros : 0;
				else{
					double s=0;
					for(int k=0;k<v.length;k++)
						s+=Math.pow(d[i]/d[k],1/(m-1));
					u[i][j]=1/s;
				}
			}
		}
		return u;
	}

	protected double xieBeni(double[][] u,double[][] v,double[][] x){
		double compactness=0;
		double separation=Double.MAX_VALUE;
		for(int i=0;i<v.length;i++){
			for(int j=0;j<n;j++)
				compactness+=Math.pow(u[i][j],m)*distance(x[j],v[i]);
			for(int k=i+1;k<v.length;k++)
				separation=Math.min(separation,distance(v[i],v[k]));
		}
		// Sum of u^m-weighted squared distances over n times the smallest squared distance between
		// prototypes; compact, well-separated partitions score low.
		return compactness/(n*separation);
	}

	/** squared Euclidean distance */
	protected static double distance(double[] a,double[] b){
		double s=0;
		for(int d=0;d<a.length;d++)
			s+=(a[d]-b[d])*(a[d]-b[d]);
		return s;
	}
}
