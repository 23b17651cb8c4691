/*
 * Reads six armour floats, an image name and a scaled traverse speed, in that order; create
 * returns null.
 */
package pelroza.data;

import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Scanner;

import pelroza.Util;

public class TurretCategory extends Category {

	public static final String CATEGORY_NAME = "turret";

	public final ArmourTable armour;

	/**
	 * Image of turret.
	 */
	public final BufferedImage graphics;

	/**
	 * How fast this turret turns.
	 * 
	 * @see MoveableCategory#turnRate
	 */
	public final double traverseSpeed;

	public TurretCategory(Loader loader, Scanner input) {
		super(input);
		armour = new ArmourTable(input);
		String next = input.next();
		// nil skips loading a file.
		if (next.equals("nil")) {
			graphics = Util.createImage(1, 1, Transparency.BITMASK);
		} else {
			graphics = Util.readImage(next);
		}
		// Reads a number and then a unit token, so 30 /s gives 30 divided by the second scalar.
		this.traverseSpeed = loader.readNumber(input);
	}

	public Object create() {
		return null;
	}

}
