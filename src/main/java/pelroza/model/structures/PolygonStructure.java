/*
 * Places a blueprint's hull in the world at a given angle and position, measures its bounding
 * radius around that position, and draws it through an inner sprite as a dark polygon over an
 * offset translucent shadow. The sprite is built last because it reads the placed points and the
 * location.
 */
package pelroza.model.structures;

import java.awt.Color;
import java.awt.Graphics2D;

import pelroza.gui.units.Sprite;
import pelroza.model.Coord;
import pelroza.model.WarModel;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionProperties;

public class PolygonStructure implements Collider{
	private Coord[] structPoints;
	private int radius;
	private Coord location;
	private PolygonStructureSprite sprite;
	private CollisionProperties collisionProps;
	private final static Color shadow = new Color(0f,0f,0f,0.3f);
	private final static int shadowWidth = 3;
	private final static int shadowHeight = 4;
	
	public PolygonStructure(BluePrint bluePrint, double angle, int x, int y){
		this.location = new Coord();
		// setRadius only raises the radius, so it must start at zero.
		radius = 0;
		collisionProps = new CollisionProperties(this, bluePrint.getMassive(), bluePrint.getMoveable());
		location.set(x, y);
		structPoints = bluePrint.createStructure();
		
		for(Coord c: structPoints){
			c.rotate(angle).plus(location);
		}
		setRadius(structPoints, location);
		sprite = new PolygonStructureSprite(getRadius());
	}
	
	public CollisionProperties getCollisionProps(){
		return collisionProps;
	}
	
	/**
	 * Radius is the largest corner distance from the centre: corners at offsets (3,4) and (0,2)
	 * give 5.
	 */
	private void setRadius(Coord[] corners, Coord center){
		for(int i=0; i<corners.length; i++){
			int distance = corners[i].dist(center);
			if(distance>this.radius) this.radius = distance;
		}
	}
	
	private int dist(Coord a, Coord b){
		return (int)Math.sqrt(sqr(a.x-b.x)+sqr(a.y-b.y));
	}
	
	/**
	 * Casting to float before multiplying keeps large offsets such as 50000 from overflowing int.
	 */
	private float sqr(int x){
		return ((float)x)*x;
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
	
	@Override 
	public String toString(){
		return super.toString()+"[x="+getX()+"][y="+getY()+"][r="+getRadius()+"]";
	}
	
	
	private class PolygonStructureSprite extends Sprite{
		int[] xPoints;
		int[] yPoints;

		public PolygonStructureSprite(int radius) {
			super(radius);
			xPoints = new int[structPoints.length];
			yPoints = new int[structPoints.length];
			for(int i=0; i<structPoints.length; i++){
				// Stores offsets from location, so draw can place the polygon at any screen point.
				xPoints[i] = structPoints[i].x - location.x;
				yPoints[i] = structPoints[i].y - location.y;
			}
			WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, xPoints);
			WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, yPoints);
		}


		@Override
		public void draw(Graphics2D g2d, int x, int y){
			g2d.translate(x-shadowWidth, y+shadowHeight);
			g2d.setColor(shadow);
			g2d.fillPolygon(xPoints, yPoints,xPoints.length);
			// Undoes the shadow offset, so the graphics stay translated by exactly (x, y) after
			// this method.
			g2d.translate(shadowWidth,-shadowHeight);
			g2d.setColor(Color.darkGray);
			g2d.fillPolygon(xPoints,yPoints,xPoints.length);
		}
	}
}
