/*
 * Tests that FuzzyStreamCluster's cluster count follows the number of well-separated groups in
 * synthetic DFT coefficients and that every stream's degrees sum to 1.
 */
package pipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Random;

import org.junit.Test;

import clustering.FuzzyKMeansState;
import weka.core.Utils;
import xxl.core.collections.queues.ArrayQueue;
import xxl.core.pipes.operators.identities.BufferPipe;
import xxl.core.pipes.sinks.AbstractSink;

public class FuzzyStreamClusterTest {

	/** 12 streams, stream j in group j % groups, the groups' first coefficients on a circle */
	static Object[] coefficients(Random random,int groups){
		Object[] streams=new Object[12];
		for(int j=0;j<12;j++){
			double[][] c=new double[5][2];
			for(double[] re_im:c){
				re_im[0]=random.nextGaussian()*0.1;
				re_im[1]=random.nextGaussian()*0.1;
			}
			// Group g's first coefficient sits at radius 10, angle 2πg/groups, far beyond the 0.1
			// noise; with 4 groups streams 0, 4 and 8 sit near (10, 0).
			c[0][0]+=10*Math.cos(2*Math.PI*(j%groups)/groups);
			c[0][1]+=10*Math.sin(2*Math.PI*(j%groups)/groups);
			streams[j]=c;
		}
		return streams;
	}

	@Test
	public void theNumberOfClustersFollowsTheGroupsOfStreams(){
		// 12 streams, 5 coefficients, at most 4 clusters, m 2, starting at 2 clusters with minimum
		// 2, seed 0.
		FuzzyStreamCluster fsc=new FuzzyStreamCluster(new String[12],12,1,5,4,2,2,2,0);
		// Nothing is put into this buffer pipe, so iterations end by convergence or the round cap.
		fsc.setBufferPipe(new BufferPipe(new Blocker2(1,1),2,new ArrayQueue(),1,1));
		final FuzzyKMeansState[] last=new FuzzyKMeansState[1];
		fsc.subscribe(new AbstractSink<FuzzyKMeansState>(){
			public void processObject(FuzzyKMeansState state,int port){
				last[0]=state;
			}
		},0);
		Random random=new Random(1);
		// The count moves by at most one per call, so five calls leave room to grow from 2 to 4.
		for(int i=0;i<5;i++)
			fsc.processObject(coefficients(random,4),0);
		assertEquals(4,last[0].clusterCount);
		for(int j=0;j<12;j++){
			assertEquals(1,Utils.sum(last[0].fuzzyCluster[j]),1e-9);
			// Each stream must share its highest cluster with the stream of its group among 0..3.
			assertEquals(Utils.maxIndex(last[0].fuzzyCluster[j%4]),Utils.maxIndex(last[0].fuzzyCluster[j]));
		}
		for(int i=0;i<5;i++)
			fsc.processObject(coefficients(random,2),0);
		assertEquals(2,last[0].clusterCount);
		assertNotEquals(Utils.maxIndex(last[0].fuzzyCluster[0]),Utils.maxIndex(last[0].fuzzyCluster[1]));
	}
}
