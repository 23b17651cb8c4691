/*
 * Declares an empty ArmourCategory subtype for infantry, with no fields.
 */
package pelroza.model.weapons2;

public class DefaultInfantryArmour extends ArmourCategory{
	//todo
}
