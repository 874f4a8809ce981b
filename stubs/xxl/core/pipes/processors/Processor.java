// Stand-in for the XXL library: a thread that repeats a step and can be paused and woken up.
package xxl.core.pipes.processors;

public abstract class Processor extends Thread {

	private boolean paused=false;

	/** One step of work; false ends the thread. */
	protected abstract boolean step() throws InterruptedException;

	/** Pauses the thread before its next step. */
	public synchronized void hasToPauseUntilWakeUp(){
		paused=true;
	}

	public synchronized void wakeUp(){
		paused=false;
		notifyAll();
	}

	public void run(){
		try{
			do{
				synchronized(this){
					while(paused)
						wait();
				}
			}while(step());
		}catch(InterruptedException e){
		}
	}
}
