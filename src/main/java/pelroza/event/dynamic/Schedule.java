/*
 * Frame scheduler built on 32 power-of-two buckets. An event with d frames remaining goes into the
 * bucket of the highest power of two not above d. When it leaves that bucket it is rescheduled
 * with a smaller remainder, until the remainder reaches 0 and it executes. update, driven as a
 * TimerListener, sets the current frame and then updates every bucket.
 */
package pelroza.event.dynamic;

import pelroza.synch.TimerListener;

public class Schedule implements TimerListener {
	
	private DEventQueue[] queues = new DEventQueue[32];
	private int currentTime;
	
	public Schedule() {
		for(int i = 0; i < queues.length; i++) {
			queues[i] = new DEventQueue(this, 1 << i);
		}
	}
	
	public void scheduleFor(DEvent e, int time) {
		// If the target frame is at or before the current frame, the delay is not positive and
		// schedule throws.
		final int delay = time - currentTime;
		this.schedule(e, delay);
	}
	
	/** Schedules e to be executed at the current time plus the given delay.
	 * @param e The event to be scheduled.
	 * @param delay The delay from the current time, which is not allowed 
	 * to be negative or zero. */
	public void schedule(DEvent e, int delay) {
		if(delay <= 0) {
			throw new RuntimeException("Delay must be at least 1, but is " + delay);
		}
		e.executionTime = currentTime + delay;
		reschedule(e);
	}
	
	public void reschedule(DEvent e) {
		final int delay = e.executionTime - currentTime;
		if(delay == 0) {
			e.execute();
		}
		else {
			// The index is floor(log2(delay)). For example, a delay of 5 has 29 leading zeros and
			// goes to bucket 2 (delay 4). At frame +4 the remaining 1 goes to bucket 0, and at
			// frame +5 the remaining 0 executes.
			final int leadingZeros = Integer.numberOfLeadingZeros(delay);
			queues[31 - leadingZeros].addLast(e);
		}
	}

	@Override
	public void update(int frameCount, boolean isLate) {
		this.currentTime = frameCount;
		// Buckets update from index 0 upward. A rescheduled event always moves to a lower index,
		// which has already taken this frame's time, so its departure frame is computed from the
		// current frame.
		for(int i = 0; i < queues.length; i++) {
			queues[i].update(frameCount);
		}
	}
	
	@Override
	public void reportStasis() {
		// Ignore
	}
	
	/**
	 * Demo run: it schedules events at square delays and at even delays, then steps through 1000
	 * frames, adding a one-frame event each frame. Each event prints its kind and the frame it ran
	 * at.
	 */
	public void test() {
		final int testRange = 1000;
		for(int i = 1; i < (int)Math.sqrt(testRange); i++) {
			DEvent e = new DEvent() {
				@Override
				public void execute() {
					System.out.println("Square " + currentTime);
				}
			};
			schedule(e, i*i);
		}
		
		for(int i = 1; i < testRange/2; i++) {
			DEvent e = new DEvent() {
				@Override
				public void execute() {
					System.out.println("Even " + currentTime);
				}
			};
			schedule(e, 2*i);			
		}
		
		for(int t = 0; t < testRange; t++) {
			this.update(t, false);
			DEvent e = new DEvent() {
				@Override
				public void execute() {
					System.out.println("Integer " + currentTime);
				}
			};
			schedule(e, 1);						
		}
	}
	
	public static void main(String[] args) {
		Schedule s = new Schedule();
		s.test();
	}

}
