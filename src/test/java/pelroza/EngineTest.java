/*
 * Checks that the frame timer counts frames from 1, stops while suspended, reports stasis and
 * marks a late frame. It also checks that Schedule and the two event queues run each event at its
 * frame and reject bad ones, that explosion frames keep every drawn pixel off their edges, and
 * that the developer main methods print their expected output. Waits go through Game.await, which
 * evaluates its condition on the Swing event thread and polls every 20 ms until a deadline.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import pelroza.event.Event;
import pelroza.event.EventQueue;
import pelroza.event.TimedEvent;
import pelroza.event.TimedEventQueue;
import pelroza.event.dynamic.DEvent;
import pelroza.event.dynamic.Schedule;
import pelroza.model.Coord;
import pelroza.model.map.generator.FloatBuffer;
import pelroza.model.map.generator.HeightGenerator;
import pelroza.synch.Timer;
import pelroza.synch.TimerListener;
import pelroza.test.LinkList;
import pelroza.test.TimerTest;
import pelroza.test.explosions.ExplosionGenerator;

/**
 * Jobs 23 and 25: the timer, the event queues and schedule, and the developer mains.
 */
class EngineTest {

	@Test
	void timerRunsFramesSuspendsAndUnpauses() throws Exception {
		Timer timer = new Timer(5);
		// Synchronized and atomic holders are used because the listener callbacks and Game.await's
		// reads on the event thread run apart from the test thread.
		List<Integer> frames = Collections.synchronizedList(new ArrayList<Integer>());
		AtomicInteger stases = new AtomicInteger();
		timer.addTimerListener(new TimerListener() {
			public void update(int time, boolean isLate) { frames.add(time); }
			public void reportStasis() { stases.incrementAndGet(); }
		});
		timer.start();
		Game.await(() -> frames.size() >= 10, 10000);
		// The listener must see frames 1 to 5 in order with no gap; later frames are not checked.
		assertEquals(List.of(1, 2, 3, 4, 5), new ArrayList<Integer>(frames).subList(0, 5));
		timer.suspend();
		assertTrue(timer.isSuspended());
		// The first sleep lets any frame already under way finish before time is sampled; time
		// must then stay fixed for 100 ms, and stasis must have been reported at least once.
		Thread.sleep(20);
		int at = timer.getTime();
		Thread.sleep(100);
		assertEquals(at, timer.getTime());
		assertTrue(stases.get() > 0);
		timer.unpause();
		// After unpause, time has to move more than 5 frames past the frozen value within 10 s.
		Game.await(() -> timer.getTime() > at + 5, 10000);
		assertFalse(timer.isSuspended());
	}

	@Test
	void aFrameFarBehindMakesTheNextOneLate() throws Exception {
		java.awt.EventQueue.invokeAndWait(() -> {});
		Timer timer = new Timer(50);
		List<Boolean> late = Collections.synchronizedList(new ArrayList<Boolean>());
		timer.addTimerListener(new TimerListener() {
			public void update(int time, boolean isLate) {
				late.add(isLate);
				// Frame 3's listener blocks for 400 ms, so the frame after it starts well behind
				// and must be the first one flagged late; frames 1 to 3 are on time.
				if(time == 3) {
					try {
						Thread.sleep(400);
					} catch(InterruptedException ex) {
						throw new RuntimeException(ex);
					}
				}
			}
			public void reportStasis() {}
		});
		timer.start();
		Game.await(() -> late.size() >= 5, 10000);
		timer.suspend();
		// Only the first four flags are fixed by the test; later frames are not asserted.
		assertEquals(List.of(false, false, false, true), new ArrayList<Boolean>(late).subList(0, 4));
	}

	@Test
	void scheduleRunsEachEventAtItsFrame() {
		Schedule schedule = new Schedule();
		int[] now = {0};
		List<String> ran = new ArrayList<String>();
		// All events are scheduled while now is 0, so a delay d must run exactly at frame d;
		// scheduleFor takes an absolute frame, so "for50" lands between 37 and 100. A delay of 0
		// is rejected.
		for(int delay : new int[] {1, 2, 3, 10, 37, 100}) {
			schedule.schedule(new DEvent() {
				public void execute() { ran.add(delay + "@" + now[0]); }
			}, delay);
		}
		schedule.scheduleFor(new DEvent() {
			public void execute() { ran.add("for50@" + now[0]); }
		}, 50);
		for(now[0] = 1; now[0] <= 120; now[0]++) schedule.update(now[0], false);
		assertEquals(List.of("1@1", "2@2", "3@3", "10@10", "37@37", "for50@50", "100@100"), ran);
		assertThrows(RuntimeException.class, () -> schedule.schedule(new DEvent() {
			public void execute() {}
		}, 0));
	}

	@Test
	void timedQueuesRunEventsAtTheirFrameAndRefuseOutdatedOnes() {
		TimedEventQueue timed = new TimedEventQueue();
		List<String> ran = new ArrayList<String>();
		// The timed event is queued for frame 5; the event on an EventQueue built with 2 must
		// already have run by frame 3, while the timed one must not have.
		new TimedEvent(timed) {
			protected void execute() { ran.add("timed"); }
		}.enqueue(5);
		EventQueue delayed = new EventQueue(2);
		new Event(delayed) {
			protected void execute() { ran.add("delayed"); }
		}.enqueue();
		for(int t = 1; t <= 5; t++) {
			timed.update(t);
			delayed.update(t);
			if(t == 3) assertEquals(List.of("delayed"), ran);
		}
		assertEquals(List.of("delayed", "timed"), ran);
		// The frame for this event is already past once frame 5 has been processed, so update(6)
		// must throw.
		new TimedEvent(timed) {
			protected void execute() {}
		}.enqueue(5);
		assertThrows(RuntimeException.class, () -> timed.update(6));
	}

	@Test
	void explosionFramesHoldTheSparksTheyDraw() {
		for(Image frame : new ExplosionGenerator(8, 20, 5, 10).createRoundExplosion(8, 16, 5, 0)) {
			BufferedImage image = (BufferedImage)frame;
			int w = image.getWidth(), h = image.getHeight();
			// The index runs to the larger side and is clamped with min, so both edge pairs are
			// scanned fully on frames that are not square; the alpha bytes of the four edge
			// pixels, ORed together, must be 0, meaning fully transparent.
			for(int i = 0; i < Math.max(w, h); i++) {
				// Nothing is drawn on the frame's edge, so no spark was cut off there.
				assertEquals(0, image.getRGB(Math.min(i, w - 1), 0) >>> 24 | image.getRGB(Math.min(i, w - 1), h - 1) >>> 24
						| image.getRGB(0, Math.min(i, h - 1)) >>> 24 | image.getRGB(w - 1, Math.min(i, h - 1)) >>> 24);
			}
		}
	}

	@Test
	void developerMainsRun() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to an autoflushing buffer. TimerTest prints later than its main returns, so
		// the test waits for its "Timer (ms): 1000" line before restoring System.out.
		System.setOut(new PrintStream(printed, true));
		try {
			Coord.main(new String[0]);
			LinkList.main(new String[0]);
			Schedule.main(new String[0]);
			FloatBuffer.main(new String[0]);
			HeightGenerator.main(new String[] {"4", "0"});
			ExplosionGenerator.main(new String[0]);
			TimerTest.main(new String[0]);
			Game.await(() -> printed.toString().contains("Timer (ms): 1000"), 10000);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Each check looks for a marker string that one main prints; the message names the main
		// that failed.
		assertTrue(text.contains("[x=100][y=50]"), "Coord");
		assertTrue(text.contains("\n1\n"), "LinkList");
		assertTrue(text.contains("Square 1") && text.contains("Even 998") && text.contains("Integer 999"), "Schedule");
		assertTrue(text.contains("4.0 0.0"), "FloatBuffer");
		assertTrue(text.contains("Size 16 x 16"), "HeightGenerator");
	}
}
