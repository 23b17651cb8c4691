/*
 * A coordinate system whose cells each hold one tile. Its scale is inferred from how many tiles
 * fit across the parent, and performOp runs a callback over a rectangle of tiles.
 */
package pelroza.model.map;

public class TileMap<T> extends CoordinateSystem {

	final T[][] tiles;

	public TileMap(CoordinateSystem superSystem, T[][] tiles) {
		// Scale is derived from the array: root width 1024 with 32 columns gives 32; a mismatched
		// height only prints a stack trace.
		super(superSystem, checkArraySize(superSystem, tiles));
		this.tiles = tiles;
		assert WIDTH == tiles.length;
		assert HEIGHT == tiles[0].length;
	}

	public T getTile(int i, int j) {
		return tiles[i][j];
	}

	/**
	 * Root units map to a tile by division, so x 100 at scale 32 is column 3; there is no bounds
	 * check.
	 */
	public T getTileAt(int x, int y) {
		return tiles[x / scale][y / scale];
	}

	private static int checkArraySize(CoordinateSystem superSystem,
			Object[][] tiles) {
		final int width = tiles.length;
		final int height = tiles[0].length;
		final int xScale = superSystem.WIDTH / width;
		final int yScale = superSystem.HEIGHT / height;
		if (xScale != yScale) {
			try {
				throw new Exception("Illegal tile array dimensions");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		assert xScale == yScale;
		return xScale;
	}
	
	/**
	 * Both ends are inclusive, and out-of-grid bounds throw ArrayIndexOutOfBoundsException.
	 */
	public void performOp(TileOperation<T> tileOp, int startX, int startY,
			int endX, int endY) {
		for (int i = startX; i <= endX; ++i) {
			for (int j = startY; j <= endY; ++j) {
				tileOp.operate(tiles[i][j]);
			}
		}
	}

	public void performOp(TileOperation<T> tileOp, int[] bounds) {
		performOp(tileOp, bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * Operation performed on each tile in a region of the map.
	 */
	public interface TileOperation<T> {
		public void operate(T tile);
	}

	
	
}
