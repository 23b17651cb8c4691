/*
 * Builds a minimap of the world and keeps it in step with the main view. The constructor paints
 * the terrain once into a background image, shading each pixel by the forestation of the tile
 * under it. Each repaint draws that image, a black rectangle for the visible part of the war
 * panel, and a pixel for each live, moveable unit the local team can see. Location reports from
 * the viewport move the rectangle. Mouse input on the minimap sends positions back to that same
 * viewport or issues move orders.
 */
package pelroza.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import pelroza.Util;
import pelroza.control.Community;
import pelroza.control.ViewPort;
import pelroza.model.Moveable;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;

public class MapPanel extends JPanel implements ViewPort.ViewPortListener {
	private WarPanel wPanel;
	
	/**
	 * Top-left corner of the viewport rectangle in minimap pixels, set only by
	 * reportLocationChange and read by paintComponent.
	 */
	private int x,y;
	
	private CoordinateSystem mapCoords;
	
	/**
	 * mapCoords is built from this requested size, and the panel and background image take
	 * mapCoords.WIDTH and HEIGHT rather than size itself.
	 */
	public final int size;
	
	private final Color grassColor = Color.green.darker().darker();
	private final Color forestColor = grassColor.darker().darker().darker().darker();
	
	/**
	 * With Color.darker scaling each channel by 0.7, grass green works out to 124 (255 to 178 to
	 * 124) and forest green to 29 after four more steps.
	 */
	int grassGreenValue = grassColor.getGreen();
	int forestGreenValue = forestColor.getGreen();
	
	public MapPanel(WarPanel wPanel, int size)
	{
		this.wPanel = wPanel;
		this.size = size;
		mapCoords = CoordinateSystem.createLargestCompatibleSystem(
				WarModel.PIXEL_COORDS, size, size);
		setPreferredSize(new Dimension(mapCoords.WIDTH,mapCoords.HEIGHT));
		
		MapListener listener = new MapListener();
		wPanel.VIEWPORT.addListener(this);
		addMouseListener(listener);
		addMouseMotionListener(listener);
		backGround = Util.createImage(mapCoords.WIDTH,mapCoords.HEIGHT,BufferedImage.OPAQUE);
		Graphics g = backGround.getGraphics();
		TileMap<TerrainTile> terrain =
			WarModel.WORLD.terrainMap;
		// Every pixel is scaled against the largest forestation of the map. On a map with no
		// forest, 0/0 is NaN, which casts to int 0 and leaves the pixel grass green.
		int maxForestation = 0;
		for(int i = 0;i < terrain.WIDTH;i++)
			for(int j = 0;j < terrain.HEIGHT;j++)
				if(terrain.getTile(i,j) != null) maxForestation = Math.max(maxForestation, terrain.getTile(i,j).forestation);
		
		// shade each pixel from grass to forest green by the tile's forestation
		for(int i = 0;i < mapCoords.WIDTH;i++)
		{
			for(int j = 0;j < mapCoords.HEIGHT;j++)
			{
							
				// The same conversion is applied to both axes, and the result is used as a tile
				// index, so several minimap pixels can share one tile.
				int x = mapCoords.transformToCoords(terrain,i);
				int y = mapCoords.transformToCoords(terrain,j);
				TerrainTile tile = terrain.getTile(x,y);
				int forestation = 0;
				if(tile != null) {
					forestation = tile.forestation;
				}
				// Example: forestation 5 against a maximum of 10 gives 124 + (int)(0.5 * (29 -
				// 124)) = 124 - 47 = 77.
				int green = grassGreenValue + (int)(((float)forestation/(float)maxForestation)*(forestGreenValue - grassGreenValue));
				g.setColor(new Color(0,green,0));
				g.drawLine(i,j,i,j);
			}
		}
		g.dispose();
		backGround = Util.recreate(backGround);
	}
	
	public void reportLocationChange(int x, int y) {
		// The viewport reports in pixel coordinates; these are scaled down to minimap pixels
		// before the rectangle is redrawn.
		this.x = WarModel.PIXEL_COORDS.transformToCoords(mapCoords,x);
		this.y = WarModel.PIXEL_COORDS.transformToCoords(mapCoords,y);
		render();
	}
	
	public void render()
	{
		repaint();
	}
	
	private BufferedImage backGround;
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// The war panel's on-screen size, scaled into minimap pixels, gives the rectangle that
		// shows how much of the world is visible.
		int width = WarModel.PIXEL_COORDS.transformToCoords(mapCoords,wPanel.getWidth());
		int height = WarModel.PIXEL_COORDS.transformToCoords(mapCoords,wPanel.getHeight());
		
		g.drawImage(backGround,0,0,null);
		
		g.setColor(Color.black);
		g.drawRect(x,y,width,height);
		
		g.setColor(Color.red);
		drawUnit(g,WarModel.WORLD.getEveryOne());
	}
	
	/**
	 * Plots the unit as one pixel in its team colour, converting from world coordinates to minimap
	 * pixels, then recurses into its sub units.
	 */
	public void drawUnit(Graphics g, Unit u)
	{
		int x = WarModel.WORLD.mainCoords.transformToCoords(mapCoords,u.getX());
		int y = WarModel.WORLD.mainCoords.transformToCoords(mapCoords,u.getY());
		
		if(u.isAlive() && u instanceof Moveable)
		{
			if(Community.players.getLocalPlayer().getTeam().hasLOS((Moveable)u))
			{
				g.setColor(u.getTeam().TEAM_COLOR);
				g.drawLine(x,y,x,y);
			}
		}
		
		// Sub units are visited whether or not this unit was plotted, so the visible members of a
		// group still show.
		for(int i = 0;i < u.getSubUnitCount();i++)
		{
			drawUnit(g,u.getUnit(i));
		}
	}
	
	
	
	private class MapListener implements MouseListener,MouseMotionListener {
		
		/**
		 * Turns a minimap click into pixel coordinates and moves the shared viewport there.
		 */
		private void setPosition(int x,int y) {
			x = mapCoords.transformToCoords(WarModel.PIXEL_COORDS,x);
			y = mapCoords.transformToCoords(WarModel.PIXEL_COORDS,y);
			wPanel.VIEWPORT.setLocation(x,y);
		}
		
		public void mousePressed(MouseEvent e) {
			int button = e.getButton();
			if (button == MouseEvent.BUTTON1) {
				setPosition(e.getX(),e.getY());
			} else if(button == MouseEvent.BUTTON3) {
				// A right press goes straight to world coordinates, because the move order needs a
				// world position and not a screen one.
				int x = mapCoords.transformToCoords(WarModel.WORLD.mainCoords,e.getX());
				int y = mapCoords.transformToCoords(WarModel.WORLD.mainCoords,e.getY());
				wPanel.orderMove(e,x,y);
			}
		}
		
		public void mouseDragged(MouseEvent e) {
			// Swing reports a right-button drag as meta-down, so only left drags pan the view and
			// right drags are ignored.
			if (!e.isMetaDown()) {
				setPosition(e.getX(),e.getY());
			}
			
		}
		
		public void mouseMoved(MouseEvent e) {
			
		}
		
		
		public void mouseClicked(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		
	}
}
