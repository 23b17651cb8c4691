/*
 * Runs one launched game with no other players, shared by every test through the static WORLD,
 * panel and loader. Each test therefore works on the units and state left by the tests before it,
 * in Order. Setup loads a test tank type and three weapons from a text script. The tests change
 * the world through Game.run and Game.get and wait on Game.await. They cover turning and driving,
 * formation slots, detours, armour facing, splash damage, artillery aimed by mouse, the houses and
 * forest on the map, spotting, formations going on after a loss, explosion lifetimes and the world
 * once every unit is gone.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pelroza.control.Control;
import pelroza.data.Loader;
import pelroza.gui.WarPanel;
import pelroza.model.DefaultFormationPositions;
import pelroza.model.DynamicSprite;
import pelroza.model.Moveable;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.World;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionTile;
import pelroza.model.structures.PolygonStructure;
import pelroza.model.units.InfantrySquad;
import pelroza.model.units.Team;
import pelroza.model.units.Teams;
import pelroza.model.units.Vehicle;
import pelroza.model.weapons.Weapon;
import pelroza.test.explosions.Explosion;
import pelroza.test.explosions.ImpactAnimationType;

/**
 * Jobs 18 to 21 in one launched instance: movement, formations, collisions, spotting and fire,
 * armour, casualties, off-map artillery and the terrain.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimulationTest {

	static final World WORLD = WarModel.WORLD;
	static WarPanel panel;
	static Loader loader;

	@BeforeAll
	static void launch() throws Exception {
		panel = Game.launchAlone().getWarPanel();
		loader = new Loader(WORLD.meter, WORLD.second);
		// The script is read token by token through Scanner, and its quantities carry units such
		// as m, s and km/h. pen60 and pen30 differ only in the number after ap; he uses the he
		// keyword with 10 and 500 after it and a 10 m figure at the end.
		loader.load(new Scanner("hull h 100 50 20 0 0 0 nil turret t 100 50 20 0 0 0 nil 1 / "
				+ "tank test \"Test tank\" 3 m 30 km/h 1 / begin end h t "
				+ "weapon pen60 \"Pen 60\" 100 m 100 m 1 s ap 60 1 smallburst 1 m "
				+ "weapon pen30 \"Pen 30\" 100 m 100 m 1 s ap 30 1 smallburst 1 m "
				+ "weapon he \"HE\" 100 m 100 m 1 s he 10 500 smallburst 10 m"));
	}

	/**
	 * Walks team, battalion, company, platoon and tank by sub-unit index, then casts, so the path
	 * must end at a Moveable.
	 */
	static Moveable tank(Team team, int battalion, int company, int platoon, int tank) {
		return (Moveable)team.getUnit(battalion).getUnit(company).getUnit(platoon).getUnit(tank);
	}

	static double distance(Unit u, int x, int y) {
		return Math.hypot(u.getX() - x, u.getY() - y);
	}

	static List<DynamicSprite> sprites() {
		List<DynamicSprite> all = new ArrayList<DynamicSprite>();
		// The dynamic sprites form a chain from getFirstDynamicSprite through next(), ending at
		// null.
		for(DynamicSprite s = WORLD.getFirstDynamicSprite(); s != null; s = s.next()) all.add(s);
		return all;
	}

	/**
	 * Any dynamic sprite within the distance counts, not only explosions; metres are turned into
	 * world units by WORLD.metric.
	 */
	static boolean explosionNear(int x, int y, int metres) {
		for(DynamicSprite s : sprites()) {
			if(Math.hypot(s.getX() - x, s.getY() - y) < WORLD.metric(metres)) return true;
		}
		return false;
	}

	/** A test tank of the given team, on its own at a free spot. */
	static Vehicle testTank(Team team, int x, int y) throws Exception {
		// Creating the tank, adding it to the team and placing it in the world all happen in a
		// single Game.get call.
		return Game.get(() -> {
			Vehicle v = (Vehicle)loader.getUnit("test").create();
			team.addUnit(v);
			v.addToWorld(x, y, false);
			return v;
		});
	}

	@Test
	@Order(1)
	void tankTurnsFirstThenDrivesToTheOrderedPoint() throws Exception {
		Moveable tank = tank(Teams.GERMANY, 0, 1, 1, 0);
		int x0 = tank.getX(), y0 = tank.getY();
		double a0 = tank.getAngle();
		// The target lies 30 m behind the tank, opposite its heading a0, so the tank has to turn
		// before it can drive there.
		int x = x0 - (int)(WORLD.metric(30) * Math.cos(a0)), y = y0 - (int)(WORLD.metric(30) * Math.sin(a0));
		Game.run(() -> tank.applyMove(x, y));
		Game.await(() -> tank.getAngle() != a0, 5000);
		// Once the angle has changed, the position must still be the start, which shows the tank
		// turns in place first.
		assertEquals(new Point(x0, y0), Game.get(() -> new Point(tank.getX(), tank.getY())));
		Game.await(() -> !tank.getAI().isMoving(), 30000);
		// Arrival counts if the tank is within one step of travel of the point, speed times dt.
		assertTrue(distance(tank, x, y) <= tank.CAT.speed * Moveable.dt);
	}

	@Test
	@Order(2)
	void platoonSpreadsOverItsSlotsChainsLegsAndHalts() throws Exception {
		Unit platoon = Teams.GERMANY.getUnit(0).getUnit(2).getUnit(1);
		int x = platoon.getX() + WORLD.metric(60), y = platoon.getY();
		// The target is due east of the platoon, so atan2 gives an angle of 0.
		double angle = Math.atan2(y - platoon.getY(), x - platoon.getX());
		Game.run(() -> platoon.applyMove(x, y));
		Game.await(() -> platoon.getAI().isMoving(), 5000);
		for(int i = 0; i < 3; i++) {
			Unit tank = platoon.getUnit(i);
			// Each of the first three tanks is sent to the ordered point plus its slot offset,
			// taken from its index, the angle and its radius.
			assertEquals(x + (int)DefaultFormationPositions.getX(i, angle, tank.getRadius()), tank.getDestinationX());
			assertEquals(y + (int)DefaultFormationPositions.getY(i, angle, tank.getRadius()), tank.getDestinationY());
		}
		int x2 = x, y2 = y + WORLD.metric(30);
		Game.run(() -> platoon.appendMove(x2, y2));
		// The appended leg has started once tank 0 steers to y2; the stop must then halt the
		// platoon and its second tank within 5 s.
		Game.await(() -> platoon.getUnit(0).getDestinationY() == y2, 30000);
		Game.run(() -> platoon.sendStopCommand());
		Game.await(() -> !platoon.getAI().isMoving() && !platoon.getUnit(1).getAI().isMoving(), 5000);
	}

	@Test
	@Order(3)
	void movingTankStepsAroundATankInItsWay() throws Exception {
		Moveable a = tank(Teams.GERMANY, 0, 2, 2, 0), b = tank(Teams.GERMANY, 0, 2, 2, 1);
		double angle = a.getAngle();
		// b is placed 20 m ahead along a's heading, in the path to a's goal 45 m ahead.
		int bx = a.getX() + (int)(WORLD.metric(20) * Math.cos(angle)), by = a.getY() + (int)(WORLD.metric(20) * Math.sin(angle));
		assertTrue(Game.get(() -> WORLD.detector.move(b, bx, by)));
		int x = a.getX() + (int)(WORLD.metric(45) * Math.cos(angle)), y = a.getY() + (int)(WORLD.metric(45) * Math.sin(angle));
		Game.run(() -> a.applyMove(x, y));
		Game.await(() -> a.getAI().isMoving(), 5000);
		Set<Integer> waypointCounts = new HashSet<Integer>();
		// Each poll counts a's waypoints and keeps every count seen. Waiting ends once a has
		// stopped and a count of one has been seen; a count of two at some poll shows a detour was
		// put before the destination.
		Game.await(() -> {
			int n = 0;
			for(Object p : a.getAI()) n++;
			waypointCounts.add(n);
			return !a.getAI().isMoving() && waypointCounts.contains(1);
		}, 30000);
		assertTrue(waypointCounts.contains(2), "a detour was put before the destination");
		assertTrue(distance(a, x, y) <= a.CAT.speed * Moveable.dt);
	}

	@Test
	@Order(4)
	void shellsMeetFrontSideOrRearArmourAndDestroyedVehiclesExplodeAndCount() throws Exception {
		Weapon pen60 = loader.getWeapon("pen60").create(), pen30 = loader.getWeapon("pen30").create();
		// Four test tanks stand 20 m apart near relative position (0.9, 0.9). The last
		// reportImpact argument is 0 for the front, π/2 for the side and π for the rear.
		int x = WORLD.relativeToAbsoluteX(.9), y = WORLD.relativeToAbsoluteY(.9), step = WORLD.metric(20);
		Vehicle front = testTank(Teams.GERMANY, x, y), side = testTank(Teams.GERMANY, x + step, y),
				sideThick = testTank(Teams.GERMANY, x + 2 * step, y), rear = testTank(Teams.GERMANY, x + 3 * step, y);
		// rear is marked so that the last assert can show a destroyed unit leaves the selection.
		Game.run(() -> Control.UNIT_SELECTION.markUnit(rear));
		int lost = Teams.GERMANY.getVehicleCasualties(), strength = Teams.GERMANY.getVehicleStrength();
		Game.run(() -> {
			front.getArmourModel().reportImpact(pen60, front.getX(), front.getY(), 0, 100, 0);
			side.getArmourModel().reportImpact(pen60, side.getX(), side.getY(), 0, 100, (float)(Math.PI / 2));
			sideThick.getArmourModel().reportImpact(pen30, sideThick.getX(), sideThick.getY(), 0, 100, (float)(Math.PI / 2));
			rear.getArmourModel().reportImpact(pen30, rear.getX(), rear.getY(), 0, 100, (float)Math.PI);
		});
		// The asserts below expect pen60 to fail on the front and pierce the side, and pen30 to
		// fail on the side and pierce the rear.
		Game.await(() -> !rear.isAlive(), 5000);
		assertTrue(front.isAlive());
		assertFalse(side.isAlive());
		assertTrue(sideThick.isAlive());
		// Two vehicles are lost, side and rear, so casualties rise by 2 and strength falls by 2.
		assertEquals(lost + 2, Teams.GERMANY.getVehicleCasualties());
		assertEquals(strength - 2, Teams.GERMANY.getVehicleStrength());
		// An explosion sprite must appear within 1 m of where rear stood.
		assertTrue(explosionNear(x + 3 * step, y, 1));
		assertEquals(null, Control.UNIT_SELECTION.markedUnit());
	}

	@Test
	@Order(5)
	void infantryLoseMenOnlyInsideTheSplashAndTheTeamCountsThem() throws Exception {
		InfantrySquad squad = (InfantrySquad)Teams.SOVIET_UNION.getUnit(0).getUnit(0).getUnit(0).getUnit(0);
		Weapon he = loader.getWeapon("he").create();
		int men = squad.getStrength(), lost = Teams.SOVIET_UNION.getInfantryCasualties();
		// A burst 11 m away, outside the weapon's 10 m figure, must cost no men.
		Game.run(() -> squad.getArmourModel().reportImpact(he, squad.getX(), squad.getY(), WORLD.metric(11), 100, 0));
		assertEquals(men, squad.getStrength());
		// Direct hits are repeated, up to 20, until one costs a man, so the check does not hang on
		// a single hit.
		for(int i = 0; i < 20 && squad.getStrength() == men; i++) {
			Game.run(() -> squad.getArmourModel().reportImpact(he, squad.getX(), squad.getY(), 0, 100, 0));
		}
		assertTrue(squad.getStrength() < men);
		// The team's infantry casualties rise by exactly the number of men the squad lost.
		assertEquals(lost + men - squad.getStrength(), Teams.SOVIET_UNION.getInfantryCasualties());
	}

	@Test
	@Order(6)
	void batterySelectedInOrbatFiresOnTheShiftLeftPoint() throws Exception {
		Unit battery = Teams.GERMANY.getUnit(0).getUnit(5), gun = battery.getUnit(1);
		// The second gun's spot is kept to show later that the battery fires without moving.
		Point stand = new Point(gun.getX(), gun.getY());
		Game.selectInOrbat(battery);
		assertEquals(battery, Control.UNIT_SELECTION.markedUnit());
		int x = WORLD.relativeToAbsoluteX(.8), y = WORLD.relativeToAbsoluteY(.9);
		Point view = Game.get(() -> {
			// Game.pixel turns world units into screen pixels. The view is centred on the target,
			// and its clamped corner is subtracted to get the point in panel coordinates.
			Control.VIEWPORT.setLocation(Game.pixel(x), Game.pixel(y));
			return new Point(Control.VIEWPORT.getCurrentX(), Control.VIEWPORT.getCurrentY());
		});
		Point target = new Point(Game.pixel(x) - view.x, Game.pixel(y) - view.y);
		// A left press with Shift held on the panel orders the selected battery to fire there.
		Game.run(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.SHIFT_DOWN_MASK, target.x, target.y, 1, false, MouseEvent.BUTTON1)));
		// Waits until the first gun is firing and something lands within 30 m of the target.
		Game.await(() -> battery.getUnit(0).getAI().isFiring() && explosionNear(x, y, 30), 10000);
		Game.run(() -> battery.sendStopCommand());
		assertEquals(stand, new Point(gun.getX(), gun.getY()));
	}

	@Test
	@Order(7)
	void worldStartsWithForestAndHousesThatBlockVehiclesOnly() throws Exception {
		Set<PolygonStructure> houses = new HashSet<PolygonStructure>();
		// Houses are found as PolygonStructure colliders on the collision tiles; the set keeps
		// only one entry for a house that spans several tiles.
		for(int i = 0; i < WORLD.collisionMap.WIDTH; i++) {
			for(int j = 0; j < WORLD.collisionMap.HEIGHT; j++) {
				CollisionTile tile = WORLD.collisionMap.getTile(i, j);
				for(Collider c : tile.colliders) {
					if(c instanceof PolygonStructure) houses.add((PolygonStructure)c);
				}
			}
		}
		assertEquals(16, houses.size());
		int forested = 0;
		for(int i = 0; i < WORLD.terrainMap.WIDTH; i++) {
			for(int j = 0; j < WORLD.terrainMap.HEIGHT; j++) {
				if(WORLD.terrainMap.getTile(i, j).forestation > 0) forested++;
			}
		}
		// Some terrain tiles, but not all of them, must have forest.
		assertTrue(forested > 0 && forested < WORLD.terrainMap.WIDTH * WORLD.terrainMap.HEIGHT);
		PolygonStructure house = houses.iterator().next();
		Moveable tank = tank(Teams.SOVIET_UNION, 1, 1, 0, 0);
		Moveable squad = (Moveable)Teams.SOVIET_UNION.getUnit(1).getUnit(0).getUnit(0).getUnit(0);
		// The tank stands just east of the house, the squad just west, and each tests a step into it.
		int reach = house.getRadius() + tank.getRadius() - WORLD.metric(1);
		assertTrue(Game.get(() -> WORLD.detector.move(tank, house.getX() + reach + WORLD.metric(3), house.getY())));
		// The tank is first placed 3 m farther out; the step to reach is refused for the tank and
		// allowed for the squad.
		assertFalse(Game.get(() -> WORLD.detector.check(tank, house.getX() + reach, house.getY())));
		assertTrue(Game.get(() -> WORLD.detector.move(squad, house.getX() - reach - WORLD.metric(3), house.getY())));
		assertTrue(Game.get(() -> WORLD.detector.check(squad, house.getX() - reach, house.getY())));
	}

	@Test
	@Order(8)
	void enemiesInRangeAreSpottedSeenAndFiredOn() throws Exception {
		Moveable german = tank(Teams.GERMANY, 1, 2, 0, 0), soviet = tank(Teams.SOVIET_UNION, 0, 1, 0, 0);
		// Before the move the German team has no line of sight to the Soviet tank.
		assertFalse(Teams.GERMANY.hasLOS(soviet));
		double angle = german.getAngle();
		// The Soviet tank is moved 150 m ahead of the German one along the German tank's heading.
		int x = german.getX() + (int)(WORLD.metric(150) * Math.cos(angle)), y = german.getY() + (int)(WORLD.metric(150) * Math.sin(angle));
		assertTrue(Game.get(() -> WORLD.detector.move(soviet, x, y)));
		// The German tank must target the Soviet one in particular, while the Soviet tank only
		// needs some target.
		Game.await(() -> german.getAI().getTarget() == soviet && soviet.getAI().getTarget() != null, 10000);
		assertTrue(Teams.GERMANY.hasLOS(soviet));
		// Either fire lands within 30 m of the Soviet tank or the tank is destroyed.
		Game.await(() -> explosionNear(soviet.getX(), soviet.getY(), 30) || !soviet.isAlive(), 20000);
	}

	@Test
	@Order(9)
	void formationsGoOnToAppendedLegsPastTheirBatteryAndADestroyedTank() throws Exception {
		// The battalion runs first and then a platoon inside it; tank is that platoon's third
		// vehicle.
		Unit battalion = Teams.GERMANY.getUnit(1), platoon = battalion.getUnit(1).getUnit(2);
		Moveable tank = (Moveable)platoon.getUnit(2);
		Weapon pen60 = loader.getWeapon("pen60").create();
		for(Unit u : new Unit[] {battalion, platoon}) {
			int step = WORLD.metric(10);
			int x = u.getX() + (int)(step * Math.cos(u.getAngle())), y = u.getY() + (int)(step * Math.sin(u.getAngle()));
			// Both legs are 10 m long along the unit's heading; the second is appended while the
			// first is being driven.
			int x2 = x + (int)(step * Math.cos(u.getAngle())), y2 = y + (int)(step * Math.sin(u.getAngle()));
			Game.run(() -> u.applyMove(x, y));
			Game.await(() -> u.getAI().isMoving() && tank.getAI().isMoving(), 5000);
			Game.run(() -> u.appendMove(x2, y2));
			if(u == platoon) {
				// The tank is shot from behind while it drives the first leg.
				Game.run(() -> {
					// Ten rear hits with pen60, a direction in which the armour test showed that
					// even pen30 destroys a test tank.
					for(int i = 0; i < 10; i++) tank.getArmourModel().reportImpact(pen60, tank.getX(), tank.getY(), 0, 100, (float)Math.PI);
				});
				Game.await(() -> !tank.isAlive(), 5000);
			}
			// Passing means the unit ended its appended leg and stopped there, even with the lost
			// tank.
			Game.await(() -> u.getDestinationX() == x2 && u.getDestinationY() == y2 && !u.getAI().isMoving(), 60000);
		}
	}

	@Test
	@Order(10)
	void finishedExplosionsLeaveTheWorldAndRunningOnesStay() throws Exception {
		// TINY must be gone from the sprite chain within 5 s, while BUUURST must still be in it at
		// that moment.
		Explosion finished = new Explosion(ImpactAnimationType.TINY, 0, 0), running = new Explosion(ImpactAnimationType.BUUURST, 0, 0);
		Game.run(() -> { WORLD.addDynamicSprite(finished); WORLD.addDynamicSprite(running); });
		Game.await(() -> !sprites().contains(finished), 5000);
		assertTrue(Game.get(() -> sprites().contains(running)));
	}

	@Test
	@Order(11)
	void theWorldOutlivesItsLastUnit() throws Exception {
		// Both teams are destroyed in one Game.run call, depth first through destroyAll.
		Game.run(() -> { destroyAll(Teams.GERMANY); destroyAll(Teams.SOVIET_UNION); });
		assertFalse(Teams.GERMANY.isAlive() || Teams.SOVIET_UNION.isAlive() || Teams.SOVIET_UNION.isOnBoard());
		// getEveryOne must still be alive after both teams have gone.
		assertTrue(WORLD.getEveryOne().isAlive());
	}

	/**
	 * Sub-units are handled before their parent, and a unit that is no longer alive is skipped and
	 * not destroyed again.
	 */
	static void destroyAll(Unit u) {
		for(int i = 0; i < u.getSubUnitCount(); i++) destroyAll(u.getUnit(i));
		if(u.isAlive()) u.destroy();
	}
}
