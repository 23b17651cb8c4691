/*
 * Tracks one unit's firing state and aim. The aim is either a live target, whose coordinates are
 * read again on each query, or a fixed point. isFiring also cancels the order once the target has
 * died, and after that the angle and coordinate getters fall back to the stored point or the
 * owner's angle.
 */
package pelroza.model.ai.impl;

import pelroza.model.Unit;
import pelroza.model.ai.AttackAI;
import pelroza.model.ai.Attackable;

public class BasicAttacker implements AttackAI
{
  private boolean isFiring = false;
  
  private Unit owner;
  
  private Attackable target;
  /**
   * Read only while target is null; the point form of orderAttack stores them.
   */
  private int targetX, targetY;
  
  public BasicAttacker(Unit owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void orderAttack(Attackable target)
  {
    isFiring = true;
    this.target = target;
  }

  @Override
  public void orderAttack(int x, int y, int radius)
  {
    // The radius argument is not used; only the point is kept.
    isFiring = true;
    target = null;
    targetX = x;
    targetY = y; 
  }
  
  /**
   * Gives radians from the owner to the aim point as atan2(dy, dx). For example, owner at (0,0)
   * and target at (0,10) gives pi/2. When not firing, it keeps the owner's current angle.
   */
  public double getTargetAngle() {
    if (!isFiring) {
      return owner.getAngle();
    }
    final int x, y;
    if (target != null) {
      x = target.getX();
      y = target.getY();
    }
    else {
      x = targetX;
      y = targetY;
    }
    return Math.atan2(y - owner.getY(), x - owner.getX());
  }
  
  @Override
  public void orderHoldFire()
  {
    isFiring = false;
    target = null;
  }

  @Override
  public boolean isFiring()
  {
    // A dead target cancels the attack here, as a side effect of the query.
    if (target != null && !target.isAlive())
      orderHoldFire();
    
    return isFiring;
  }

  public int getTargetX()
  {
    return target == null ? targetX : target.getX();
  }
  
  public int getTargetY()
  {
    return target == null ? targetY : target.getY();
  }
  
  @Override
  public Attackable getTarget()
  {
    return target;
  }
}
