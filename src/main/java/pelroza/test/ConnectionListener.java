package pelroza.test;

/**
 * This needs some more thought
 * 
 */
public interface ConnectionListener {

    /**
     * Each callback receives the player the event concerns.
     */
    public void playerJoined( Player e );
    
    public void playerPropertyChanged( Player e );
    
    public void playerLeft( Player e );
    
}
