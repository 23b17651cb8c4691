/*
 * Infantry squad drawn as one small figure per remaining man, placed from fixed offset tables. Its
 * strength also sets the salvo size of its first weapon when that weapon fires bullets. kill
 * lowers the strength, updates the salvo, reports casualties to the team and schedules removal
 * when no men are left. Uniform colour is chosen by team on joining the world.
 */
package pelroza.model.units;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import pelroza.data.InfantryCategory;
import pelroza.gui.units.Sprite;
import pelroza.model.Moveable;
import pelroza.model.WarModel;
import pelroza.model.weapons.ArmourModel;
import pelroza.model.weapons.InfantryArmourModel;
import pelroza.model.weapons.ShellType;
import pelroza.model.weapons.Weapon;

public class InfantrySquad extends Moveable {

	private static final Color
		camo = Color.GREEN.darker().darker().darker(),
		feldGrau = Color.darkGray;
	
	private static final int[]
   		xLocations = {0, -4, 5, 1, -8, 6, -7, 8, 0, 7, 10, -4},
   		yLocations = {0, -6, 3, 7, -2, -6, 7, -2, -10, 8, 3, 9};
	
	private int strength;
	protected final InfantryCategory cat;
	private Color uniformColor;
	private final ArmourModel armourModel;
	private Weapon primaryWeapon = null;
	
	
	public InfantrySquad(InfantryCategory cat){
		super(cat, false);
		
		this.cat = cat;
		// The offset tables hold 12 positions, so squad sizes above 12 are rejected before draw
		// could index past them.
		if(cat.squadSize > xLocations.length)
			throw new IllegalArgumentException("Illegal squad size: " + cat.squadSize + 
					". Maximum allowed: " + xLocations.length);
		
		strength = cat.squadSize;
		armourModel = new InfantryArmourModel(this);
		
		super.setSprite(new DefaultSprite());
		List<Weapon> weapons = weaponry.getWeaponList();
		// Only the first weapon is considered, and only if its shell type is bullet; its salvo
		// size then equals the number of men.
		if(!weapons.isEmpty()){
			Weapon w = weapons.get(0);
			if(w.CAT.type == ShellType.bullet){
				primaryWeapon = w;
				primaryWeapon.setSalvoSize(strength);
			}
		}
	}
	
	
	@Override
	public void addToWorld(int x, int y, boolean addChildren){
		super.addToWorld(x, y, addChildren);
		
		//The color of the unit will depend on which team the squad joins within the world
		if(subordinateOf(Teams.SOVIET_UNION))
			uniformColor = camo;
		else if(subordinateOf(Teams.GERMANY))
			uniformColor = feldGrau;
		else uniformColor = Color.cyan;
		
		// Adds the squad's current strength to the team's infantry count.
		getTeam().infantryAdded(this);
	}
	
	
	public int getStrength(){ return strength; }
	
	
	public void kill(int men){
		// Losses are capped at the remaining strength: kill(5) on 3 men records 3 casualties, sets
		// strength to 0 and schedules destruction.
		if(men >= strength){
			men = strength;
			destroyLater();
		}
		strength -= men;
		if(primaryWeapon != null) primaryWeapon.setSalvoSize(strength);
		dirtify();
		
		getTeam().addCasualties(men);
	}
	
	
	@Override
	public ArmourModel getArmourModel(){ return armourModel; }
	
	
	private class DefaultSprite extends Sprite {

		public DefaultSprite(){
			super(WarModel.WORLD.mainCoords.
					transformToCoords(WarModel.PIXEL_COORDS, cat.radius));
		}
		
		
		@Override
		public void draw(Graphics2D g, int x, int y){
			for(int i = 0; i < strength; i++)
				drawSoldier(g, x + xLocations[i], y + yLocations[i]);
		}
		
		
		private void drawSoldier(Graphics2D g, int x, int y){
			g.setColor(uniformColor);
	    	g.fillRect(x - 1, y, 2, 4);
	    	g.drawLine(x, y -2, x, y - 2);
	    	g.setColor(Color.yellow);
	    	g.drawLine(x, y - 1, x, y - 1);
	    	g.setColor(Color.black);
	    	g.drawLine(x - 3, y, x + 1, y + 2);
		}
	}
}
