package pelroza.test;

/**
 * An object which can be linked into a polymorphic list or sequence.
 *
 * @param <T> the type of the value held by the link
 */
public class Link<T> {
    /**
     * next and previous are both null only while the link is in no list. insertAfter depends on
     * this.
     */
    Link<T> next;
    Link<T> previous;
    T value;
    
    public Link( T value ) {
        this.value= value;
    }
    
    public Link() {
    }

    /**
     * Remove this link from the chain.
     *
     */
    protected void remove() {
        // Both neighbours must be non-null; a list's sentinels ensure this. The pointers are
        // cleared so the link can be inserted again.
        previous.next = next;
        next.previous = previous;
        next = null;
        previous = null;
    }

    /**
     * Insert this link after another one.
     * @param other The link that will precede this one
     */
    protected void insertAfter( Link<T> other) {
        if (next != null || previous != null)
            throw new RuntimeException( "Link cannot be enqueued, already linked" );    
        previous = other;
        next = other.next;
        previous.next = this;
        next.previous = this;
    }
    
    /**
     * Insert this link before another one.
     * @param other The link that will follow this one
     */
    protected void insertBefore( Link<T> other ) {
        // other must already be linked, since its previous is used.
        insertAfter( other.previous );
    }
    
    protected void setValue( T value ) {
        this.value = value;
    }

    public T value() {
        return value;
    }
}
