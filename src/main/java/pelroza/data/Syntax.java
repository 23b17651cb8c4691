package pelroza.data;

import java.util.Scanner;

public class Syntax {
	
	public static final String BLOCK_START = "begin";
	public static final String TERMINATOR = "end";
	public static final String QUOTE = "\"";
	
	/**
	 * You may use this to read user input names: a quoted
	 * String on a single line.
	 */
	public static final String QUOTE_PATTERN = QUOTE + "[^\"\r\n]*" + QUOTE;
	
	/**
	 * Reads a String according to the {@link #QUOTE_PATTERN} pattern.
	 * The quotation marks are removed.
	 * 
	 * @see #QUOTE_PATTERN
	 */
	public static String readNameRemoveQuotationMarks(Scanner input) {
		// Horizon 0 searches the rest of the input and skips any text before the first quote. If
		// nothing matches, null is returned and replaceAll throws.
		String nameWithQuotationMarks = input.findWithinHorizon(QUOTE_PATTERN, 0);
		return nameWithQuotationMarks.replaceAll(QUOTE, "");
	}

}
