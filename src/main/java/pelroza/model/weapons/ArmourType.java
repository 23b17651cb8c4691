/*
 * Enumerates two armour categories, steel and human, with no extra data.
 */
package pelroza.model.weapons;

public enum ArmourType {
	STEEL,
	HUMAN
}
