/*
 * Pairs armour values with a turret image; the Scanner form reads six armour floats, then one
 * token that it passes to Util.readImage.
 */
package pelroza.model.combat;

import java.awt.image.BufferedImage;
import java.util.Scanner;

import pelroza.Util;

public class TurretCategory {

	public final ArmourCategory armour;
	public final BufferedImage graphics;

	public TurretCategory(ArmourCategory armour, BufferedImage image) {
		super();
		this.armour = armour;
		graphics = image;
	}

	public TurretCategory(Scanner input) {
		super();
		armour = new ArmourCategory(input);
		graphics = Util.readImage(input.next());
	}
}
