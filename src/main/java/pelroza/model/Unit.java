package pelroza.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelroza.event.EventQueue;
import pelroza.event.TimedEvent;
import pelroza.model.ai.Attackable;
import pelroza.model.ai.UnitAI;
import pelroza.model.units.Team;
import pelroza.net.IOHandler;

/**
 * General unit class with unit hierarchy management capabilities.<br><br>
 * Several props regarding the current implementation of the Unit class:
 * <ul>
 *   <li>To place the unit, it should first be added to the unit hierarchy of the world.</li>
 *   <li>Once the unit is added to the unit hierarchy, it should be placed on board by a call to <code>addToWorld(...)</code>.</li>
 *   <li>On <code>destroy()</code> the unit is marked dead and removed from the world through <code>removeFromWorld()</code>.</li>
 * </ul>
 */
public class Unit implements Attackable {

    /**
     * The amount of bits per level in the unit hierarchy
     */
    final static int bitsPerNestingLevel = 5;
    /**
     * The maximum of sub units one unit may contain
     */
    final static int maxUnits = (int)(Math.pow(2, bitsPerNestingLevel) - 1);
    /**
     * The maximum depth of the unit hierarchy
     */
    final static int treeDepth = Integer.SIZE / Unit.bitsPerNestingLevel;

    /**
     * The location of the unit
     */
    protected Coord location = new Coord();

    /**
     * The destination of the unit
     */
    protected final Coord destination = new Coord();

    /**
     * The direction of the unit
     */
    protected double theta;
    protected final int radius;

    /**
     * Tells if the unit has been added to the simulated world
     */
    boolean onBoard = false;

    /**
     * Tells if the unit is alive. It is cleared when the unit is destroyed, before the unit is
     * removed from the world.
     */
    boolean alive = true;

    /**
     * The unique identifier of the unit for easy access-administration, set using bit-shifting.
     */
    int id;

    /**
     * The super unit of the unit
     */
    Unit superUnit;
    /**
     * The children
     */
    final List<Unit> subUnits = new ArrayList<Unit>(0);
    /**
     * The unit's AI
     */
    protected UnitAI controller = UnitAI.PASSIVE_AI;
    /**
     * The world the unit is in
     */
    protected World world;
    private String name;

    public Unit(String name, int radius) {
        this.name = name;
        this.radius = radius;
    }

    /**
     * Children are visited from last to first. Dead children stay in the list but are not updated.
     */
    public void update() {
        for (int i = subUnits.size()-1; i>=0; i--) {
            Unit u = subUnits.get(i);
            if (u.isAlive()) u.update();
        }
    }

    /**
     * Adds a unit below this one and gives it, and its whole subtree, an id. The unit must not be
     * on board yet, and there is room for at most maxUnits (2^5 - 1 = 31) children.
     */
    public void addUnit(Unit unit) {
        if (unit.onBoard) throw new RuntimeException("Unit already on board!");
        if (subUnits.size() >= maxUnits) throw new RuntimeException("Too many sub units! Maximum is " + maxUnits);
        subUnits.add(unit);
        unit.superUnit = this;
        // The child's slot is its 1-based position, so slot 0 means "no child at this level".
        // Example: the 2nd child of a unit with id 3 gets (3 << 5) + 2 = 98.
        unit.id = (this.id << Unit.bitsPerNestingLevel) + subUnits.size();
        // The added unit may already carry children whose ids were built from its old id, so the
        // whole subtree is renumbered.
        unit.revalidateIds();
    }

    /**
     * Adds the units in some container to the current Unit
     * @param units some hierarchy to add
     */
    public void addUnits(List<? extends Unit> units) {
        for (Unit u : units) addUnit(u);
    }

    /**
     * A dead unit stops the walk, so its children are not reached.
     */
    public void dirtify() {
        if (!isAlive()) return;
        for (Unit u : subUnits) u.dirtify();
    }

    /**
     * Rebuilds each descendant's id from its parent's id and its list position. Nothing here
     * removes units from subUnits, so positions, and therefore ids, stay stable after a unit dies.
     */
    private void revalidateIds() {
        for (int i = 0; i < subUnits.size(); i++) {
            Unit u = subUnits.get(i);
            u.id = (this.id << Unit.bitsPerNestingLevel) + i + 1;
            u.revalidateIds();
        }
    }

    /**
     * Checks that every id in the subtree resolves back to the same unit through World.getUnit. It
     * throws on the first mismatch.
     */
    void checkAllIds(World world) {
        if (world.getUnit(id) != this) {
            String errorMsg = "Error in Unit hierarchy!\nID of " + this + " corresponds to " + world.getUnit(id);
            throw new RuntimeException(errorMsg);
        }
        for (Unit u : subUnits) u.checkAllIds(world);
    }

    /**
     * Preconditions: the unit is in the hierarchy and alive, it is not on board yet, and its super
     * unit is already on board. Parents must therefore be placed before children.
     */
    public void addToWorld(final int x, final int y, boolean addChildren) {
        if (superUnit == null) throw new RuntimeException("Unit (" + this + ") not in hierarchy!");
        if (onBoard) throw new RuntimeException("Unit already on board!");
        if (!superUnit.onBoard) throw new RuntimeException("Cannot add " + this + " to world: super Unit not on board!");
        if (!alive) throw new RuntimeException(this + " is dead, must be offboard");
        location.x = x;
        location.y = y;
        // The world is inherited from the super unit. The root container carries it from World's
        // construction.
        world = superUnit.world;
        onBoard = true;
        world.unitRegistered(this);
        if (addChildren) { addChildrenToWorld(); }
    }

    /**
     * Each live child is placed at its own stored location, not at this unit's position. Dead
     * children and their subtrees are skipped.
     */
    protected void addChildrenToWorld() {
        for (Unit u : subUnits) {
            if (u.isAlive()) { u.addToWorld(u.getX(), u.getY(), true); }
        }
    }

    private boolean hasLiveSubUnit() {
        for (int i = subUnits.size() - 1; i >= 0; i--) {
            if (subUnits.get(i).isAlive()) return true;
        }
        return false;
    }

    /**
     * Requires every sub unit to be dead already. Listeners are told before world is cleared.
     */
    protected void removeFromWorld() {
        if (hasLiveSubUnit()) { throw new RuntimeException("Cannot remove unit: sub units still onboard"); }
        world.unitRemoved(this);
        onBoard = false;
        world = null;
    }

    /**
     * alive is cleared first, so the super unit's hasLiveSubUnit check no longer counts this unit.
     * That check may destroy the super unit in turn before this unit leaves the world. destroy
     * throws if any sub unit is still alive.
     */
    public void destroy() {
        alive = false;
        // An order the unit still holds fails, so its formation does not wait for it.
        if (controller.isMoving()) superUnit.controller.reportFailed(this);
        setAI(UnitAI.PASSIVE_AI);
        superUnit.reportSubUnitDestroyed(this);
        removeFromWorld();
    }

    public boolean isAlive() { return alive; }

    public boolean isOnBoard() { return onBoard; }

    /**
     * The last live child dying destroys its parent, and this cascades upward.
     */
    protected void reportSubUnitDestroyed(Unit unit) {
        if (!hasLiveSubUnit()) { destroy(); }
    }

    /**
     * Fetches the unit corresponding to the inserted index. If -1 is provided, the current unit will be returned
     * @param index the index of the unit
     * @return the unit at the specified index (-1 equals self)
     */
    public Unit getUnit(int index) {
        // -1 yields this unit, which World.getUnit uses for empty id slots.
        return index == -1 ? this : subUnits.get(index);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Unit> getSubUnitList() {
        return subUnits;
    }

    public int getSubUnitCount() {
        return subUnits.size();
    }

    public Unit getSuperUnit() {
        return superUnit;
    }

    /**
     * Asks up the chain until some override answers. The root container yields null.
     */
    public Team getTeam() {
        return superUnit == null ? null : superUnit.getTeam();
    }

    /**
     * Checks if this is a subordinate in the unit structure of the other
     * @param other the other unit
     * @return true if the current unit is a sub unit (indirect as well) of other, false otherwise
     */
    public boolean subordinateOf(Unit other) {
        if (other == null) return false;
        boolean result = false;
        Unit superior = this;
        // The walk starts at this unit, so a unit counts as a subordinate of itself.
        while (superior != null && !result) {
            result = (superior == other);
            superior = superior.superUnit;
        }
        return result;
    }

    /**
     * True for the unit itself as well, and false for anything that is not a Unit.
     */
    public boolean superiorOf(Object other) {
        return other instanceof Unit && ((Unit)other).subordinateOf(this);
    }

    /**
     * @return the controller of the current unit
     */
    public UnitAI getAI() {
        return controller;
    }

    public void setAI(UnitAI controller) {
        this.controller = controller;
    }

    public int getId() { return id; }

    public int getX() {
        return location.x;
    }

    public int getY() {
        return location.y;
    }

    public double getAngle() {
        return theta;
    }

    protected void setAngle(double theta) {
        this.theta = theta;
    }

    public int getRadius() {
        return radius;
    }

    public void setDestination(int x, int y) {
        destination.set(x, y);
    }

    @Override
    public String toString() {
        return name();
    }

    public boolean isSelectable() {
        return isAlive();
    }

    public void applyMove(int x, int y) {
        moveHandler.orderMove(this, x, y, UnitMoveEvent.SIMPLE_MOVE);
    }

    public void appendMove(int x, int y) {
        moveHandler.orderMove(this, x, y, UnitMoveEvent.APPEND_MOVE);
    }

    public void prependMove(int x, int y) {
        moveHandler.orderMove(this, x, y, UnitMoveEvent.PREPEND_MOVE);
    }

    public void attack(int x, int y, int radius) {
        attackHandler.orderAttack(this, x, y, radius);
    }

    public void sendStopCommand() {
        stopHandler.orderStop(this);
    }

    /**
     * @return the targeted x-coordinate
     */
    public int getDestinationX() {
        return destination.x;
    }

    /**
     * @return the targeted y-coordinate
     */
    public int getDestinationY() {
        return destination.y;
    }

    public String name() {
        return name;
    }

    /**
     * Root of the hierarchy. It keeps id 0, has no super unit and is never selectable.
     */
    public static Unit createContainerUnit(World world) {
        Unit u = new Unit("Top-level Container Unit", 0) {

            @Override
            public void addToWorld(int x, int y, boolean addChildren) {
                // Only marks the container on board, skipping the hierarchy checks and listener
                // notification. Top-level units can then be placed under it.
                onBoard = true;
            }

            @Override
            public boolean isSelectable() {
                return false;
            }

            @Override
            protected void reportSubUnitDestroyed(Unit unit) {
                // The root has no super unit to report to, so it outlives its last top-level unit.
            }
        };
        u.world = world;
        return u;
    }

    /**
     * The handler which should handle all the move order data
     */
    public final static MoveOrderHandler moveHandler = new MoveOrderHandler();
    public final static AttackOrderHandler attackHandler = new AttackOrderHandler();
    public final static StopOrderSerializer stopHandler = new StopOrderSerializer();

    /**
     * The unit id is kept in a field between orderStop and write, because send is called with
     * null.
     */
    private static class StopOrderSerializer extends IOHandler<Object> {
        int id;

        public void orderStop(Unit u) {
            this.id = u.id;
            try {
                send(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void read(DataInput input, int timeStamp) throws IOException {
            // An id that no longer resolves drops the order.
            int id = input.readInt();
            Unit u = WarModel.WORLD.getUnit(id);
            if (u != null) new UnitStopEvent(u, timeStamp);
        }

        @Override
        protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException {
            // Copies exactly the one int that read consumes.
            output.writeInt(input.readInt());
        }

        @Override
        protected void write(Object t, DataOutput output) throws IOException {
            output.writeInt(id);
        }

    }

    /**
     * Class which is responsible for serializing and deserializing
     * the unit's attack order data
     */
    private static class AttackOrderHandler extends IOHandler<int[]> {

        /**
         * Buffer shared by every attack order and overwritten on each call.
         */
        private int[] attackOrderData = new int[4];

        /**
         * Issues an attack-order
         * @param u the unit to attack the targets
         * @param x the x-coordinate to attack
         * @param y the y-coordinate to attack
         * @param r the radius to attack around the unit
         */
        public void orderAttack(Unit u, int x, int y, int r) {
            attackOrderData[0] = u.id;
            attackOrderData[1] = x;
            attackOrderData[2] = y;
            attackOrderData[3] = r;
            try {
                send(attackOrderData);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void read(DataInput input, int timeStamp) throws IOException {
            // All four ints are read before the null check, so the stream stays aligned even when
            // the unit is gone.
            Unit u = WarModel.WORLD.getUnit(input.readInt());
            int x = input.readInt();
            int y = input.readInt();
            int type = input.readInt();
            if (u != null) new UnitAttackEvent(u, x, y, type, timeStamp);
        }

        @Override
        protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException {
            // Copies the same four ints that read consumes.
            for (int i = 0; i < attackOrderData.length; i++) { output.writeInt(input.readInt()); }
        }

        @Override
        protected void write(int[] t, DataOutput output) throws IOException {
            for (int i = 0; i < attackOrderData.length; i++) output.writeInt(attackOrderData[i]);
        }
    }

    /**
     * Class which is responsible for serializing and deserializing
     * the unit's move order data
     */
    private static class MoveOrderHandler extends IOHandler<int[]> {

        /**
         * Buffer shared by every move order and overwritten on each call. Its slots are id, x, y,
         * move type.
         */
        private int[] moveOrderData = new int[4];

        /**
         * Issues the move-order
         * @param u the unit who will move
         * @param x the x-coordinate to move towards
         * @param y the y-coordinate to move towards
         * @param type the type of move to execute
         */
        public void orderMove(Unit u, int x, int y, int type) {
            moveOrderData[0] = u.id;
            moveOrderData[1] = x;
            moveOrderData[2] = y;
            moveOrderData[3] = type;
            try {
                send(moveOrderData);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void write(int[] data, DataOutput output) throws IOException {
            for (int i = 0; i < data.length; i++) { output.writeInt(data[i]); }
        }

        @Override
        protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException {
            // Four ints, matching write and read.
            output.writeInt(input.readInt());
            output.writeInt(input.readInt());
            output.writeInt(input.readInt());
            output.writeInt(input.readInt());
        }

        @Override
        protected void read(DataInput input, int timeStamp) throws IOException {
            Unit u = WarModel.WORLD.getUnit(input.readInt());
            int x=input.readInt(),
                y=input.readInt();
            int type=input.readInt();
            // An unrecognised type makes the UnitMoveEvent constructor throw, after all four ints
            // have been consumed.
            if (u != null) new UnitMoveEvent(u, x, y, type, timeStamp);
        }


    }
    /**
     * @return the EventQueue which will process all the incoming
     * unit move, attack and stop events
     */
    public static EventQueue getUnitMoveQueue() {
        return networkQueue;
    }
    private final static EventQueue networkQueue = new EventQueue(0);

    private static class UnitAttackEvent extends TimedEvent {

        private final Unit u;
        private final int x;
        private final int y;
        private final int radius;

        /**
         * Constructing the event is enough: it enqueues itself on networkQueue for the given time.
         */
        public UnitAttackEvent(Unit u, int x, int y, int radius, int time) {
            super(networkQueue);
            this.u = u;
            this.x = x;
            this.y = y;
            this.radius = radius;
            enqueue(time);
        }

        @Override
        public void execute() {
            u.getAI().orderAttack(x, y, radius);
        }

    }

    private static class UnitStopEvent extends TimedEvent {

        private Unit u;

        public UnitStopEvent(Unit u, int time) {
            super(networkQueue);
            this.u = u;
            enqueue(time);
        }

        @Override
        protected void execute() {
            // A stop both halts movement and holds fire.
            u.controller.orderHalt(null);
            u.controller.orderHoldFire();
        }

    }

    private static class UnitMoveEvent extends TimedEvent {

        private final Unit u;
        private final int x;
        private final int y;
        private final int type;
        private final static int SIMPLE_MOVE = 1;
        private final static int PREPEND_MOVE = 2;
        private final static int APPEND_MOVE = 3;

        public UnitMoveEvent(Unit u, int x, int y, int type, int time) {
            super(networkQueue);
            this.u = u;
            this.x = x;
            this.y = y;
            this.type = type;
            // Validated before enqueue, so no event with an unknown type is ever queued.
            if (type != SIMPLE_MOVE && type != PREPEND_MOVE && type != APPEND_MOVE) {
                throw new IllegalArgumentException("Unrecognized movement event modifier: " + type);
            }
            enqueue(time);
        }

        @Override
        public void execute() {
            switch(type) {
                case SIMPLE_MOVE: u.controller.orderMove(null, x, y); break;
                case PREPEND_MOVE: u.controller.prependMove(null, x, y); break;
                case APPEND_MOVE: u.controller.appendMove(null, x, y); break;
                // Unreachable, because the constructor rejects other types.
                default: break;
            }
        }
    }

}
