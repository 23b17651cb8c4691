/*
 * Drives a lobby and game session across two processes. This JVM creates the server through Game,
 * while a second JVM started by startInstance is steered by lines written to its standard input
 * and answers on its standard output. The static process and stream fields carry that second
 * instance from one test to the next, so the tests depend on MethodOrderer running them by their
 * Order values: create, join, team switch, rename, copy IP, launch, chat and quit. Then come two
 * fresh instances for the exit button and the escape key. ask and askUntil form the request and
 * reply channel, and playerList finds the lobby's list inside Game.menu.
 */
package pelroza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pelroza.control.Community;
import pelroza.gui.Console;
import pelroza.gui.PlayerList;
import pelroza.model.units.Teams;
import pelroza.test.Player;

/**
 * Jobs 4 to 10: this JVM is the instance that creates the server, a second instance joins it from
 * its own JVM.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LauncherTest {

	/**
	 * Set by the join test and replaced by the escape test; stop kills whichever process it holds
	 * last.
	 */
	private static Process second;
	private static PrintWriter toSecond;
	private static BufferedReader fromSecond;

	/**
	 * Runs pelroza.Instance in its own JVM through Game.start, passing key=value arguments such as
	 * port and name.
	 */
	static Process startInstance(String... args) throws Exception {
		return Game.start("pelroza.Instance", args);
	}

	/** Sends a command to the second instance and returns its answer. */
	static String ask(String command) throws Exception {
		toSecond.println(command);
		toSecond.flush();
		// Output lines without the "> " prefix are skipped as ordinary output, so only the first
		// prefixed line is taken as the answer, with the prefix cut off: a reply "> joined" yields
		// "joined". Once the child's output ends, readLine gives null and so does ask.
		for(String line; (line = fromSecond.readLine()) != null;) {
			if(line.startsWith("> ")) return line.substring(2);
		}
		return null;
	}

	/**
	 * Polls, because the second instance changes its state on its own schedule. It makes up to 200
	 * asks 50 ms apart, about 10 s plus reply time, and returns the last answer even if it never
	 * contained expected, so the caller's assertEquals shows what was actually seen.
	 */
	static String askUntil(String command, String expected) throws Exception {
		String answer = null;
		for(int i = 0; i < 200; i++) {
			answer = ask(command);
			if(answer.contains(expected)) return answer;
			Thread.sleep(50);
		}
		return answer;
	}

	static PlayerList playerList() {
		// The predicate accepts every match, so this relies on the menu holding a single
		// PlayerList.
		return Game.find(Game.menu, PlayerList.class, p -> true);
	}

	@AfterAll
	static void stop() {
		// Forcible kill, so a child still running after a failed test does not outlive the run.
		if(second != null) second.destroyForcibly();
	}

	@Test
	@Order(1)
	void createServerListensJoinsAndEnablesLaunch() throws Exception {
		Game.createServer();
		// The probe only proves that something accepts connections on Util.getPort();
		// try-with-resources closes it at once.
		try(Socket probe = new Socket("localhost", Util.getPort())) {
			assertTrue(probe.isConnected());
		}
		// Only the local player is listed before anyone joins, hence a size of 1.
		Game.await(() -> playerList().getModel().getSize() == 1, 5000);
		assertTrue(Game.find(Game.menu, Console.class, c -> true).isShowing());
		assertTrue(Game.find(Game.menu, javax.swing.JButton.class, b -> b.getText().equals("Launch")).isEnabled());
	}

	@Test
	@Order(2)
	void secondInstanceJoinsByIpAndBothListsShowBoth() throws Exception {
		// The child gets this server's port and its own player name; its streams are kept in the
		// static fields for ask.
		second = startInstance("port=" + Util.getPort(), "name=Bob");
		toSecond = new PrintWriter(second.getOutputStream());
		fromSecond = new BufferedReader(new InputStreamReader(second.getInputStream()));
		assertEquals("joined", ask("join"));
		// players answers with name:team pairs in join order; askUntil waits until the newcomer
		// appears in the child's own list.
		assertEquals("Manstein:GE Bob:GE", askUntil("players", "Bob"));
		Game.await(() -> playerList().getModel().getSize() == 2, 5000);
		// Index 1, because the local player's entry is the first.
		assertEquals("Bob", playerList().getModel().getElementAt(1).toString());
	}

	@Test
	@Order(3)
	void leftClickOnOwnEntrySwitchesTeamEverywhere() throws Exception {
		Game.run(() -> {
			PlayerList list = playerList();
			// getCellBounds(0, 0) is the local player's cell; the click lands 2 pixels inside its
			// corner, so it hits that entry.
			Rectangle own = list.getCellBounds(0, 0);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					own.x + 2, own.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		// One plain left click switches the local team from GE to SO, both here and in the child's
		// report.
		assertEquals(Teams.SOVIET_UNION, Community.players.getLocalPlayer().getTeam());
		assertEquals("Manstein:SO Bob:GE", askUntil("players", "Manstein:SO"));
	}

	@Test
	@Order(4)
	void renameAsTheDialogDoesReachesEveryInstance() throws Exception {
		// The right click asks for the name in a dialog; this sets it as the dialog's answer does.
		Game.run(() -> {
			Player self = Community.players.getLocalPlayer();
			self.setName("Alice");
			// The test relies on this call to carry the new name to the other instance; the child
			// must report it together with the SO team set by the previous test.
			Community.playerPropertiesChanged();
		});
		assertEquals("Alice:SO Bob:GE", askUntil("players", "Alice"));
	}

	@Test
	@Order(5)
	void copyIpPutsTheLocalAddressOnTheClipboard() throws Exception {
		Game.press(Game.menu, "Copy IP to clipboard");
		// Reads the clipboard as text; getData throws UnsupportedFlavorException if no string
		// flavor is on offer.
		String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(Util.getLocalIPAddress(), copied);
		// Rejects loopback 127.x addresses and anything with a colon, which rules out IPv6 text
		// forms.
		assertFalse(copied.startsWith("127.") || copied.contains(":"));
	}

	@Test
	@Order(6)
	void launchStartsEveryInstanceAndKeepAlivesLetItAdvance() throws Exception {
		Game.press(Game.menu, "Launch");
		// Within 10 s the lobby must be hidden and the game frame visible.
		Game.await(() -> Game.frame() != null && Game.frame().isVisible() && !Game.menu.isVisible(), 10000);
		Game.await(() -> Util.TIMER.getTime() > 100, 20000);
		// Once launched, the child answers "running" followed by its time.
		String time = askUntil("time", "running");
		assertTrue(time.startsWith("running"), time);
		long end = System.currentTimeMillis() + 10000;
		// The second space-separated field of the answer is the child's time. The loop requires it
		// to pass 100 within 10 s, which shows the child keeps advancing instead of stalling.
		while(Integer.parseInt(ask("time").split(" ")[1]) <= 100) {
			assertTrue(System.currentTimeMillis() < end, "the second instance does not advance");
			Thread.sleep(50);
		}
	}

	@Test
	@Order(7)
	void chatLineReachesEveryPlayer() throws Exception {
		Game.run(() -> {
			JTextField input = Game.frame().getConsole().getInputField();
			input.setText("hello all");
			// postActionEvent fires the field's action listeners as pressing Enter would, and that
			// sends the chat line.
			input.postActionEvent();
		});
		// The line must show with the sender's name in angle brackets, first in the child's
		// console and then in this instance's output pane.
		assertTrue(askUntil("console", "<Alice> hello all").contains("<Alice> hello all"));
		Game.await(() -> Game.frame().getConsole().getOutputPane().getText().contains("<Alice> hello all"), 5000);
	}

	@Test
	@Order(8)
	void quitCommandEndsTheSecondInstanceAndItLeavesTheGame() throws Exception {
		// The child takes "/quit" like a chat line, answers "said" and then exits.
		assertEquals("said", ask("/quit"));
		assertTrue(second.waitFor(20, TimeUnit.SECONDS));
		// Exit status 0 marks a normal shutdown; after it the lobby list shrinks back to the local
		// player.
		assertEquals(0, second.exitValue());
		Game.await(() -> playerList().getModel().getSize() == 1, 10000);
	}

	@Test
	@Order(10)
	void escapeInTheGameFrameEndsTheProgram() throws Exception {
		// A free port, so this child becomes a server of its own, apart from the one this JVM
		// created.
		second = startInstance("port=" + Game.freePort());
		toSecond = new PrintWriter(second.getOutputStream());
		fromSecond = new BufferedReader(new InputStreamReader(second.getInputStream()));
		// The child creates and launches its own game, confirms it runs, receives the escape key
		// and must then exit with status 0.
		assertEquals("created", ask("create"));
		assertEquals("launched", ask("launch"));
		assertTrue(askUntil("time", "running").startsWith("running"));
		assertEquals("escaped", ask("esc"));
		assertTrue(second.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
	}

	@Test
	@Order(9)
	void exitButtonClosesTheProgram() throws Exception {
		// Order 9 makes this run before the escape test although it is declared after it. The
		// writer flushes on println, so "exit" reaches the child without an explicit flush.
		Process p = startInstance("port=" + Game.freePort());
		PrintWriter out = new PrintWriter(p.getOutputStream(), true);
		out.println("exit");
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
