/*
 * Decides whether a hit destroys a vehicle. Only weapons with nonzero steel penetration matter,
 * and the impact must fall inside the body radius. A random roll picks turret or hull, and a
 * second roll weighted by impact angle picks the side or the front/rear face. The chosen plate's
 * thickness is increased for obliqueness and slope. If penetration exceeds the result, the vehicle
 * is destroyed later.
 */
package pelroza.model.weapons;

import java.util.Random;

import pelroza.data.ArmourTable;
import pelroza.model.WarModel;
import pelroza.model.units.Vehicle;

public class VehicleArmourModel implements ArmourModel {
	public final ArmourTable hull, turret;
	private final static float TURRET_HIT_PROBABILITY = 0.3f;
	private Vehicle body;
	private float length = 6f, width = 3f;
	
	public VehicleArmourModel(Vehicle body, ArmourTable hull, ArmourTable turret) {
		this.body = body;
		this.hull = hull;
		this.turret = turret;
	}

	@Override
	public void reportImpact(Weapon weapon, int impactX, int impactY,
			float impactDist, float travellingRange, float impactAngle) {
		// Weapons without steel penetration have no effect on vehicles; vulnerability reports 0
		// for them as well.
		if (weapon.CAT.baseSteelPenetration == 0) return;
		
		if (impactDist < body.getRadius()) {
			Random rand = WarModel.WORLD.rand;
			ArmourTable armour;
			
			if (rand.nextFloat() < TURRET_HIT_PROBABILITY) {
				// the impact hit the turret
				armour = turret;
				// Turret hits measure the angle against the turret's facing instead of the hull's.
				impactAngle -= body.getTurretAngle();
			} else {
				// hull
				armour = hull;
			}
			
			float pen = (float) weapon.CAT.baseSteelPenetration;
			float cos = (float) Math.cos(impactAngle);
			float sin = (float) Math.sin(impactAngle);
			
			float absCos = Math.abs(cos);
			float absSin = Math.abs(sin);
			
			// Chance of a side hit follows how much side is exposed: 0 head-on, 1 broadside,
			// 6/(3+6) = 0.67 at 45 degrees.
			float sideHitProbability = length*absSin / (width * absCos + length * absSin);
			
			float armourThickness;
			// Effective thickness is nominal thickness divided by the hit's obliqueness and by the
			// cosine of the plate's slope, so glancing hits face more steel.
			if (WarModel.WORLD.rand.nextFloat() < sideHitProbability) {
				// Hit from the side
				armourThickness = armour.SIDE / absSin / (float) Math.cos(armour.ANGLE_SIDE);
			} else {
				// An angle of 0 means the shell comes straight at the vehicle's facing, so a
				// positive cosine selects the front plate.
				if (cos > 0) {
					// Hit from the front
					armourThickness = armour.FRONT / absCos / (float) Math.cos(armour.ANGLE_FRONT);
				} else {
					// Hit from the rear
					armourThickness = armour.REAR / absCos / (float) Math.cos(armour.ANGLE_REAR);
				}
			}
			
			// Penetration equal to the armour thickness does not destroy the vehicle.
			if (pen > armourThickness) {
				// the weapon has penetrated :(
				body.destroyLater();
			}
		}
	}

	@Override
	public float vulnerability(Weapon weapon, float range, float angle) {
		return weapon.CAT.baseSteelPenetration > 0 ? 1f : 0 ;
	}

}
