/*
 * Reads the moveable fields and then one integer squad size; create builds an InfantrySquad from
 * this category.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.Moveable;
import pelroza.model.units.InfantrySquad;

/**
 * An <code>UnitCategory</code> for {@link pelroza.model.units.InfantrySquad InfantrySquads}.
 */
public class InfantryCategory extends MoveableCategory {
	
	public final int squadSize;
	public static final String CATEGORY_NAME = "infantry";

	public InfantryCategory(Loader loader, Scanner scanner) {
		super(loader, scanner);
		// The squad size must follow the weapon block's end in the data.
		squadSize = scanner.nextInt();
	}

	public Moveable create() {
		return new InfantrySquad(this);
	}

}
