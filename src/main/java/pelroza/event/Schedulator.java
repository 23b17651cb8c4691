/*
 * Builds an array of 32 EventQueues, where the queue at index i has a delay of 1 << i.
 */
package pelroza.event;

public class Schedulator {

	private EventQueue[] queues = new EventQueue[32];
	
	public Schedulator() {
		for(int i = 0; i < queues.length; i++) {
			queues[i] = new EventQueue(1 << i);
		}
	}
	
}
