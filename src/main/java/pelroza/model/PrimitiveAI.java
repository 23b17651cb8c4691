package pelroza.model;

/**
 * U fixes the unit type that owner returns.
 */
public interface PrimitiveAI<U extends Unit> {
    
    public U owner();
    
    /**
     * Orders the {@link Unit} to the pixel location specified
     * @param x
     * @param y
     */
    public void orderMove(int x, int y);
    
    public void orderHalt();
    
    public void orderAttack(Unit target);
    
    public void orderHoldFire();
    
}
