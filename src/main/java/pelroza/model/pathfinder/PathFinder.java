/*
 * Plans a route for a unit as a list of waypoints by testing straight segments against terrain
 * objects. findPath registers a Target collider on the destination tile, seeds the open list with
 * the unit's position and pops nodes from it. For each node, expand draws a line toward the goal,
 * and when a terrain object lies close to it, recursively tries that object's structure points on
 * either side instead. When the Target is popped, backtrack follows ancestor links into the order
 * list. The node lists, the order and object lists and the line map's tile list are reused across
 * calls.
 */
package pelroza.model.pathfinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelroza.Util;
import pelroza.gui.units.Sprite;
import pelroza.model.Coord;
import pelroza.model.Unit;
import pelroza.model.World;
import pelroza.model.collision.Collider;
import pelroza.model.collision.CollisionProperties;
import pelroza.model.collision.CollisionTile;
import pelroza.model.map.TileMap;
import pelroza.model.structures.PathFindingNode;
import pelroza.model.structures.TerrainObject;

public class PathFinder {
	public static final boolean logging = false;

	private PathFindingNode start;
	private Target end;

	private int listSize = 100;

	private int thickness;
	private boolean succes;

	private LineDrawCapableMap ldcMap;
	private NodeList openList;
	private NodeList closedList;
	private List<Coord> orders;
	private List<Collider> objects;

	public PathFinder(TileMap<CollisionTile> colMap, World world) {
		end = new PathFinder.Target();
		start = new PathFinder.Target();
		ldcMap = new LineDrawCapableMap(colMap);
		openList = new NodeList(listSize);
		closedList = new NodeList(listSize);
		orders = new ArrayList<Coord>(0);
		objects = new ArrayList<Collider>(0);
	}

	/**
	 * Returns a copy of orders, so later searches do not change the caller's list. Popping end
	 * runs clean, which empties the open list and so ends the loop.
	 */
	public List<Coord> findPath(Coord endc, Unit unit) {
		thickness = 1;
		end.set(endc.x, endc.y);
		ldcMap.getTileAt(end.x, end.y).register(end);
		start.set(unit.getX(), unit.getY());
		start.setHnull();
		openList.addNode(start);
		closedList.addNode(start);
		PathFindingNode current = openList.popHead();

		succes = false;
		int i = 0;

		do {
			expand(current, end, unit);
			current = openList.popHead();
			if (current == end) {
				ldcMap.getTileAt(end.x, end.y).remove(end);
				backtrack();
				clean();
				succes = true;
			}
			i++;
		} while (openList.isEmpty() == false);

		if (succes == false) {
			System.out.println("FEJL I PATHFINDEREN!");
			// No path: no orders, and the lists and nodes are left clean for the next search.
			orders.clear();
			clean();
		}
		ldcMap.getTileAt(endc.x, endc.y).remove(end);
		ArrayList<Coord> returnValue = new ArrayList<Coord>(orders.size());
		returnValue.addAll(orders);
		return returnValue;
	}

	/**
	 * Tries the segment from one node to another. With no terrain object near it and the Target on
	 * it, end is updated and queued. Otherwise the first near object in tile order stops the
	 * method, after queueing the goal if it is one of that object's structure points or expanding
	 * that object's outermost points on both sides.
	 */
	private void expand(PathFindingNode from, PathFindingNode to, Unit unit) {
		PathFindingNode expand1 = null;
		PathFindingNode expand2 = null;
		Coord startCoord = from.calculateDestinationFromCorner(unit.getRadius());
		Coord endCoord = to.calculateDestinationFromCorner(unit.getRadius());
		List<CollisionTile> tiles = ldcMap.getTiles(startCoord, endCoord, thickness);
		// A copy, because the expansions below refill the shared list that getObjects returns.
		List<Collider> terrainObjects = new ArrayList<Collider>(getObjects(tiles));
		double maxAngle = -5, minAngle = 5;
		double angle = 0;
		for (int j = 0; j < terrainObjects.size(); j++) {
			// getObjects appends the Target last. So this is reached only after every terrain
			// object was checked without returning, that is none blocks the line, and the line
			// reaches end directly.
			if (terrainObjects.get(j) instanceof Target) {
				end.update(from, end);
				openList.addNode(end);
				return;
			}
			TerrainObject TObject = (TerrainObject) terrainObjects.get(j);

			maxAngle = minAngle = 0;

			int dist = (int) pointLineDist(startCoord, endCoord, terrainObjects
					.get(j).getX(), terrainObjects.get(j).getY());
			// Example: unit radius 10 and object radius 20 give rad 40; a centre 44 px from the
			// line blocks (44 - 5 = 39), one 46 px away does not.
			int rad = 2 * unit.getRadius() + terrainObjects.get(j).getRadius();
			if (dist - 5 <= rad) {
				for (int k = 0; k < TObject.structPoints.length; k++) {
					if (TObject.structPoints[k] == to) {
						boolean success = to.update(from, end);
						if (success) {
							openList.addNode(to);
							closedList.addNode(to);
							return;
						}
					} else {
						// The displaced angle tells the side: pi/2 or more puts the point on one
						// side of the line, less on the other. On each side the point with the
						// widest undisplaced angle from the line is kept.
						angle = getAngle(startCoord, endCoord, TObject
								.getStructPoint(k), true);
						if (Math.abs(angle) >= (Math.PI / 2)) {
							angle = getAngle(startCoord, endCoord, TObject
									.getStructPoint(k), false);
							if (angle > minAngle) {
								expand1 = TObject.getStructPoint(k);
								minAngle = angle;
							}
						} else {
							angle = getAngle(startCoord, endCoord, TObject
									.getStructPoint(k), false);
							if (angle > maxAngle) {
								expand2 = TObject.getStructPoint(k);
								maxAngle = angle;
							}
						}
					}
				}

				// Both sides need a candidate with an angle strictly between 0 and pi/2, otherwise
				// neither is expanded.
				if (minAngle > 0 && maxAngle > 0
						&& Math.abs(minAngle) < Math.PI / 2
						&& Math.abs(maxAngle) < Math.PI / 2) {
					expand(from, expand1, unit);
					expand(from, expand2, unit);
				}
				// The line is blocked, so the target is not reached directly from here.
				return;
			}
		}
	}

	/**
	 * The first walk sets each ancestor's baby link, reversing the chain so the second walk can
	 * emit waypoints from start to end; the chain must lead back to start.
	 */
	private void backtrack() {
		orders.clear();
		PathFindingNode current = end;
		int counter = 0;
		do {
			current.ancestor.setBaby(current);
			current = current.ancestor;
			counter++;
		} while (current != start);

		do {
			orders.add(current.getIndented());
			current = current.getBaby();
		} while (current != end);
		orders.add(end.getIndented());
	}

	/**
	 * Collects each terrain object on the tiles once, in tile order, and appends end once if any
	 * tile holds a Target; the returned list is shared and cleared on each call.
	 */
	private List<Collider> getObjects(List<CollisionTile> list) {
		objects.clear();
		int counter = 0;
		boolean endline = false;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).colliders.size(); j++) {

				if (list.get(i).colliders.get(j) instanceof TerrainObject) {
					TerrainObject TObject = (TerrainObject) list.get(i).colliders.get(j);
					if (objects.contains(TObject) == false) {
						objects.add(TObject);
						counter++;
					}
				}
				if (list.get(i).colliders.get(j) instanceof Target) {
					endline = true;
				}
			}
		}
		if (endline) {
			objects.add(end);
			counter++;
		}
		return objects;
	}

	/**
	 * reset must come before clear, because it walks the closed list's array to reset the nodes
	 * that clear then drops.
	 */
	private void clean() {
		closedList.reset();
		openList.clear();
		closedList.clear();
		end.reset();
	}

	/**
	 * Fixed-size array whose first count slots hold nodes; removal moves the last entry into the
	 * gap.
	 */
	private static class NodeList {
		final PathFindingNode[] node;
		int count;
		boolean f_sorted;

		public NodeList(int size) {
			this.node = new PathFindingNode[size];
		}

		boolean addNode(PathFindingNode newNode) { // returns false if list is
													// full
			if (count == node.length)
				return false;
			f_sorted = false;
			node[count++] = newNode;
			return true;
		}

		void removeNode(Coord co) {
			int index = findNode(co);
			assert index != -1;
			f_sorted = false;
			node[index] = node[--count];
			node[count] = null;
		}

		void sort() {
			Arrays.sort(node);
			f_sorted = true;
		}

		int findNode(Coord newcoord) {
			// returns index of node
			for (int i = 0; i < count; i++) {
				if (node[i].equals(newcoord))
					return i;
			}
			return -1;
		}

		PathFindingNode getNode(Coord coord) {
			int index = findNode(coord);
			if (index == -1)
				return null;
			else
				return node[index];
		}

		void clear() {
			for (int i = 0; i < count; i++)
				node[i] = null;
			count = 0;
		}

		int size() {
			return count;
		}

		void reset() {
			for (int i = 0; i < node.length; i++) {
				if (node[i] != null)
					node[i].reset();
			}
		}

		boolean isEmpty() {
			return count == 0;
		}

		/**
		 * Sorts the filled slots by the nodes' natural ordering if anything was added since the
		 * last sort, then takes slot 0 and moves the last entry into it.
		 */
		PathFindingNode popHead() {
			if (count == 0)
				return null;
			if (count > 0 && f_sorted == false) {
				Arrays.sort(node, 0, count);
				f_sorted = true;
			}
			PathFindingNode ret = node[0];
			node[0] = node[--count];
			node[count] = null;
			return ret;
		}
	}

	/**
	 * A node that is also a collider, so it can be registered on a tile and found by getObjects;
	 * it has radius 0 and an invisible sprite, and returns itself as both line endpoint and
	 * waypoint.
	 */
	private class Target extends PathFindingNode implements Collider {
		private CollisionProperties colprop = new CollisionProperties(this,
				false, false);

		public Target() {
			super();
		}

		public CollisionProperties getCollisionProps() {
			return colprop;
		}

		public Coord calculateDestinationFromCorner(int radius) {
			return this;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getRadius() {
			return 0;
		}

		public void collisionDetected(Collider other) {
		}

		public Coord getIndented() {
			return this;
		}

		public Sprite getSprite() {
			return Sprite.INVISIBLE;
		}
	}

	/**
	 * Angle between src to reference and src to target, from the dot product. With displace, the
	 * target vector first becomes (y, -x). Example: src (0,0), reference (10,0), target (5,5):
	 * displaced (5,-5), dot 50, lengths 10 and 7.07, result pi/4.
	 */
	public static double getAngle(Coord src, Coord reference, Coord target,
			boolean displace) {
		double refX = reference.x - src.x, refY = reference.y - src.y;
		double tarX = target.x - src.x, tarY = target.y - src.y;
		if (displace) {
			double buffer = tarX;
			tarX = tarY;
			tarY = -buffer;
		}
		double numerator = refX * tarX + refY * tarY;
		double denominator = dist(refX, refY) * dist(tarX, tarY);
		return Math.acos(numerator / denominator);
	}

	public static double dist(double x, double y) {
		return Math.hypot(x, y);
	}

	public static double pointLineDist(Coord src, Coord dst, int x0, int y0) {
		return pointLineDist(src.x, src.y, dst.x, dst.y, x0, y0);
	}

	public static double pointLineDist(double x1, double y1, double x2,
			double y2, double px, double py) {
		return Util.pointLineDist(x1, y1, x2, y2, px, py);
	}

	/**
	 * Prints a stack trace carrying s, then ends the process with status 0.
	 */
	private static void getStackTrace(String s) {
		try {
			throw new Exception(s);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(0);
		}
	}
}
