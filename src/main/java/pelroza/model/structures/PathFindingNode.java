package pelroza.model.structures;

import pelroza.model.Coord;

public class PathFindingNode extends Coord
{
	//This value is the estimated distance from the initial point.
	int value;
	//This is the maximum value of nearby nodes.
	int max;
	//This is the ancestor that will be used for recursing the found path.
	PathFindingNode ancestor;
	
	/**
	 * Copies the position of c; value and max start at 0 and ancestor at null.
	 */
	public PathFindingNode(Coord c) {
		super(c);
	}
}
