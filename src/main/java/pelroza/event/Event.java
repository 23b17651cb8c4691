/*
 * Base class for events queued in an EventQueue, which links them through next and stamps their
 * run frame in time.
 */
package pelroza.event;

public abstract class Event {
	
	/**
	 * Sentinel time marking an event that is in no queue; EventQueue checks it to refuse double
	 * insertion.
	 */
	static final int notScheduled = -1;
	
	int time = notScheduled;
	Event next;
	
	private final EventQueue queue;
	
	public Event(EventQueue queue) {
		this.queue = queue;
	}

	public void enqueue() {
		queue.add(this);	
	}
	
	protected abstract void execute();

}
