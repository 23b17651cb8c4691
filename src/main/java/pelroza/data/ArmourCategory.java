package pelroza.data;

import java.util.Scanner;

/**
 * An armour category contains data about armour properties that
 * can be attached as a sub-category to for example
 * a hull category or turret category.
 */
public class ArmourCategory
{
	public static final String CATEGORY_NAME = "armour";

	/**
	 * Armour category properties.
	 */
	public final float FRONT, SIDE, REAR, ANGLE_FRONT, ANGLE_SIDE, ANGLE_REAR;
	
	public ArmourCategory(float front, float side, float rear, float aFront, float aSide, float aRear)
	{
		this.FRONT = front;
		this.SIDE  = side;
		this.REAR  = rear;
		ANGLE_FRONT = aFront;
		ANGLE_SIDE  = aSide;
		ANGLE_REAR  = aRear;
	}
	
	public ArmourCategory(Scanner input)
	{
		// Java evaluates arguments left to right, so the six tokens map in order to front, side,
		// rear and the three angles.
		this(input.nextFloat(), input.nextFloat(), input.nextFloat(),
			 input.nextFloat(), input.nextFloat(), input.nextFloat());
	}
}
