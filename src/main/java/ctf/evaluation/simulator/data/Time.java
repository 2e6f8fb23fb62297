package ctf.evaluation.simulator.data;

import ctf.evaluation.STEAL;
import ctf.network.ProtocolError;

/**
 * Represents the game time (in seconds).
 */
public class Time {
	/**
	 * The time is represented as a single STEAL token.
	 */
	public final static int TOKENS = 1;
	/**
	 * Maximum time in milliseconds for CTF game.
	 */
	public final static int MAX_TIME = 600000;
	
	/**
	 * The time in seconds, as a float.
	 */
	private float time;
	
	/**
	 * Creates a time object from a STEAL "time" token.
	 * @throws ProtocolError if the time token does not parse as an integer, or
	 * the time is outside of the valid range (0 <= time <= 600000)
	 */
	public Time(String timeToken) throws ProtocolError {
		// The token is in milliseconds, and both ends of [0, MAX_TIME] are inclusive.
		int intTime = STEAL.parseInt(timeToken);
		if (intTime < 0) {
			throw new ProtocolError("Game time in range [0," + 
									MAX_TIME + "] ms", intTime + "ms");
		} else if (intTime > MAX_TIME) {
			throw new ProtocolError("Game time in range [0," +
									MAX_TIME + "] ms", intTime + "ms");
		}
		// Converts to seconds, e.g. 12345 ms becomes 12.345 s and 600000 ms becomes 600 s.
		this.time = intTime / 1e3f;	
	}
	
	/**
     * Returns the time in seconds as a float.
     */
	public float time() {
		return time;
	}
	
	/**
     * Returns the time in seconds as a float.
     */
	public float raw() {
		// No separate millisecond value is kept, so this returns the same seconds as time().
		return time;
	}
}
