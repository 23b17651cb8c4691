package pelroza.gui;

/**
 * Implementations receive raw console command text and return the processed result.
 */
public interface TextParser {
	/**
	 * @param command a <code>String</code> command input without any processing
	 * @return a <code>String</code> processed value
	 */
	String parse(String command); 	
}// TextParser
