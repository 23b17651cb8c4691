/*
 * Zero-delay EventQueue whose only change is a fixed suffix appended to toString.
 */
package pelroza.event;

public class TimedEventQueue extends EventQueue {

	public TimedEventQueue() {
		super(0);
	}

	@Override
	public String toString() {
		return super.toString() + "blahblah";
	}
	
	

}
