/*
 * Owns the weapons built from a list of categories and fires all loaded ones together. The canFire
 * flag follows both events: a salvo in which any weapon fired clears it, and any weapon's reload
 * sets it. The mayFire flag is returned to reloading weapons.
 */
package pelroza.model.weapons;

import java.util.ArrayList;
import java.util.List;

import pelroza.data.WeaponCategory;

public class WeaponModel implements ReloadListener {
	private final List<Weapon> weapons = new ArrayList<Weapon>(0);
	private boolean canFire;
	private boolean mayFire = true;
	private int maxRange;
	
	public WeaponModel(ReloadListener listener, List<WeaponCategory> weaponry) {
		for (WeaponCategory cat : weaponry) {
			Weapon w = cat.create();
			// Starts at 0, so an empty category list gives a max range of 0.
			maxRange = (int) Math.max(maxRange, cat.range);
			w.setReloadListener(this);
			weapons.add(w);
		}
		
		canFire = isAtLeastOneWeaponReady();
	}

	private boolean isAtLeastOneWeaponReady() {
		for (Weapon w : weapons)
			if (w.isLoaded())
				return true;
		
		return false;
	}

	public void fire(int srcX, int srcY, int dstX, int dstY) {
		boolean hasFired = false;
		for (Weapon w : weapons)
			if (w.isLoaded()) {
				hasFired |= w.fire(srcX, srcY, dstX, dstY);
			}
		
		// Becomes true again when no weapon fired, e.g. when the target is out of every loaded
		// weapon's range.
		canFire = !hasFired;
	}
	
	public void setFireAtWill(boolean value) {
		mayFire = value;
	}

	@Override
	public boolean reportReloaded(Weapon weapon) {
		// One reloaded weapon is enough to allow firing again.
		canFire = true;
		return mayFire;
	}
	
	public List<Weapon> getWeaponList() {
		return weapons;
	}
	
	public boolean canFire() {
		return canFire;
	}
	
	public int maxRange() {
		return maxRange;
	}
}
