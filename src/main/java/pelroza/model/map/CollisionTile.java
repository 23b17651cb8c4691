/*
 * Keeps the colliders occupying one map tile.
 */
package pelroza.model.map;

import java.util.ArrayList;
import java.util.List;

import pelroza.model.Collider;

public class CollisionTile {
    public final List<Collider> colliders = new ArrayList<Collider>(0);
    
    public void register(Collider content) {
        // Duplicates are allowed.
        colliders.add(content);
    }

    public void remove(Collider content) {
        // List.remove drops only the first equal entry, so a collider registered twice stays
        // listed once.
        colliders.remove(content);
    }
}
