package ctf.network;

/**
 * Thrown when an expected response does not come in time.
 */
public class TimeoutException extends NetworkException {

	/**
	 * @param name Name of the response that was waited for
	 */
	public TimeoutException(String name) {
		super("Timed out waiting for " + name);
	}
}
