/*
 * Places an image-backed terrain object in the world as a collider, taking its size and collision
 * flags from a blueprint and drawing the image rotated by the placement angle.
 */
package pelroza.model.structures;

import java.awt.Graphics2D;
import java.awt.Image;

import pelroza.gui.units.Sprite;
import pelroza.model.Coord;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionProperties;

public class TerrainObject implements Collider{
	private Image image;
	private Coord[] structPoints;
	private Coord location;
	private TerrainSprite sprite;
	private CollisionProperties collisionProps;
	private int radius;
	private double angle;
	public boolean small;

	public TerrainObject(Image image, BluePrint bluePrint, double angle, int x, int y){
		this.angle = angle;
		this.image = image;
		this.location = new Coord();
		// Radius comes straight from the blueprint, not from the placed points.
		this.radius = bluePrint.getRadius();
		// An object counts as small when its blueprint radius is under 500: 499 is small, 500 is
		// not.
		if(radius<500) small = true;
			else small=false;
		location.set(x, y);
		collisionProps = new CollisionProperties(this, bluePrint.getMassive(), bluePrint.getMoveable());
		structPoints = bluePrint.createStructure();

		for(Coord c: structPoints){
			c.rotate(angle).plus(location);
		}
		sprite = new TerrainSprite(getRadius());
	}

	public CollisionProperties getCollisionProps(){
		return collisionProps;
	}

	public int getX(){
		return location.x;
	}

	public int getY(){
		return location.y;
	}

	public int getRadius(){
		return radius;
	}

	@Override
	public Sprite getSprite(){
		return sprite;
	}

	@Override
	public void collisionDetected(Collider other){
	}


	private class TerrainSprite extends Sprite{

		public TerrainSprite(int radius) {
			super(radius);
		}

		@Override
		public void draw(Graphics2D g2d, int x, int y){
			// Rotation is about (x, y), the image's top-left corner, and stays applied to the
			// graphics after drawing.
			g2d.rotate(angle,x,y);
			g2d.drawImage(image, x, y,null);
		}
	}

}
