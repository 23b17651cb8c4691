package pelroza;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * <b>Main</b> is the entry-point for the game.
 **/
public class Main
{
	/**
	 * Prints the version of the program    
	 **/
	private static void printVersion()
	{
		System.out.println("This is " + Util.NAME_AND_VERSION);
		System.out.println(Util.GAME_NAME + " is an acronym for " + Util.FULL_GAME_NAME);
		System.out.println("Written by " + Util.AUTHORS);
	}

	/**
	 * Prints the help message for the program
	 **/
	private static void printHelp()
	{
		System.out.println("Parameters: [-ofhcndv] [prop_1=val_1]...[prop_n=val_n]");
		System.out.println();
		System.out.println("o: enable opengl pipeline");
		System.out.println("f: run in full-screen mode");
		System.out.println("h: print this help and exit");
		System.out.println("m: use Motif look-and-feel");
		System.out.println("n: use native look-and-feel");
		System.out.println("d: draw debug collision grid");
		System.out.println("a: bad ATI driver mode (disable window decorations)");
		System.out.println("v: print version information and exit");
		System.out.println("");
		System.out.println("Properties are stored in the format key=value.");
	}

	/**
	 * Parses a character sequence of runtime arguments.
	 * 
	 * If this function encounters an illegal character, it dumps
	 * a help message and exits the Java Virtual Machine.
	 *
	 * @param arg the string sequence of runtime arguments.
	 **/
	private static void parseChars(String arg)
	{
		// Starts at 1 to skip the leading '-', so a lone "-" applies no options. Letters are
		// handled left to right, and each takes effect at once.
		for(int i = 1; i < arg.length(); i++)
		{
			switch(arg.charAt(i))
			{
				case 'a':
					Util.useSpecialATIHack = true;
					break;
				
				case 'd':
					System.out.println("Enabling debug grid rendering");
					Util.setDrawDebugGrids(true);
					break;
					
				case 'f':
					System.out.println("Enabling pseudo-fullscreen mode");
					Util.setFullScreen(true);
					break;
		
				// Both 'h' and 'v' exit here, so any letters after them are never processed.
				case 'h':
					printVersion();
					System.out.println();
					printHelp();
					System.exit(0);
					break;
					
				case 'm':
					System.out.println("Setting Motif look-and-feel");
					try
					{
						// If this fails, parsing goes on and the current look-and-feel stays in
						// place.
						UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
					}
					catch(Exception ex)
					{
						System.out.println("Could not set CDE look-and-feel");
						ex.printStackTrace();
					}
					
					break;

				case 'n':
					System.out.println("Setting native look-and-feel");
					try
					{
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
					catch(Exception ex)
					{
						System.out.println("Could not set native look-and-feel");
						ex.printStackTrace();
					}
					
					break;

				case 'o':
					System.out.println("Attempting to enable Java2D OpenGL pipeline");
					// Java2D reads this property when it starts up, so it must be set before any
					// window exists. main parses options before building the menu for that reason.
					System.setProperty("sun.java2d.opengl", "True");
					break;
					
				case 'v':
					printVersion();
					System.exit(0);
					break;
					
				// Any unknown letter prints help and exits with status -1, even after earlier
				// letters were applied.
				default:
					System.out.println("Unrecognized option: " + arg.charAt(i));
					System.out.println();
					printHelp();
					System.exit(-1);
					break;
			}
		}
	}

	/**
	 * Parses regular arguments by updating the property files accordingly.
	 *
	 * @param args an iterator iterating over the runtime arguments
	 **/
	private static void parseArgs(Iterator<String> args)
	{
		while(args.hasNext())
		{
			String arg = args.next();
			// "a=b=c" splits into three parts and "key=" into one, because split drops trailing
			// empty strings. Both are rejected below.
			String[] prop = arg.split("=");
			if(prop.length != 2)
			{
				System.err.println("Illegal argument format. Must be on the form key=value");
				System.exit(-1);
			}
			// Only keys already present in a loaded property set can be changed. The server set is
			// checked first, so a key that exists in both updates only the server set.
			if(Util.SV_PROPS.getProperty(prop[0]) != null)
			{
				Util.SV_PROPS.setProperty(prop[0], prop[1]);
				continue;
			}
			if(Util.CL_PROPS.getProperty(prop[0]) != null)
			{
				Util.CL_PROPS.setProperty(prop[0], prop[1]);
				continue;
			}
			System.err.println("No such property: " + prop[0]);
			System.exit(-1);
		}
	}
	
	/**
	 * The entry-point for the program
	 * 
	 * @param args the commandline arguments
	 */
	public static void main(String[] args)
	{
		System.out.println("Initializing " + Util.GAME_NAME);
		System.out.println("Currently running JVM version: " + System.getProperty("java.runtime.version"));
		Iterator<String> argIterator = Arrays.asList(args).iterator();
		// Only the first argument may hold option letters. Taking it from the iterator here means
		// parseArgs sees just the key=value pairs that follow.
		if(args.length > 0 && args[0].startsWith("-")) // leading option characters
		{
			parseChars(argIterator.next());
		}
		parseArgs(argIterator);

		// The menu is built only after options and properties are applied, so it sees settings
		// such as the ATI mode.
		new WarMenu();
	}
}
