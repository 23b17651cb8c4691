package pelroza;

import java.io.IOException;

import pelroza.control.networkevents.NetworkEvents;
import pelroza.model.WarModel;
import pelroza.net.DefaultServerEventHandler;
import pelroza.net.Server;
import pelroza.synch.Timer;
import pelroza.synch.TimerListener;
import pelroza.test.JWProperties;

/**
 * <b>ServerSession</b> runs a server instance and sends keep-alive instructions to the clients.
 **/
public class ServerSession implements TimerListener
{
	/**
	 * Latency in timer frames, never below 2.
	 */
	public final int LATENCY;

	private int time;
	private Server warServer;

	/**
	 * Creates a listening Server instance
	 * 
	 * @param timer the timer this session listens to
	 **/
	public ServerSession(Timer timer)
	{
		System.out.println("Loading Server Session");

		// Obtain the game latency from the server properties
		String latencyString = Util.SV_PROPS.getProperty(JWProperties.Server.latency.name());
		// Throws if the latency property is missing or is not a number.
		double latencySeconds = Double.parseDouble(latencyString);
		int latency = WarModel.WORLD.secondsToFrames(latencySeconds);
		// The floor of 2 keeps LATENCY / 2 in poll at least 1. A latency of 1 would make the
		// modulus 0 and throw ArithmeticException.
		if(latency < 2)
		{
			latency = 2;
			System.out.println("Warning: latency very small, using latency 2 instead");
		}
		LATENCY = latency;
		
		// Now create the server
		try
		{
			warServer = new Server(NetworkEvents.getPelroZaProtocol(), Util.TIMER, new DefaultServerEventHandler(), Util.getPort(), LATENCY);
			// Only a session with a server is polled by the timer.
			timer.addTimerListener(this); // we shall be notified of timer events
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			System.out.println("Unable to create server!");
		}
	}

	/** {@inheritDoc} */
	public void reportStasis()
	{
		poll();
	}

	/** {@inheritDoc} */
	public void update(int frameCount, boolean isLate)
	{
		poll();
	}

	/**
	 * Stops listening for connections 
	 */
	public void stopListening()
	{
		// A session whose server could not be created has nothing to stop.
		if(warServer != null) warServer.stopListening();
	}

	/**
	 * Takes care of polling: Sending out instructions to check if clients are in the game
	 */
	private void poll()
	{
		// time counts calls from both update and reportStasis. With LATENCY 10, a keep-alive goes
		// out on calls 0, 5, 10 and so on.
		if(time % (LATENCY / 2) == 0)
		{
			warServer.sendKeepAliveInstruction();
		}
		time++;
	}
}
