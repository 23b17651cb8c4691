/*
 * Lets the collision code read a collider's position, radius, sprite and properties, and tell it
 * what it hit.
 */
package pelroza.model.collision;

import pelroza.gui.units.Sprite;

public interface Collider {
	public CollisionProperties getCollisionProps();
	public int getX();
	public int getY();
	public int getRadius();
	public Sprite getSprite();
	public void collisionDetected(Collider c);
}
