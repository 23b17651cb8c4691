/*
 * Holds no state; it declares only a no-argument constructor.
 */
package pelroza.model.combat;

public class ShellCategory {

	public ShellCategory() {}
	
}
