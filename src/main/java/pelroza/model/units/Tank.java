/*
 * Vehicle that aims by traversing only its turret, keeping turretAngle relative to the hull so the
 * sprite can rotate the turret image by it.
 */
package pelroza.model.units;

import pelroza.Util;
import pelroza.data.TankCategory;

public class Tank extends Vehicle {

	public final TankCategory CAT;
	private double turretAngle;
	
	
	public Tank(TankCategory cat){
		super(cat, cat.hull, cat.turret);
		CAT = cat;
	}
	
	
	@Override
	public double getTurretAngle(){ return turretAngle; }
	
	
	@Override
	public boolean aimTowards(double theta){
		// The turret's heading is hull angle plus turretAngle, so the remaining turn is measured
		// from that sum.
		double angleDiff = Util.minusPiToPi(theta - this.theta - turretAngle);
		dirtify();
		
		// Only the turret traverses to aim
		double maxRotation = CAT.turret.traverseSpeed * dt;
		if(maxRotation > Math.abs(angleDiff)){
			turretAngle = theta - this.theta;
			return true;
		}
		turretAngle += maxRotation * Math.signum(angleDiff);
		return false;
	}
}
