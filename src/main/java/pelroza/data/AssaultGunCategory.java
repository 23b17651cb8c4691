/*
 * Reads the moveable fields, then two hull names resolved through the loader, first the hull and
 * then the superstructure; create builds an AssaultGun.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.Moveable;
import pelroza.model.units.AssaultGun;

public class AssaultGunCategory extends MoveableCategory {

	public static final String CATEGORY_NAME = "assaultgun";

	public final HullCategory hull, superStructure;

	public AssaultGunCategory(Loader loader, Scanner input) {
		super(loader, input);
		hull = loader.getHullType(input.next());
		superStructure = loader.getHullType(input.next());
	}

	public Moveable create() {
		return new AssaultGun(this);
	}

}
