package pelroza.model.ai.impl;

import java.util.Iterator;

import pelroza.model.DefaultFormationPositions;
import pelroza.model.Formation;
import pelroza.model.Unit;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;
import pelroza.model.ai.UnitAI;

/**
 * Issues commands and recieves callbacks to and from SubUnits.
 * Also interfaces with the rest of the AI Structure
 */
public class FormationAI implements UnitAI
{
  //
  // Issues:
  //  User gives orders to formation
  //  Formation gives orders to Units
  //  
  //  if one unit stops it's order we must be able to
  //  figure this out so the moving order can complete.
  //  (The trick is communicating this only to the moving order
  //  currently inquesting and not to any future mover orders).
  //
  //  if a unit itself gets an order we will break formation
  //  this means our positional order should be sealed. However
  //  moving ais need to still be able to sent out orders
  //
  
  // always coordinates the finishing of
  // movements and the sending of other movement orders
  private MovementQueueAI queueAI;

  // every move order to a subunit must report it's success
  // each time it reports we increment the number of orders done,
  // so when ordersComplete == thisUnit.subUnitCount we know all
  // of our subUnits have reported in.
  private int subUnitOrdersCompleted = 0;
  
  private final Formation owner;
  
  private boolean isMoving = false;
  
  public FormationAI(Formation owner)
  {
    this.owner = owner;
    // The queue's setDestination hook is sent here, so each waypoint it starts is spread across
    // the sub-units.
    queueAI = new MovementQueueAI(owner)
    {
      @Override public void setDestination(int x, int y)
      {
        FormationAI.this.setDestination(x, y);
      }
    };
  }

  @Override
  public void reportFinished(Object source)
  {

    subUnitOrderCompleted();
  }

  @Override
  public void reportFailed(Object source)
  {
    // Failures count like successes, so one stuck unit cannot stall the formation's queue.
    subUnitOrderCompleted();
  }
  
  private void subUnitOrderCompleted()
  {
    subUnitOrdersCompleted++;
    
    // Only the exact count pumps the next order; reports beyond it are ignored until
    // setDestination resets the tally.
    if (subUnitOrdersCompleted == owner.getSubUnitCount())
      queueAI.pumpOrders();
  }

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
    // Halting only the queue would leave the sub-units still walking to their slots.
    for (int i = 0; i < owner.getSubUnitCount(); i++)
      owner.getUnit(i).getAI().orderHalt(source);
  }

  @Override
  public void setDestination(int x, int y)
  {
    owner.setDestination(x, y);
    
    // The tally restarts for this waypoint, and each sub-unit ordered below is expected to report
    // once.
    subUnitOrdersCompleted = 0;
    // The move angle and each unit's radius choose its slot offset from (x, y).
    double theta = queueAI.getMoveAngle();
    for (int i = 0; i < owner.getSubUnitCount(); i++)
    {
      Unit u = owner.getUnit(i);
      int radius = u.getRadius(); 
      // Slot offsets are truncated to whole map units.
      int unitX = x + (int)DefaultFormationPositions.getX(i, theta, radius);
      int unitY = y + (int)DefaultFormationPositions.getY(i, theta, radius);
      // Passing this as the source sends each sub-unit's completion to reportFinished, where it is
      // counted. A dead sub-unit cannot move, so it counts as failed at once.
      if (u.isAlive()) u.getAI().orderMove(this, unitX, unitY);
      else reportFailed(u);
    }
  }
  
  public double getMoveAngle() {
    return queueAI.getMoveAngle();
  }

  /**
   * Attacks go straight to every sub-unit; the formation keeps no target of its own.
   */
  @Override
  public void orderAttack(Attackable target)
  {
    for (int i = 0; i < owner.getSubUnitCount(); i++)
      owner.getUnit(i).getAI().orderAttack(target);
  }

  @Override
  public void orderAttack(int x, int y, int radius)
  {
    for (int i = 0; i < owner.getSubUnitCount(); i++)
      owner.getUnit(i).getAI().orderAttack(x, y, radius);
  }

  @Override
  public void orderHoldFire()
  {
    for (int i = 0; i < owner.getSubUnitCount(); i++)
      owner.getUnit(i).getAI().orderHoldFire();
  }

  @Override
  public Unit owner()
  {
    return owner;
  }
  
  @Override
  public boolean isMoving() {
    return queueAI.isMoving();
  }
  
  @Override
  public boolean isFiring()
  {
    // TODO When formations can fire-this has to be implemented
    return false;
  }

  @Override
  public Attackable getTarget()
  {
    // formations don't have a single target
    return null;
  }

  @Override
  public Iterator<Position> iterator()
  {
    return queueAI.iterator();
  }


}
