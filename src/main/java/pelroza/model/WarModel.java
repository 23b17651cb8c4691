/*
 * Builds the single shared simulation world from fixed settings: a main coordinate grid of 2^22
 * units per side, a pixel grid at 512 main units per pixel, a terrain map of 32-pixel tiles and a
 * 128-by-128 collision map. It also defines the meter as 3 pixels converted into main units, and
 * the frame length in milliseconds used for time conversions.
 */
package pelroza.model;

import pelroza.Util;
import pelroza.event.QueueManager;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.MapFactory;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;

public class WarModel {

    private static final int mainCoordinateSystemSize = 1<<22;
    /**
     * 1024>>1 is 512 main units per pixel.
     */
    private static final int unitsPerPixel = 1024>>1;
    private static final int terrainTileSizeInPixels = 32;
    private static final int collisionMapSize = 128;
    /**
     * 4194304 / 128 = 32768 main units per collision tile.
     */
    private static final int collisionTileSize = mainCoordinateSystemSize / collisionMapSize;

    public final static int TIME_PER_FRAME = 20;

    public final static QueueManager QUEUES = new QueueManager();

    private final static CoordinateSystem MAIN_COORDS = new CoordinateSystem(mainCoordinateSystemSize, mainCoordinateSystemSize);

    public final static CoordinateSystem PIXEL_COORDS = new CoordinateSystem(MAIN_COORDS, unitsPerPixel);

    private final static TileMap<TerrainTile> TERRAIN_MAP =
            MapFactory.createTerrainMap(PIXEL_COORDS, terrainTileSizeInPixels);

    private final static TileMap<CollisionTile> COLLISION_MAP =
            MapFactory.createCollisionMap(MAIN_COORDS, collisionTileSize);

    final static double meter = PIXEL_COORDS.transformToCoords(MAIN_COORDS, 3);

    final static double second = 1.0;

    /**
     * Static fields initialize in textual order, and World's constructor reads WarModel.meter
     * through metric(), so this must stay declared after meter.
     */
    public final static World WORLD =
            new World(MAIN_COORDS, COLLISION_MAP, TERRAIN_MAP, Util.TIMER, meter, second);

}
