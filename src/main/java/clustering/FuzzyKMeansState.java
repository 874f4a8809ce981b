package clustering;

/**
 * Ergebnis einer Fuzzy-k-Means-Clusterung.
 */
public class FuzzyKMeansState {

	/** membership degree [stream][cluster]; a row sums to 1, 0 beyond clusterCount */
	public double[][] fuzzyCluster;
	public int clusterCount;

	public FuzzyKMeansState(double[][] fuzzyCluster,int clusterCount){
		this.fuzzyCluster=fuzzyCluster;
		this.clusterCount=clusterCount;
	}
}
