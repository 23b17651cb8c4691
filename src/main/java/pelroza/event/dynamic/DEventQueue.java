/*
 * One bucket of Schedule. Each event is appended with a departure frame of currentTime + delay,
 * and when that frame arrives the event is handed back to Schedule.reschedule in FIFO order.
 */
package pelroza.event.dynamic;

import pelroza.test.Link;
import pelroza.test.LinkList;

public class DEventQueue extends LinkList<DEvent> {

	private Schedule schedule;
	private int currentTime;
	private int delay;

	public DEventQueue(Schedule schedule, int delay) {
		this.schedule = schedule;
		this.delay = delay;
	}

	public void update(int time) {
		currentTime = time;
		Link<DEvent> link;
		while((link = peek())!= null) {
			DEvent e = link.value();
			if(e.delay == time) {
				removeFirst();
				schedule.reschedule(e);
			}
			else {
				// Each event in a bucket gets the same delay, so departure frames rise from front
				// to back, and the first event not yet due ends the scan.
				break;
			}
		}
	}

	public void addLast(DEvent e) {
		e.delay = currentTime + delay;
		super.addLast(e);
	}

}
