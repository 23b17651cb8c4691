package pelroza.model;

import java.util.ArrayList;
import java.util.List;

/** Offsets of formation positions relative to the leader, rotated by the formation angle and scaled by a unit size. */
public class DefaultFormationPositions {

	/**
	 * Offsets in unit-size multiples, indexed by formation slot; only nine exist, so a higher
	 * index throws.
	 */
	private static final List<DecimalCoord> coords = new ArrayList<DecimalCoord>();
	
	static {

		// X
		add(0, 0);

		// x x x
		add(1, 2);
		add(1, -2);

		// x x x x x
		add(2, 0);
		add(0, 4);
		add(0, -4);

		// x x
		add(-1, 2);
		add(-1, -2);
		
		// x
		add(-2, 0);
		
	}

	/**
	 * Counter-clockwise rotation by theta; e.g. (2, 0) at pi/2 gives (0, 2) with rotateY.
	 */
	public static double rotateX(double x1, double y1, double theta) {
		return x1 * Math.cos(theta) - y1 * Math.sin(theta);
	}

	public static double rotateY(double x1, double y1, double theta) {
		return y1 * Math.cos(theta) + x1 * Math.sin(theta);
	}

	public static double getX(int index, double angle, double scale) {
		DecimalCoord c = coords.get(index);
		// Scaling happens after rotation; e.g. index 3, angle 0, scale 10 gives 20.
		return rotateX(c.x, c.y, angle) * scale;
	}

	public static double getY(int index, double angle, double scale) {
		DecimalCoord c = coords.get(index);
		return rotateY(c.x, c.y, angle) * scale;
	}


	private static void add(double x, double y) {
		coords.add(new DecimalCoord(x, y));
	}

	private static class DecimalCoord {

		public final double x;
		public final double y;

		public DecimalCoord(double x, double y) {

			this.x = x;
			this.y = y;
		}

	}

}
