package pelroza.model;

import pelroza.gui.units.Sprite;
import pelroza.model.map.CollisionTile;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;

/**
 * All collision and any stuff having to do with location dependent model tasks.
 * All operations that move Collider instances on the map will be handled 
 * by this one.
 */
public class CollisionDetector
{

	/** Map that contains all units that can possibly take part in collision detection */
	private final TileMap<CollisionTile> map;
	/**
	 * Terrain under a moving collider is dirtied so its old and new areas are redrawn.
	 */
	private final TileMap<TerrainTile> terrain;

	/** The coordinate system that contains all coordinates in the game */
	private final CoordinateSystem mainCoords;

	/** The stuff to do on the terrain tiles */
	private final TileMap.TileOperation<TerrainTile> terrainDirtifier = new TileMap.TileOperation<TerrainTile>()
	{
		@Override
		public void operate(TerrainTile tile)
		{
			tile.setDirty(true);
		}
	};

	/** Registrator which will let me register colliders */
	private final Registrator registrator = new Registrator();
	/** Registrator which will let me DEregister colliders */
	private final Registrator deRegistrator = new DeRegistrator();
	/** Checker which will determine wether a collider can be moved to a certain position or not */
	private final TileChecker tileChecker = new TileChecker();

	public CollisionDetector(World world)
	{
		mainCoords = world.MAIN_COORDS;
		map = world.COLLISION_MAP;
		terrain = world.TERRAIN_MAP;
	}

	/**
	 * Attempt to move a required moveable to a certain location. The move is only
	 * performed if no other collider is in the way.
	 */
	public boolean move(Moveable m, int x, int y)
	{
		// The collider is deregistered and dirtied before its location changes, because both read
		// the current location. Changing it first would leave the collider in its old tiles and
		// leave its old area drawn.
		boolean isMoveValid = tileChecker.check(m, x, y);
		if ( isMoveValid )
		{
			deRegistrator.operateOn(m);
			dirtify(m);
			m.location.x = x;
			m.location.y = y;
			register(m);
			dirtify(m);
		}

		return isMoveValid;
	}

	/**
	 * Registers a certain collider c at its current location
	 */
	public boolean register(Collider c)
	{
		// The bounds come from the shared coordBuffer and are used at once. The collider is
		// registered only if all four corners lie in the grid. Otherwise generalLocation keeps its
		// previous value.
		int[] coords = mainCoords.transformToCoords(map, getBounds(c));

		boolean legalPosition = true;
		legalPosition &= map.isLegalXCoordinate(coords[0]);
		legalPosition &= map.isLegalYCoordinate(coords[1]);
		legalPosition &= map.isLegalXCoordinate(coords[2]);
		legalPosition &= map.isLegalYCoordinate(coords[3]);

		if ( legalPosition )
		{
			registrator.operateOn(c);
			c.getCollisionProps().generalLocation = map.getTileAt(c.getX(), c
					.getY());
		}
		if(!legalPosition)System.out.println("Warning: Collider "+c+" cannot be registered since it is outside collision grid");

		return legalPosition;
	}

	/**
	 * Set all the stuff dirty that needs to be redrawn. Here it is only the terrain
	 */
	void dirtify(Collider c)
	{
		// Uses the sprite's pixel radius converted to main coordinates, so the dirtied area
		// matches what is drawn, not the collision radius.
		terrain.performOp(terrainDirtifier, mainCoords
				.transformToCoords(terrain, getBounds(c.getSprite(), c.getX(), c
						.getY())));
	}

	/* Get the colliders bound */
	public int[] getBounds(Collider c)
	{
		final int x = c.getX();
		final int y = c.getY();
		final int r = c.getRadius();

		// Calculate the bounds
		coordBuffer[0] = x - r;
		coordBuffer[1] = y - r;
		coordBuffer[2] = x + r;
		coordBuffer[3] = y + r;

		return coordBuffer;
	}

	/** Get the bounds of a sprite drawn at x and y */
	public int[] getBounds(Sprite s, int x, int y)
	{
		int r = WarModel.PIXEL_COORDS.transformToCoords(mainCoords, s.getRadius());

		// Calculate the bounds
		coordBuffer[0] = x - r;
		coordBuffer[1] = y - r;
		coordBuffer[2] = x + r;
		coordBuffer[3] = y + r;

		return coordBuffer;
	}

	/**
	 * Both getBounds methods return this one array, overwritten by each call, so callers must use
	 * a result before the next call.
	 */
	private int[] coordBuffer = new int[4];

	/** This will just look if the current location is free or not */
	private class TileChecker implements TileMap.TileOperation<CollisionTile>
	{

		/** The collider that is checked */
		private Collider currentCollider;
		private int x;
		private int y;
		private boolean moveLegal;
		/** The last collider found in the way, or null */
		private Collider collided;

		public boolean check(Collider c, int x, int y)
		{
			moveLegal = true; // Assume move is legal

			this.x = x;
			this.y = y;
			currentCollider = c;
			collided = null;

			// The tiles searched cover the collider's bounds at the target x, y, where distances are
			// measured from too.
			final int r = c.getRadius();
			coordBuffer[0] = x - r;
			coordBuffer[1] = y - r;
			coordBuffer[2] = x + r;
			coordBuffer[3] = y + r;
			int[] coords = mainCoords.transformToCoords(map, coordBuffer);
			// A target whose bounds leave the grid could not be registered, so the move is refused.
			if ( !map.isLegalXCoordinate(coords[0]) || !map.isLegalYCoordinate(coords[1])
					|| !map.isLegalXCoordinate(coords[2]) || !map.isLegalYCoordinate(coords[3]) )
				return false;
			map.performOp(this, coords);
			// Reported once, after the scan, however many tiles the other collider shares.
			if ( collided != null )
				currentCollider.collisionDetected(collided);

			return moveLegal;
		}

		private int dist(int x1, int y1, int x2, int y2)
		{
			// Rounded up, e.g. an offset of (3, 4) gives 5 and a distance of 9.2 gives 10.
			return (int) Math.ceil(Math.hypot(x1 - x2, y1 - y2));
		}

		@Override
		public void operate(CollisionTile tile)
		{
			CollisionProperties currentProps = currentCollider
					.getCollisionProps();
			int currentR = currentCollider.getRadius();
			for ( Collider other : tile.colliders )
			{
				final int otherX = other.getX();
				final int otherY = other.getY();
				final int otherR = other.getRadius();
				int distance = dist(x, y, otherX, otherY);

				/*
				 * If the distance between the units is smaller than their
				 * radii and their collision properties allow them to collide,
				 * the move is illegal.
				 */
				if ( (distance < currentR + otherR)
						&& ((currentCollider != other))
						&& (currentProps.mayCollide(other.getCollisionProps())) )
				{
					moveLegal = false;
					collided = other;
				}
			}
		}
	}

	/**
	 * This will register the collider in the collision tiles it covers
	 */
	private class Registrator implements TileMap.TileOperation<CollisionTile>
	{
		Collider current;
		int testCounter = 0;

		public void operateOn(Collider c)
		{
			testCounter = 0;
			current = c;
			map.performOp(this, mainCoords.transformToCoords(map, getBounds(c)));
		}

		@Override
		public void operate(CollisionTile tile)
		{
			// The warning only reports a duplicate; the collider is still registered again.
			if ( tile.colliders.contains(current) )
			{
				System.out.println("UNIT NOT PROPERLY DEREGISTERED");
			}
			tile.register(current);
			testCounter++;
		}
	}

	/**
	 * Deregister a collider from the collision map
	 */
	private class DeRegistrator extends Registrator
	{
		/**
		 * Reuses operateOn, which takes bounds from the current location, so it must run before
		 * the location changes.
		 */
		@Override
		public void operate(CollisionTile tile)
		{
			testCounter++;
			tile.remove(current);
		}
	}

}
