/*
 * Holds the two fixed teams as static singletons that are set as each other's opponents, plus a
 * list mapping team indices to them. Constructing Teams populates the world: each side gets two
 * units from the category keyed "ge_mixedbatt" or "so_mixedbatt", is turned to face the other, is
 * registered as a top-level unit, and is then placed together with its children.
 */
package pelroza.model.units;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import pelroza.Util;
import pelroza.data.UnitCategory;
import pelroza.model.World;

public class Teams {
	
	public static final Team
	GERMANY = new Team(
			"Germany", 	"GE", 	"German", 	"German", Util.readImage("ge_flag.png"), 
			Color.blue),
	SOVIET_UNION = new Team(
			"Soviet Union", "SO", "Soviet", "Soviet", Util.readImage("so_flag.png"), 
			Color.red);
	
	
	static {
		GERMANY.setOpponent(SOVIET_UNION);
		SOVIET_UNION.setOpponent(GERMANY);	
	}
	
	
	private final static List<Team> TEAMS = new ArrayList<>();
	
	
	static {
		TEAMS.add(GERMANY);
		TEAMS.add(SOVIET_UNION);
	}
	
	
	public Teams(World world, Hashtable<String, UnitCategory> table){
		// Each side starts one 0.3-world chunk in from opposite corners: Germany at x = chunk, y =
		// HEIGHT minus chunk, and the Soviet Union at x = WIDTH minus chunk, y = chunk.
		int worldChunkX = world.relativeToAbsoluteX(0.3);
		int worldChunkY = world.relativeToAbsoluteY(0.3);
		int germanPositionX = worldChunkX;
		int germanPositionY = world.mainCoords.HEIGHT - worldChunkY;
		int sovietPositionX = world.mainCoords.WIDTH - worldChunkX;
		int sovietPositionY = worldChunkY;
			
		// Both keys must be present in the table, because create() is called on the results.
		UnitCategory catGe = table.get("ge_mixedbatt");
		UnitCategory catSo = table.get("so_mixedbatt");
		
		for(int i = 0; i < 2; i++){
			GERMANY.addUnit(catGe.create());
			SOVIET_UNION.addUnit(catSo.create());
		}
		SOVIET_UNION.setAngle(Math.PI - 0.2);
		GERMANY.setAngle(-0.2);
		
		// Teams are registered as top-level units before addToWorld places them and, with the flag
		// true, their children.
		world.addTopLevelUnit(GERMANY);
		world.addTopLevelUnit(SOVIET_UNION);
		
		GERMANY.addToWorld(germanPositionX, germanPositionY, true);
		SOVIET_UNION.addToWorld(sovietPositionX, sovietPositionY, true);
	}
	
	
	public static Team getTeam(int teamIndex){
		return TEAMS.get(teamIndex);
	}
	
	public static int indexOf(Team team){
		return TEAMS.indexOf(team);
	}
	
	public static Team getTeamByShortName(String shortName){
		if(shortName.equals(GERMANY.NAME_SHORT))
			return GERMANY;
		
		if(shortName.equals(SOVIET_UNION.NAME_SHORT))
			return SOVIET_UNION;
		
		throw new IllegalArgumentException("No such team: " + shortName);
	}
}
