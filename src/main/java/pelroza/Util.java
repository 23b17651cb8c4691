package pelroza;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import javax.imageio.ImageIO;

import pelroza.model.WarModel;
import pelroza.synch.Timer;
import pelroza.test.JWProperties;

/**
 * Static holder for game constants, shared properties, the timer and graphics helpers. It cannot
 * be instantiated.
 */
public final class Util
{
	/**
	 * The name of the game
	 */
	public static final String GAME_NAME = "PelroZa";
	
	/**
	 * The full name of the game
	 */
	public static final String FULL_GAME_NAME = "PelroZa Warfare Simulation";
	
	/**
	 * The version of the game
	 */
	public static final String VERSION = "alpha 3 build 3";
	
	/**
	 * The name of the game followed by the current version of the game.
	 **/
	public static final String NAME_AND_VERSION = GAME_NAME + " " + VERSION;
	
	/**
	 * The authors of the game
	 */
	public static final String AUTHORS = "Jane Doe & John Roe";
	
	/**
	 * Default name of the server properties file
	 * (Place this file in the application root directory)
	 */
	public static final String DEFAULT_SERVER_PROPERTY_FILE = "server.conf";
	
	/**
	 * Default name of the client properties file
	 * (Place this file in the application root directory)
	 */
	public static final String DEFAULT_CLIENT_PROPERTY_FILE = "client.conf";

	/** Server and client properties, loaded from the default property files. */
	public static final JWProperties SV_PROPS = JWProperties.loadServerProperties(DEFAULT_SERVER_PROPERTY_FILE);
	/**
	 * Both sets are loaded when Util is first used. Main then overwrites entries from the command
	 * line before the menu opens.
	 */
	public static final JWProperties CL_PROPS = JWProperties.loadClientProperties(DEFAULT_CLIENT_PROPERTY_FILE);

	public static void setUserName(String userName)
	{
		CL_PROPS.setProperty(JWProperties.Client.name.name(), userName);
	}

	public static String getUserName()
	{
		return CL_PROPS.getProperty(JWProperties.Client.name.name());
	}

	/** Default print stream */
	public static PrintWriter out = new PrintWriter(System.out);

	/** Default timer */
	public static final Timer TIMER = new Timer(WarModel.TIME_PER_FRAME);

	/** Default debug grid rendering status */
	private static boolean drawDebugGrids = false;

	/**
	 * Determines whether debug grids should be rendered
	 * 
	 * @return {@code true} if grids should be rendered, {@code false} if not
	 */
	public static final boolean drawDebugGrids()
	{
		return drawDebugGrids;
	}

	/**
	 * Enables or disables the rendering of grids
	 * 
	 * @param value {@code true} if grids should be drawn, {@code false} if not
	 */
	public static final void setDrawDebugGrids(boolean value)
	{
		drawDebugGrids = value;
	}

	/**
	 * Sets the current print stream to a new {@link PrintWriter} instance
	 * 
	 * @param out the PrintWriter instance.
	 */
	public static void setOut(PrintWriter out)
	{
		Util.out = out;
	}

	/**
	 * Returns the game port specified in the client properties file
	 * The client properties have to exist <i>and</i> properly contain a game port,
	 * or else this method throws an exception.
	 * 
	 * @return the game port specified in the client properties file
	 */
	public static final int getPort()
	{
		return Integer.parseInt(CL_PROPS.getProperty(JWProperties.Client.port.name()));
	}

	/**
	 * Taken when the class initialises. getDefaultScreenDevice throws HeadlessException when no
	 * display is available.
	 */
	public static final GraphicsDevice GRAPH_DEVICE = GraphicsEnvironment.getLocalGraphicsEnvironment()
	        .getDefaultScreenDevice();

	public static final GraphicsConfiguration GRAPH_CONFIG = GRAPH_DEVICE.getDefaultConfiguration();

	/**
	 * Chooses between desktop size and the resolution property in DISPLAY_SIZE_X and
	 * DISPLAY_SIZE_Y.
	 */
	static boolean isFullScreen = false;

	public static void setFullScreen(boolean value)
	{
		isFullScreen = value;
	}

	public static boolean isFullScreen()
	{
		return isFullScreen;
	}

	/**
	 * Returns the (X-size) width of the display mode
	 * 
	 * @return if the game is in full-screen mode, then the X-size will be
	 *         equivalent to that of the desktop, if the game is not in
	 *         full-screen mode, the actual X-size will be returned
	 */
	public static final int DISPLAY_SIZE_X()
	{
		// The resolution property must have the form WIDTHxHEIGHT. For "800x600" this returns 800
		// and DISPLAY_SIZE_Y returns 600. A missing or malformed value throws.
		return isFullScreen() ? GRAPH_DEVICE.getDisplayMode().getWidth() : Integer.parseInt(CL_PROPS.getProperty(
		        JWProperties.Client.resolution.name()).split("x")[0]);
	}

	/**
	 * Returns the (Y-size) height of the display mode
	 * 
	 * @return if the game is in full-screen mode, then the Y-size will be
	 *         equivalent to that of the desktop, if the game is not in
	 *         full-screen mode, the actual Y-size will be returned
	 */
	public static final int DISPLAY_SIZE_Y()
	{
		return isFullScreen() ? GRAPH_DEVICE.getDisplayMode().getHeight() : Integer.parseInt(CL_PROPS.getProperty(
		        JWProperties.Client.resolution.name()).split("x")[1]);
	}

	/**
	 * Creates a new opaque <i>compatible</i> BufferedImage of a specified size
	 * 
	 * @param width the width of this Image
	 * @param height the height of this Image
	 * @return a new BufferedImage which is compatible with the current graphics device
	 */
	public static BufferedImage createImage(int width, int height)
	{
		return GRAPH_CONFIG.createCompatibleImage(width, height, BufferedImage.OPAQUE);
	}

	/**
	 * Creates a new <i>compatible</i> BufferedImage of a specified size
	 * 
	 * @param width the width of the image
	 * @param height the height of the image
	 * @param transparency the transparency mode
	 * @return a new BufferedImage which is compatible with the current graphics device
	 */
	public static BufferedImage createImage(int width, int height, int transparency)
	{
		return GRAPH_CONFIG.createCompatibleImage(width, height, transparency);
	}

	/**
	 * Reads the specified BufferedImage instance from the application directory.
	 * All images must be located beneath the {@code /graphics} directory,
	 * as this is the only directory where this method looks.
	 * 
	 * Images are loaded with bitmask transparency
	 * 
	 * @param path the location of the image relative to the {@code /graphics} directory
	 * 
	 * @return an image read from {@code /graphics/<path>}
	 * 
	 * @see #readImage(String, int)
	 */
	public static BufferedImage readImage(String path)
	{
		return readImage(path, BufferedImage.BITMASK);
	}

	/**
	 * Reads the specified BufferedImage instance from the application directory.
	 * All images must be located beneath the {@code /graphics} directory,
	 * as this is the only directory where this method looks.
	 * 
	 * @param path the location of the image relative to the {@code /graphics} directory
	 * @param transparency the transparency mode
	 * 
	 * @return an image read from {@code /graphics/<path>}
	 */
	public static BufferedImage readImage(String path, int transparency)
	{
		BufferedImage src = null;
		BufferedImage dst = null;

		// The leading slash makes the lookup absolute from the classpath root, not relative to a
		// package.
		String resource = "/graphics/" + path; // prefix graphics

		// generate resource
		URL url = Util.class.getResource(resource);
		// could not find resource, return an empty image instead
		if(url == null)
		{
			System.err.println("<Util> ***WARNING***");
			System.err.println("<Util> Image resource \"" + resource
			        + "\" could not be loaded. You probably forgot to include the graphics directory... AGAIN!");
			System.err.println("<Util> Returning EMPTY IMAGE instead.");
			// Returns a 1x1 image so callers get an image even when the resource is missing.
			return createImage(1, 1, BufferedImage.BITMASK);
		}

		// Read the image from the resource
		try
		{
			src = ImageIO.read(url);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}

		// An unreadable image falls back to an empty one too
		if(src == null) return createImage(1, 1, BufferedImage.BITMASK);

		// quickly obtain a compatible image and draw the source
		dst = createImage(src.getWidth(), src.getHeight(), transparency);
		// Drawing the decoded image into a device-compatible image gives later drawing the
		// screen's format and the requested transparency.
		Graphics2D g = dst.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();

		return dst;
	}

	/**
	 * Recreates an image to suit this graphics environment
	 * 
	 * @param image the image to be re-created
	 * @return a re-created BufferedImage
	 */
	public static BufferedImage recreate(BufferedImage image)
	{
		// Create the image
		BufferedImage dst = createImage(image.getWidth(null), image.getHeight(null), image.getTransparency());

		// Create a Graphics2D instance and draw the source image on it
		Graphics2D g2d = dst.createGraphics();
		// The copy keeps the source image's size and transparency mode.
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();

		return dst;
	}

	/**
	 * Converts an angle to the interval [-PI, PI]
	 * 
	 * @param angle the angle to be converted
	 * @return an equivalent angle in the interval [-PI, PI]
	 */
	public static double minusPiToPi(double angle)
	{
		double pi2 = Math.PI * 2;
		// Angles strictly inside (-π, π) are returned as they are. Java's % keeps the sign of the
		// dividend, so one correction is enough: 4.0 becomes 4.0 − 2π ≈ −2.28, and −4.0 becomes ≈
		// 2.28. An angle of exactly π stays π, so both ends can be returned.
		if(angle >= Math.PI || angle <= -Math.PI)
		{
			angle %= pi2;
			if(angle < -Math.PI) angle += pi2;
			if(angle > Math.PI) angle -= pi2;
		}
		return angle;
	}

	/**
	 * Returns a string representation of the first non-loopback IPV4 address on the network
	 * 
	 * @return a string representation of the current IPV4 address on the network, or an empty string if none is found
	 */
	public static String getLocalIPAddress()
	{
		try
		{
			for(Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces
			        .hasMoreElements();)
			{
				NetworkInterface ni = interfaces.nextElement();
				for(Enumeration<InetAddress> addresses = ni.getInetAddresses(); addresses.hasMoreElements();)
				{
					InetAddress ip = addresses.nextElement();
					// A colon marks an IPv6 text address, so only IPv4 passes. The first match in
					// interface enumeration order is returned.
					if(!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) return ip.getHostAddress();
				}
			}
			return "";
		}
		catch(SocketException ex)
		{
			ex.printStackTrace();
		}
		// Reached after a SocketException, giving the same empty result as finding no address.
		return "";
	}

	/**
	 * Returns the squared distance between two points
	 * 
	 * @param x1 the x-coordinate of the first point
	 * @param y1 the y-coordinate of the first point
	 * @param x2 the x-coordinate of the second point
	 * @param y2 the y-coordinate of the second point
	 * @return the squared distance between two points
	 */
	public static float distSqr(int x1, int y1, int x2, int y2)
	{
		// The squares are computed in float so large offsets do not overflow int: a difference of
		// 50000 squares to 2.5e9, above Integer.MAX_VALUE. The subtraction itself is still int.
		float dx = x2 - x1;
		float dy = y2 - y1;
		return dx * dx + dy * dy;
	}

	/** Sets whether the program is running on a <i>bad</i> ATI driver platform */
	public static boolean useSpecialATIHack = false;

	/**
	 * Private constructor to prevent instantiation
	 */
	private Util()
	{

	}
	
	/**
	 * Joke from Douglas Adams: Hitchiker's Guide to the Galaxy
	 */
	static final int MEANING_OF_LIFE_THE_UNIVERSE_AND_EVERYTHING = 42;
}
