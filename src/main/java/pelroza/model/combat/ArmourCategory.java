/*
 * Stores fixed armour values for front, side and rear, each paired with its own angle value.
 */
package pelroza.model.combat;

import java.util.Scanner;

public class ArmourCategory {
	public final float FRONT;
	public final float SIDE;
	public final float REAR;
	
	public final float ANGLE_FRONT;
	public final float ANGLE_SIDE;
	public final float ANGLE_REAR;
	
	public ArmourCategory(float front, float side, float rear, float aFront,
			float aSide, float aRear) {
		super();
		FRONT = front;
		SIDE = side;
		REAR = rear;
		ANGLE_FRONT = aFront;
		ANGLE_SIDE = aSide;
		ANGLE_REAR = aRear;
	}

	/**
	 * Java evaluates arguments left to right, so the six tokens are read as front, side and rear,
	 * then the three angles.
	 */
	public ArmourCategory(Scanner input) {
		this(input.nextFloat(), input.nextFloat(), input.nextFloat(), input
				.nextFloat(), input.nextFloat(), input.nextFloat());
	}

}
