/*
 * Turns a weapon impact into a random number of squad casualties. The count grows with the shell's
 * kill value and the square root of squad strength, and falls with distance from the impact point
 * and with toughness.
 */
package pelroza.model.weapons;

import pelroza.model.WarModel;
import pelroza.model.units.InfantrySquad;

public class InfantryArmourModel implements ArmourModel {
	private final InfantrySquad squad;
	private double toughness = 12;

	public InfantryArmourModel(InfantrySquad squad) {
		this.squad = squad;
	}

	@Override
	public void reportImpact(Weapon weapon, int impactX, int impactY,
			float impactDist, float travellingRange, float impactAngle) {
		double killValue = weapon.CAT.killValue;	// base kill value of shell
        double random = Math.abs(WarModel.WORLD.rand.nextDouble());	// random factor 0.0-1.0
        
        // Impacts farther away than the splash range cause no casualties.
        if (weapon.CAT.splashRange < impactDist)	// Is this outside splash radius?
        	return;
        
        // Factor is 1 at the impact point and 0 at the splash edge, e.g. splash 10 and distance 5
        // give 20/15 - 1 = 0.33.
        double rangeBadnessFactor = (2.0*weapon.CAT.splashRange) / (weapon.CAT.splashRange + impactDist) - 1;	
        double avgCasualties = killValue * Math.sqrt(squad.getStrength()) * rangeBadnessFactor / toughness;
        
        if (weapon.CAT.type == ShellType.bullet) {
        	// Bullets lose effect beyond their effective range and scale with salvo size, e.g.
        	// effectiveRange 100 at range 200 halves the result.
        	avgCasualties = (avgCasualties * weapon.CAT.effectiveRange) / travellingRange * weapon.getSalvoSize();
        } else {
        	// shells hit infantry harder than bullets
        	avgCasualties *= 2.4;
        }
        
        // Squaring the random factor skews results toward few casualties, and the cast below
        // truncates, so results under 1 kill nobody.
        double casualties = avgCasualties * random * random;
        
        squad.kill((int) casualties);
	}

	@Override
	public float vulnerability(Weapon weapon, float range, float angle) {
		return 1.0f; // always vulnerable
	}

}
