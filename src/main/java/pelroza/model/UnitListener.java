package pelroza.model;

/**
 * The single callback receives the Unit that has just been put on board.
 */
public interface UnitListener {

    /**
     * Called when a {@link Unit} has been added to the world
     * @param u the {@link Unit} that was added
     */
    public void unitNowOnBoard(Unit u);

}
