/*
 * Callbacks World sends when a unit is placed on or removed from board.
 */
package pelroza.model;

public interface WorldListener {

    void unitNowOnBoard(Unit unit);
    void unitDestroyed(Unit unit);
    
}
