package pelroza.model.ai.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import pelroza.model.Coord;
import pelroza.model.Unit;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.MobileAI;
import pelroza.model.ai.Position;

/**
 * Maintains a queue of move orders for a unit. This Agent does not
 * interact with Weapons or Targets; it merely controls movements.
 */
public abstract class MovementQueueAI implements MobileAI
{

  /**
   * nextOrder is the head of the queue and lastOrder its tail; the current destination is kept
   * apart from both.
   */
  private MoveOrder nextOrder;
  private MoveOrder lastOrder;
  /**
   * The current waypoint; it is changed in place and never replaced.
   */
  private Coord destination = new Coord();

  private ListeningAI currentSource;

  protected final Unit owner;
  
  private boolean isMoving = false;
  
  public MovementQueueAI(Unit u)
  {
    owner = u;
  }

  // ********************************************************************
  // MOBILE
  // ********************************************************************
  
  @Override
  public void orderMove(ListeningAI source, int x, int y)
  {
    // A new order discards everything already queued.
    nextOrder = null;
    lastOrder = null;
    
    // The source is set first, so a sub-unit that reports at once reaches this order's source.
    currentSource = source;
    
    moveTowards(x, y);
  }
  
  public void changeNextWayPoint(ListeningAI source, int x, int y) {
    currentSource = source;
    moveTowards(x, y);
  }

  private void moveTowards(int x, int y)
  {
    destination.set(x, y);
    
    isMoving = true;

    // State is updated before the hook runs, so the hook sees the new destination and isMoving
    // true.
    setDestination(x, y);
  }
  
  /**
   * If The owner is not moving then perform this order immediatly. Other wise
   * append it to the MoveOrder queue.
   */
  @Override
  public void appendMove(ListeningAI source, int x, int y)
  {
    if (nextOrder == null)
    {
      // An idle unit starts the order at once instead of queuing it.
      if (isMoving)
      {
        nextOrder = new MoveOrder(source, x, y);
        lastOrder = nextOrder;
      }
      else
      {
        currentSource = source;
        moveTowards(x, y);
      }
    }
    else
    {
      assert lastOrder != null;
      lastOrder.next = new MoveOrder(source, x, y);
      lastOrder = lastOrder.next;
    }
  }
  
  /**
   * Push the current destination back onto the queue and head
   * for (x, y) first. Does nothing when not moving.
   */
  @Override
  public void prependMove(ListeningAI source, int x, int y)
  {
    if (isMoving)
    {
      // The interrupted destination goes to the head with its original source, so it resumes after
      // the detour under the same authority.
      MoveOrder next = new MoveOrder(currentSource, destination.x, destination.y);
      next.next = nextOrder;

      nextOrder = next;
      if (lastOrder == null)
        lastOrder = next;
      
      moveTowards(x, y);
      currentSource = source;
    }
  }
  
  /**
   * Stop moving and clear all queued orders.
   */
  @Override
  public void orderHalt(ListeningAI source)
  {
    // The destination snaps to the current position, so the move angle and iteration show the unit
    // standing still.
    destination.set(owner.getX(), owner.getY());
    // No source is told about a halt.
    currentSource = null;
    
    lastOrder = null;
    nextOrder = null;
    
    isMoving = false;
  }

  // ********************************************************************
  // Public Methods
  // ********************************************************************

  /**
   * If the owner is within tolerance of the current destination,
   * snaps the destination to the owner and pumps the next order.
   * @param tolerance maximum distance to the current destination
   * @return true iff owner is within tolerance of the current destination
   */
  public boolean closeEnough(int tolerance) {
    
    // Arrival is inclusive: a distance equal to the tolerance counts as arrived.
    final boolean nearEnough = 0 >= (destination.dist(owner.getX(), owner.getY()) - tolerance);
    
    if (nearEnough) {
      destination.x = owner.getX();
      destination.y = owner.getY();
      // This runs on every poll within tolerance; once the queue is empty, each further call
      // reports finished to the same source again.
      pumpOrders();
    }

    return nearEnough;
  }

  public ListeningAI currentAuthority()
  {
    return currentSource;
  }
  
  /**
   * 
   * @return Can be null
   */
  public ListeningAI nextAuthority()
  {
    if (nextOrder != null)
      return nextOrder.source;
    return null;
  }
  
  /**
   * Starts the next queued order, or stops and notifies the
   * current source when the queue is empty.
   */
  public void pumpOrders()
  {
    // The head's source becomes current before moving, so currentAuthority matches the new leg.
    if (nextOrder != null)
    {
      currentSource = nextOrder.source;
      moveTowards(nextOrder.x, nextOrder.y);
      
      nextOrder = nextOrder.next;
      // The tail was the head just taken, so an emptied queue has no tail either.
      if (nextOrder == null)
        lastOrder = null;
    }
    else
    {
      isMoving = false;

      // Only the last leg's source is told; sources of earlier legs get no report.
      if (currentSource != null)
        currentSource.reportFinished(this);
    }
  }

  
  public double getMoveAngle() {
    return Math.atan2(destination.y - owner.getY(), 
                    destination.x - owner.getX());
  }

  public boolean isMoving()
  {
    return isMoving;
  }
  
  // ********************************************************************
  // Iterable Stuff
  // ********************************************************************
  
  /**
   * A move order whose x, y coords are the position we are currently
   * moving to. It heads the chain of queued orders for iteration.
   */
  private final MoveOrder currentDestination = new MoveOrder(null, 0, 0)
  {
    public MoveOrder next() { return nextOrder; }
    public int getX() { return destination.x; }
    public int getY() { return destination.y; }
  };
  
  /**
   * Iterates across positions we are scheduled
   * to occupy.
   */
  @Override
  public Iterator<Position> iterator()
  {
    return new Iterator<Position>()
    {
      // Iteration always yields the current destination first, even when idle.
      private MoveOrder next = currentDestination;

      @Override
      public boolean hasNext()
      {
        return next != null;
      }

      @Override
      public Position next()
      {
        if (next == null)
          throw new NoSuchElementException();
        
        MoveOrder v = next;
        next = next.next();
        return  v;
      }

      @Override
      public void remove()
      {
        throw new UnsupportedOperationException();
      }
    };
  }
}
