/*
 * Moveable with a two-part sprite and armour model built from a hull and either a superstructure
 * or a turret. Adding it to the world and destroying it keep the team's vehicle counters in step,
 * and destruction also spawns a huge explosion at its location. getTurretAngle returns 0 here;
 * Tank overrides it so the sprite rotates the upper image.
 */
package pelroza.model.units;

import java.awt.Graphics2D;
import java.awt.Image;

import pelroza.data.HullCategory;
import pelroza.data.MoveableCategory;
import pelroza.data.TurretCategory;
import pelroza.gui.units.ImageSprite;
import pelroza.model.Moveable;
import pelroza.model.weapons.VehicleArmourModel;
import pelroza.test.explosions.Explosion;
import pelroza.test.explosions.ImpactAnimationType;

public class Vehicle extends Moveable {

	private final VehicleArmourModel armour;
	
	
	public Vehicle(MoveableCategory cat, HullCategory hull, HullCategory superStructure){
		super(cat, true);
		setSprite(new VehicleSprite(hull.graphics, superStructure.graphics));
		armour = new VehicleArmourModel(this, hull.armour, superStructure.armour);
	}

	
	public Vehicle(MoveableCategory cat, HullCategory hull, TurretCategory turret){
		super(cat, true);
		setSprite(new VehicleSprite(hull.graphics, turret.graphics));
		armour = new VehicleArmourModel(this, hull.armour, turret.armour);
	}
	
	
	@Override
	public void destroy(){
		// The explosion and the team's count are handled before super.destroy runs.
		world.addDynamicSprite(new Explosion(ImpactAnimationType.HUGE, location.x, location.y));
		getTeam().vehicleDestroyed(this);
		super.destroy();
	}
	
	
	public double getTurretAngle(){
		return 0;
	}
	
	
	@Override
	public VehicleArmourModel getArmourModel(){ return armour; }

	
	@Override
	public void addToWorld(int x, int y, boolean addChildren){
		super.addToWorld(x, y, addChildren);
		getTeam().vehicleAdded(this);
	}

	
	protected class VehicleSprite extends ImageSprite {
		
		private Image turretGraphics;
		
		public VehicleSprite(Image hullGraphics, Image turretGraphics) {
			super(hullGraphics);
			// The sprite radius is the larger of the two images' radii.
			super.setRadius(Math.max(getImageRadius(hullGraphics), getImageRadius(turretGraphics)));
			this.turretGraphics = turretGraphics;
		}

		@Override
		public void draw(Graphics2D g, int x, int y){
			super.draw(g, x, y);
			// Rotates the turret image about the draw point (x, y) by the turret angle; the
			// graphics transform is left rotated on return.
			g.rotate(Vehicle.this.getTurretAngle(), x, y);
			g.drawImage(turretGraphics, x - turretGraphics.getWidth(null)/2, 
					y - turretGraphics.getHeight(null)/2, null);
		}
		
		
		@Override
		public double getAngle(){ return Vehicle.this.getAngle(); }
	}
}
