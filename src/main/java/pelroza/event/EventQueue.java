/*
 * Singly linked FIFO queue of Events, each of which runs a fixed number of frames after it is
 * added. add stamps an event with currentTime + delay + 1 and appends it at the tail. update is
 * called once per frame; it runs every head event whose stamp equals that frame and throws if the
 * head's stamp is already in the past.
 */
package pelroza.event;

public class EventQueue {

	private Event firstElement;
	private Event lastElement;

	private int currentTime;
	private final int delay;

	public EventQueue(int delay) {
		if(delay < 0) {
			throw new RuntimeException("Cannot use negative delay: " + delay);
		}
		this.delay = delay;
	}

	public void update(int time) {
		this.currentTime = time;

		// A head stamped before the given frame means a frame was skipped, so that event could
		// never run.
		if(firstElement != null && firstElement.time < time) {
			System.err.println("Time stamp out of date!");
			throw new RuntimeException("Time stamp out of date in [" + this + "] : " + firstElement.time + " - " + "current time: " + time + "; Event: " + firstElement);
		}

		while(firstElement != null && firstElement.time == time) {
			final Event currentElement = firstElement;
			firstElement = firstElement.next;
			// The event is reset before it executes, so execute may re-enqueue the same event
			// without add throwing.
			currentElement.time = Event.notScheduled;
			currentElement.next = null;
			currentElement.execute();
		}		
	}

	protected void add(Event event) {
		if(event.time != Event.notScheduled) {
			throw new RuntimeException("Event " + event + " already in a queue");
		}
		// For example, with currentTime 10 and delay 0 the event is stamped 11.
		event.time = currentTime + delay + 1;	// Ensure that the event is not handled in the current frame
		event.next = null;
		if(firstElement == null) {
			lastElement = event;
			firstElement = event;
		}
		else {
			lastElement.next = event;
			lastElement = event;
		}
	}
	
	@Override
	public String toString() {
		return super.toString() + "; Queue Delay=" + delay;
	}
	
}
