package pelroza.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import pelroza.Util;
import pelroza.event.Event;
import pelroza.event.EventQueue;
import pelroza.event.SynchronizedQueue;
import pelroza.gui.TextParser;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.net.IOHandler;
import pelroza.test.Player;

/**
 * Where all command input is centralized. From the console or the keyboard.
 * <p>
 * The <b>COMMAND_CHAR</b> prefixes messages that should be interpreted as a
 * command. Others are considered Strings and sent across the network.
 * <p>
 * Key commands keep re-enqueueing themselves while their key is held down.
 */
public class InputManager implements KeyListener, FocusListener, TextParser {

	/**
	 * Only the first character is checked. "/stop" runs a command, while "stop" is sent as chat.
	 */
	private final char COMMAND_CHAR = '/';

	/**
	 * Queue for events that can be executed instantly.
	 */
	public final SynchronizedQueue defaultQueue;

	/**
	 * Indexed directly by AWT key code. The key handlers ignore codes of 255 and above.
	 */
	private KeyTrackEvent[] keyCommands = new KeyTrackEvent[255];
	private HashMap<String, Event> consoleCommands = new HashMap<String, Event>();

	public InputManager(final SynchronizedQueue instantQueue) {

		defaultQueue = instantQueue;
		// Every slot starts with one shared EmptyEvent instance. Unbound keys therefore need no
		// null check, and they all share one isKeyDown flag.
		Arrays.fill(keyCommands, new EmptyEvent());

		/*
		 * Special commands.
		 */

		put("currentthread", new Event(defaultQueue) {

			protected void execute() {
				Util.out.println(Thread.currentThread());
			}

		});

		put("countunits", new Event(defaultQueue) {

			protected void execute() {
				Unit selection = Control.UNIT_SELECTION.markedUnit();
				if (selection == null) {
					Util.out.println("Total units in game: "
							+ WarModel.WORLD.countTotalUnits());
				} else {
					Util.out.println("Total units in selection "
							+ WarModel.WORLD.countSubUnits(selection));
				}
			}

		});

		put("commands", new Event(defaultQueue) {

			protected void execute() {
				Iterator<String> keys = consoleCommands.keySet().iterator();
				Util.out.println("---Commands---");
				while (keys.hasNext()) {
					Util.out.println("" + keys.next());
				}
			}

		});

		put("lateness", new Event(defaultQueue) {

			protected void execute() {
				Util.out
						.println("Milliseconds late:" + -Util.TIMER.timeLeftMillis());
			}
		});

		// Registered both as a console command and on the S key.
		put("stop", KeyEvent.VK_S, new KeyTrackEvent(defaultQueue) {

			protected void execute() {
				Unit markedUnit = Control.UNIT_SELECTION.markedUnit();
				if (markedUnit != null) {
					markedUnit.sendStopCommand();
				}
			}

		});

	}

	/**
	 * Put a command corresponding to a specific key input.
	 * 
	 * @param name
	 *            Name of command, as used in the console.
	 * @param keyCode
	 *            The key code.
	 * @param event
	 *            The command.
	 */
	public void put(String name, int keyCode, KeyTrackEvent event) {
		// keyCode must be below 255, or this throws ArrayIndexOutOfBoundsException.
		keyCommands[keyCode] = event;
		put(name, event);
	}

	/**
	 * Put a command, for example to be executed from the console.
	 * 
	 * @param name
	 *            Name of command, as used in the console.
	 * @param event
	 *            The command.
	 */
	public void put(String name, Event event) {
		// Names are lower-cased here and in parse, so console lookups ignore case. A later put
		// with the same name replaces the earlier command.
		consoleCommands.put(name.toLowerCase(), event);
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// The isKeyDown check ignores auto-repeat presses, so one hold enqueues the event only
		// once. After that the event re-enqueues itself.
		if (keyCode < keyCommands.length && !keyCommands[keyCode].isKeyDown) {
			keyCommands[keyCode].isKeyDown = true;
			keyCommands[keyCode].enqueue();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode < keyCommands.length) {
			// Clearing the flag ends the self-enqueue loop at the event's next execute.
			keyCommands[keyCode].isKeyDown = false;
		}
	}

	/**
	 * Expects a non-empty string, since charAt(0) is read first. Returns the input when a command
	 * is queued, an error text for unknown commands, and null after sending chat.
	 */
	public String parse(String s) {
		if (s.charAt(0) == COMMAND_CHAR) {
			Event e = consoleCommands.get(s.substring(1, s.length()).toLowerCase());
			if (e != null) {
				e.enqueue();
				return s;
			}
			return "Unrecognized command: " + s.substring(1, s.length());

		} else {
			try {
				// Non-command text goes to the network. A send failure is only logged, and null is
				// still returned.
				stringIO.send(s);
			} catch (IOException ex) {
				ex.printStackTrace();
				System.out.println("<WarController> Cannot send String");
			}
		}
		return null;
	}

	public void focusLost(FocusEvent e) {
		// A key released while the window lacks focus sends no keyReleased. Without this reset its
		// event would keep re-enqueueing.
		for (KeyTrackEvent event : keyCommands) {
			event.isKeyDown = false;
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * An Event carried out when a key is held down. It enqueues itself again
	 * as long as the key stays down.
	 */
	public static abstract class KeyTrackEvent extends Event {

		/**
		 * Whether the key of this event is currently held down.
		 */
		boolean isKeyDown = false;

		public KeyTrackEvent(EventQueue queue) {
			super(queue);
		}

		/**
		 * Re-enqueues once per execution, so the command runs once per queue pass while the key is
		 * down. Subclasses that override execute repeat only if they call super.execute().
		 */
		protected void execute() {
			if (isKeyDown) {
				enqueue();
			}
		}

	}

	/**
	 * Where commands go when they have no explicit function. Does nothing.
	 */
	private class EmptyEvent extends KeyTrackEvent {
		public EmptyEvent() {
			super(defaultQueue);
		}

		/**
		 * Overridden so that unbound keys never re-enqueue.
		 */
		protected void execute() {
		};
	}

	/**
	 * Sets where received strings are written.
	 * 
	 * @param out
	 *            Also do output to this.
	 */
	public void setOut(PrintWriter out) {
		stringIO.out = out;
	}

	/**
	 * Sends strings across the network.
	 * 
	 * @see StringIOHandler
	 */
	public static IOHandler<String> getStringIOHandler() {
		return stringIO;
	}

	/**
	 * Writes all received strings to the out stream. Also sends Strings across
	 * the network.
	 * 
	 * @see pelroza.control.InputManager#getStringIOHandler()
	 */
	public static class StringIOHandler extends IOHandler<String> {

		public PrintWriter out;

		@Override
		protected void read(DataInput input, int timeStamp)
				throws IOException {

			// Wire order of a message is the client id as an int, then the UTF text. echo writes
			// the same order.
			int clientIdentifier = input.readInt();
			Player p = Community.players.getPlayer(clientIdentifier);

			String msg = input.readUTF();
			if (out != null) {
				out.print("<" + p.getName() + "> ");
				out.println(msg);
			}
		}

		@Override
		protected void echo(int clientIdentifier, DataInput input, DataOutput output)
				throws IOException {
			// Prefixes the sender's id so that receivers can show who wrote the text.
			output.writeInt(clientIdentifier);
			output.writeUTF(input.readUTF());
		}

		@Override
		protected void write(String s, DataOutput output)
				throws IOException {
			// Writes only the text. read expects the client id first, which echo prepends.
			output.writeUTF(s);
		}

	}

	/**
	 * Static, so it is shared by all InputManager instances. setOut on any instance redirects
	 * output for all of them.
	 */
	private static final StringIOHandler stringIO = new StringIOHandler();

}
