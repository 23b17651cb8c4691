package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pelroza.control.ViewPort;
import pelroza.model.Formation;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.World;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;
import pelroza.model.ai.impl.MovementQueueAI;
import pelroza.model.map.CoordinateSystem;

/**
 * Rules the jobs rest on: unit ids, the view's bounds, angles and the movement queue.
 */
class RulesTest {

	@Test
	void unitIdsLeadBackThroughWorldGetUnitAlsoForASubtreeAddedLater() {
		World world = WarModel.WORLD;
		Formation top = new Formation("top", 1), middle = new Formation("middle", 1);
		Unit first = new Unit("first", 1), second = new Unit("second", 1), late = new Unit("late", 1);
		world.addTopLevelUnit(top);
		top.addUnit(new Unit("leader", 1));
		middle.addUnit(first);
		middle.addUnit(second);
		top.addUnit(middle);
		middle.addUnit(late);
		assertEquals((top.getId() << 5) + 2, middle.getId());
		assertEquals((middle.getId() << 5) + 2, second.getId());
		for(Unit u : new Unit[] {top, middle, first, second, late}) assertSame(u, world.getUnit(u.getId()));
		assertNull(world.getUnit((middle.getId() << 5) + 4));
	}

	@Test
	void viewPortCentresAndStaysOnTheMap() {
		ViewPort view = new ViewPort(new CoordinateSystem(100, 100), 50, 50, 20, 10);
		assertEquals(new Point(40, 45), new Point(view.getCurrentX(), view.getCurrentY()));
		view.setLocation(0, 0);
		assertEquals(new Point(0, 0), new Point(view.getCurrentX(), view.getCurrentY()));
		view.setLocation(100, 100);
		assertEquals(new Point(79, 89), new Point(view.getCurrentX(), view.getCurrentY()));
		view.nudge(-500, -5);
		assertEquals(new Point(0, 84), new Point(view.getCurrentX(), view.getCurrentY()));
	}

	@Test
	void anglesFoldIntoMinusPiToPi() {
		assertEquals(1.0, Util.minusPiToPi(1.0));
		assertEquals(4.0 - 2 * Math.PI, Util.minusPiToPi(4.0), 1e-12);
		assertEquals(-4.0 + 2 * Math.PI, Util.minusPiToPi(-4.0), 1e-12);
		assertEquals(0.5, Util.minusPiToPi(10 * Math.PI + 0.5), 1e-9);
		assertEquals(Math.PI, Util.minusPiToPi(Math.PI));
	}

	@Test
	void movementQueueAppendsPrependsPumpsAndHalts() {
		Unit owner = new Unit("owner", 1);
		List<Point> steered = new ArrayList<Point>();
		MovementQueueAI queue = new MovementQueueAI(owner) {
			public void setDestination(int x, int y) { steered.add(new Point(x, y)); }
		};
		List<Object> finished = new ArrayList<Object>();
		ListeningAI source = new ListeningAI() {
			public void reportFinished(Object s) { finished.add(s); }
			public void reportFailed(Object s) {}
		};
		queue.appendMove(source, 10, 0);
		assertTrue(queue.isMoving());
		queue.appendMove(source, 20, 0);
		queue.appendMove(source, 30, 0);
		queue.prependMove(source, 5, 5);
		assertEquals(List.of(new Point(5, 5), new Point(10, 0), new Point(20, 0), new Point(30, 0)), points(queue));
		assertEquals(List.of(new Point(10, 0), new Point(5, 5)), steered);
		assertFalse(queue.closeEnough(1));
		assertTrue(queue.closeEnough(1000));
		assertEquals(List.of(new Point(10, 0), new Point(20, 0), new Point(30, 0)), points(queue));
		queue.orderHalt(source);
		assertFalse(queue.isMoving());
		assertEquals(List.of(new Point(0, 0)), points(queue));
		queue.orderMove(source, 1, 0);
		queue.closeEnough(1000);
		assertFalse(queue.isMoving());
		assertEquals(List.of(queue), finished);
	}

	static List<Point> points(Iterable<Position> positions) {
		List<Point> points = new ArrayList<Point>();
		for(Position p : positions) points.add(new Point(p.getX(), p.getY()));
		return points;
	}
}
