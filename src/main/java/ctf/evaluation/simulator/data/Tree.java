package ctf.evaluation.simulator.data;

import ctf.evaluation.Point;
import ctf.network.ProtocolError;

/**
 * Represents a tree.
 */
public class Tree implements HasLocation
{
	private Point location;

	/**
	 * Builds a tree from a STEAL point.
	 * @throws ProtocolError if the point does not parse as a tree's location
	 */
	public Tree(String stealString) throws ProtocolError {
		// Unlike Flag and Player, there is no field bounds check; any parsed point is accepted.
		location = Point.parseFromString(stealString);
	}
	
	public Point location() {
		return location;
	}

}
