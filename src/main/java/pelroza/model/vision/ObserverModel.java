package pelroza.model.vision;

import pelroza.event.Event;
import pelroza.test.Link;

/**
 * A list node whose value is itself, so one model per subject sits directly in an ObserverTile.
 */
public class ObserverModel extends Link<ObserverModel> {
	final ObservationEnvironment env;
	final Event event;
	final Observer subject;
	
	private boolean isAlive = true;
	ObserverTile generalLocation;
	private boolean hasBeenSpotted = false;
	private int timeOfLastSpotting;
	
	public ObserverModel(ObservationEnvironment env, Observer subject) {
		// Tile iteration reads each link's value as the model, so the value must be this.
		super.setValue(this);
		this.env = env;
		event = new ObservationEvent();
		this.subject = subject;
	}
	
	/**
	 * Updates current location (to allow for moving objects), and then
	 * traverses all neighbouring tiles
	 * @param dt the time change since this was last called
	 */
	protected void performCompleteCheck(int dt) {
		// Location first so the traversal centres on the current tile. The own flag is refreshed
		// before other observers can set it again.
		updateLocation();
		hasBeenSpotted = isStillVisible();
		env.traverseSurroundingTiles(this, dt);
	}
	
	/**
	 * Performs a check against all Observers which the currently observed object wants
	 * to check against in the given tile
	 * @param tile the tile to check
	 * @param dt The time difference from last check
	 */
	protected void performTileCheck(ObserverTile tile, int dt) {
		for (Link<ObserverModel> link : tile) {
			ObserverModel obs = link.value();
			
			// Observers that share vision with this subject are never checked. A successful check
			// marks the other model, not this one.
			if (!subject.sharesVision(obs.subject)) {
				boolean spotted = performCheck(obs, dt);
				if (spotted) {
					obs.hasBeenSpotted = true;
					obs.timeOfLastSpotting = env.timer.getTime();
				}
			}
		}
	}

	private boolean isStillVisible() {
		// Stays visible for relaxationTime after the last spotting, e.g. spotted at 500 with
		// relaxationTime 100 means visible through 600.
		return hasBeenSpotted && (env.timer.getTime() - timeOfLastSpotting) <= env.relaxationTime;
	}
	
	private boolean isOrWillSoonBeHidden() {
		return env.timer.getTime() - timeOfLastSpotting > env.relaxationTime * 0.7f;
	}

	protected void updateLocation() {
		ObserverTile tile = env.obsMap.getTileAt(subject.getX(), subject.getY());
		// Relinks only when the subject has crossed into another tile.
		if (tile != generalLocation) {
			remove();
			generalLocation = tile;
			tile.addLast(this);
		}
	}
	
	public boolean hasBeenSpotted() {
		return hasBeenSpotted;
	}

	/**
	 * Unlinks and clears all spotting state; isAlive false ends the event cycle.
	 */
	void deactivate() {
		remove();
		generalLocation = null;
		isAlive = false;
		hasBeenSpotted = false;
		timeOfLastSpotting = 0;
	}

	/**
	 * Performs a line-of-sight check with another ObserverModel
	 * @param other The ObserverModel to check against
	 * @return Whether or not 'other' is visible from this tile
	 */
	protected boolean performCheck(ObserverModel other, int dt) {
		float dx = (float) other.subject.getX() - this.subject.getX();
		float dy = (float) other.subject.getY() - this.subject.getY();
		float distSqr = dx*dx + dy*dy;
		float visibilitySqr = (float) env.maxVisibility * env.maxVisibility;
		// Squared distances avoid a square root for out-of-range targets. Exactly maxVisibility
		// counts as out of range. visionCheck gets the truncated distance.
		return distSqr < visibilitySqr && subject.visionCheck(other.subject, (int) Math.sqrt(distSqr), dt);
	}
	
	private class ObservationEvent extends Event {
		private int lastCheckTime = 0;
		
		public ObservationEvent() {
			super(env.getObservationQueue());
		}

		@Override
		protected void execute() {
			// A dead model returns without re-enqueueing, so its checks stop for good.
			if (!isAlive) return;
			int currentTime = env.timer.getTime();
			// lastCheckTime starts at 0, so the first dt is the whole time since the timer's zero.
			int timeChange = currentTime - lastCheckTime;
			lastCheckTime = env.timer.getTime();
			performCompleteCheck(timeChange);
			enqueue();
		}
	}
	
}
