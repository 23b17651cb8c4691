/*
 * Joins movement, listening and attack orders into one unit controller that also reports its
 * owning unit. PASSIVE_AI is a shared instance that accepts every order and ignores it.
 */
package pelroza.model.ai;

import java.util.Iterator;
import java.util.NoSuchElementException;

import pelroza.model.Unit;

public interface UnitAI extends MobileAI, ListeningAI, AttackAI
{
  /**
   * Every order is a no-op and every query reports idle: not moving, not firing, no target, and an
   * empty waypoint list.
   */
  public static final UnitAI PASSIVE_AI =
  new UnitAI()
  {
    @Override
    public void reportFinished(Object source)
    {
    }

    @Override
    public void reportFailed(Object source)
    {
    }

    @Override
    public void orderMove(ListeningAI source, int x, int y)
    {
      
    }

    @Override
    public void appendMove(ListeningAI source, int x, int y)
    {
      
    }

    @Override
    public void prependMove(ListeningAI source, int x, int y)
    {
      
    }

    @Override
    public boolean isMoving()
    {
      return false;
    }

    @Override
    public void orderHalt(ListeningAI source)
    {
      
    }

    @Override
    public void setDestination(int x, int y)
    {
      
    }

    @Override
    public Unit owner()
    {
      // Returns null, so code calling owner() on PASSIVE_AI must handle a missing unit.
      return null;
    }

    @Override
    public void orderAttack(Attackable target)
    {
    }

    @Override
    public void orderAttack(int x, int y, int radius)
    {
      
    }

    @Override
    public void orderHoldFire()
    {
      
    }

    @Override
    public boolean isFiring()
    {
      return false;
    }

    @Override
    public Attackable getTarget()
    {
      return null;
    }

    // A single iterator is shared by all callers; this is possible because it holds no state and
    // hasNext is always false.
    private final Iterator<Position> iter = 
    new Iterator<Position>()
    {

      @Override
      public boolean hasNext()
      {
        return false;
      }

      @Override
      public Position next()
      {
        throw new NoSuchElementException();
      }

      @Override
      public void remove()
      {
        throw new UnsupportedOperationException();
      }};
    
    @Override
    public Iterator<Position> iterator()
    {
      return iter;
    }
  };
  
  /**
   * TODO this is a bad abstraction. This should be moved to 
   * instanceof Moveable?
   */
  public Unit owner();
}
