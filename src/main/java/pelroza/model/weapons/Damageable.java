/*
 * Contract for targets that expose a radius, a facing angle and deferred destruction.
 */
package pelroza.model.weapons;

public interface Damageable {
	public void destroyLater();
	public int getRadius();
	public double getAngle();
}
