/*
 * Game unit that turns, moves and fires under its MoveableAI, one tick of dt seconds per update.
 * Moving turns toward the controller's heading by at most turnRate*dt per tick, then steps
 * speed*dt along it through the world's collision detector. addToWorld registers the unit with the
 * detector and the observer environment and enables fire at will; removeFromWorld undoes these
 * before the parent's removal. Spotting another observer makes the unit attack it if it has no
 * target or the newcomer is closer.
 */
package pelroza.model;

import java.awt.Graphics2D;

import pelroza.Util;
import pelroza.data.MoveableCategory;
import pelroza.gui.units.Sprite;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.impl.MoveableAI;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionProperties;
import pelroza.model.vision.Observer;
import pelroza.model.vision.ObserverModel;
import pelroza.model.weapons.ArmourModel;
import pelroza.model.weapons.Damageable;
import pelroza.model.weapons.WeaponModel;

/**
 * Representation of some visual object that can move and perform actions (fire, etc.).
 */
public class Moveable extends Unit implements Collider, Observer, Damageable {

	//TODO SELECTION BOX... GUI FRAME THING
	
	public final static double dt = 0.02;
	
	/**
	 * Time is counted in seconds, so CAT.speed and CAT.turnRate are per-second rates scaled by dt
	 * each tick.
	 */
	public final static double second = 1;
	public final static double meter = WarModel.meter;
	public final static double kilometer = 1000 * meter;
	public final static double minute = 60;
	public final static double hour = 60 * 60;
	
	
	private final static Sprite EMPTY_SPRITE = new EmptySprite();
	

	
	private final CollisionProperties collisionProps;
	private final ObserverModel obsModel;

	public final MoveableCategory CAT;

	protected double speed;
	
	/**Arguably unnecessary. Maybe separate 'Sprite' and 'GUIMedia' classes so this could just be final.*/
	private Sprite sprite;
	
	private MoveableAI controller;
	
	protected final WeaponModel weaponry;

	public Moveable(MoveableCategory cat, boolean massive) {

		//TODO Resist over-use of this
		super(cat.name, cat.radius);

		this.CAT = cat;
		
		// The controller is created first because WeaponModel below is built from it.
		controller = new MoveableAI(this);
		super.setAI(controller);
		
		/* Never null, so viewers can always access the sprite */
		this.setSprite(EMPTY_SPRITE);
		
		weaponry = new WeaponModel(controller, cat.weaponry);
		// Binds to the global world's observer environment here, but registration only happens in
		// addToWorld.
		obsModel = new ObserverModel(WarModel.WORLD.obsEnvironment, this);
		
		collisionProps = new CollisionProperties(this, massive, true);
		
	}

	
	public void setLocation(int x, int y) {
		this.location.set(x, y);
	}
	
	
	public ArmourModel getArmourModel() {
		return ArmourModel.NULL_ARMOUR_MODEL;
	}
	
	
	@Override
	public void update() {
		super.update();

		/* TODO firing units freeze if given sub-tile destination above, or directly on top of them...
		 * if there is an enemy standing nearby... Why? */
		if(controller.isFiring())
			updateFiring();
		
		if (controller.isMoving())
			move();
			
	}
	
	/**
	 * Aiming always succeeds here, so firing depends only on weaponry.canFire. Shots go from this
	 * unit's position to the controller's target point.
	 */
	public void updateFiring() {
		
		double targetAngle = controller.getTargetAngle();
		
		// TODO: NEEDED: some isAimed, etc. concept, so can begin targeting/stop targeting

		boolean canFire = aimTowards(targetAngle) && weaponry.canFire();

		if (canFire) {
			weaponry.fire(getX(), getY(), controller.getTargetX(), controller.getTargetY());
		} 
	}

	public void move() {

		double newTheta = Util.minusPiToPi(controller.getMoveAngle());
		double angleDifference = Util.minusPiToPi(newTheta - theta);

		// With a turnRate of 3, for example, the unit turns at most 0.06 radians per tick.
		double maxRotation = CAT.turnRate * dt;

		// rotate slowly to direction of marker
		if (Math.abs(angleDifference) > maxRotation) {

			// While the heading is off by more than one tick's turn, the unit only rotates this
			// tick and takes no step.
			theta += maxRotation * Math.signum(angleDifference);
			dirtify();
			return;
		}

		theta = newTheta;

		// find new location for potential move
		speed = CAT.speed;

		// Per-tick step: speed 100 at heading 0 gives dx 2 and dy 0.
		int dx = (int) (speed * Math.cos(theta) * dt);
		int dy = (int) (speed * Math.sin(theta) * dt);

		int newX = location.x + dx;
		int newY = location.y + dy;

		// The detector applies the move and returns false when the unit stays put.
		boolean hasMoved = world.detector.move(this, newX, newY);

		if (hasMoved) {

			// Passes one tick's travel distance, 2 in the example above, to the controller's
			// closeEnough.
			controller.closeEnough((int) (speed * dt));
		}

	}

	@Override
	public void addToWorld(int x, int y, boolean addChildren) {
		
		super.addToWorld(x, y, addChildren);
		
		world.detector.register(this);
		weaponry.setFireAtWill(true);
		
		world.obsEnvironment.register(obsModel);



		dirtify();
	}
	
	@Override
	public void removeFromWorld() {
		world.detector.remove(this);
		world.obsEnvironment.remove(obsModel);
		// Clears the destination to 0,0 and holds fire before the parent's removal.
		controller.setDestination(0, 0);
		controller.orderHoldFire();
		weaponry.setFireAtWill(false);
		super.removeFromWorld();
	}
	
	@Override
	public void addUnit(Unit u) {
		throw new UnsupportedOperationException("Moveables cannot have sub units");
	}
	
	/** Aiming is not modelled; always reports being aimed. */
	public boolean aimTowards(double theta) {
		return true;
	}
	

	public double getAngle() {
		return theta;
	}
	
	public void dirtify() {
		// Dead units are skipped, leaving the sprite and the detector untouched.
		if (!isAlive())
			return;
		else {
			sprite.setDirty(true);
			world.detector.dirtify(this);
		}
		
	}
	
	public Sprite getSprite() {
		return sprite;
	}
	
	public void setSprite(Sprite s) {
		this.sprite = s;
	}
	
	private static class EmptySprite extends Sprite {

		private EmptySprite() {
			super(0);
		}
		
		@Override
		public void draw(Graphics2D g2d, int x, int y) {
	

		}
		
	}

	/**
	 * Fills the caller's array, which needs at least four slots, with minX, minY, maxX and maxY of
	 * the square around location. Location (10,20) with radius 5 gives 5, 15, 15, 25.
	 */
	public int[] getBounds(int[] storage) {
		storage[0] = location.x - radius;
		storage[1] = location.y - radius;
		storage[2] = location.x + radius;
		storage[3] = location.y + radius;
		
		return storage;
	}

	public void destroyLater() {
		world.destroyLater(this);
		
	}

	public void collisionDetected(Collider other) {
		controller.walkAround(other);
	}

	public CollisionProperties getCollisionProps() {
		return collisionProps;
	}

	public ObserverModel getObserverModel() {
		return obsModel;
	}


	public WeaponModel getWeaponModel() {
		return weaponry;
	}


	public boolean sharesVision(Observer other) {
		
		// The cast requires the other observer to be a Moveable. Vision is shared unless the two
		// teams are enemies.
		Moveable m = (Moveable) other;
		
		if (this.getTeam().enemyOf(m.getTeam()))
			return false;
		else
			return true;
	}
	
	@Override
	public boolean visionCheck(Observer other, int dist, int timeIncrement) {
		
		// Every check counts as spotted, so the branch below always runs and true is returned.
		boolean hasBeenSpotted = true;
		
		if (hasBeenSpotted) {
			
			Attackable target = getAI().getTarget();
			// if not currently targeting someone
			if (target == null) {
				controller.orderAttack((Moveable) other);
			} else {
				// if new target is closer
				float oldDistSqr = Util.distSqr(this.location.x, this.location.y, target.getX(), target.getY());
				// Squared distances are compared without taking roots: a current target 10 away
				// (100) is replaced by a newcomer at distance 8 (64).
				float newDistSqr = (float) dist * dist;
				if (newDistSqr < oldDistSqr)
					controller.orderAttack((Moveable) other);
			}
		}
		
		return hasBeenSpotted;
		
	}

	public boolean hasBeenSpotted(Observer other) {
		// Ignores the argument and asks this unit's own observer model.
		return obsModel.hasBeenSpotted();
	}


	
	

}
