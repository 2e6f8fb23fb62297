package ctf.evaluation.simulator.data;

import ctf.evaluation.Point;

/**
 * An interface implemented by Trees, Players, and Flags.
 */
public interface HasLocation
{
	/**
	 * Shared by trees, players and flags, so positions can be read alike.
	 */
	public Point location();
}
