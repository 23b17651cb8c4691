package pelroza.model.weapons;

/**
 * Represents a units ability to deflect bullets & artillery
 */
public interface ArmourModel {
	/**
	 * Fallback when a unit has no armour model: impacts only print a warning, and vulnerability is
	 * always 0.
	 */
	public static final ArmourModel NULL_ARMOUR_MODEL = new ArmourModel() {
		@Override
		public void reportImpact(Weapon weapon, int impactX, int impactY,
				float impactDist, float travellingRange, float impactAngle) {
			System.out.println("Warning: No ArmourModel registered!");
		}
		
		@Override
		public float vulnerability(Weapon weapon, float range, float angle) {
			return 0f;	// Never vulnerable
		}
	};
	
	/**
	 * Reports the impact to this ArmourModel
	 * @param weapon the Weapon which caused the impact
	 * @param impactX The x location of the impact area
	 * @param impactY The y location of the impact area
	 * @param impactDist The distance between impact point and this armour model (can be 0 if equal coords)
	 * @param travellingRange How far the shell was travelling to get here
	 * @param impactAngle the angle from which this impact comes from
	 */
	public void reportImpact(Weapon weapon, int impactX, int impactY, float impactDist, float travellingRange, float impactAngle);

	/**
	 * Tells if the given Weapon causes its units to vulnerable (i.e. calling reportImpact)
	 * @param weapon the Weapon to check
	 * @param range range from target
	 * @param angle angle of the target
	 * @return A float representing likelihood of vulnerability. Return 0 if not
	 * vulnerable, or a positive number (which might be relative to other, similar
	 * units armour model queries) representing how likely it is to be hit
	 */
	public float vulnerability(Weapon weapon, float range, float angle);
}
