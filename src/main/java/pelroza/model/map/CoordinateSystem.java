/*
 * Lays integer grids over one root grid of scale 1. Each derived system stores the root as its
 * parent and its scale relative to that root, so one of its cells spans scale root units.
 * Converting a value is then value times source scale over target scale.
 */
package pelroza.model.map;

public class CoordinateSystem {

	public final int WIDTH;
	public final int HEIGHT;
	final int scale;
	private final CoordinateSystem superSystem;

	public CoordinateSystem(CoordinateSystem superSystem, int scale) {
		// Resolve to the root system, accumulating the scale on the way
		while (superSystem.superSystem != null) {
			// For example, scale 2 over a system of scale 4 becomes 8 against the root; stored
			// parents are always roots, so this loop runs at most once.
			scale *= superSystem.scale;
			superSystem = superSystem.superSystem;
		}

		this.scale = scale;
		this.superSystem = superSystem;
		// Sizes round down: a root width of 1000 at scale 3 gives 333 cells.
		this.WIDTH = superSystem.WIDTH / scale;
		this.HEIGHT = superSystem.HEIGHT / scale;

	}

	public CoordinateSystem(int width, int height) {
		scale = 1;
		superSystem = null;
		this.WIDTH = width;
		this.HEIGHT = height;
	}

	public boolean isLegalXCoordinate(int x) {
		return 0 <= x && x < WIDTH;
	}

	public boolean isLegalYCoordinate(int y) {
		return 0 <= y && y < HEIGHT;
	}

	/**
	 * Lowers each maximum until it divides the parent size, then takes the coarser scale: parent
	 * 100x60 with maxima 30x25 gives 25 and 20 cells, scales 4 and 3, so 4.
	 */
	public static CoordinateSystem createLargestCompatibleSystem(
			CoordinateSystem superSystem, int maxWidth, int maxHeight) {
		// X-squares
		int xError = superSystem.WIDTH % maxWidth;
		while (xError != 0) {
			--maxWidth;
			xError = superSystem.WIDTH % maxWidth;
		}

		// Y squares
		int yError = superSystem.HEIGHT % maxHeight;
		while (yError != 0) {
			--maxHeight;
			yError = superSystem.HEIGHT % maxHeight;
		}
		// Get new scale of choice
		final int scale = Math.max(superSystem.WIDTH / maxWidth,
				superSystem.HEIGHT / maxHeight);
		return new CoordinateSystem(superSystem, scale);
	}

	/**
	 * Truncates: 7 at scale 2 into scale 4 is 14/4 = 3.
	 */
	public int transformToCoords(CoordinateSystem target, int x) {
		return x * scale / target.scale;
	}

	public int[] transformToCoords(CoordinateSystem target, int[] values) {
		return transformToCoords(target, values, 0, values.length);
	}

	/**
	 * Overwrites values in place and returns the same array, so any buffer passed in is changed.
	 */
	public int[] transformToCoords(CoordinateSystem target, int[] values,
			int offset, int len) {
		for (int i = offset; i < offset + len; ++i) {
			values[i] = values[i] * scale / target.scale;
		}
		return values;
	}
}
