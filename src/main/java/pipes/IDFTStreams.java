package pipes;

import xxl.core.pipes.operators.AbstractPipe;

/**
 *  Diese Klasse dient der schnellen Rückgewinnung von Daten aus DFT-Koeffizienten.
 *
 **/

public class IDFTStreams extends AbstractPipe<Object[], double[][]> {

    //===== Attribute =======================================

    static boolean DEBUG = false;

    int size;
    int windowSize;
    double sqrtWS;
    double[][] dfts;
    double[] mid;
    double[][] values;
    int dftCount;
    double faktor;
    double[][] output;
    Object[] streamsObjects;

    //===== Konstruktoren =====================================

    public IDFTStreams(Object[] streams, int size, int windowSize, int dftCount){
        this(streams, size, windowSize, dftCount, 1);
    }

    /**
     * faktor scales every reconstructed value except the one at index 0. The mirrored bins stay
     * distinct only while dftCount is below windowSize / 2.
     */
    public IDFTStreams(Object[] streams, int size, int windowSize, int dftCount, double faktor){
        this.streamsObjects = streams;
        this.size = size;
        this.dftCount = dftCount;
        this.windowSize = windowSize;

        this.faktor = faktor;
        sqrtWS = Math.sqrt(windowSize);

        // Both buffers are allocated once and reused for every input, and the same output array is
        // handed on with each transfer.
        output = new double[size][windowSize];
        values = new double[windowSize][2];
    }

    //===== Methoden ==========================================

    /**
    * Rekonstruiert bei jeder Eingabe aus den DFT-Koeffizienten jedes Stroms
    * die Werte des Fensters und gibt sie weiter.
    *
    * @param dftStreams DFT-Koeffizienten je Strom
    * @param port Portnummer des Eingabe-Events
    */
    public void processObject(Object[] dftStreams, int port){

        int sl = dftStreams.length;

        for(int i = 0; i < sl; i++){
            // Each entry holds dftCount coefficients as {real, imag}, with coefficient k at row k
            // - 1. The DC term is not among them.
            dfts = (double[][])dftStreams[i];

            // Clear only the bins no coefficient reaches, since bins 1..dftCount, their mirrors
            // and bin 0 are all overwritten below. Example: windowSize 16 with dftCount 3 clears
            // bins 4 to 12.
            for(int j = dftCount + 1; j < windowSize - dftCount; j++){
                values[j][0] = 0;
                values[j][1] = 0;
            }

            // Koeffizienten und ihre konjugiert komplexen Spiegelungen einsetzen
            for(int j = 1; j <= dftCount; j++){
                values[j][0]             =  dfts[j-1][0];
                values[j][1]             =  dfts[j-1][1];
                // Storing the conjugate at windowSize - j makes the spectrum Hermitian, so the
                // transform yields a real signal up to rounding.
                values[windowSize - j][0] =  dfts[j-1][0];
                values[windowSize - j][1] = -dfts[j-1][1];
            }

            // Bin 0 is zeroed, so the reconstructed window has mean zero.
            values[0][0] = 0;
            values[0][1] = 0;

            // A forward transform serves as the inverse. It returns sample n at index windowSize -
            // n, and the read-out loop undoes this reversal.
            fft(values);

            for(int j = 1; j < windowSize; j++){
                // The imaginary part is only rounding noise, so the magnitude with the sign of the
                // real part approximates the real sample.
                double value = Math.sqrt((values[windowSize - j][0]*values[windowSize - j][0]) + (values[windowSize - j][1]*values[windowSize - j][1]));

                if(values[windowSize - j][0] < 0)
                    value = -value;

                output[i][j] = value * faktor;
            }

            // Index 0 maps to itself under the reversal and is taken as the raw real part, without
            // faktor.
            output[i][0] = values[0][0];
        }

        transfer(output);
    }

    //===== Klassenmethoden ===================================

    static double PI = Math.PI;

    /**
     * Dividing by sqrt(N) after the transform means applying fft twice returns the input in
     * reversed order. Example: N = 8 divides each component by about 2.83.
     */
    public static void fft(double[][] x){
        fftMain(x);

        int N = x.length;
        double scale = Math.sqrt(N);
        for(int i = 0; i < N; i++){
            x[i][0] /= scale;
            x[i][1] /= scale;
        }

    }


    /**
    * Fast Fourier Transform, Cooley-Tukey algorithm. Changes data in-place (!)
    * Reorders the data by bit-reversed index first.
    * Example data and its reversal:   i    bin(i)    reversal   i
    *                                  0   0 0 0 0       0      0
    *                                  1   0 0 0 1       8      1
    *                                  2   0 0 1 0       4      2
    *                                  3   0 0 1 1      12      3
    *                                  4   0 1 0 0       2      4
    *                                  5   0 1 0 1      10      5
    *                                  6   0 1 1 0       6      6
    *                                  7   0 1 1 1      14      7
    *
    * @param x Input Signal /Output FFT, of size power(2, p)
    */
    public static void fftMain(double[][] x) {
        // N must be a power of two for the result to be a DFT.
        int N = x.length;
        int mask, lowBit;
        int topBit = N >> 1;  //Instead of dividing by 2

        //Reverse data
        int i_rev;
        for (int k = 0; k < N; k++) {
            // mask walks down from the top bit while lowBit walks up from bit 0, swapping each
            // pair of bit positions until they meet. Example: N = 8, k = 1 gives i_rev = 4.
            i_rev = 0; lowBit = 1; mask = topBit;
            while (mask >= lowBit) {
                if ((k & mask) > 0)  //Instead of remainder check: & with N >> 1
                    i_rev |= lowBit;
                if ((k & lowBit) > 0)
                    i_rev |= mask;
                mask >>= 1; lowBit <<= 1;
            }
            // Swap only when k < i_rev, so each pair is exchanged once and not swapped back.
            if (k < i_rev) {
                double temp     = x[k][0];
                double temp_imag = x[k][1];
                x[k][0]         = x[i_rev][0];
                x[k][1]         = x[i_rev][1];
                x[i_rev][0]         = temp;
                x[i_rev][1]         = temp_imag;
            }
        }
        //Configuration of variables
        int subSize = 2;    //Size of the current sub-transforms
        int halfSize = 1;   //Half of that size
        //Cycle through the levels
        while (subSize <= N) {
            //Now horizontally through the nodes in the level
            double twiddleReal = 1;  //Twiddle factors
            double twiddleImag = 0;
            // The twiddle factor starts at 1 and is rotated by exp(-i*pi/halfSize) after each j, so
            // for index j it equals exp(-i*pi*j/halfSize).
            double stepReal = Math.cos(Math.PI / halfSize);//The real part of the twiddle factor step.
            double stepImag = - Math.sin(Math.PI / halfSize);//The imaginary part of the twiddle factor step.
            for (int j = 0; j < halfSize; j++) {
                for (int indexEven = j; indexEven < N; indexEven += subSize) {
                    int indexOdd = indexEven + halfSize;			    //Odd index
                    // Butterfly: the odd slot is written before the even one because both results
                    // need the old even value.
                    double realPart   = twiddleReal * x[ indexOdd ][0] - twiddleImag * x[ indexOdd ][1];
                    double imagPart   = twiddleReal * x[ indexOdd ][1] + twiddleImag * x[ indexOdd ][0];
                    x[ indexOdd ][0]  = x[ indexEven ][0] - realPart;
                    x[ indexOdd ][1]  = x[ indexEven ][1] - imagPart;
                    x[ indexEven ][0] = x[ indexEven ][0] + realPart;
                    x[ indexEven ][1] = x[ indexEven ][1] + imagPart;
                }
                // tReal holds the new real part so the imaginary update still sees the old
                // twiddleReal.
                double tReal = twiddleReal * stepReal - stepImag * twiddleImag;
                twiddleImag = stepReal * twiddleImag + stepImag * twiddleReal;
                twiddleReal = tReal;
            }
            subSize <<= 1; //Instead of multiplying by 2
            halfSize <<= 1; //Instead of multiplying by 2
        }
    }


}
