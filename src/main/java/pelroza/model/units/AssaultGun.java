/*
 * Vehicle whose whole hull turns to aim; each update it fires instead of moving when its target
 * point lies within the weapons' maximum range, and otherwise keeps moving if ordered.
 */
package pelroza.model.units;

import pelroza.Util;
import pelroza.data.AssaultGunCategory;
import pelroza.model.ai.impl.MoveableAI;

public class AssaultGun extends Vehicle {

	private final AssaultGunCategory CAT;
	
	
	public AssaultGun(AssaultGunCategory cat){
		super(cat, cat.hull, cat.superStructure);
		CAT = cat;
	}
	
	
	@Override
	public void update(){
		MoveableAI ai = (MoveableAI) getAI();
		boolean canMove = true;
		if(ai.isFiring() && weaponry.canFire()){
			int x = ai.getTargetX();
			int y = ai.getTargetY();
			int maxRange = weaponry.maxRange();
			
			// Squared distances avoid a square root, and the float cast keeps maxRange * maxRange
			// from overflowing int; for example, a range of 50000 squares to 2.5e9.
			boolean withinRange = Util.distSqr(location.x, location.y, x, y) <
			(float)maxRange * maxRange;
			if(withinRange){
				super.updateFiring();
				canMove = false;
			}
		}
		if(canMove && ai.isMoving()){
			move();
		}
	}
	
	
	@Override
	public boolean aimTowards(double theta){
		double angleDiff = Util.minusPiToPi(theta - this.theta);
		dirtify();
		
		// The whole vehicle turns to aim
		double maxRotation = CAT.turnRate * dt;
		if(maxRotation > Math.abs(angleDiff)){
			this.theta = theta;
			return true;
		}
		this.theta += maxRotation * Math.signum(angleDiff);
		return false;
	}
	
}
