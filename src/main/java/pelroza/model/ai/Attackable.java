/*
 * Anything that can be aimed at: a live flag plus integer coordinates.
 */
package pelroza.model.ai;

public interface Attackable {
  public boolean isAlive();
  public int getX();
  public int getY();
}
