package pelroza.model.weapons;

/**
 * Told by a Weapon when its reload has finished.
 */
public interface ReloadListener {

	/**
	 * Reports that the Weapon has reloaded
	 * @param weapon the weapon which has reloaded
	 * @return Whether this weapon may continue firing
	 */
	public boolean reportReloaded(Weapon weapon);

}
