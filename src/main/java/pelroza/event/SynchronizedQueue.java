/*
 * Zero-delay EventQueue whose update and add both lock on the queue, so other threads can add
 * events. add skips an event that is already scheduled instead of throwing.
 */
package pelroza.event;

public class SynchronizedQueue extends EventQueue {

	public SynchronizedQueue() {
		super(0);
	}
	
	@Override
	public synchronized void update(int time) {
		super.update(time);
	}
	
	@Override
	public synchronized void add(Event event) {
		if(event.time == Event.notScheduled) {
			super.add(event);
		}
	}
	
}
