package pelroza.model.units;

import java.util.Iterator;

import pelroza.data.ArtilleryCategory;
import pelroza.model.Unit;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;
import pelroza.model.ai.UnitAI;
import pelroza.model.ai.impl.BasicAttacker;
import pelroza.model.weapons.ReloadListener;
import pelroza.model.weapons.Weapon;
import pelroza.model.weapons.WeaponModel;

/**
 * Static unit that fires at a ground point. Movement orders are ignored, a formation's move is
 * reported failed, and isMoving() is always false.
 */
public class Artillery extends Unit {

	private WeaponModel weaponry;
	private ArtilleryAI ai;
	
	
	public Artillery(ArtilleryCategory cat){
		super(cat.name, 0);
		ai = new ArtilleryAI();
		setAI(ai);
		weaponry = new WeaponModel(ai, cat.weaponry);
		for(Weapon w : weaponry.getWeaponList()){
			// Artillery always lands with the spread of its effective range
			w.setImpactDistCalculator(new Weapon.DefaultImpactDistCalculator(w){
				@Override
				public float impactDistFromTarget(int distance){
					return super.impactDistFromTarget((int)weapon.CAT.effectiveRange);
				}
			});
		}
	}
	
	
	@Override
	public void update(){
		// Fires only while the AI holds an attack order and the weapons report they can fire.
		if(ai.isFiring() && weaponry.canFire()){
			weaponry.fire(getX(), getY(), ai.attackAI.getTargetX(), ai.attackAI.getTargetY());
		}
	}
	
	
	/**
	 * Attack state is delegated to a BasicAttacker. Movement orders do not move it, and the waypoint
	 * iterator comes from PASSIVE_AI.
	 */
	private class ArtilleryAI implements ReloadListener, UnitAI{

		private BasicAttacker attackAI;
		
		public ArtilleryAI(){
			attackAI = new BasicAttacker(Artillery.this);
		}
		
		
		public void reportFinished(Object source){}
		public void reportFailed(Object source){}

		
		public boolean reportReloaded(Weapon w){
			return false;
		}

		
		/**
		 * Does nothing, so only area attacks through orderAttack(x, y, radius) take effect.
		 */
		public void orderAttack(Attackable a){
			//Attacking specific units is not supported
		}
		
		
		public void orderAttack(int x, int y, int radius) {
			// The attacker keeps the point, and update() aims at it from where the gun stands.
			attackAI.orderAttack(x, y, radius);
		}

		public void orderHoldFire(){ attackAI.orderHoldFire(); }
		public boolean isFiring(){ return attackAI.isFiring(); }
		public Attackable getTarget(){ return attackAI.getTarget(); }
		public Iterator<Position> iterator(){ return UnitAI.PASSIVE_AI.iterator(); }	
		public Unit owner() { return Artillery.this; }
		public void orderMove(ListeningAI source, int x, int y) { if (source != null) source.reportFailed(this); };
		public void appendMove(ListeningAI source, int x, int y) {};
		public void prependMove(ListeningAI source, int x, int y) {};
		public void orderHalt(ListeningAI source) {};
		public void setDestination(int x, int y){};
		public boolean isMoving(){ return false; };
	}
	
}
