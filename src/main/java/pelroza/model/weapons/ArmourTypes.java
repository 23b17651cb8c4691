/*
 * Enumerates three armour categories (steel, spaced and infantry), with no fields.
 */
package pelroza.model.weapons;

public enum ArmourTypes {
	STEEL,
	SPACED,
	INFANTRY;
	
	private static void hej() {
		STEEL.ordinal();
	}
}
