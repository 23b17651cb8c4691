package pelroza.synch;

/**
 * <p>An abstract representation of runtime, measured in milliseconds, rather than time, measured in the format you usually look at, day, month, year, hour minute second, blah blah blah. A factualized abstraction.</p>
 */
public interface Watch {
    
    /**
     * Get the current 'time'.
     * @return The current time (as you might guess)
     */
    public long currentTimeMillis();
    
}
