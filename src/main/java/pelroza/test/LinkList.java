/*
 * Keeps a doubly linked chain of Link objects between two sentinel links, start and end, that
 * never move, so insertion and removal need no empty-list checks. Adding delegates to
 * Link.insertAfter or insertBefore, which reject a link already in a chain, and removing delegates
 * to Link.remove. The sentinels are FixedLinks whose mutators throw, so any attempt to unlink or
 * insert a sentinel fails loudly. The iterator walks from start to end and can remove the link it
 * last returned.
 */
package pelroza.test;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Collection of Links, bounded by two fixed sentinel links.
 *
 */
public class LinkList<T> implements Iterable<Link<T>> {
    
    private final Link<T> start;
    private final Link<T> end;
    
    /**
     * An empty list is just start linked directly to end.
     */
    public LinkList( ) {
        start = new FixedLink();
        end = new FixedLink();
        start.next = end;
        start.previous = null;
        end.next = null;
        end.previous = start;
    }
    
    public void addLast( Link<T> link ) {
        link.insertAfter(end.previous);
    }
    
    /**
     * insertBefore(start.next) resolves to insertAfter(start), so this also works on an empty
     * list, where start.next is end.
     */
    public void addFirst( Link<T> link ) {
        link.insertBefore(start.next);
    }
    
    public Link<T> peek() {
        return start.next == end ? null : start.next;
    }
    
    /**
     * Returns null rather than throwing when the list is empty.
     */
    public Link<T> removeFirst() {
        final Link<T> returnValue = start.next;
        if (returnValue == end)
            return null;
        assert( returnValue.previous == start && returnValue.next != null);
        returnValue.remove();
        return returnValue;
    }
    
    public Link<T> removeLast() {
        final Link<T> returnValue = end.previous;
        if (returnValue == start)
            return null;
        assert( returnValue.next == end && returnValue.previous != null);
        returnValue.remove();
        return returnValue;
    }
    
    
    public Iterator<Link<T>> iterator() {
        return new LinkIterator();
    }
    
    private class LinkIterator implements Iterator<Link<T>> {
        public Link<T> current = start;
        
        public boolean hasNext() {
            return current.next != end;
        }

        public Link<T> next() {
            if (current.next == end) {
                throw new NoSuchElementException( "Iterator has no more elements!" );
            }
            current = current.next;
            return current;
        }
        
        /**
         * Moves current back to the preceding link so the next call to next() returns the link
         * after the removed one. Called before any next(), current is the start sentinel, whose
         * remove() throws.
         */
        public void remove() {
            Link<T> previous = current.previous;
            current.remove();
            current = previous;
        }
    }
    
    private class FixedLink extends Link<T> {
        protected void remove() {
            throw new UnsupportedOperationException( "Error in LinkList, fixed links manipulated" );
        }
        
        protected void insertAfter( Link<T> other) {
            throw new UnsupportedOperationException( "Error in LinkList, fixed links manipulated" );
        }
        
        protected void insertBefore( Link<T> other ) {
            throw new UnsupportedOperationException( "Error in LinkList, fixed links manipulated" );
        }
    }

    
    /**
     * Adds A and B, removes B, adds C, then removes A, so the loop counts one link and prints "1".
     * The final removeFirst empties the list.
     */
    public static void main( String[] args ) {
        final LinkList<Object> chain = new LinkList<Object>();
        chain.addLast( new Link<Object>() );
        chain.addLast( new Link<Object>() );
        chain.removeLast();
        chain.addLast( new Link<Object>() );
        chain.removeFirst();
        
        int i = 0;
        for (Link l : chain) {
            i++;
        }
        System.out.println( "" + i );
        chain.removeFirst();
    }
}
