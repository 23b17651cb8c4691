package pelroza.model.ai.impl;

import pelroza.model.ai.ListeningAI;

/**
 * A node of a singly linked queue of pending moves; next is null at the tail.
 */
public class MoveOrder {
    MoveOrder next;
    int x, y;
    ListeningAI source;

    public MoveOrder(ListeningAI source, int x, int y) {
        this.source = source;
        this.x = x;
        this.y = y;
    }
}
