/*
 * Top-level formation for one side, holding an opponent, a score, display names, flag and colour,
 * and running counts of vehicle and infantry strength and casualties. Infantry squads and vehicles
 * call infantryAdded or vehicleAdded when added to the world, and addCasualties or
 * vehicleDestroyed as they lose men or are destroyed, so the counters are only right if each event
 * is reported once.
 */
package pelroza.model.units;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import pelroza.model.Formation;
import pelroza.model.Moveable;

public class Team extends Formation {

	private Team opponent;
	private int score = 0;
	public final String NAME, NAME_SHORT, NAME_NOUN, NAME_ADJECTIVE;
	public final Color TEAM_COLOR;
	public final ImageIcon FLAG;
	
	private int vehicleStrength, infantryStrength;
	private int vehicleCasualties, infantryCasualties;
	
	
	public Team(String name, String shortName, String noun, String adjective,
			BufferedImage flag, Color color){
		
		super(name, Integer.MAX_VALUE);
		NAME = name;
		FLAG = new ImageIcon(flag);
		NAME_SHORT = shortName;
		NAME_NOUN=noun;
		NAME_ADJECTIVE=adjective;
		TEAM_COLOR = color;
	}
	
	
	public void setOpponent(Team opponent){ this.opponent = opponent; }
	
	public boolean enemyOf(Team other){ return this != other; }
	public Team opponent(){ return opponent; }
	public int getScore(){ return score; }

	
	@Override
	public Team getTeam(){ return this; }

	public boolean hasLOS(Moveable moveable){
		// Own units are always visible; any other unit only once hasBeenSpotted(null) reports
		// true.
		return moveable.subordinateOf(this) || moveable.hasBeenSpotted(null);
	}
	
	@Override
	public boolean isSelectable(){ return false; }


	public void infantryAdded(InfantrySquad infantry){
		infantryStrength += infantry.getStrength();
	}


	public void vehicleAdded(Vehicle vehicle){ vehicleStrength++; }


	public void addCasualties(int casualties){
		// Men move from strength to casualties; InfantrySquad.kill caps the count at the squad's
		// remaining men, so strength does not go below what was added.
		infantryCasualties += casualties;
		infantryStrength -= casualties;
	}
	

	public void vehicleDestroyed(Vehicle vehicle){
		vehicleCasualties++;
		vehicleStrength--;
	}
	
	
	public int getVehicleStrength(){ return vehicleStrength; }
	public int getVehicleCasualties(){ return vehicleCasualties; }
	public int getInfantryStrength(){ return infantryStrength; }
	public int getInfantryCasualties(){ return infantryCasualties; }
}
