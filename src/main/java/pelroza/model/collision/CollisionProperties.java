/*
 * Holds per-collider flags used to decide whether two colliders block each other; marked lets
 * overlap queries skip a collider they have already counted.
 */
package pelroza.model.collision;

public class CollisionProperties {
	boolean massive;
	boolean mobile;
	boolean ghost = false;
	int height = 0;
	CollisionTile generalLocation;
	final Collider collider;
	boolean marked = false;

	public CollisionProperties(Collider collider, boolean massive,
			boolean mobile) {
		this.massive = massive;
		this.mobile = mobile;
		this.collider = collider;
	}

	public boolean mayCollide(CollisionProperties other) {
		// A ghost on either side means no collision, and two non-massive colliders pass through
		// each other.
		return !ghost && !other.ghost && (massive || other.massive);
	}

	public void setMassive(boolean massive){
		this.massive = massive;
	}
	
	/**
	 * Extra verification by game
	 */
	public boolean checkCollide(Collider other) {
		return true;
	}
}
