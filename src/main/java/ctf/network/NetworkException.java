package ctf.network;

/**
 * Thrown when the exchange with the other end of a connection goes wrong.
 */
public class NetworkException extends Exception {

	/**
	 * @param message What went wrong
	 */
	public NetworkException(String message) {
		super(message);
	}
}
