/*
 * Category for shell types whose constructor reads nothing further and whose create returns null.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.weapons.ShellType;

public class ShellCategory extends Category<ShellType> {

	public ShellCategory(Scanner scanner) {
		super(scanner);
	}

	public ShellType create() {
		return null;
	}
	
}
