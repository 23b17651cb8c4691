package pelroza;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import pelroza.gui.WarFrame;
import pelroza.model.Unit;
import pelroza.model.WarModel;

/**
 * Test helper: drives one instance of the game the way a player does, from its launcher.
 */
public final class Game {

	public static WarMenu menu;

	public interface Action {
		void run() throws Exception;
	}

	/** Opens the launcher on a free port and presses Create Server, which also joins it. */
	public static void createServer() throws Exception {
		Util.CL_PROPS.setProperty("port", Integer.toString(freePort()));
		run(() -> menu = new WarMenu());
		press(menu, "Create Server");
	}

	/** Creates the server, presses Launch and waits until the keep-alives let the game advance. */
	public static WarFrame launchAlone() throws Exception {
		createServer();
		press(menu, "Launch");
		await(() -> frame() != null && frame().isVisible() && Util.TIMER.getTime() > 10, 20000);
		return frame();
	}

	public static WarFrame frame() {
		for(Frame f : Frame.getFrames()) {
			if(f instanceof WarFrame) return (WarFrame)f;
		}
		return null;
	}

	public static WarMenu launcher() {
		for(Frame f : Frame.getFrames()) {
			if(f instanceof WarMenu) return (WarMenu)f;
		}
		return null;
	}

	public static void press(Container c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
		run(b::doClick);
	}

	/** The first component of the given type below c that passes the test, or null. */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for(Component child : c.getComponents()) {
			if(type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			if(child instanceof Container) {
				T found = find((Container)child, type, test);
				if(found != null) return found;
			}
		}
		return null;
	}

	public static void run(Action action) throws Exception {
		get(() -> {
			action.run();
			return null;
		});
	}

	public static <T> T get(Callable<T> call) throws Exception {
		if(SwingUtilities.isEventDispatchThread()) return call.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch(Exception ex) {
				error.set(ex);
			}
		});
		if(error.get() != null) throw error.get();
		return result.get();
	}

	/** Waits until the condition, read on the event thread, holds; fails after the given time. */
	public static void await(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while(!get(condition)) {
			if(System.currentTimeMillis() > end) throw new AssertionError("Condition not met in " + millis + " ms");
			Thread.sleep(20);
		}
	}

	/** Starts the main class in a child JVM on this classpath, its error stream merged into its output. */
	public static Process start(String mainClass, String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add(mainClass);
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/** Selects the unit's node in the ORBAT tree, as a click on it does. */
	public static void selectInOrbat(Unit unit) throws Exception {
		JTree tree = find(frame().getContentPane(), JTree.class, t -> true);
		run(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
			for(Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
				if(node.getUserObject() == unit) tree.setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	/** Waits until the game timer has run n more frames. */
	public static void frames(int n) throws Exception {
		int t = Util.TIMER.getTime();
		await(() -> Util.TIMER.getTime() >= t + n, 10000);
	}

	/** Main coordinates in pixels, as the war panel draws them. */
	public static int pixel(int main) {
		return WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, main);
	}

	public static int freePort() throws IOException {
		try(ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
