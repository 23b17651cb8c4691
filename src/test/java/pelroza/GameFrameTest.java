/*
 * Launches one game instance alone before all tests and drives its WarFrame the way a player does:
 * console lines, keys, mouse presses on the war panel, minimap, ORBAT tree and info list, plus
 * screen captures and terrain tile state. All tests share one frame, the static
 * Control.UNIT_SELECTION and Control.VIEWPORT, and the units under Teams.GERMANY. Each test
 * therefore sets its own selection and view, and the tests that order moves stop them again. Every
 * action runs on the Swing event thread through Game.run or Game.get. Most helpers then wait a few
 * timer frames so the game has applied the action before the test reads its state.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pelroza.control.Control;
import pelroza.gui.InfoPanel;
import pelroza.gui.MapPanel;
import pelroza.gui.ScoreTab;
import pelroza.gui.WarFrame;
import pelroza.gui.WarPanel;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.ai.Position;
import pelroza.model.ai.impl.MoveableAI;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;
import pelroza.model.units.InfantrySquad;
import pelroza.model.units.Teams;

/**
 * Jobs 11 to 17: the game frame of one launched instance, driven through its console, keys and
 * mouse. The debug grid is on, as -d sets it.
 */
class GameFrameTest {

	static WarFrame frame;
	static WarPanel panel;

	@BeforeAll
	static void launch() throws Exception {
		// Set before launchAlone, as the command-line option would be; the grid check in the war
		// panel test looks for the tile outlines it draws.
		Util.setDrawDebugGrids(true);
		frame = Game.launchAlone();
		panel = frame.getWarPanel();
	}

	/**
	 * postActionEvent acts like pressing Enter in the field; the 3-frame wait lets the command
	 * take effect before the console or selection is read.
	 */
	static void say(String line) throws Exception {
		Game.run(() -> {
			JTextField input = frame.getConsole().getInputField();
			input.setText(line);
			input.postActionEvent();
		});
		Game.frames(3);
	}

	static String console() throws Exception {
		return Game.get(() -> frame.getConsole().getOutputPane().getText());
	}

	static Unit selected() throws Exception {
		return Game.get(() -> Control.UNIT_SELECTION.markedUnit());
	}

	static void select(Unit u) throws Exception {
		Game.run(() -> Control.UNIT_SELECTION.markUnit(u));
	}

	/**
	 * Synthetic key events go straight to the frame with no key character, so handlers can react
	 * only to the key code.
	 */
	static void key(int id, int code) throws Exception {
		Game.run(() -> frame.dispatchEvent(new KeyEvent(frame, id, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED)));
	}

	static void type(int code) throws Exception {
		key(KeyEvent.KEY_PRESSED, code);
		key(KeyEvent.KEY_RELEASED, code);
		Game.frames(3);
	}

	/**
	 * The modifiers are extended masks such as SHIFT_DOWN_MASK, and clicks becomes the event's
	 * click count, which the selection code reads to climb levels; popup trigger is always false.
	 */
	static void mouse(Component c, int id, Point p, int button, int modifiers, int clicks) throws Exception {
		Game.run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y,
				clicks, false, button)));
	}

	/**
	 * Inverse of Game.pixel: turns a war-panel pixel coordinate back into main coordinates.
	 */
	static int main(int pixel) {
		return WarModel.PIXEL_COORDS.transformToCoords(WarModel.WORLD.mainCoords, pixel);
	}

	static void centreOn(Unit u) throws Exception {
		Game.run(() -> Control.VIEWPORT.setLocation(Game.pixel(u.getX()), Game.pixel(u.getY())));
		Game.frames(3);
	}

	/** Where the unit shows on the war panel. */
	static Point onPanel(Unit u) {
		// The viewport's current x and y are the world pixel at the panel's top-left corner; for
		// example, a unit at pixel 5000 with the view at 4600 shows at panel x 400.
		return new Point(Game.pixel(u.getX()) - Control.VIEWPORT.getCurrentX(), Game.pixel(u.getY()) - Control.VIEWPORT.getCurrentY());
	}

	/** The main coordinates of a point on the war panel. */
	static Point inWorld(Point p) {
		return new Point(main(p.x + Control.VIEWPORT.getCurrentX()), main(p.y + Control.VIEWPORT.getCurrentY()));
	}

	static List<Point> waypoints(Unit u) throws Exception {
		return Game.get(() -> {
			List<Point> points = new ArrayList<Point>();
			// The unit's AI is iterated as its queued positions, first to last, which gives the
			// waypoint order the mouse test checks.
			for(Position p : u.getAI()) points.add(new Point(p.getX(), p.getY()));
			return points;
		});
	}

	static BufferedImage capture() throws Exception {
		// The 5-frame wait lets the panel repaint first; Robot reads the real screen, so the
		// window must be visible and not covered.
		Game.frames(5);
		Rectangle bounds = Game.get(() -> new Rectangle(panel.getLocationOnScreen(), panel.getSize()));
		return new Robot().createScreenCapture(bounds);
	}

	static int count(BufferedImage image, Color color, int minY, int maxY) {
		int n = 0;
		for(int x = 0; x < image.getWidth(); x++) {
			for(int y = minY; y < maxY; y++) {
				// Only the low 24 bits are compared, so alpha is ignored; rows minY to maxY − 1
				// are counted.
				if((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) n++;
			}
		}
		return n;
	}

	static Unit germanTank(int battalion) {
		// Battalion, then sub-unit 1, then 0, then 0: the tests call this unit a tank and reach
		// its siblings with getSuperUnit().getUnit(n).
		return Teams.GERMANY.getUnit(battalion).getUnit(1).getUnit(0).getUnit(0);
	}

	@Test
	void consoleCommandsAnswerWhateverTheCase() throws Exception {
		Unit tank = germanTank(0);
		Unit platoon = tank.getSuperUnit();
		// Clearing the selection makes /countunits report the whole game rather than a selection.
		select(null);
		say("/commands");
		for(String c : new String[] {"---Commands---", "countunits", "currentthread", "lateness", "stop", "time",
				"clear", "super", "typecommand", "nudgeup", "nudgedown", "nudgeleft", "nudgeright", "exit", "quit"}) {
			assertTrue(console().contains(c), c);
		}
		say("/COUNTUNITS");
		assertTrue(console().contains("Total units in game: " + WarModel.WORLD.countTotalUnits()));
		select(platoon);
		say("/countunits");
		assertTrue(console().contains("Total units in selection 3"));
		say("/Super");
		assertEquals(platoon.getSuperUnit(), selected());
		say("/currentthread");
		assertTrue(console().contains("Thread[AWT-EventQueue"));
		say("/lateness");
		assertTrue(console().contains("Milliseconds late:"));
		say("/time");
		assertTrue(console().contains("" + Calendar.getInstance().get(Calendar.YEAR)));
		// Each nudge moves the view 30 pixels, so right plus down must shift it by (30, 30), and
		// left plus up must restore it.
		int x = Control.VIEWPORT.getCurrentX(), y = Control.VIEWPORT.getCurrentY();
		say("/nudgeright");
		say("/nudgedown");
		assertEquals(new Point(x + 30, y + 30), new Point(Control.VIEWPORT.getCurrentX(), Control.VIEWPORT.getCurrentY()));
		say("/nudgeleft");
		say("/nudgeup");
		assertEquals(new Point(x, y), new Point(Control.VIEWPORT.getCurrentX(), Control.VIEWPORT.getCurrentY()));
		say("/typecommand");
		assertTrue(Game.get(() -> frame.getConsole().getInputField().isEnabled()));
		select(tank);
		// A 200 m move is ordered so that /stop has something to stop; the test waits until the AI
		// reports moving before it sends the command.
		Game.run(() -> tank.applyMove(tank.getX() + WarModel.WORLD.metric(200), tank.getY()));
		Game.await(() -> tank.getAI().isMoving(), 5000);
		say("/stop");
		Game.await(() -> !tank.getAI().isMoving(), 5000);
		say("/bogus");
		assertTrue(console().contains("Unrecognized command: bogus"));
		say("/clear");
		assertEquals("", console());
	}

	@Test
	void keysOpenConsoleClimbStopAndScrollWhileHeld() throws Exception {
		Unit tank = germanTank(0).getSuperUnit().getUnit(1);
		// The input field is disabled first, so Enter can be seen to enable it again.
		Game.run(() -> frame.getConsole().getInputField().setEnabled(false));
		type(KeyEvent.VK_ENTER);
		assertTrue(Game.get(() -> frame.getConsole().getInputField().isEnabled()));
		select(tank);
		type(KeyEvent.VK_BACK_SPACE);
		assertEquals(tank.getSuperUnit(), selected());
		select(tank);
		Game.run(() -> tank.applyMove(tank.getX() + WarModel.WORLD.metric(200), tank.getY()));
		Game.await(() -> tank.getAI().isMoving(), 5000);
		type(KeyEvent.VK_S);
		Game.await(() -> !tank.getAI().isMoving(), 5000);
		int x = Control.VIEWPORT.getCurrentX();
		// Holding right for 10 frames must scroll at least 5 × 30 pixels; after the release the
		// view must stay put for 5 more frames, so scrolling ends with the key.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		Game.frames(10);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
		Game.frames(3);
		int held = Control.VIEWPORT.getCurrentX();
		assertTrue(held >= x + 5 * 30, "moved " + (held - x));
		Game.frames(5);
		assertEquals(held, Control.VIEWPORT.getCurrentX());
	}

	@Test
	void warPanelDrawsFpsHousesGridSelectionAndOrderLines() throws Exception {
		// The view goes to 0.32 of the map in both axes, a spot where the capture must hold over
		// 500 dark-gray house pixels.
		Game.run(() -> Control.VIEWPORT.setLocation(Game.pixel(WarModel.WORLD.relativeToAbsoluteX(.32)),
				Game.pixel(WarModel.WORLD.relativeToAbsoluteY(.32))));
		BufferedImage city = capture();
		assertTrue(count(city, Color.darkGray, 0, city.getHeight()) > 500, "houses");
		// The FPS text is sought in the top 14 rows; later counts start at row 14 to leave it out.
		assertTrue(count(city, Color.green, 0, 14) > 10, "FPS");
		// The debug grid: every collision tile is outlined in black.
		int column = Math.floorMod(-Control.VIEWPORT.getCurrentX(), 64);
		int black = 0;
		for(int y = 0; y < city.getHeight(); y++) {
			if((city.getRGB(column, y) & 0xffffff) == 0) black++;
		}
		assertTrue(black > city.getHeight() / 2, "grid");

		Unit company = Teams.GERMANY.getUnit(0).getUnit(2);
		select(company);
		centreOn(company);
		BufferedImage before = capture();
		assertTrue(count(before, Color.green, 14, before.getHeight()) > 100, "selection markers");
		// Order lines are expected in green darkened three times; ordering a 500 m move toward
		// smaller y must add over 100 such pixels.
		Color movementLine = Color.green.darker().darker().darker();
		Game.run(() -> company.applyMove(company.getX(), company.getY() - WarModel.WORLD.metric(500)));
		Game.await(() -> company.getAI().isMoving(), 5000);
		BufferedImage after = capture();
		assertTrue(count(after, movementLine, 14, after.getHeight()) > count(before, movementLine, 14, before.getHeight()) + 100,
				"order lines");
		Game.run(() -> company.sendStopCommand());
	}

	@Test
	void mouseSelectsClimbsAndGivesOrders() throws Exception {
		Unit tank = germanTank(1);
		Unit platoon = tank.getSuperUnit();
		centreOn(tank);
		Point p = onPanel(tank);
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, 0, 1);
		assertEquals(tank, selected());
		// A press 200 pixels above the tank, on empty ground, clears the selection; a 2-click
		// press climbs to the platoon and a 3-click press to its superior.
		mouse(panel, MouseEvent.MOUSE_PRESSED, new Point(p.x, p.y - 200), MouseEvent.BUTTON1, 0, 1);
		assertNull(selected());
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, 0, 2);
		assertEquals(platoon, selected());
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, 0, 3);
		assertEquals(platoon.getSuperUnit(), selected());
		select(tank);
		// A wheel rotation of −1 over the selected tank climbs one level, to its platoon.
		Game.run(() -> panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
				0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals(platoon, selected());

		Point go = new Point(p.x + 200, p.y), then = new Point(p.x + 200, p.y + 150), first = new Point(p.x, p.y + 150);
		// A right press replaces the orders with one waypoint, Shift appends a waypoint, and Ctrl
		// puts one first; each is compared in main coordinates through inWorld.
		mouse(panel, MouseEvent.MOUSE_PRESSED, go, MouseEvent.BUTTON3, 0, 1);
		Game.await(() -> platoon.getAI().isMoving(), 5000);
		assertEquals(List.of(inWorld(go)), waypoints(platoon));
		mouse(panel, MouseEvent.MOUSE_PRESSED, then, MouseEvent.BUTTON3, InputEvent.SHIFT_DOWN_MASK, 1);
		Game.await(() -> waypoints(platoon).size() == 2, 5000);
		assertEquals(List.of(inWorld(go), inWorld(then)), waypoints(platoon));
		mouse(panel, MouseEvent.MOUSE_PRESSED, first, MouseEvent.BUTTON3, InputEvent.CTRL_DOWN_MASK, 1);
		Game.await(() -> waypoints(platoon).size() == 3, 5000);
		assertEquals(List.of(inWorld(first), inWorld(go), inWorld(then)), waypoints(platoon));

		select(tank);
		// Shift with the left button, while a unit is selected, sets a fire target; the AI's
		// target must equal the world point under the cursor.
		mouse(panel, MouseEvent.MOUSE_PRESSED, go, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 1);
		Game.await(() -> tank.getAI().isFiring(), 5000);
		assertEquals(inWorld(go), new Point(((MoveableAI)tank.getAI()).getTargetX(), ((MoveableAI)tank.getAI()).getTargetY()));
		Game.run(() -> platoon.sendStopCommand());
	}

	@Test
	void minimapCentresTheViewAndRightPressMovesTheSelection() throws Exception {
		MapPanel map = Game.find(frame.getContentPane(), MapPanel.class, m -> true);
		// One minimap pixel spans 64 view pixels, so a press at (64, 64) centres the view on pixel
		// 4096; a drag with button 0 and BUTTON1_DOWN_MASK recentres the view the same way.
		mouse(map, MouseEvent.MOUSE_PRESSED, new Point(64, 64), MouseEvent.BUTTON1, 0, 1);
		assertEquals(new Point(64 * 64 - panel.WIDTH / 2, 64 * 64 - panel.HEIGHT / 2),
				new Point(Control.VIEWPORT.getCurrentX(), Control.VIEWPORT.getCurrentY()));
		mouse(map, MouseEvent.MOUSE_DRAGGED, new Point(40, 50), 0, InputEvent.BUTTON1_DOWN_MASK, 0);
		assertEquals(new Point(40 * 64 - panel.WIDTH / 2, 50 * 64 - panel.HEIGHT / 2),
				new Point(Control.VIEWPORT.getCurrentX(), Control.VIEWPORT.getCurrentY()));
		Unit platoon = germanTank(1).getSuperUnit().getSuperUnit().getUnit(2);
		select(platoon);
		mouse(map, MouseEvent.MOUSE_PRESSED, new Point(20, 100), MouseEvent.BUTTON3, 0, 1);
		Game.await(() -> platoon.getAI().isMoving(), 5000);
		// A right press at minimap (20, 100) orders a move to 20 × 64 × 512 main units, so here
		// one view pixel is 512 main units.
		assertEquals(List.of(new Point(20 * 64 * 512, 100 * 64 * 512)), waypoints(platoon));
		Game.run(() -> platoon.sendStopCommand());
	}

	@Test
	void orbatNodeSelectsAndCentresAndScoreTabShowsTallies() throws Exception {
		Unit company = Teams.GERMANY.getUnit(1).getUnit(3);
		// Selecting the node both selects the company and centres the view, so the view's x is the
		// company's pixel minus half the panel width.
		Game.selectInOrbat(company);
		assertEquals(company, selected());
		assertEquals(Game.pixel(company.getX()) - panel.WIDTH / 2, Control.VIEWPORT.getCurrentX());

		ScoreTab score = Game.find(frame.getContentPane(), ScoreTab.class, s -> true);
		List<JLabel> labels = new ArrayList<JLabel>();
		// The predicate adds each label and returns the negated result of add, always false, so
		// find never stops early and collects every JLabel in depth-first order; index 1 is taken
		// as infantry strength and index 5 as casualties.
		Game.find(score, JLabel.class, l -> !labels.add(l));
		JLabel infantry = labels.get(1), casualties = labels.get(5);
		assertEquals("" + Teams.GERMANY.getInfantryStrength(), infantry.getText());
		int lost = Integer.parseInt(casualties.getText());
		InfantrySquad squad = (InfantrySquad)company.getUnit(2).getUnit(3);
		// Killing 3 men must raise casualties by exactly 3, while the infantry label must still
		// match getInfantryStrength, whatever value it has now.
		Game.run(() -> squad.kill(3));
		Game.await(() -> casualties.getText().equals("" + (lost + 3)), 5000);
		assertEquals("" + Teams.GERMANY.getInfantryStrength(), infantry.getText());
	}

	@Test
	void infoPanelListsWeaponsArmourAndSubUnitsAndClicksSelectOrDescribe() throws Exception {
		InfoPanel info = Game.find(frame.getContentPane(), InfoPanel.class, i -> true);
		JList list = Game.find(info, JList.class, l -> true);
		Unit tank = germanTank(1).getSuperUnit().getUnit(2);
		select(tank);
		// For this tank the list shows the main gun first and the machine gun second; a label
		// starting "80 mm @ " must show the hull front armour.
		assertEquals("7.5 cm KwK 40 L/48", list.getModel().getElementAt(0).toString());
		assertEquals("MG 34", list.getModel().getElementAt(1).toString());
		assertTrue(Game.find(info, JLabel.class, l -> l.getText().startsWith("80 mm @ ")) != null, "hull front");
		Point cell = Game.get(() -> list.getCellBounds(0, 0).getLocation());
		// Clicking a weapon row prints its details to the console as tab-separated lines, such as
		// the reload time.
		mouse(list, MouseEvent.MOUSE_PRESSED, cell, MouseEvent.BUTTON1, 0, 1);
		assertTrue(console().contains("Weapon\t7.5 cm KwK 40 L/48"));
		assertTrue(console().contains("Reload\t6.0s"));

		Unit platoon = tank.getSuperUnit();
		select(platoon);
		// For a platoon the list holds its 3 sub-units instead, and clicking row 1 selects
		// getUnit(1).
		assertEquals(3, list.getModel().getSize());
		Point second = Game.get(() -> list.getCellBounds(1, 1).getLocation());
		mouse(list, MouseEvent.MOUSE_PRESSED, second, MouseEvent.BUTTON1, 0, 1);
		assertEquals(platoon.getUnit(1), selected());

		InfantrySquad squad = (InfantrySquad)Teams.GERMANY.getUnit(1).getUnit(0).getUnit(1).getUnit(1);
		select(squad);
		assertTrue(Game.find(info, JLabel.class, l -> ("" + squad.getStrength()).equals(l.getText())) != null, "men");
	}

	@Test
	void scrollingMarksEveryTileOfTheNewViewDirty() throws Exception {
		// Both views are drawn once, so their tiles are clean before the view scrolls back.
		Game.run(() -> Control.VIEWPORT.setLocation(2000, 2000));
		Game.frames(5);
		// The view moves 300, 200 and back. The check runs in the same event-thread task as the
		// move back, so every tile from the left to the right edge and from the top to the bottom
		// edge, both ends included, must be dirty before anything redraws it.
		Game.run(() -> Control.VIEWPORT.nudge(300, 200));
		Game.frames(5);
		Game.run(() -> {
			Control.VIEWPORT.nudge(-300, -200);
			TileMap<TerrainTile> terrain = WarModel.WORLD.terrainMap;
			int x = Control.VIEWPORT.getCurrentX(), y = Control.VIEWPORT.getCurrentY();
			for(int i = WarModel.PIXEL_COORDS.transformToCoords(terrain, x); i <= WarModel.PIXEL_COORDS.transformToCoords(terrain, x + panel.WIDTH); i++) {
				for(int j = WarModel.PIXEL_COORDS.transformToCoords(terrain, y); j <= WarModel.PIXEL_COORDS.transformToCoords(terrain, y + panel.HEIGHT); j++) {
					assertTrue(terrain.getTile(i, j).isDirty(), i + "," + j);
				}
			}
		});
	}

	@Test
	void destroyedSelectedUnitIsNoLongerSelected() throws Exception {
		InfantrySquad squad = (InfantrySquad)Teams.GERMANY.getUnit(0).getUnit(3).getUnit(0).getUnit(2);
		select(squad);
		// Killing every man must end the squad and clear the selection; /countunits must then
		// match the world's recount.
		Game.run(() -> squad.kill(squad.getStrength()));
		Game.await(() -> !squad.isAlive(), 5000);
		assertNull(selected());
		say("/countunits");
		assertTrue(console().contains("Total units in game: " + WarModel.WORLD.countTotalUnits()));
	}
}
