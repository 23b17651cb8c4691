package pelroza;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.swing.JOptionPane;

import pelroza.control.Community;
import pelroza.control.Control;
import pelroza.control.InputManager;
import pelroza.control.networkevents.NetworkEvents;
import pelroza.data.Loader;
import pelroza.event.QueueManager;
import pelroza.gui.Console;
import pelroza.gui.WarFrame;
import pelroza.gui.WarPanel;
import pelroza.model.Moveable;
import pelroza.model.WarModel;
import pelroza.model.units.Teams;
import pelroza.net.Client;
import pelroza.net.IOHandler;
import pelroza.synch.Timer;
import pelroza.synch.TimerListener;

/**
 * The WarSession class is a container for the game timer and war engine classes.
 * It connects to the server, sets up the world, the input manager and the view,
 * and registers itself with the game timer.
 */
public class WarSession implements TimerListener
{
	/**
	 * Creates a new session connected to the given server, setting up the model,
	 * the controller and the view.
	 * 
	 * @param menu the launcher menu
	 * @param ip the address of the server
	 * @param port the port of the server
	 */
	public WarSession(WarMenu menu, String ip, int port)
	{
		// launcher is static, so a launch instruction starts whichever session was constructed
		// last.
		launcher.session = this;

		client = new Client(NetworkEvents.getPelroZaProtocol(), Community.players);
		Community.useClient(client);
		try
		{
			// A failed connection shows a dialog and ends the program. No world or view is set up.
			client.connect(ip, port);
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(null, "Could not connect to server!");
			ex.printStackTrace();
			System.exit(0);
		}

		// Set up world, the most important thing
		WarModel.WORLD.init();
		// The selection is cleared when the selected unit is destroyed.
		WarModel.WORLD.addUnitListener(Control.UNIT_SELECTION);
		// Units are loaded after the world is initialised, because Teams is built on
		// WarModel.WORLD.
		loadUnits();
		
		// Establish a queue manager
		queues = WarModel.QUEUES;

		// Register the unit move queue
		queues.register(Moveable.getUnitMoveQueue());

		// Create the input manager on the instant queue, used for selection etc.
		wControl = new InputManager(queues.getInstantQueue());

		// Start the view
		Console console = new Console(wControl);
		wFrame = new WarFrame(wControl);
		wPanel = wFrame.getWarPanel();

		// Set the printstream
		Util.setOut(console.getPrintWriter());
		// Output goes to the menu's console until the launch switches it to the game frame's
		// console.
		wControl.setOut(console.getPrintWriter());

		// Expand the menu
		menu.expandInterface(console);

		Util.out.println("Welcome to " + Util.NAME_AND_VERSION
		        + ". Use the text field below to type messages.");

		// Listen to the shared game timer
		timer = Util.TIMER;
		timer.addTimerListener(this);

		this.menu = menu;
	}

	/**
	 * Required by the TimerListener interface
	 * {@inheritDoc}
	 */
	public void update(int frameCount, boolean isLate)
	{
		if(stasisBadnessCounter > 0) stasisBadnessCounter--;

		logicUpdate(frameCount);
		// When late, rendering is skipped unless enough frames have passed since the last render.
		// With the last render at frame 10, frame 15 gives 5*20 = 100, which is not above 100, so
		// it is skipped. Frame 16 gives 120 and renders.
		if(!isLate || (frameCount - lastGraphicsUpdate) * WarModel.TIME_PER_FRAME > ensureGraphicsUpdateInterval)
			graphicsUpdate(frameCount);
		// The timer suspends one frame before the limit set by the server, so it waits there until
		// a synch message raises maxTime. Reaching maxTime anyway means the session is out of
		// step, and it throws.
		if(frameCount == synchInstruction.maxTime-1)
		{
			timer.suspend();
		}
		else if(frameCount >= synchInstruction.maxTime)
		{
			throw new RuntimeException("<WarSession> Out of synch! Max time: " + synchInstruction.maxTime + "; Current time: " + frameCount);
		}
	}

	/**
	 * Performs the update given by the timer
	 *
	 * @param time
	 */
	private void logicUpdate(int time)
	{
		// Empty queue before world update
		queues.update(time);

		// Update the world
		WarModel.WORLD.update();
	}

	/** Timer frame last updated */
	private int lastGraphicsUpdate = 0;

	/** Interval in which to ensure graphics updates */
	private int ensureGraphicsUpdateInterval = 100;

	/**
	 * Performs the update given by the timer
	 *
	 * @param time
	 */
	private void graphicsUpdate(int time)
	{
		lastGraphicsUpdate = time;
		// The full panels are redrawn only on multiples of 50 frames. The main view renders on
		// every call.
		if(time % 50 == 0) wFrame.drawPanels();
		wPanel.render();
	}
	
	private int stasisBadnessCounter = 0;
	
	public void reportStasis()
	{
		int time = timer.getTime();
		graphicsUpdate(time);
		// Resumes only when the server has granted time beyond the next frame. Otherwise update
		// would suspend again at once.
		if(synchInstruction.maxTime > time + 1) timer.unpause();
	}

	/**
	 * Sends the instruction that tells other instances to launch
	 */
	public void sendLaunchInstruction()
	{
		try
		{
			launcher.send(null);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Very hardcodedly loads the custom units.
	 */
	private void loadUnits()
	{
		Loader loader = new Loader(WarModel.WORLD.meter, WarModel.WORLD.second);
		System.out.println("Loading game data...");
		loader.setDataDirectory("data");
		loader.load("data.dat");
		System.out.println("All data loaded.");
		System.out.println("" + loader);
		new Teams(WarModel.WORLD, loader.getUnitTable());
	}
	
	/** Main frame */
	private WarFrame wFrame;
	
	/** Input manager */
	private InputManager wControl;
	
	/** Main view */
	private WarPanel wPanel;

	/** World queue manager */
	private QueueManager queues;

	/** Timer */
	private Timer timer;

	/** Launch instruction handler */
	private static LaunchInstruction launcher = new LaunchInstruction();

	public static IOHandler<Object> getLaunchInstruction()
	{
		return launcher;
	}
	
	/**
	 * Private class used to tell any running instance in the game to start
	 */
	private static class LaunchInstruction extends IOHandler<Object>
	{
		public WarSession session;

		/** {@inheritDoc} */
		protected void write(Object t, DataOutput output) throws IOException
		{
			// No bytes are written. The arrival of the instruction is itself the launch signal.
			System.out.println("Sending Launch Instruction!");
		}

		/** {@inheritDoc} */
		protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException
		{
			System.out.println("Launch Instruction echoed by server");
		}

		/** {@inheritDoc} */
		protected void read(DataInput input, int timeStamp) throws IOException
		{
			System.out.println("Launch Instruction received. Starting Timer!");
			// Output moves to the game frame's console before the frame is shown. The menu is
			// disposed and cleared, and the timer starts last.
			session.menu.setVisible(false);
			Console c = session.wFrame.getConsole(); 
			Util.setOut(c.getPrintWriter());
			session.wControl.setOut(c.getPrintWriter());
			session.wFrame.setVisible(true);
			session.menu.dispose();
			session.menu = null;
			session.timer.start();
		}
	}

	/** Synchronization instruction holding the maximum allowed time */
	private static SynchInstruction synchInstruction = new SynchInstruction();

	public static IOHandler getDefaultSynchInstruction()
	{
		return synchInstruction;
	}

	/**
	 * Sets the maxTime of my timer
	 */
	private static class SynchInstruction extends IOHandler
	{
		/**
		 * Starts at 2, so before any synch message arrives the timer suspends at frame 1.
		 */
		int maxTime = 2;
		
		/** {@inheritDoc} */
		protected void read(DataInput input, int timeStamp) throws IOException
		{
			// The timestamp of each synch message becomes the new frame limit.
			maxTime = timeStamp;
		}

		/** {@inheritDoc} */
		protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException
		{
		}

		/** {@inheritDoc} */
		protected void write(Object t, DataOutput output) throws IOException
		{
		}
	}
	
	/** Network client of this session */
	private Client client;
	
	private WarMenu menu;
}
