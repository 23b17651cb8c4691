package pelroza.model;

import pelroza.model.map.CollisionTile;

public class CollisionProperties {
    
    /**
     * Set by CollisionDetector.register to the tile under the collider's centre.
     */
    CollisionTile generalLocation;
    
    //bouyancy
    int height = 0;
    
    //properties
    boolean mobile;
    boolean massive;
    boolean ghost = false;
    
    /**
     * Creates a set of new CollisionProperties with the provided properties
     */
    public CollisionProperties(boolean massive, boolean mobile)
    {
        this.massive = massive;
        this.mobile = mobile;
    }
    
    /**
     * Returns true iff the collider with these CollisionProperties may occupy the same tile as the specified other CollisionProperties  
     * @return true iff the two may collide & remain in existence (i.e. neither is ghost nor annihilates the other)
     */
    public boolean mayCollide(CollisionProperties other) {
        // True only when neither is ghost and at least one is massive. TileChecker treats true as
        // blocking, so two non-massive colliders may overlap.
        return !ghost && !other.ghost && (massive || other.massive);
    }
    
    public void setMassive(boolean b)
    {
        massive = b;
    }
}
