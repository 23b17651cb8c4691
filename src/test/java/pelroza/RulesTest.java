/*
 * Checks low-level rules on the shared WarModel.WORLD and on small objects built in place, without
 * launching a game. It covers how unit ids encode a unit's place in the formation tree, how
 * ViewPort keeps its corner on the map, how angles are folded, how MovementQueueAI orders and
 * consumes waypoints, and how CollisionDetector tests a move against nearby tiles. Two helpers
 * build a fixed-radius collider that records hits and turn an iterable of waypoints into Points.
 */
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
import pelroza.gui.units.Sprite;
import pelroza.model.Formation;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.World;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;
import pelroza.model.ai.impl.MovementQueueAI;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionDetector;
import pelroza.model.collision.CollisionProperties;
import pelroza.model.map.CoordinateSystem;

/**
 * Rules the jobs rest on: unit ids, the view's bounds, angles, the movement queue and collisions.
 */
class RulesTest {

	@Test
	void unitIdsLeadBackThroughWorldGetUnitAlsoForASubtreeAddedLater() {
		World world = WarModel.WORLD;
		// middle is filled before it joins top, and late is added after, so both cases of id
		// assignment are covered.
		Formation top = new Formation("top", 1), middle = new Formation("middle", 1);
		Unit first = new Unit("first", 1), second = new Unit("second", 1), late = new Unit("late", 1);
		world.addTopLevelUnit(top);
		top.addUnit(new Unit("leader", 1));
		middle.addUnit(first);
		middle.addUnit(second);
		top.addUnit(middle);
		middle.addUnit(late);
		// A child's id is its parent's id shifted left 5 bits plus its 1-based place among the
		// parent's children: leader is +1 under top, so middle is +2; first is +1 under middle, so
		// second is +2.
		assertEquals((top.getId() << 5) + 2, middle.getId());
		assertEquals((middle.getId() << 5) + 2, second.getId());
		for(Unit u : new Unit[] {top, middle, first, second, late}) assertSame(u, world.getUnit(u.getId()));
		// middle holds three units, so slot 4 is empty and the lookup gives null.
		assertNull(world.getUnit((middle.getId() << 5) + 4));
	}

	@Test
	void viewPortCentresAndStaysOnTheMap() {
		// The results show the last two arguments act as width 20 and height 10 and the corner is
		// the centre less half the size: 50 - 10 = 40, 50 - 5 = 45.
		ViewPort view = new ViewPort(new CoordinateSystem(100, 100), 50, 50, 20, 10);
		assertEquals(new Point(40, 45), new Point(view.getCurrentX(), view.getCurrentY()));
		view.setLocation(0, 0);
		assertEquals(new Point(0, 0), new Point(view.getCurrentX(), view.getCurrentY()));
		view.setLocation(100, 100);
		// Centring on (100, 100) would give (90, 95). The corner is clamped to the map size less
		// the view size less 1: 100 - 20 - 1 = 79 and 100 - 10 - 1 = 89.
		assertEquals(new Point(79, 89), new Point(view.getCurrentX(), view.getCurrentY()));
		view.nudge(-500, -5);
		// nudge moves by an offset from (79, 89): x clamps to 0 and y becomes 89 - 5 = 84.
		assertEquals(new Point(0, 84), new Point(view.getCurrentX(), view.getCurrentY()));
	}

	@Test
	void anglesFoldIntoMinusPiToPi() {
		assertEquals(1.0, Util.minusPiToPi(1.0));
		// 4.0 is above π, so 2π is subtracted; -4.0 is below -π, so 2π is added.
		assertEquals(4.0 - 2 * Math.PI, Util.minusPiToPi(4.0), 1e-12);
		assertEquals(-4.0 + 2 * Math.PI, Util.minusPiToPi(-4.0), 1e-12);
		// Five whole turns are removed, leaving 0.5.
		assertEquals(0.5, Util.minusPiToPi(10 * Math.PI + 0.5), 1e-9);
		// π itself is kept, so the range includes +π.
		assertEquals(Math.PI, Util.minusPiToPi(Math.PI));
	}

	@Test
	void movementQueueAppendsPrependsPumpsAndHalts() {
		Unit owner = new Unit("owner", 1);
		List<Point> steered = new ArrayList<Point>();
		// The override records each steering call instead of moving the owner, so the test can see
		// which point the queue steers to.
		MovementQueueAI queue = new MovementQueueAI(owner) {
			public void setDestination(int x, int y) { steered.add(new Point(x, y)); }
		};
		List<Object> finished = new ArrayList<Object>();
		ListeningAI source = new ListeningAI() {
			public void reportFinished(Object s) { finished.add(s); }
			public void reportFailed(Object s) {}
		};
		// The first append starts the queue moving and steers to (10, 0) at once.
		queue.appendMove(source, 10, 0);
		assertTrue(queue.isMoving());
		queue.appendMove(source, 20, 0);
		queue.appendMove(source, 30, 0);
		// prependMove puts (5, 5) at the front and steers to it straight away, which is why
		// steered ends with (10, 0) and then (5, 5).
		queue.prependMove(source, 5, 5);
		assertEquals(List.of(new Point(5, 5), new Point(10, 0), new Point(20, 0), new Point(30, 0)), points(queue));
		assertEquals(List.of(new Point(10, 0), new Point(5, 5)), steered);
		// With tolerance 1 the front point is not yet reached. With 1000 it counts as reached and
		// is removed, leaving the three appended legs.
		assertFalse(queue.closeEnough(1));
		assertTrue(queue.closeEnough(1000));
		assertEquals(List.of(new Point(10, 0), new Point(20, 0), new Point(30, 0)), points(queue));
		queue.orderHalt(source);
		assertFalse(queue.isMoving());
		// After a halt the queue stops moving and holds one entry at (0, 0).
		assertEquals(List.of(new Point(0, 0)), points(queue));
		queue.orderMove(source, 1, 0);
		queue.closeEnough(1000);
		assertFalse(queue.isMoving());
		// Reaching the only ordered point stops the queue and reports the queue itself as finished
		// to the source.
		assertEquals(List.of(queue), finished);
		// A leg appended after the queue ran empty and a detour was put in front is kept.
		queue.orderMove(source, 40, 0);
		queue.appendMove(source, 50, 0);
		queue.closeEnough(1000);
		queue.prependMove(source, 45, 5);
		queue.appendMove(source, 60, 0);
		// The trace: orderMove 40 and append 50; reaching 40 leaves [50]; the detour 45 goes to
		// the front and 60 to the back.
		assertEquals(List.of(new Point(45, 5), new Point(50, 0), new Point(60, 0)), points(queue));
	}

	@Test
	void collisionCheckSearchesTheTargetsTilesAndRefusesLeavingTheGrid() {
		CollisionDetector detector = WarModel.WORLD.detector;
		// tile is the width of one collision tile in world units; both colliders stand on the
		// boundary of column 40, in the row at y.
		int tile = WarModel.WORLD.mainCoords.WIDTH / WarModel.WORLD.collisionMap.WIDTH, y = 40 * tile;
		List<Collider> reported = new ArrayList<Collider>();
		Collider still = collider(40 * tile + 300, y, reported), mover = collider(40 * tile - 250, y, reported);
		assertTrue(detector.register(still) && detector.register(mover));
		// The mover's own bounds lie in the tile column before the one that holds the other.
		assertFalse(detector.check(mover, 40 * tile, y));
		assertEquals(List.of(still), reported);
		// 300 west of the boundary the distance is 600, so the move is allowed.
		assertTrue(detector.check(mover, 40 * tile - 300, y));
		int end = WarModel.WORLD.mainCoords.WIDTH;
		Collider edge = collider(end - 250, y, reported);
		assertTrue(detector.register(edge));
		// At end - 150 the collider's radius of 200 would reach 50 past the map's width, so the
		// check fails with nothing to hit.
		assertFalse(detector.check(edge, end - 150, y));
	}

	/** A massive collider of radius 200 that records what it collides with. */
	static Collider collider(int x, int y, List<Collider> reported) {
		return new Collider() {
			// The properties are built with this collider as owner and both flags set to true.
			final CollisionProperties props = new CollisionProperties(this, true, true);
			public CollisionProperties getCollisionProps() { return props; }
			public int getX() { return x; }
			public int getY() { return y; }
			public int getRadius() { return 200; }
			public Sprite getSprite() { return null; }
			public void collisionDetected(Collider other) { reported.add(other); }
		};
	}

	static List<Point> points(Iterable<Position> positions) {
		List<Point> points = new ArrayList<Point>();
		for(Position p : positions) points.add(new Point(p.getX(), p.getY()));
		return points;
	}
}
