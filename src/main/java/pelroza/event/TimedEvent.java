/*
 * Event whose enqueue(int) adds it through the queue and then overwrites the time stamped by the
 * queue with the given frame.
 */
package pelroza.event;

public abstract class TimedEvent extends Event {

	public TimedEvent(EventQueue eq) {
		super(eq);
	}
	
	public void enqueue(int time) {
		super.enqueue();
		this.time = time;
	}
	
}
