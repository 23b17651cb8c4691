/*
 * Orders for firing at a live target or a fixed point, with hold-fire and status queries.
 */
package pelroza.model.ai;

public interface AttackAI {

  public void orderAttack(Attackable target);
  public void orderAttack(int x, int y, int radius);
  
  public void orderHoldFire();
  
  public boolean isFiring();
  
  public Attackable getTarget();
}
