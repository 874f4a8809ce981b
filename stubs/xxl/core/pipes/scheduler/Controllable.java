// Stand-in for the XXL library: only what this project calls.
package xxl.core.pipes.scheduler;

public interface Controllable {
	/** Does one unit of work; false when there was none. */
	boolean next();
}
