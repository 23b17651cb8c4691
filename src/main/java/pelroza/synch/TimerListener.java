package pelroza.synch;

/**
 * Senses updates from timers.
 * 
 *
 */
public interface TimerListener {
    /**
     * time is the frame count, starting at 1; isLate respects the timer's laxness.
     */
    public void update( int time, boolean isLate );
    public void reportStasis();
}
