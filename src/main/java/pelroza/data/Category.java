package pelroza.data;

import java.util.Scanner;

/**
 * Weapons, units and entities belonging to these are created and managed through a category.
 * A category contains data about the specific type of specific weapons, units or entities,
 * for example expected damaged or the type of round to fire.
 * 
 * Acts as a simple data structure, apart from providing an interface for creating objects
 * of this category using {@link #create()}.
 */
public abstract class Category<T> {
	
	/**
	 * The scanner is not read here. Subclasses consume their own fields.
	 */
	public Category(Scanner scanner) {}
	
	public abstract T create();

}
