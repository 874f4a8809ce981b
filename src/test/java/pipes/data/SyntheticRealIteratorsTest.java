/*
 * Tests that an exchanged function applies from its start time; noise 0 makes the values exact.
 */
package pipes.data;

import static org.junit.Assert.assertArrayEquals;

import java.util.Random;

import org.junit.Test;

public class SyntheticRealIteratorsTest {

	@Test
	public void aStreamFollowsItsNewFunctionFromTheGivenTimeOn(){
		SyntheticRealIterators.FactoryFunction src=new SyntheticRealIterators.FactoryFunction(2,4,1,new Random(0),0);
		src.exchangeFunction(0,SyntheticRealIterators.linear(0,10,0,10),0);
		// Replacing from time 6 keeps the line for times 0..5.
		src.exchangeFunction(0,x -> -1,6);
		assertArrayEquals(new float[]{0,1,2,3},src.nextChunk(0),0);
		assertArrayEquals(new float[]{4,5,-1,-1},src.nextChunk(0),0);
		assertArrayEquals(new float[]{0,0,0,0},src.nextChunk(1),0);
		// Without a time, stream 1 switches at its current time 4, after its first chunk of zeros.
		src.exchangeFunction(1,x -> x);
		assertArrayEquals(new float[]{4,5,6,7},src.nextChunk(1),0);
	}
}
