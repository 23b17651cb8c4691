/*
 * Holds one simulation world: its maps, collision detector, observation environment, a
 * timer-driven schedule, and a unit tree rooted at a hidden container unit. Units are found by
 * decoding their bit-packed ids level by level down that tree. Each update() first updates the
 * whole tree and then destroys the units queued by destroyLater(). Listeners hear when units enter
 * or leave the board, and dynamic sprites form a doubly linked list headed by dynSprite.
 */
package pelroza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pelroza.event.dynamic.DEvent;
import pelroza.event.dynamic.Schedule;
import pelroza.model.collision.CollisionDetector;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.CoordinateSystem;
import pelroza.model.map.StructureFactory;
import pelroza.model.map.TerrainTile;
import pelroza.model.map.TileMap;
import pelroza.model.vision.ObservationEnvironment;
import pelroza.synch.Timer;

public class World {

    public final CoordinateSystem mainCoords;
    public final TileMap<CollisionTile> collisionMap;
    public final TileMap<TerrainTile> terrainMap;
    public final CollisionDetector detector;
    /**
     * Created during field initialization, before the constructor body runs.
     */
    private final Unit everyone = Unit.createContainerUnit(this);
    private final List<WorldListener> listeners = new ArrayList<WorldListener>();
    public final double meter, second;
    public final ObservationEnvironment obsEnvironment;
    private DynamicSprite dynSprite = null;
    private Schedule schedule = new Schedule();
    /**
     * A fixed seed gives the same random sequence on every run.
     */
    public final Random rand = new Random(0);
    private final List<Unit> toBeRemoved = new ArrayList<Unit>();


    public World(CoordinateSystem mainCoords, TileMap<CollisionTile> collisionMap,
            TileMap<TerrainTile> terrainMap, Timer timer, double meter, double second) {
        timer.addTimerListener(schedule);
        this.meter = meter;
        this.second = second;
        this.mainCoords = mainCoords;
        this.collisionMap = collisionMap;
        this.terrainMap = terrainMap;
        this.detector = new CollisionDetector(this);
        this.obsEnvironment = new ObservationEnvironment(timer, this.mainCoords, 50, 250, metric(250));
        // The container's override only sets onBoard; units added under it need that flag before
        // their own addToWorld() succeeds.
        everyone.addToWorld(0, 0, false);
        int width = (int)(this.mainCoords.WIDTH / WarModel.meter);
        int height = (int)(this.mainCoords.HEIGHT / WarModel.meter);
        System.out.println("World initialization completed. World size: " + width + "m times " + height + "m.");
    }

    public Unit getUnit(int id) {
        Unit u = everyone;
        // treeDepth is 32/5 = 6, so 7 five-bit groups are read from the highest down. A zero group
        // gives index -1, which keeps u where it is. For example, id 67 = (2<<5)+3 selects
        // top-level unit 1, then its sub unit 2. An index past the child count returns null.
        for (int i = Unit.treeDepth; i >= 0; i--) {
            int index = ((id >>> i * Unit.bitsPerNestingLevel) & Unit.maxUnits) - 1;
            if (index >= u.getSubUnitCount()) return null;
            u = u.getUnit(index);
        }
        return u;
    }

    public void init() {
        StructureFactory.buildDefaultStructures(this);
        // Verifies that every unit's id resolves back to that same unit after the default
        // structures are built.
        everyone.checkAllIds(this);
        System.out.println("Default world setup loaded");
    }

    void unitRegistered(Unit unit) {
        for (WorldListener listener : listeners) { listener.unitNowOnBoard(unit); }
    }

    void unitRemoved(Unit unit) {
        for (WorldListener listener : listeners) { listener.unitDestroyed(unit); }
    }

    /**
     * Deferred until the end of update(), so the unit tree is not changed while it is being
     * updated.
     */
    public void destroyLater(Unit m) { toBeRemoved.add(m); }

    public void addDynamicSprite(DynamicSprite sprite) {
        // Head insertion into a doubly linked list; the sprite keeps the world to unlink itself.
        sprite.world = this;
        sprite.next = dynSprite;
        if (dynSprite != null) { dynSprite.previous = sprite; }
        dynSprite = sprite;
    }

    public void schedule(DEvent e, int time) { schedule.scheduleFor(e, time); }

    public void waitFor(DEvent e, int delay) { schedule.schedule(e, delay); }

    public DynamicSprite getFirstDynamicSprite() { return dynSprite; }

    /**
     * When the sprite is the head, the head moves to its successor. Otherwise its neighbours are
     * linked to each other.
     */
    void removeDynamicSprite(DynamicSprite sprite) {
        if (sprite.previous == null) {
            dynSprite = sprite.next;
            if (dynSprite != null) { dynSprite.previous = null; }
        }
        else {
            sprite.previous.next = sprite.next;
            if (sprite.next != null) { sprite.next.previous = sprite.previous; }
            sprite.previous = null;
        }
    }
    
    public void addTopLevelUnit(Unit unit) {
    	everyone.addUnit(unit);
    }

    public Unit getEveryOne() { return everyone; }

    public void update() {
        everyone.update();
        destroyPending();
    }

    /**
     * Walks from the end so that each remove() takes the last element. Units whose world is no
     * longer this one, already removed by an earlier destroy() or a cascade through their super
     * unit, are skipped.
     */
    private void destroyPending() {
        for (int i = toBeRemoved.size() - 1; i >= 0; i--) {
            Unit u = toBeRemoved.remove(i);
            if (u.world == this) u.destroy();
        }
        assert toBeRemoved.isEmpty();
    }

    public void addUnitListener(WorldListener listener) { listeners.add(listener); }

    public void removeUnitListener(WorldListener listener) { listeners.remove(listener); }

    public int relativeToAbsoluteX(double x) { return (int)(x*mainCoords.WIDTH); }

    public int relativeToAbsoluteY(double y) { return (int)(y*mainCoords.HEIGHT); }

    public int countTotalUnits() {
        return countSubUnits(everyone);
    }

    /**
     * Counts the live leaf units below (and including) the given unit
     */
    public int countSubUnits(Unit u) {
        // Dead units count 0 and live units without children count 1, so only live leaves are
        // totalled.
        if (!u.isAlive()) return 0;
        if (u.getSubUnitCount() == 0) return 1;
        int currentTotal = 0;
        for (int i = 0; i < u.getSubUnitCount(); i++) {
            currentTotal += countSubUnits(u.getUnit(i));
        }
        return currentTotal;
    }

    /**
     * At 20 ms per frame, 1.5 s gives 1500/20 = 75 frames; fractions are truncated.
     */
    public int secondsToFrames(double seconds) {
        return (int)(1000.0*seconds/WarModel.TIME_PER_FRAME);
    }

    public double framesToSeconds(int frameCount) {
        return frameCount*(double)WarModel.TIME_PER_FRAME/1000.0;
    }

    public double toMetres(int dist) {
        return dist/WarModel.meter;
    }

    /**
     * Truncates toward zero, the inverse of toMetres().
     */
    public int metric(double meters) {
        return (int)(meters*WarModel.meter);
    }

}
