package pelroza;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JTextField;
import javax.swing.ListModel;

import pelroza.gui.PlayerList;
import pelroza.test.Player;

/**
 * Test helper: a second instance in its own JVM. It starts through Main with the given arguments,
 * and answers each command read from standard input with a line starting with "> "; any other line
 * is typed into the game frame's console.
 */
public final class Instance {

	public static void main(String[] args) throws Exception {
		Main.main(args);
		WarMenu menu = Game.launcher();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			final String command = line;
			String answer;
			try {
				answer = Game.get(() -> {
					switch(command) {
						case "join":
							// Enter in the IP field joins, as the Join Game button does.
							JTextField ip = Game.find(menu, JTextField.class, f -> true);
							ip.setText("127.0.0.1");
							ip.postActionEvent();
							return "joined";
						case "create": Game.press(menu, "Create Server"); return "created";
						case "launch": Game.press(menu, "Launch"); return "launched";
						case "exit": Game.press(menu, "Exit"); return "not exited";
						case "players": return players(Game.find(menu, PlayerList.class, p -> true).getModel());
						case "time": return (Game.frame().isVisible() ? "running " : "waiting ") + Util.TIMER.getTime();
						case "console": return Game.frame().getConsole().getOutputPane().getText().replace('\n', '|');
						case "esc":
							Game.frame().dispatchEvent(new KeyEvent(Game.frame(), KeyEvent.KEY_PRESSED,
									System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
							return "escaped";
						default:
							JTextField input = Game.frame().getConsole().getInputField();
							input.setText(command);
							input.postActionEvent();
							return "said";
					}
				});
			} catch(Exception ex) {
				answer = "error " + ex;
			}
			System.out.println("> " + answer);
		}
	}

	private static String players(ListModel model) {
		StringBuilder s = new StringBuilder();
		for(int i = 0; i < model.getSize(); i++) {
			Player p = (Player)model.getElementAt(i);
			s.append(p.getName()).append(':').append(p.getTeam().NAME_SHORT).append(' ');
		}
		return s.toString().trim();
	}
}
