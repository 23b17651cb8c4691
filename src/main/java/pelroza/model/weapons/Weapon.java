/*
 * Models a single gun. A successful fire unloads the gun and schedules a jittered reload. It then
 * picks an impact point, scattered for all types except bullets, and reports the impact to each
 * movable collider within splash range. Finally it adds an explosion sprite. When the reload
 * completes, isLoaded is set again and the reload listener is told. Subclasses can hook into
 * weaponFired and weaponHit, and the scatter can be replaced through setImpactDistCalculator.
 */
package pelroza.model.weapons;

import java.util.ArrayList;
import java.util.List;

import pelroza.data.WeaponCategory;
import pelroza.event.Event;
import pelroza.event.EventQueue;
import pelroza.event.dynamic.DEvent;
import pelroza.model.Moveable;
import pelroza.model.WarModel;
import pelroza.model.collision.Collider;
import pelroza.test.explosions.Explosion;

public class Weapon {
	private boolean isLoaded = true;
	public final WeaponCategory CAT;
	private ReloadListener listener;
	/**
	 * Reused for every shot and cleared before each overlap query.
	 */
	private List<Collider> hitList = new ArrayList<Collider>();
	private int salvoSize = 1;
	private ImpactDistCalculator distCalculator = new DefaultImpactDistCalculator(this);

	/**
	 * Scheduled by fire through WarModel.WORLD.waitFor; setReloadListener must have been called
	 * before it runs, since it calls the listener.
	 */
	private final DEvent reloadEvent = new DEvent() {

		@Override
		public void execute() {
			isLoaded = true;
			listener.reportReloaded(Weapon.this);
		}};
	
	public Weapon(WeaponCategory category) {
		CAT = category;
	}

	public boolean fire(int srcX, int srcY, int dstX, int dstY) {
		// Callers must check isLoaded first; firing while reloading throws.
		if (!isLoaded) throw new RuntimeException("Cannot fire weapon which is not loaded!");
		
		float dx = dstX - srcX, dy = dstY - srcY;
		float distSqr = dx*dx + dy*dy;
		// A target out of range returns false without unloading the gun or starting a reload.
		if (distSqr > CAT.range*CAT.range) return false;
		
		isLoaded = false;
		
		// Reload time is jittered to between 20/24 and 27/24 of the base, e.g. base 240 gives 200
		// to 270.
		int reloadTime = CAT.reloadTime * (20 + WarModel.WORLD.rand.nextInt(8)) / 24;
		WarModel.WORLD.waitFor(reloadEvent, reloadTime);
		
		// The distance is truncated to a whole number before it drives scatter.
		calculateImpactLocation(srcX, srcY, dstX, dstY, (int) Math.sqrt(distSqr));
		
		return true;
	}

	protected void calculateImpactLocation(int srcX, int srcY, int dstX, int dstY, int distance) {
		int hitX = dstX, hitY = dstY;
		
		// Bullets land exactly on the target point; every other type is shifted a random distance
		// in a random direction.
		if (CAT.type != ShellType.bullet) {
			// The weapon isn't very accurate (not a bullet)
			float deviationAngle = (float) (WarModel.WORLD.rand.nextFloat() * 2 * Math.PI);
			float deviationRadius = distCalculator.impactDistFromTarget(distance);
			int deviationX = (int) (deviationRadius * Math.cos(deviationAngle));
			int deviationY = (int) (deviationRadius * Math.sin(deviationAngle));
			
			hitX += deviationX;
			hitY += deviationY;
		}
		
		calculateDamage(srcX, srcY, hitX, hitY);
	}
	
	protected void calculateDamage(int srcX, int srcY, int hitX, int hitY) {
		hitList.clear();
		WarModel.WORLD.detector.getOverlapping(hitList, hitX, hitY, (int) CAT.splashRange);
		
		// Range is truncated to whole units before use as a float.
		float travellingRange = (int) Math.hypot(hitX - srcX, hitY - srcY);
		float travellingAngle = (float) Math.atan2(hitY - srcY, hitX - srcX);
		weaponFired(srcX, srcY, travellingAngle);
		
		for (Collider c : hitList) {
			if (c instanceof Moveable) {
				Moveable m = (Moveable) c;
				float impactDistance = (float) Math.hypot(hitX - m.getX(), hitY - m.getY());
				// The angle is the travel direction relative to the target's facing, turned by pi,
				// so a shell fired straight at the target's front arrives as 0.
				m.getArmourModel().reportImpact(this, hitX, hitY, impactDistance, travellingRange, (float) (travellingAngle - m.getAngle() - Math.PI));
			}
		}
		
		weaponHit(srcX, srcY, hitX, hitY);
	}
	
	protected void weaponFired(int srcX, int srcY, float angle) {
		// Does nothing by default
	}
	
	protected void weaponHit(int srcX, int srcY, int hitX, int hitY) {
		WarModel.WORLD.addDynamicSprite(new Explosion(CAT.explosionType, hitX, hitY));
	}  

	public boolean isLoaded() {
		return isLoaded;
	}
	
	void setReloadListener(ReloadListener listener) {
		this.listener = listener;
	}
	
	private class ReloadEvent extends Event {
		public ReloadEvent(EventQueue queue) {
			super(queue);
		}

		@Override
		protected void execute() {
			isLoaded = true;
			listener.reportReloaded(Weapon.this);
		}
	}

	public static interface ImpactDistCalculator {
		public float impactDistFromTarget(int range);
	}

	public static class DefaultImpactDistCalculator implements ImpactDistCalculator {
		protected Weapon weapon;
		
		public DefaultImpactDistCalculator(Weapon weapon) {
			this.weapon = weapon;
		}

		@Override
		public float impactDistFromTarget(int range) {
			// Scatter grows with the square of range, e.g. range 200, effectiveRange 100 and
			// unluckiness 0.5 give 0.2*200*2*0.5 = 40.
			double badness = range / weapon.CAT.effectiveRange;
			float unluckiness = WarModel.WORLD.rand.nextFloat();
			float deviation = (float) (0.2f * range * badness * unluckiness);
			
			return Math.abs(deviation);
		}

	}

	/**
	 * Only bullet casualties on infantry scale with this.
	 */
	public void setSalvoSize(int i) {
		salvoSize = i;
	}

	public int getSalvoSize() {
		return salvoSize;
	}

	@Override
	public String toString() {
		return CAT.name;
	}

	public void setImpactDistCalculator(ImpactDistCalculator calc) {
		distCalculator = calc;
	}
}
