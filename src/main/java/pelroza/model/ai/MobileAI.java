package pelroza.model.ai;

/**
 * TODO might be side effects to point to moveable-able and not unit.
 * 
 * This AI is associated with Units
 * that move across the battlefield.
 */
public interface MobileAI extends Iterable<Position> {
  
  /**
   * 
   * @param source the one who issued the order
   * @param x 
   * @param y
   */
  public void orderMove(ListeningAI source, int x, int y);
  
  /**
   * Queues (x, y) after pending orders, or starts it at once when idle.
   */
  public void appendMove(ListeningAI source, int x, int y);
  
  /**
   * Detours to (x, y) first, then resumes the interrupted destination.
   */
  public void prependMove(ListeningAI source, int x, int y);
  
  public void orderHalt(ListeningAI source);
  
  /**
   * Steers the owner; runs each time a new waypoint starts.
   */
  public void setDestination(int x, int y);

  /**
   * 
   * @return  true iff this AI is moving
   */
  public boolean isMoving();
}
