/*
 * Abstract category for units, read from a Scanner: after the base fields it reads a name with its
 * quotes removed and a radius truncated to an int.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.Unit;

public abstract class UnitCategory extends Category<Unit> {

	public final String name;
	public final int radius;

	public UnitCategory(Loader loader, Scanner input) {
		super(input);
		this.name = Syntax.readNameRemoveQuotationMarks(input);
		this.radius = (int)loader.readNumber(input);		
	}

	public String toString() {
		return super.toString() + " " + name;
	}

}
