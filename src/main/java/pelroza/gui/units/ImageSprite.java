/*
 * Draws a fixed image centred on the given point after rotating the graphics context by getAngle
 * about that point. Its radius is fixed at construction from the image diagonal.
 */
package pelroza.gui.units;

import java.awt.Graphics2D;
import java.awt.Image;

public class ImageSprite extends Sprite {
	
	private Image image;
	private int imageWidth;
	private int imageHeight;
	
	public ImageSprite(Image img) {
		super(getImageRadius(img));
		this.image = img;
		this.imageWidth = img.getWidth(null);
		this.imageHeight = img.getHeight(null);
	}
	
	public void draw(Graphics2D g2d, int x, int y) {
		
		g2d.rotate(getAngle(), x, y);
		g2d.drawImage(image, x-imageWidth/2, y-imageHeight/2,null);
		
	}
	
	public double getAngle() {
		return 0;
	}

	public static int getImageRadius(Image img) {
		// Half the diagonal, rounded up, so the circle covers the whole image: a 30x40 image gives
		// hypot 50 and radius 25.
		return (int) Math.ceil(Math.hypot(img.getWidth(null), img.getHeight(null))/2);
	}


}
