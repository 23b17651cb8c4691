/*
 * A read-only integer point, used as a queued movement waypoint.
 */
package pelroza.model.ai;

public interface Position {
  public int getX();
  public int getY();
}
