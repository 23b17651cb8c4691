/*
 * Self-referencing link node for Schedule. executionTime is the target frame, and delay holds the
 * frame at which the event leaves its current bucket.
 */
package pelroza.event.dynamic;

import pelroza.test.Link;

public abstract class DEvent extends Link<DEvent> {
	
	int executionTime;
	int delay;
	
	@Override
	public DEvent value() {
		return this;
	}
	
	public abstract void execute();

}
