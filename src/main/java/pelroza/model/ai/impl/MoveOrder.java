/*
 * Pairs a grid position with the ListeningAI that issued it, chained to later orders through next.
 */
package pelroza.model.ai.impl;

import pelroza.model.ai.ListeningAI;
import pelroza.model.ai.Position;

public class MoveOrder implements Position {
    /**
     * Stays null unless set within this package; next() returns it as is.
     */
    MoveOrder next;
    int x, y;
    ListeningAI source;

    public MoveOrder(ListeningAI source, int x, int y) {
        this.source = source;
        this.x = x;
        this.y = y;
    }

    public MoveOrder next() { return next; }
    public int getX() { return x; }
    public int getY() { return y; }
}
