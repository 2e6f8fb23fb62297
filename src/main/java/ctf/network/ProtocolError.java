package ctf.network;

/**
 * Thrown when a line received over the network does not follow the protocol.
 */
public class ProtocolError extends Exception {

	/**
	 * @param expected What the protocol asks for at this point
	 * @param got What came instead
	 */
	public ProtocolError(String expected, String got) {
		super("Expected " + expected + ", got " + got);
	}

	/**
	 * @param expected What the protocol asks for at this point
	 * @param tokens The tokens of the line that came instead
	 */
	public ProtocolError(String expected, String[] tokens) {
		this(expected, "\"" + String.join(" ", tokens) + "\"");
	}
}
