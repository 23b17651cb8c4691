/*
 * Lists the collision tiles a straight line crosses, widened across its main axis by a thickness;
 * each getTiles call clears and refills one shared list and returns that same list.
 */
package pelroza.model.pathfinder;

import java.util.ArrayList;
import java.util.List;

import pelroza.model.Coord;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.TileMap;

public class LineDrawCapableMap extends TileMap<CollisionTile> {
	
	private List<CollisionTile> tempList = new ArrayList<CollisionTile>(0);
	int counter;
	
	
	public LineDrawCapableMap(TileMap<CollisionTile> map) {
		super(map);
	}
	
	public List<CollisionTile> getTiles(Coord start, Coord end, int thickness) {
		clear();
		
		int x0 = start.x / scale;
		int y0 = start.y / scale;
		int x1 = end.x / scale;
		int y1 = end.y / scale;
		counter = 0;
		
		// Bresenham's line algorithm
		boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
		// Steep lines swap axes so that x is the longer axis and each step of the loop yields one
		// tile, leaving no gaps.
		if(steep) {
			int buffer = x0;
			x0 = y0;
			y0 = buffer;

			buffer = x1;
			x1 = y1;
			y1 = buffer;
		}
		if(x0 > x1) {
			int buffer = x0;
			x0 = x1;
			x1 = buffer;

			buffer = y0;
			y0 = y1;
			y1 = buffer;
		}
		int deltax = x1 - x0;
		int deltay = Math.abs(y1 - y0);
		int error = 0;
		int ystep = 0;
		int y = y0;
		
		if(y0 < y1) ystep = 1; else ystep = -1;
		// Example: tiles (0,0) to (3,1): error goes 1, then 2 dropping to -1, then 0, then 1,
		// giving centre tiles (0,0), (1,0), (2,1), (3,1).
		for(int x = x0; x <= x1; x++) {
			if(steep) addTile(y,x,steep,thickness); else addTile(x,y,steep,thickness);
			error += deltay;
			if(2*error >= deltax) {
				y += ystep;
				error -= deltax;
			}
		}
		return tempList;
	}
	
	/**
	 * Adds 2*thick+1 tiles across the main axis: along x when the line is steep, along y
	 * otherwise.
	 */
	private void addTile(int x,int y, boolean steep, int thick) {
		if (steep) {
			for (int i = -thick; i <= thick; i++) {
				tempList.add(getTile(x + i, y));
				counter++;
			}
		} else {
			for (int i = -thick; i <= thick; i++) {
				tempList.add(getTile(x, y + i));
				counter++;
			}
		}
	}
	
	public void clear() {
		tempList.clear();
	}
	
	
}
