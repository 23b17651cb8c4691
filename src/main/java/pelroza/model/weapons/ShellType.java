package pelroza.model.weapons;

/**
 * Represents different ways in which a projectile may harm a unit
 */
public enum ShellType {
	
	/**
	 * Bullets are point-excitations and are not scattered around the target
	 */
	bullet,
	
	/**
	 * Armour Piercing Shells cause a lot of harm but only to the unit they hit
	 */
	ap,
	
	/**
	 * High explosive shells cause little harm to a hard target but shred soft targets
	 */
	he,
	
	/**
	 * High explosive anti-tank shells cause modest harm to a hard target and high-ex damage to soft targets. Performance on structures is very good.
	 */
	heat
}
