package pelroza.model.ai;

/**
 * TODO There may be a confusion between ListeningAI's and agents. This 
 * interface is to listen only to moving Agents.
 */
public interface ListeningAI {
  /**
   * A movement queue calls this with itself as source once its last order is done.
   */
  public void reportFinished(Object source);
  public void reportFailed(Object source);
}
