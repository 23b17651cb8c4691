package pelroza.event;

import java.util.ArrayList;
import java.util.List;

public class QueueManager {

	private final SynchronizedQueue IOQueue = new SynchronizedQueue();	// Asynchronous input/output events (networking, input)
	private final List<EventQueue> queues = new ArrayList<EventQueue>();

	/**
	 * Updates the IO queue first, then every registered queue in registration order, all with the
	 * same time.
	 */
	public void update(int time) {
		IOQueue.update(time);
		for(EventQueue eq : queues) {
			eq.update(time);
		}		
	}
	
	public void register(EventQueue queue) {
		queues.add(queue);
	}
	
	/** For registering asynchronous input/output events such as networking or 
	 * input events. The event queue is automatically updated by the QueueManager. */
	public SynchronizedQueue getInstantQueue() {
		return IOQueue;
	}
	
}
