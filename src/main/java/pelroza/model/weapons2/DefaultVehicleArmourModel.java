/*
 * Immutable set of four side armour values and four matching angles for a vehicle. Instances are
 * built either directly from eight floats or from a DataInput, which must then supply eight floats
 * in parameter order: front, left, right and rear armour, then the four angles.
 */
package pelroza.model.weapons2;

import java.io.DataInput;
import java.io.IOException;

/**
 * Content ordered in same way as in .ini.
 */

public class DefaultVehicleArmourModel {
	public final float FRONT, LEFT, RIGHT, REAR, ANGLE_FRONT, ANGLE_LEFT, ANGLE_RIGHT, ANGLE_REAR;
	
	/**
	 * Java evaluates arguments left to right, so the stream's float order maps exactly onto the
	 * parameter order.
	 */
	public DefaultVehicleArmourModel (DataInput input) throws IOException{
		this (	input.readFloat(), input.readFloat(), input.readFloat(), input.readFloat(),
				input.readFloat(), input.readFloat(), input.readFloat(), input.readFloat());
	}
	
	public DefaultVehicleArmourModel (float FRONT, float LEFT, float RIGHT, float REAR,
			float ANGLE_FRONT, float ANGLE_LEFT, float ANGLE_RIGHT, float ANGLE_REAR){
		this.FRONT = FRONT;
		this.LEFT = LEFT;
		this.RIGHT = RIGHT;
		this.REAR = REAR;
		
		this.ANGLE_FRONT = ANGLE_FRONT;
		this.ANGLE_LEFT = ANGLE_LEFT;
		this.ANGLE_RIGHT = ANGLE_RIGHT;
		this.ANGLE_REAR = ANGLE_REAR;
	}

}
