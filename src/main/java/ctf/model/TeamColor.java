package ctf.model;

import ctf.network.ProtocolError;

/**
 * The colour of a team.
 */
public enum TeamColor {
	RED, BLUE;

	/**
	 * Parses the colour token of a state line, "red" or "blue".
	 * @throws ProtocolError for any other token
	 */
	public static TeamColor stringToColor(String s) throws ProtocolError {
		if (s.equals("red"))
			return RED;
		if (s.equals("blue"))
			return BLUE;
		throw new ProtocolError("Team color (red|blue)", s);
	}
}
