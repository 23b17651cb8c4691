/*
 * Holds front, side and rear armour values and three angles, either passed in or read from a
 * Scanner as six floats in that order.
 */
package pelroza.data;

import java.util.Scanner;

public class ArmourTable {

	public static final String CATEGORY_NAME = "armour";

	public final float FRONT, SIDE, REAR, ANGLE_FRONT, ANGLE_SIDE, ANGLE_REAR;

	public ArmourTable(float front, float side, float rear, float aFront,
			float aSide, float aRear) {
		this.FRONT = front;
		this.SIDE = side;
		this.REAR = rear;
		// Angles arrive in degrees and are stored in radians, so 90 becomes about 1.5708.
		this.ANGLE_FRONT = (float) Math.toRadians(aFront);
		this.ANGLE_SIDE = (float) Math.toRadians(aSide);
		this.ANGLE_REAR = (float) Math.toRadians(aRear);
	}

	public ArmourTable(Scanner input) {
		this(input.nextFloat(), input.nextFloat(), input.nextFloat(), input
				.nextFloat(), input.nextFloat(), input.nextFloat());
	}
}
