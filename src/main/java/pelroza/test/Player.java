package pelroza.test;

import pelroza.model.units.Team;

/**
 * A connected player: a name and the team it plays. Equality stays by identity, since two
 * players may share a name.
 */
public class Player {

    private String name;
    private Team team;

    public Player( String name, Team team ) {
        this.name = name;
        this.team = team;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam( Team team ) {
        this.team = team;
    }

    /**
     * The name, as the player list shows it.
     */
    public String toString() {
        return name;
    }
}
