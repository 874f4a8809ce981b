/*
 * Checks that coefficients from DFTNormWeightedStreams, passed through IDFTStreams, rebuild the
 * input window with its mean removed and divided by its standard deviation.
 */
package pipes;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;

import xxl.core.pipes.sinks.AbstractSink;

public class IDFTStreamsTest {

	@Test
	public void rebuildsTheNormalisedWindowFromTheCoefficientsOfTheDft(){
		int size=64;
		float[][] block=new float[1][size];
		for(int t=0;t<size;t++)
			block[0][t]=(float)(3+2*Math.sin(2*Math.PI*3*t/size)+Math.cos(2*Math.PI*5*t/size+1));
		// Decay 1 makes every weight 1, and 8 coefficients cover the frequencies 3 and 5 in the
		// signal.
		DFTNormWeightedStreams dft=new DFTNormWeightedStreams(new String[]{"s"},1,size,1,8,1,
				new ConcurrentLinkedQueue<float[]>());
		IDFTStreams idft=new IDFTStreams(null,1,size,8);
		final double[][][] rebuilt=new double[1][][];
		dft.subscribe(idft,0);
		idft.subscribe(new AbstractSink<double[][]>(){
			public void processObject(double[][] values,int port){
				rebuilt[0]=values;
			}
		},0);
		dft.processObject(block,0);
		double mean=0,var=0;
		for(float v:block[0])
			mean+=v/size;
		for(float v:block[0])
			var+=(v-mean)*(v-mean)/size;
		// The expected values divide the variance by size, matching the equal weights summing to
		// size.
		for(int t=0;t<size;t++)
			assertEquals((block[0][t]-mean)/Math.sqrt(var),rebuilt[0][0][t],1e-5);
	}
}
