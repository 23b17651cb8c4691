package pelroza.model.units;

import java.awt.Color;

import pelroza.model.Formation;
import pelroza.model.World;

/**
 * Defines the two default teams the application starts with.
 */
public class DefaultArmies {
    public final Team GERMANY = new Team("Germany","GE","German",
        "German", Color.blue);
    
    public final Team SOVIET_UNION = new Team("Soviet Union","SO","Soviet",
        "Soviet", Color.red);
    
    private final World world;
    
    /**
     * Creates a new DefaultArmies with the two default teams.
     * @param world the world to create the teams in
     */
    public DefaultArmies(World world) {
        // Assigned before the create methods run, because they call world.metric.
        this.world = world;
        // One team starts world.metric(300) in from the (0, HEIGHT) corner, the other the same
        // distance in from the (WIDTH, 0) corner.
        int germanPositionX = world.metric(300);
        int germanPositionY = world.MAIN_COORDS.HEIGHT - world.metric(300);
        int sovietPositionX = world.MAIN_COORDS.WIDTH - world.metric(300);
        int sovietPositionY = world.metric(300);
        
        //Add a mixed battallion (bn) to each team
        GERMANY.addUnit(createMixedBattallion());
        SOVIET_UNION.addUnit(createMixedBattallion());
        
        // Both teams are registered as top-level units before either is positioned.
        world.addTopLevelUnit(GERMANY);
        world.addTopLevelUnit(SOVIET_UNION);
        GERMANY.addToWorld(world, germanPositionX, germanPositionY);
        SOVIET_UNION.addToWorld(world, sovietPositionX, sovietPositionY);
    }
    
    /**
     * Creates and returns a mixed battallion.
     * @return a mixed battallon
     */
    public Formation createMixedBattallion() {
        // A battalion passes Integer.MAX_VALUE, as Team does, where lower formations pass
        // world.metric values of 16, 24, 48 and 64.
        Formation f = new Formation("Battalion", Integer.MAX_VALUE);
        //Add two rifle companies (co) and two tank companies
        f.addUnit(createInfantryCompany());
        f.addUnit(createTankCompany());
        f.addUnit(createTankCompany());
        f.addUnit(createInfantryCompany());
        return f;
    }
    
    /**
     * Returns a rifle platoon (plt).
     * @return a rifle platoon
     */
    public Formation createInfantryPlatoon() {
        Formation f = new Formation("Rifle plt",world.metric(16));
        //Add four rifle squads
        f.addUnit(new InfantrySquad());
        f.addUnit(new InfantrySquad());
        f.addUnit(new InfantrySquad());
        f.addUnit(new InfantrySquad());
        return f;
    }

    /**
     * Creates and returns a tank platoon (plt).
     * @return a tank platoon
     */
    public Formation createTankPlatoon() {
        Formation f = new Formation("Tank plt", world.metric(24));
        //add three tanks
        f.addUnit(new Tank());
        f.addUnit(new Tank());
        f.addUnit(new Tank());
        return f;
    }
    
    /**
     * Creates a rifle company (co).
     * @return a rifle company
     */
    public Formation createInfantryCompany() {
        Formation f = new Formation("Rifle co", world.metric(48));
        //add three rifle platoons (plt)
        f.addUnit(createInfantryPlatoon());
        f.addUnit(createInfantryPlatoon());
        f.addUnit(createInfantryPlatoon());
        return f;
    }
    
    /**
     * Creates and returns a tank company (co).
     * @return a tank company
     */
    public Formation createTankCompany() {
        Formation f = new Formation("Tank co", world.metric(64));
        //add three tank platoons (plt)
         f.addUnit(createTankPlatoon());
        f.addUnit(createTankPlatoon());
        f.addUnit(createTankPlatoon());
        return f;
    }
}
