/*
 * Base for drawables placed in a world and linked into a doubly linked list through next and
 * previous. destroy asks the owning world to remove it.
 */
package pelroza.model;

import java.awt.Graphics2D;

public abstract class DynamicSprite {

	World world;
	
	DynamicSprite next;
	DynamicSprite previous;
	
	public abstract boolean draw(Graphics2D graphics2D, int x, int y, int angle);
	
	public abstract int getX();
	public abstract int getY();

	public final DynamicSprite next() {
		return next;
	}
	
	protected final void destroy() {
		world.removeDynamicSprite(this);
	}
}
