// Stand-in for the XXL library: gives each controllable a turn in order.
package xxl.core.pipes.scheduler;

public class RoundRobinStrategy {

	protected Controllable[] controllables;

	public RoundRobinStrategy(Controllable[] controllables){
		this.controllables=controllables;
	}

	/** One turn for each controllable; false when none had work. */
	public boolean next(){
		boolean worked=false;
		for(Controllable c:controllables)
			worked|=c.next();
		return worked;
	}
}
