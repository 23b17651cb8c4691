package pelroza.model.structures;

import pelroza.model.Coord;

public class BluePrint {
	private Coord[] convexHull;
	private boolean massive;
	private boolean moveable;
	private boolean isPolygon;
	private int radius;
	
	/*
	 * Generates a blueprint based on a convex Hull
	 */
	public BluePrint(Coord[] fixPoints, boolean massive){
		this.massive = massive;
		this.moveable = false;
		this.isPolygon = true;
		this.convexHull = fixPoints;
		// Points are relative to the centre; radius becomes the largest truncated distance of any
		// point from the origin.
		setRadius(fixPoints);
	}
	
	
	/*
	 * Generates a blue print for a non polygonal (circular) structure
	 * this one will be approximated by an octagon.
	 */
	public BluePrint(boolean massive, int radius){
		this.massive = massive;
		this.radius = radius;
		this.moveable = false;
		this.isPolygon = false;
		
		setFixPoints(radius);
	}
	
	/*
	 * Based on the radius creates a centrally symmetric set of 8 points
	 */
	private void setFixPoints(int radius){
		// Octagon vertices lie at distance le, 1.2 times the radius truncated; radius 10 gives le
		// 12 and diagonal coordinates 8. The radius field keeps the given value, not le.
		int le = (int)(radius*1.2);
		double len = Math.sqrt((double)le*le/2);
		convexHull = new Coord[8];
		//0 degrees
		convexHull[0] = new Coord(le, 0);
		//45 degrees
		convexHull[1] = new Coord((int)len, (int)len);
		//90 degrees
		convexHull[2] = new Coord(0, le);
		
		//135 degrees
		convexHull[3] = new Coord(-(int)len, (int)len);
		
		// 180 degrees
		convexHull[4] = new Coord(-le, 0);
		//225 degrees
		convexHull[5] = new Coord(-(int)len, -(int)len);		
		// 270 degrees
		convexHull[6] = new Coord(0, -le);
		//315 degrees
		convexHull[7] = new Coord((int)len, -(int)len);
	}
	
	private void setRadius(Coord[] corners){
		for(int i=0; i<corners.length; i++){
			int distance = (int)Math.hypot(corners[i].x, corners[i].y);
			if(distance>radius) radius = distance;
		}
	}
	
	public Coord[] createStructure(){
		// Each call returns fresh Coord copies, since structures rotate and move the points in
		// place.
		return duplicate(convexHull);
	}

	private Coord[] duplicate(Coord[] c){
		Coord[] clone = new Coord[c.length];
		for(int i=0; i<c.length; i++){
			clone[i] = new Coord(c[i]);
		}
		return clone;
	}
	
	public boolean getMassive(){
		return massive;
	}
	public boolean getMoveable(){
		return moveable;
	}
	public boolean getisPolygon(){
		return isPolygon;
	}
	public int getRadius(){
		return radius;
	}
}
