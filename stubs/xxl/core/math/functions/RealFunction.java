// Stand-in for the XXL library: only what this project calls.
package xxl.core.math.functions;

public interface RealFunction {
	double eval(double x);
}
