/*
 * Controls one Moveable. Move orders go through a MovementQueueAI, whose setDestination is routed
 * back to the owner, and attack orders go to a BasicAttacker. walkAround steers past a collider by
 * inserting a sidestep waypoint marked with a private navigation listener. A later collision can
 * then replace that sidestep instead of stacking another. Completion reports sent to this AI are
 * dropped.
 */
package pelroza.model.ai.impl;

import java.util.Iterator;

import pelroza.Util;
import pelroza.model.Moveable;
import pelroza.model.Unit;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;
import pelroza.model.ai.UnitAI;
import pelroza.model.collision.Collider;
import pelroza.model.weapons.ReloadListener;
import pelroza.model.weapons.Weapon;

/**
 * An Agent for a single moveable unit: queues its moves and
 * delegates attack orders to a BasicAttacker.
 */
public class MoveableAI implements UnitAI, ReloadListener
{
  public MoveableAI(Moveable owner)
  {
    this.owner = owner;
    
    // The anonymous subclass supplies setDestination, so each leg the queue starts reaches the
    // owner.
    queueAI = new MovementQueueAI(owner)
    {
      @Override public void setDestination(int x, int y)
      {
        MoveableAI.this.setDestination(x, y);
      }
    };
    
    attackAI = new BasicAttacker(owner);
  }

  @Override
  public void reportFinished(Object source) { }

  @Override
  public void reportFailed(Object source) { }

  @Override
  public void orderMove(ListeningAI source, int x, int y)
  {
    queueAI.orderMove(source, x, y);
  }

  @Override
  public void appendMove(ListeningAI source, int x, int y)
  {
    queueAI.appendMove(source, x, y);
  }

  @Override
  public void prependMove(ListeningAI source, int x, int y)
  {
    queueAI.prependMove(source, x, y);
  }

  @Override
  public void orderHalt(ListeningAI source)
  {
    queueAI.orderHalt(source);
  }

  @Override
  public void setDestination(int x, int y)
  {
    owner.setDestination(x, y);
  }

  public boolean isMoving()
  {
    return queueAI.isMoving();
  }
  
  /**
   * On success the queue snaps the destination to the owner and starts the next queued leg, so
   * callers must poll this to advance along the route.
   */
  public boolean closeEnough(int tolerance)
  {
    return queueAI.closeEnough(tolerance);
  }
  
  public double getTargetAngle() {
    return attackAI.getTargetAngle();
  }
  
  public double getMoveAngle() {
    return queueAI.getMoveAngle();
  }
  
  /**
   * Calculate The Move vector (x moveX of other + y moveY of other) where
   * moveX and move Y are orthogonal. We do this by prepending a MoveOrder
   * to ourself.
   * 
   * @param other the collider to walk around
   */
  public void walkAround(Collider other)
  {
    int otherX = other.getX();
    int otherY = other.getY();
    
    int thisX = owner.getX();
    int thisY = owner.getY();
    
    int dx = otherX - thisX;
    int dy = otherY - thisY;
    
    // The arguments are passed as (dx, dy), not (dy, dx), so angles are measured from the y axis.
    // Both directions use the same order, so their difference stays consistent.
    double otherDirection = Math.atan2(dx, dy);
    double walkingDirection = Math.atan2(owner.getDestinationX()-thisX, owner.getDestinationY()-thisY);
    
    // The sign of the wrapped difference picks which perpendicular to step along.
    double rightOrLeft = Util.minusPiToPi(walkingDirection - otherDirection);
    
    int newDirX, newDirY;
    if (rightOrLeft > 0)
    {
      // (dy, -dx) is the offset to the collider turned by a right angle, at the same length. For
      // example, a collider at offset (3,4) gives a sidestep of (4,-3), which is 5 units from this
      // unit.
      newDirX = dy;newDirY = -dx;
    }
    else
    {
      newDirX = -dy;newDirY = dx;
    }
    
    int targetX = thisX + newDirX;
    int targetY = thisY + newDirY;
    
    // If the current leg is already a sidestep, it is replaced in place. Otherwise the current
    // destination is pushed back onto the queue and the sidestep goes first, so the original route
    // resumes afterwards; prependMove does nothing when the queue is not moving.
    if (queueAI.currentAuthority() == navigationAI) {
      queueAI.changeNextWayPoint(navigationAI, targetX, targetY);
    }
   else {
   prependMove(navigationAI, targetX, targetY); 
   }
  }

  @Override
  public Unit owner()
  {
    return owner;
  }
  
  //
  // Helpers
  //
  
  private final Moveable owner;
  private MovementQueueAI queueAI;
  private BasicAttacker attackAI;
  
  /**
   * Serves only as an identity that marks sidestep legs; its callbacks do nothing.
   */
  private ListeningAI navigationAI = new ListeningAI() {
      public void reportFinished(Object source) {
      }
      public void reportFailed(Object source) { }
  };
  
  public void orderAttack(Attackable target) {
    attackAI.orderAttack(target);
  }
  public void orderAttack(int x, int y, int radius) {
    attackAI.orderAttack(x, y, radius);
  }
  public void orderHoldFire() {
    attackAI.orderHoldFire();
  }
  public boolean isFiring() {
    return attackAI.isFiring();
  }
  
  public boolean reportReloaded(Weapon weapon)
  {
    // Always returns false and takes no action when a weapon reloads.
    return false;
  }
  
  public int getTargetX()
  {
    return attackAI.getTargetX();
  }
  
  public int getTargetY()
  {
    return attackAI.getTargetY();
  }

  @Override
  public Attackable getTarget()
  {
    return attackAI.getTarget();
  }

  @Override
  public Iterator<Position> iterator()
  {
    return queueAI.iterator();
  }
}
