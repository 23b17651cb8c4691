package pelroza.model.weapons2;

/**
 * 
 * Right now 2 armour models are defined: FRONT/LEFT/RIGHT/REAR
 * and TOP.
 *
 */

public class DefaultVehicleArmour extends ArmourCategory{
	/** in steel mm */
	private float [] steel;
	/** in mm */
	private float [] spacing;
	/** in degrees */
	private float [] angles;
	/** in steel mm */
	private float top;
}
