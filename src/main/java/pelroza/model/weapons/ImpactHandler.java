/*
 * Reports whether an impact counts, with two ready shared handlers: one always answers true, one
 * always false.
 */
package pelroza.model.weapons;

public interface ImpactHandler {
	
	public boolean reportImpact();
	
	
	
	public static final ImpactHandler INSTANT_KILL = new ImpactHandler() {
		public boolean reportImpact() {
			return true;
		}
	};
	
	
	public static final ImpactHandler INVINCIBLE = new ImpactHandler() {
		public boolean reportImpact() {
			return false;
		}
	};
}
