/*
 * Contract for anything that paints itself at a pixel position on a Graphics2D.
 */
package pelroza.gui.units;

import java.awt.Graphics2D;

public interface Drawable {

	public abstract void draw(Graphics2D g2d, int x, int y);

}
