package pelroza.model.collision;

import java.util.List;

import pelroza.gui.units.Sprite;
import pelroza.model.Moveable;
import pelroza.model.WarModel;
import pelroza.model.World;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;
import pelroza.model.map.TileMap.TileOperation;
import pelroza.model.map.Transform;

/**
 * Keeps each collider registered on every collision tile its bounding square covers, and marks
 * terrain tiles for redraw as colliders move or leave.
 */
public class CollisionDetector {

	private final TileMap<CollisionTile> map;
	private final TileMap<TerrainTile> terrain;
	private final CoordinateSystem mainCoords;
	private final Transform mainToCollision;

	private final TileChecker tileChecker;
	private final Registrator registrator;
	private final Registrator deRegistrator;

	/**
	 * Shared operation that flags terrain tiles so the area under a sprite is redrawn.
	 */
	private final TileOperation<TerrainTile> terrainDirtifier = new TileOperation<TerrainTile>() {
		public void operate(TerrainTile tile) {
			tile.setDirty(true);
		}
	};

	public CollisionDetector(World world) {
		this.registrator = new Registrator();
		this.deRegistrator = new DeRegistrator();
		this.tileChecker = new TileChecker();
		this.mainCoords = world.mainCoords;
		map = world.collisionMap;
		terrain = world.terrainMap;

		mainToCollision = new Transform(mainCoords, map);
	}

	/**
	 * Moves the given Moveable <byte>m</byte> to the specified coordinate
	 * <byte>x</byte>, <byte>y</byte> if available and updates the tiles.
	 * Approximately collision checks, removes and registers the given Moveable.
	 * 
	 * @param m
	 *            - the Moveable to move.
	 * @param x
	 *            - new x coordinate
	 * @param y
	 *            - new y coordinate
	 * @return true if the Moveable was successfully moved, false if a collision
	 *         occurred
	 */

	public boolean move(Moveable m, int x, int y) {
		boolean isMoveValid = check(m, x, y);

		if (isMoveValid) {

			// Must run before setLocation, because the tiles to clear are computed from the
			// current position.
			deRegistrator.operateOn(m);
			// Overwrite old sprite effect
			dirtify(m);
			m.setLocation(x, y);
			register(m);
			// register new sprite effect
			dirtify(m);
		}

		return isMoveValid;
	}

	/**
	 * Returns true if and only if the given Collider
	 * <byte>c</byte> can be moved to the given coordinate safely.
	 * 
	 * @param c
	 *            - the collider to be checked.
	 * @param x
	 *            - x coordinate on map
	 * @param y
	 *            - y coordinate on map
	 * 
	 * @return true if the Collider can survive being moved to the given place.
	 */
	public boolean check(Collider c, int x, int y) {
		return tileChecker.check(c, x, y);
	}

	/**
	 * Finds all units which are overlapping with the given circle and adds
	 * them to the given list.
	 */
	public List<Collider> getOverlapping(List<Collider> list, int x, int y,
			int radius) {
		// Check all tiles within square bounding box, but discard all units
		// which are outside of radius
		int x1, x2, y1, y2, i, j, k, length;
		// Turns the bounding square of the circle into inclusive collision tile indices.
		x1 = mainToCollision.convert(x - radius);
		x2 = mainToCollision.convert(x + radius);
		y1 = mainToCollision.convert(y - radius);
		y2 = mainToCollision.convert(y + radius);

		Collider other;
		for (i = x1; i <= x2; ++i) {
			for (j = y1; j <= y2; ++j) {
				CollisionTile tile = map.getTile(i, j);
				length = tile.colliders.size();
				for (k = 0; k < length; ++k) {
					other = tile.colliders.get(k);
					// Only count if shapes overlap and it hasn't been already
					// counted
					if (other.getRadius() + radius > dist(x, y, other.getX(),
							other.getY())
							&& !other.getCollisionProps().marked) {
						list.add(other);
						other.getCollisionProps().marked = true;
					}
				}
			}
		}
		// Clears the flags so the next query sees them unmarked; every collider marked above is in
		// the list.
		for (i = list.size() - 1; i >= 0; --i)
			list.get(i).getCollisionProps().marked = false;
		return list;
	}

	/**
	 * Registers the given collider on the map, on every collision tile its
	 * bounding box covers.
	 * 
	 * @return false if the collider lies outside the collision grid
	 */
	public boolean register(Collider c) {
		// getBounds fills the shared coordBuffer, which is then converted in place into tile
		// indices.
		int[] coords = mainCoords
				.transformToCoords(map, getBounds(c));
		// Checking the two corners is enough: if both lie on the grid, the whole box does.
		boolean legalPosition = true;
		legalPosition &= map.isLegalXCoordinate(coords[0]);
		legalPosition &= map.isLegalYCoordinate(coords[1]);
		legalPosition &= map.isLegalXCoordinate(coords[2]);
		legalPosition &= map.isLegalYCoordinate(coords[3]);

		if (legalPosition) {
			registrator.operateOn(c);
			// The tile under the centre point.
			c.getCollisionProps().generalLocation = map.getTileAt(c.getX(),
					c.getY());
		} if(!legalPosition){
			System.out.println("Warning: Collider " + c + " cannot be registered since it is outside collision grid");
		}
		return legalPosition;
	}

	/**
	 * Removes the given Collider object from the map. Updates all relevant
	 * tiles.
	 * 
	 * @param c
	 *            - the collider to remove
	 */
	public void remove(Collider c) {
		dirtify(c);
		deRegistrator.operateOn(c);
		c.getCollisionProps().generalLocation = null;
	}

	/**
	 * Marks all terrain tiles covered by the sprite of the given Collider as
	 * dirty.
	 */
	public void dirtify(Collider c) {
		terrain.performOp(terrainDirtifier, mainCoords
				.transformToCoords(terrain, getBounds(c.getSprite(), c.getX(),
						c.getY())));
	}

	// Pre-allocated array to return bounding boxes

	public int[] getBounds(Collider c) {
		int x = c.getX();
		int y = c.getY();
		int r = c.getRadius();
		coordBuffer[0] = x - r;
		coordBuffer[1] = y - r;
		coordBuffer[2] = x + r;
		coordBuffer[3] = y + r;
		return coordBuffer;
	}

	public int[] getBounds(Sprite s, int x, int y) {
		// The sprite radius is given in pixel coordinates, so it is converted to main coordinates
		// first.
		int r = WarModel.PIXEL_COORDS.transformToCoords(mainCoords, s
				.getRadius());
		coordBuffer[0] = x - r;
		coordBuffer[1] = y - r;
		coordBuffer[2] = x + r;
		coordBuffer[3] = y + r;
		return coordBuffer;
	}

	// Buffer used to store coordinates to minimize memory and processing power
	// used for allocations
	private int[] coordBuffer = new int[4];

	/**
	 * Reusable operation whose state is set by check before each run, so one check must finish
	 * before another starts.
	 */
	private class TileChecker implements TileOperation<CollisionTile> {

		private Collider currentCollider;
		private int x, y;
		private boolean moveLegal;
		private Collider collided;

		public boolean check(Collider c, int x, int y) {
			this.moveLegal = true;
			this.x = x;
			this.y = y;
			this.currentCollider = c;
			this.collided = null;
			// The tiles searched cover the collider's bounds at the target, not where it stands.
			final int r = c.getRadius();
			coordBuffer[0] = x - r;
			coordBuffer[1] = y - r;
			coordBuffer[2] = x + r;
			coordBuffer[3] = y + r;
			int[] coords = mainCoords.transformToCoords(map, coordBuffer);
			// A target whose bounds leave the grid could not be registered, so the move is refused.
			if (!map.isLegalXCoordinate(coords[0]) || !map.isLegalYCoordinate(coords[1])
					|| !map.isLegalXCoordinate(coords[2]) || !map.isLegalYCoordinate(coords[3]))
				return false;
			map.performOp(this, coords);
			// Reported once, after the scan, however many checked tiles the other collider shares.
			if (collided != null)
				currentCollider.collisionDetected(collided);
			return moveLegal;
		}

		/**
		 * Remembers the last collider in the way; check reports it.
		 */
		public void operate(CollisionTile tile) {
			// Various properties to conserve pointer lookups

			// Properties of main collider
			CollisionProperties currentProps = currentCollider
					.getCollisionProps();
			final int currentR = currentCollider.getRadius();

			// Properties of colliding target
			int otherX, otherY, otherR, distance;

			for (Collider other : tile.colliders) {
				otherX = other.getX();
				otherY = other.getY();
				otherR = other.getRadius();
				distance = dist(this.x, this.y, otherX, otherY);
				// Tests against the target position, not the current one. The collider itself is
				// skipped because it is still registered at its old location.
				if (distance < currentR + otherR
						&& currentCollider != other
						&& currentProps.mayCollide(other.getCollisionProps())
						&& currentProps.checkCollide(other)) {
					moveLegal = false;
					collided = other;
				}

			}
		}
	}

	/**
	 * Adds the collider to every tile of its bounding box. testCounter counts the tiles visited.
	 */
	private class Registrator implements TileOperation<CollisionTile> {
		Collider current;
		int testCounter = 0;

		public void operateOn(Collider c) {
			testCounter = 0;
			this.current = c;
			map.performOp(this, mainCoords.transformToCoords(map,
					getBounds(c)));
		}

		public void operate(CollisionTile tile) {
			// A collider already on the tile is reported, but it is still added again.
			if (tile.colliders.contains(current)) {
				System.out.println("UNIT NOT PROPERLY DEREGISTERED");
			}

			tile.register(current);
			++testCounter;
		}
	}

	/**
	 * Reuses operateOn, so it clears the box at the collider's current position. That position
	 * must match the one used when it was registered.
	 */
	private class DeRegistrator extends Registrator {

		@Override
		public void operate(CollisionTile tile) {
			++testCounter;
			tile.remove(current);
		}
	}

	/**
	 * for testing
	 */
	private boolean containsCollider(Collider c) {
		for (int i = 0; i < map.WIDTH; ++i) {
			for (int j = 0; j < map.HEIGHT; ++j) {
				if (map.getTile(i, j).colliders.contains(c)) {
					System.out.println("Collider " + c + " FOUND");
					return true;
				}
			}
		}
		System.out.println("Collider " + c + " not found");
		return false;
	}

	// ///////////////
	/// COLL UTILS ///
	// ///////////////
	/**
	 * Approximate, guaranteed to be larger or equal to actual Euclidean
	 * distance.
	 */
	private static int dist(int x1, int y1, int x2, int y2) {
		// Rounding up makes overlap tests strict. Example: a true distance of 19.2 becomes 20, so
		// two radii summing to 20 do not collide.
		return (int) Math.ceil(Math.hypot(x1 - x2, y1 - y2));
	}

	private static double distSqr(int x1, int y1, int x2, int y2) {
		final double dx = x2 - x1;
		final double dy = y2 - y1;
		return dx * dx + dy * dy;
	}
}
