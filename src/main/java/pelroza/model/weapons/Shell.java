/*
 * Holds a shell type together with the sprites shown at its muzzle and at its impact; nothing here
 * reassigns them after construction.
 */
package pelroza.model.weapons;

import pelroza.model.DynamicSprite;

public class Shell {
	private DynamicSprite impactSprite, muzzleFlash;
	public final ShellType type;
	
	public Shell(ShellType type, DynamicSprite impactSprite, DynamicSprite muzzleFlash) {
		this.type = type;
		this.impactSprite = impactSprite;
		this.muzzleFlash = muzzleFlash;
	}
	
	public DynamicSprite getImpactSprite() {
		return impactSprite;
	}

	public DynamicSprite getMuzzleSprite() {
		return muzzleFlash;
	}

}
