package pelroza.control;

import java.util.ArrayList;

import pelroza.model.map.CoordinateSystem;

/**
 * Presents a given area of the game world on the screen.
 * <p>
 * You should query the current location when rendering.
 */
public class ViewPort {
	
	private int portWidth, portHeight, currentLocationX, currentLocationY;
	private final CoordinateSystem coords;
	
	private ArrayList<ViewPortListener> listeners = new ArrayList<ViewPortListener>();
	
	public ViewPort(CoordinateSystem coords, int startX, int startY, int portWidth, int portHeight) {
		this.coords = coords;
		this.portWidth = portWidth;
		this.portHeight = portHeight;
		// The size must be assigned first, because centering uses portWidth and portHeight.
		setLocation(startX, startY);
	}
	
	/**
	 * Up left corner.
	 */
	public int getCurrentX() {
		return currentLocationX;
	}
	
	/**
	 * Up left corner.
	 */
	public int getCurrentY() {
		return currentLocationY;
	}
	
	/**
	 * Bounded by map coordinate system.
	 */
	private void setLocationWithoutCompensation(int x, int y) {
		
		currentLocationX = x;
		currentLocationY = y;
		
		// Clamps the origin to the map. Below 0 becomes 0, and the far edge is kept one pixel
		// inside. Example: WIDTH 100, portWidth 20 and x 90 give 100 - 20 - 1 = 79.
		currentLocationX = currentLocationX < 0 ? 0 : currentLocationX;
		currentLocationY = currentLocationY < 0 ? 0 : currentLocationY;
		
		currentLocationX = currentLocationX + portWidth >= coords.WIDTH ? coords.WIDTH - portWidth - 1 : currentLocationX;
		currentLocationY = currentLocationY + portHeight >= coords.HEIGHT ? coords.HEIGHT - portHeight - 1 : currentLocationY;
		
		// Listeners are notified on every call, even if the location did not change.
		for(ViewPortListener v : listeners) {
			v.reportLocationChange(currentLocationX, currentLocationY);
		}
		
	}
	
	/**
	 * Does not re-clamp or notify listeners. The new size applies from the next move.
	 */
	public void setSize(int width, int height) {
		this.portWidth = width;
		this.portHeight = height;
	}
	
	/**
	 * Synonymous to centering the location.
	 */
	public void setLocation(int x, int y) {
		// Example: a port 20 wide with x 50 gives origin 40.
		x -= portWidth/2;
		y -= portHeight/2;
		setLocationWithoutCompensation(x, y);
	}
	
	/**
	 * Nudge viewport a bit.
	 * 
	 * @param dx Original viewport's start location, modified by this delta vector.
	 */
	public void nudge(int dx, int dy) {
		setLocationWithoutCompensation(currentLocationX + dx,
			currentLocationY + dy);
	}
	
	public void addListener(ViewPortListener listener) {
		listeners.add(listener);
	}
	
	public static interface ViewPortListener {
		public void reportLocationChange(int x, int y);
	}

}
