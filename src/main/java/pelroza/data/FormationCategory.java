/*
 * Reads a formation as a list of unit names between begin and end, resolving each through the
 * loader; create builds a Formation holding a fresh unit from each listed category.
 */
package pelroza.data;

import java.util.ArrayList;
import java.util.Scanner;

import pelroza.model.Formation;

/**
 * @see Formation
 */
public class FormationCategory extends UnitCategory {
	
	public static final String CATEGORY_NAME = "formation";
	
	private final ArrayList<UnitCategory> units = new ArrayList<UnitCategory>();

	/**
	 * @param loader An uncompleted Loader.
	 * @param input Input to load from.
	 */
	public FormationCategory(Loader loader, Scanner input) {
		super(loader, input);
		String next = input.next();
		if(!next.equals(Syntax.BLOCK_START)) {
			throw new IllegalArgumentException("Syntax error. Expected: begin." +
					" Found: " + next);
		}
		// Names must refer to units loaded earlier, since getUnit throws otherwise.
		while(true) {
			next = input.next();
			if(next.equals(Syntax.TERMINATOR)) {
				break;
			}
			units.add(loader.getUnit(next));
		}
	}

	public Formation create() {
		Formation f = new Formation(this);
		for(UnitCategory cat : units) {
			f.addUnit(cat.create());
		}
		return f;
	}

}
