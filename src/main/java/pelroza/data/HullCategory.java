/*
 * Pairs armour with a hull image, read from a Scanner as six armour floats and then an image name.
 */
package pelroza.data;

import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Scanner;

import pelroza.Util;

public class HullCategory {

	public static final String CATEGORY_NAME = "hull";

	public final ArmourTable armour;

	/**
	 * <code>null</code> or image of hull.
	 */
	public final BufferedImage graphics;

	public HullCategory(ArmourTable armour, BufferedImage image) {
		this.armour = armour;
		graphics = image;
	}

	public HullCategory(Scanner input) {
		armour = new ArmourTable(input);
		String next = input.next();
		// The word nil yields a 1x1 bitmask image rather than a file, so this path never leaves
		// graphics null.
		if (next.equals("nil")) {
			graphics = Util.createImage(1, 1, Transparency.BITMASK);
		} else {
			graphics = Util.readImage(next);
		}
	}

}
