/*
 * One terrain cell holding a ground image, a vegetation image, its pixel origin and its
 * forestation level. The dirty flag starts true, and the collision detector sets it again when a
 * sprite covers the tile.
 */
package pelroza.model.map;

import java.awt.Graphics;
import java.awt.Image;

public class TerrainTile {

	private Image ground;
	private Image vegetation;
	public final int xPix, yPix;
	private final int width, height;
	private boolean isDirty = true;
	private static final boolean drawDebugGrid = false;
	public final int forestation;

	public TerrainTile(Image ground, Image vegetation, int xPix, int yPix, int forestation) {
		this.vegetation = vegetation;
		this.forestation = forestation;
		this.ground = ground;
		// Size comes from the ground image, so ground must be non-null.
		width = ground.getWidth(null);
		height = ground.getHeight(null);
		this.xPix = xPix;
		this.yPix = yPix;
	}

	public void draw(Graphics g, int x, int y) {
		g.drawImage(ground, x, y, null);
	}

	public void drawVegetation(Graphics g, int x, int y) {
		// Level 0 shows no vegetation, which matches its tree images, since they hold no trees.
		if(forestation > 0){
			g.drawImage(vegetation, x, y, null);
		}
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public boolean isDirty() {
		return isDirty;
	}
}
