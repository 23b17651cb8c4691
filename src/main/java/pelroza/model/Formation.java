package pelroza.model;

import pelroza.data.FormationCategory;
import pelroza.model.ai.impl.FormationAI;

/** Formation(s) that contain units. Direct setting of x,y coordinates for subUnits is a contradiction of the formation.
 * 
 * AI is FormationAI
 * 
 */
public class Formation extends Unit {
	
	private Unit leader;
	
	public Formation(FormationCategory cat) {
		this(cat.name, cat.radius);
	}
	
	public Formation(String name, int radius) {
		super(name, radius);
		
		setAI(new FormationAI(this));

	}
	
	/**Doesn't add to world, but does add children to world
	 * Must be added to map first so children know where to go relative to leader. 
	 * (Could add to map and then re-position, but what if a Formation spawns more Moveables?) 
	 */
	@Override
	protected void addChildrenToWorld() {

		// Index i is the formation slot, so living units keep their slot when earlier ones are
		// dead.
		for(int i = 0; i < subUnits.size(); i++) {
			Unit u = subUnits.get(i);
			
			if(u.alive) {
				// Slots are laid out around slot 0, placed so that the leader, whose Coord this
				// formation shares, stays where it is.
				int leaderSlot = subUnits.indexOf(leader);
				int x0 = location.x - (int) DefaultFormationPositions.getX(leaderSlot, theta, leader.radius);
				int y0 = location.y - (int) DefaultFormationPositions.getY(leaderSlot, theta, leader.radius);
				//TODO Formation spacing customized... tuPerUnit vs radius is kinda iffy
				int x = (int) (DefaultFormationPositions.getX(i, theta, u.radius));
				int y = (int) (DefaultFormationPositions.getY(i, theta, u.radius));

				u.location.set(x0+x, y0+y);
				
				u.setAngle(getAngle());
			}
		}
		
		super.addChildrenToWorld();
	}
	
	@Override
	public void setAngle(double theta) {
		super.setAngle(theta);
	}
	
	public void reportAllUnitsDestroyed() { }
	
	@Override
	public void addUnit(Unit unit) {
		super.addUnit(unit);
		
		// The first unit added becomes leader until another is set.
		if (leader == null)
			setLeader(unit);
	}
	
	public void setLeader(Unit unit) {
		if (unit.superUnit != this)
			throw new IllegalArgumentException("Leader must be a sub unit of this Formation!");
		this.leader = unit;
		// Shares the leader's Coord object, so moving the leader moves the formation too.
		this.location = leader.location;
	}
	
	/**
	 * Reports that the given 'child' Unit of this Formation has been destroyed, and performs any other
	 * necessary clean-up. 
	 */
	@Override
	protected void reportSubUnitDestroyed(Unit u) {
		super.reportSubUnitDestroyed(u);
		
		if (!this.isAlive())
			return;

		if (u == leader) {
			
			// first time find only onboard units
			Unit newLeader = findNewLeader(true);
			if (newLeader == null) {
				// if all the onboard subunits are destroyed, take off the formation and
				// find new leader
				if (onBoard)
					removeFromWorld();
				newLeader = findNewLeader(false);
			}
			
			if (newLeader == null)
				reportAllUnitsDestroyed();
			else
				setLeader(newLeader);
			
		}
	}
	
	/** Searches the subunits for a new leader, looking first for onboard units or 
	 * broadening the definition to include offboard units.  
	 * Returns null if an appropriate unit cannot be found. */
	private Unit findNewLeader(boolean mustBeOnboard) {
		Unit newLeader = null;
		Unit leaderCandidate = null;
		// Stops at the first match, so the lowest-index living unit wins.
		for (int i = 0; (newLeader == null) && (i < subUnits.size()); i++) {
			leaderCandidate = subUnits.get(i);
			if (leaderCandidate.alive && (!mustBeOnboard || leaderCandidate.onBoard)) {
				newLeader = leaderCandidate;
			}
		}
		return newLeader;
	}
	
}
