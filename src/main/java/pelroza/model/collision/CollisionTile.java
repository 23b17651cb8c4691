/*
 * Lists the colliders registered in one grid cell; duplicates are kept, and remove drops only the
 * first matching entry.
 */
package pelroza.model.collision;

import java.util.ArrayList;
import java.util.List;

public class CollisionTile {
	public CollisionTile() {

	}

	public final List<Collider> colliders = new ArrayList<Collider>(0);

	public void register(Collider unit) {
		colliders.add(unit);
	}

	public void remove(Collider unit) {
		colliders.remove(unit);
	}
}
