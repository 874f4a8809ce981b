// Stand-in for the XXL library: a processor thread that runs its strategy's controllables.
package xxl.core.pipes.scheduler;

import xxl.core.pipes.processors.Processor;

public class StrategyProcessor extends Processor {

	protected RoundRobinStrategy strategy;
	protected long delay;
	protected long timeout;

	public StrategyProcessor(RoundRobinStrategy strategy,long delay,long timeout){
		this.strategy=strategy;
		this.delay=delay;
		this.timeout=timeout;
	}

	protected boolean step() throws InterruptedException{
		// Sleeps while no controllable has work, so it does not spin.
		if(!strategy.next())
			sleep(10);
		return true;
	}
}
