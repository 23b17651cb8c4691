package pelroza.gui.units;

import java.awt.Graphics2D;

/**
 * Base for drawables with a bounding radius and a dirty flag; new sprites start dirty.
 */
public abstract class Sprite implements Drawable {

	boolean isDirty = true;
	int radius;
	
	public Sprite(int radius) {
		this.radius = radius;
	}
	
	public abstract void draw(Graphics2D g2d, int x, int y);
	
	public void setDirty(boolean val) {
		isDirty = val;
	}
	
	public boolean isDirty() {
		return isDirty;
	}
	
	/** Overrides any previous inits (like from an ImageSprite). Not recommended to change. */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}

}
