package pelroza.model;

import pelroza.gui.units.Sprite;

/**
 * getX, getY and getRadius define the circle CollisionDetector uses both to pick tiles and to test
 * overlap.
 */
public interface Collider {
    /**
     * Gets the physical properties relevant to collision detection for this Collider
     * (i.e. how does this Collider affect and interact with other Colliders)
     */
    public abstract CollisionProperties getCollisionProps();
    
    public abstract int getX();
    
    public abstract int getY();
    
    public abstract int getRadius();
    
    public abstract Sprite getSprite();
    
    public abstract void collisionDetected(Collider other);
    
}
