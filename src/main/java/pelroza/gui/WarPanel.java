/*
 * Draws the war map onto a double-buffered AWT canvas and turns mouse clicks and wheel moves into
 * unit selection and orders. Terrain tiles and collider sprites go into a retained VolatileImage,
 * and only those marked dirty are redrawn. Each frame that image is copied into the
 * BufferStrategy, and fast-moving overlays (dynamic sprites, order lines, FPS) are drawn over it
 * directly. The shared ViewPort pushes the scroll offset through reportLocationChange, which also
 * updates the two clipping rectangles. Selection changes from the shared unit selection call
 * dirtify on the old and new units.
 */
package pelroza.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferStrategy;
import java.awt.image.VolatileImage;
import java.util.List;

import pelroza.Util;
import pelroza.control.Community;
import pelroza.control.Control;
import pelroza.control.UnitSelectionListener;
import pelroza.control.ViewPort;
import pelroza.gui.units.Sprite;
import pelroza.model.DynamicSprite;
import pelroza.model.Moveable;
import pelroza.model.Unit;
import pelroza.model.WarModel;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.Position;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.Transform;
import pelroza.model.units.Team;

/**
 * A Canvas which displays the current {@code WarModel}.
 *
 */
public class WarPanel extends Canvas implements ViewPort.ViewPortListener, UnitSelectionListener{
    /**
     * frameCount counts frames since lastTime, and fps keeps the rate from the last finished
     * window, both updated in drawFrameCount.
     */
    private int frameCount, fps;
    private long lastTime;

    /**
     * Pixel offset of the view's top-left corner, set by reportLocationChange; every draw
     * subtracts it to turn world pixels into canvas pixels.
     */
    private int x = 0;
    private int y = 0;

    /**
     * ClippingRectangle uses these requested sizes to find the last visible tile, while the back
     * buffer is sized from getWidth and getHeight.
     */
    public final int WIDTH;
    public final int HEIGHT;

    public final ViewPort VIEWPORT;

    private BufferStrategy bs;

    private Color markerColor = Color.GREEN;

    /**
     * Each rectangle holds the inclusive range of tile indices visible on its own map and is kept
     * current as a ViewPort listener.
     */
    private ClippingRectangle terrainClip = new ClippingRectangle(WarModel.WORLD.terrainMap);
    private ClippingRectangle collisionClip = new ClippingRectangle(WarModel.WORLD.collisionMap);


    /**
     * Read once at construction; when true, render outlines each visible collision tile and prints
     * its collider count.
     */
    private final boolean drawDebugGrids;

    /**
     * Keeps terrain and sprites between frames, so content stays until its tile or sprite is
     * marked dirty and drawn again.
     */
    private VolatileImage backBuffer;

    //Member Transforms
    private Transform mainToPixel = new Transform(WarModel.WORLD.mainCoords, WarModel.PIXEL_COORDS);
    private Transform pixelToMain = mainToPixel.inverse();
    private Transform mainToTerrain = new Transform(WarModel.WORLD.mainCoords, WarModel.WORLD.terrainMap);
    private Transform terrainToMain = mainToTerrain.inverse();

    /**
     * Maps a collision tile index to the pixel position of that tile's edge, used to place the
     * debug grid squares.
     */
    private Transform collisionToPixel = new Transform(WarModel.WORLD.collisionMap, WarModel.PIXEL_COORDS);

    /**
     * constructor sets the dimesions of the WarPanel
     * @param width
     * @param height
     */
    public WarPanel(int width, int height) {
        this.drawDebugGrids = Util.drawDebugGrids();
        setPreferredSize(new Dimension(width,height));
        this.WIDTH = width;
        this.HEIGHT = height;
        // The listeners are added before setLocation so that a location report from it reaches
        // both clipping rectangles and this panel. The rectangles come first, so the panel marks
        // the tiles of the new clip range dirty.
        this.VIEWPORT = Control.VIEWPORT;
        VIEWPORT.setSize(width, height);
        VIEWPORT.addListener(terrainClip);
        VIEWPORT.addListener(collisionClip);

        VIEWPORT.addListener(this);

        VIEWPORT.setLocation(0, 0);
        // Frames are produced by calls to render, not by AWT repaint events.
        setIgnoreRepaint(true);
        setFocusable(false);
        // Lets unitSelected hear selection changes so marked units can be redrawn.
        Control.UNIT_SELECTION.addListener(this);
        WarMouseAdapter listener = new WarMouseAdapter();

        addMouseListener(listener);
        addMouseWheelListener(listener);
    }

    public void render() {
       multiBufferedRender();
    }

    /**
     * The strategy and back buffer are created lazily on the first frame; AWT's
     * createBufferStrategy requires the canvas to be displayable, so render must not run before
     * the canvas is shown.
     */
    private void multiBufferedRender() {
        if(bs == null) {
            createBufferStrategy(2);
            bs = getBufferStrategy();
        }

        // Creates a backbuffer (if not created)
        if(backBuffer == null) {
            backBuffer = Util.GRAPH_CONFIG.createCompatibleVolatileImage(
                    getWidth(), getHeight(), Transparency.OPAQUE);
        }

        Graphics gBackBuffer = null;
        // The loop repeats while the image reports lost contents, so a frame interrupted by a
        // surface loss is drawn again in full.
        do {
            // A restored buffer holds none of the retained tiles, so every visible tile is redrawn.
            if(backBuffer.validate(Util.GRAPH_CONFIG) != VolatileImage.IMAGE_OK) reportLocationChange(x, y);
            gBackBuffer = backBuffer.createGraphics();
            render(gBackBuffer);
            gBackBuffer.dispose();
        } while (backBuffer.contentsLost());

        // The back buffer is copied first and the overlays are drawn over it, so overlays are
        // never retained and need no dirty tracking.
        Graphics g = bs.getDrawGraphics();

        // Copy the images of the backbuffer to foreground and then to the buffer
        renderBuffered(g);
        renderFastMovingStuff(g);
        g.dispose();
        bs.show();
    }

    /**
     * Draws straight into the strategy buffer with no retained image, using the same dirty-only
     * render pass.
     */
    private void standardRender() {
        if(bs == null) {
            createBufferStrategy(2);
            bs = getBufferStrategy();
        }
        Graphics gStrategy = bs.getDrawGraphics();
        render(gStrategy);
        gStrategy.dispose();
        bs.show();
    }

    /**
    *Copies the back buffer onto the given graphics.
    *@param g Graphics from bs.getDrawGraphics()
    */
    private void renderBuffered(Graphics g) {
        g.drawImage(backBuffer, 0, 0, null);
    }

    /**
     * Three passes in a fixed order: ground terrain, then colliders, then vegetation over them.
     * Tile dirty flags are cleared only in the third pass, so the first and third passes see the
     * same set of tiles.
     */
    private void render(Graphics g){

        //Draws all slow moving terrain.
        for(int i = terrainClip.startIndexX; i <= terrainClip.endIndexX; i++) {
            for(int j = terrainClip.startIndexY; j <= terrainClip.endIndexY; j++) {
             TerrainTile t = WarModel.WORLD.terrainMap.getTile(i, j);
             boolean isDirty = t.isDirty();
                if(isDirty) {
                    // Tile pixel position minus the view offset gives its position on the canvas.
                    t.draw(g, t.xPix - x, t.yPix - y);
                }
            }
        }
        Graphics2D g2d = (Graphics2D)g;


        Unit markedUnit = Control.UNIT_SELECTION.markedUnit();
        // Saved once so that whatever transform a sprite draw leaves behind is reset before the
        // marker and the next sprite.
        AffineTransform transform = g2d.getTransform();
        //Draws all clipping rectangle containing collision tiles from the CollisionMap
        for(int i = collisionClip.startIndexX; i <= collisionClip.endIndexX; i++) {
            for(int j = collisionClip.startIndexY; j <= collisionClip.endIndexY; j++) {
                CollisionTile tile = WarModel.WORLD.collisionMap.getTile(i, j);
                List<Collider> colliders = tile.colliders;
                if(drawDebugGrids) {
                    Color oldColor = g.getColor();
                    g.setColor(Color.black);
                    drawCollisionTileRepresentation(
                        tile,
                        collisionToPixel.convert(i) - this.x,
                        collisionToPixel.convert(j) - this.y,
                        g
                    );
                    g.setColor(oldColor);
                }

                //Draws all collision objects contained within all tiles in the clipping rectangle
                Team team = Community.players.getLocalPlayer().getTeam();
                for(Collider c : colliders) {
                    if(c instanceof Moveable) {
                        Moveable moveable = (Moveable)c;

                        boolean unitVisibleToPlayer = team.hasLOS(moveable);

                        if (!unitVisibleToPlayer) {
                            continue;
                        }
                    }
                    Sprite sprite = c.getSprite();
                    // Only dirty sprites are drawn, and their flag is not cleared here.
                    if(sprite.isDirty()) {
                        // These locals shadow the offset fields, which is why the offset is read
                        // as this.x and this.y.
                        int x = WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, c.getX());
                        int y = WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, c.getY());
                        sprite.draw(g2d, x - this.x, y - this.y);
                        g2d.setTransform(transform);
                        // A marker ring is drawn around each drawn collider for which
                        // markedUnit.superiorOf(c) holds.
                        if((markedUnit != null) && markedUnit.superiorOf(c))
                            drawMarker(c, g, x, y);
                    }
                }
            }
        }
        //Tries to draw the vegetation over the troops that it is currently on
        for(int i = terrainClip.startIndexX; i <= terrainClip.endIndexX; i++) {
            for(int j = terrainClip.startIndexY; j <= terrainClip.endIndexY; j++) {
                TerrainTile t = WarModel.WORLD.terrainMap.getTile(i, j);
                boolean isDirty = t.isDirty();
                if(isDirty) {
                    t.drawVegetation(g, t.xPix - x, t.yPix - y);
                    // After clearing, the tile is skipped on later frames until
                    // reportLocationChange or other code marks it dirty again.
                    t.setDirty(false);
                }
            }
        }
    }

    /**
     * Runs every frame on the strategy graphics, on top of the copied back buffer.
     */
    private void renderFastMovingStuff(Graphics g) {
        drawDynamicSprites(g);
        Unit markedUnit = Control.UNIT_SELECTION.markedUnit();
        if(markedUnit != null) {
            drawUnitOrderIndicators(markedUnit, g);
        }
        drawFrameCount(g);
    }

    private static final Color movementLineColor = Color.green.darker().darker().darker();
    private static final Color attackLineColor = Color.red.darker().darker();

    /**
     * A unit with no sub-units draws its own path and target lines; otherwise the method recurses
     * into each sub-unit, so only leaves draw. For a unit at (0,0) with waypoints (10,0) and
     * (10,5), the segments are (0,0)-(10,0) and then (10,0)-(10,5).
     */
    private void drawUnitOrderIndicators(Unit u, Graphics g) {
        int subUnitCount = u.getSubUnitCount();
        if(subUnitCount == 0) {
            if(u.getAI().isMoving()) {
                g.setColor(movementLineColor);
                int x = u.getX();
                int y = u.getY();
                for(Position p : u.getAI()) {
                    // Java evaluates arguments left to right, so the first two arguments are the
                    // previous point, and the assignments then move x and y on to this waypoint.
                    drawLineInMainCoords(x, y, x = p.getX(), y = p.getY(), g);
                }
            }

            Attackable target = u.getAI().getTarget();
            if(target != null) {
                g.setColor(attackLineColor);
                drawLineInMainCoords(u.getX(), u.getY(), target.getX(), target.getY(), g);
            }

        } else {
            for(int i = 0; i < subUnitCount; i++) {
                drawUnitOrderIndicators(u.getUnit(i), g);
            }
        }
    }


    /**
     * Each endpoint is converted to pixels per axis with mainToPixel, then shifted by the view
     * offset.
     */
    private void drawLineInMainCoords(int x1, int y1, int x2, int y2, Graphics g) {
        g.drawLine(
            mainToPixel.convert(x1) - x,
            mainToPixel.convert(y1) - y,
            mainToPixel.convert(x2) - x,
            mainToPixel.convert(y2) - y);
    }

    private int mainToScreenX(int x) {
        return mainToPixel.convert(x) - this.x;
    }

    private int mainToScreenY(int y) {
        return mainToPixel.convert(y) - this.y;
    }

    private void drawDynamicSprites(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // One timer reading is shared by every dynamic sprite drawn in this frame.
        int time = Util.TIMER.getTime();
        // Walks the world's linked chain of dynamic sprites through next() until it returns null.
        for(
                DynamicSprite sprite = WarModel.WORLD.getFirstDynamicSprite();
                sprite != null;
                sprite = sprite.next()) {
            int x = mainToScreenX(sprite.getX());
            int y = mainToScreenY(sprite.getY());
            sprite.draw(g2d, x, y, time);
        }
    }

    /**
    * Draws the graphical representation of a CollisionTile at the appropriate coordinates
    * within the WarPanel
    * @param tile is used to draw the Collision tile
    * @param x is used to position the representation of the tile upon WarPanel
    * @param y is used to position the representation of the tile upon WarPanel
    * @param g is used to draw the representation of the CollisionTile
    */
    public void drawCollisionTileRepresentation(CollisionTile tile, int x, int y, Graphics g) {

          // Pixel length of one collision tile, found by converting one collision-map unit into
          // pixel coordinates.
          int sideLength = WarModel.WORLD.collisionMap.transformToCoords(WarModel.PIXEL_COORDS, 1);

          g.drawString("" + tile.colliders.size(), x + sideLength / 2, y + sideLength / 2);

          g.drawRect(x, y, sideLength, sideLength);

    }

    /**
     * x and y are the collider centre in world pixels; the radius is converted from main units,
     * and the oval's bounding box spans the centre plus or minus the radius.
     */
    private void drawMarker(Collider c, Graphics g, int x, int y) {
        g.setColor(markerColor);
        int radius = WarModel.WORLD.mainCoords.transformToCoords(WarModel.PIXEL_COORDS, c.getRadius());
        int centerX = x - this.x;
        int centerY = y - this.y;
        g.drawOval(centerX - radius, centerY - radius, 2*radius, 2*radius);
    }

    /**
     * The rate is recomputed once more than 1000 ms have passed, using integer division: 45 frames
     * over 1500 ms gives 1000*45/1500 = 30.
     */
    private void drawFrameCount(Graphics g) {
        frameCount++;
        long time = System.currentTimeMillis();
        if (time - lastTime >1000) {
          fps=1000*frameCount/(int)(time - lastTime);
          frameCount=0;
          lastTime=time;
        }
        g.setColor(Color.green);
        g.drawString("FPS: "+ fps, 2, 12);
    }

    /**
     * This updates the x, y position when the view is changed
     * as in panning around
     * @param x
     * @param y
     */
    @Override
    public void reportLocationChange(int x, int y) {
        // Only tiles in the current terrain clip range are marked dirty; tiles that scrolled out
        // keep whatever flag they had.
        this.x = x;
        this.y = y;
        for(int i = terrainClip.startIndexX; i <= terrainClip.endIndexX; i++) {
            for(int j = terrainClip.startIndexY; j <= terrainClip.endIndexY; j++) {
               WarModel.WORLD.terrainMap.getTile(i,j).setDirty(true);
            }
        }
    }



    /**
     * Marks a unit as selected so it can be drawn with a different
     * marker.
     * @param u
     */
    public void markUnit(Unit u) {
        Control.UNIT_SELECTION.markUnit(u);
    }

    private void dirtifyTree(Unit u) {
        u.dirtify();
    }

    /**
     * Marks the unit closest to the given main coordinates, or clears the
     * mark if no collider there is within range.
     * @param x
     * @param y
     */
    public void select(int x, int y) {
        // Only colliders listed in the collision tile that contains the point are considered.
        CollisionTile tile = WarModel.WORLD.collisionMap.getTileAt(x,y);
        double currentDist = Double.MAX_VALUE;
        Collider closest = null;
        double dist = currentDist;
        for(Collider c : tile.colliders) {
          dist = Math.hypot(c.getX() - x, c.getY() - y);
            // A collider qualifies only when the point lies strictly inside its radius and closer
            // than any earlier match: at distance 3 with radius 5 it qualifies, at distance 5 it
            // does not.
            if(dist < currentDist && dist < c.getRadius()) {
                closest = c;
                currentDist = dist;
            }
        }
        // If the closest collider is not a Unit, the current mark is left unchanged.
        if(closest == null) markUnit(null);
        else if(closest instanceof Unit) markUnit((Unit)closest);
    }

    /**
     * Shift is checked before control, so shift with control appends the move; with no unit marked
     * nothing happens.
     */
    public void orderMove(MouseEvent me, int x, int y) {
        Unit u = Control.UNIT_SELECTION.markedUnit();
        if(u != null) {
            if(me.isShiftDown()) {
                u.appendMove(x, y);
            } else if(me.isControlDown()) {
                u.prependMove(x, y);
            } else {
                u.applyMove(x, y);
            }
        }
    }

    @Override
    public void unitSelected(Unit newSelection, Unit lastSelection) {
        if(newSelection != null)
            dirtifyTree(newSelection);
        if(lastSelection != null)
            dirtifyTree(lastSelection);
    }

    /**
     * Converts the view's pixel corners into tile indices of one map; the end indices come from x
     * + WIDTH and y + HEIGHT and are used inclusively by the render loops.
     */
    private class ClippingRectangle implements ViewPort.ViewPortListener {
        private CoordinateSystem coords;
        public int startIndexX;
        public int startIndexY;
        public int endIndexX;
        public int endIndexY;

        public ClippingRectangle(CoordinateSystem coords) {
            this.coords = coords;
        }

        public void reportLocationChange(int x, int y){
            startIndexX = WarModel.PIXEL_COORDS.transformToCoords(coords, x);
            startIndexY = WarModel.PIXEL_COORDS.transformToCoords(coords, y);
            endIndexX = WarModel.PIXEL_COORDS.transformToCoords(coords, x + WIDTH);
            endIndexY = WarModel.PIXEL_COORDS.transformToCoords(coords, y + HEIGHT);
        }
    }

    private class WarMouseAdapter extends MouseAdapter implements MouseWheelListener{

        @Override
        public void mousePressed(MouseEvent e) {
            // Canvas pixel plus view offset gives the world pixel, which is then converted into
            // main coordinates for selection and orders.
            int x = WarModel.PIXEL_COORDS.transformToCoords(WarModel.WORLD.mainCoords, e.getX() + WarPanel.this.x);
            int y = WarModel.PIXEL_COORDS.transformToCoords(WarModel.WORLD.mainCoords, e.getY() + WarPanel.this.y);
                // Left click with shift orders the marked unit to attack the point; a plain left
                // click selects, and a click count of n climbs n-1 super units, so a double click
                // marks the parent.
                if(e.getButton() == MouseEvent.BUTTON1){
                if(e.isShiftDown()){
                    Unit u = Control.UNIT_SELECTION.markedUnit();
                    if(u != null) {
                        u.attack(x, y, 0);
                    }
                } else {
                    WarPanel.this.select(x, y);
                    Unit u = Control.UNIT_SELECTION.markedUnit();
                    if(e.getClickCount() > 1 && u != null) {
                        for(int i = 1; i < e.getClickCount(); i++) {
                            u = u.getSuperUnit();
                        }
                        WarPanel.this.markUnit(u);
                    }
                }
            } else if(e.getButton() == MouseEvent.BUTTON3) {
                // Right click gives the marked unit a move order to the clicked point.
                WarPanel.this.orderMove(e, x, y);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            Unit u = Control.UNIT_SELECTION.markedUnit();
            // A negative rotation (wheel moved away from the user) marks the marked unit's super
            // unit; positive rotation does nothing.
            if(e.getWheelRotation() < 0 && u != null) {
                WarPanel.this.markUnit(u.getSuperUnit());
            }
        }

    }


}
