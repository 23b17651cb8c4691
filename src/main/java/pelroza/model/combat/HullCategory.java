/*
 * Pairs armour values with a hull image; the Scanner form reads six armour floats, then one token
 * that it passes to Util.readImage.
 */
package pelroza.model.combat;

import java.awt.image.BufferedImage;
import java.util.Scanner;

import pelroza.Util;

public class HullCategory {

	public final ArmourCategory armour;
	public final BufferedImage graphics;

	public HullCategory(ArmourCategory armour, BufferedImage image) {
		super();
		this.armour = armour;
		graphics = image;
	}

	public HullCategory(Scanner input) {
		super();
		armour = new ArmourCategory(input);
		graphics = Util.readImage(input.next());
	}
}
