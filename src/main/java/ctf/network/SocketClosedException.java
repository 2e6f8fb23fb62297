package ctf.network;

/**
 * Thrown when a line is read from a connection that the other end has closed.
 */
public class SocketClosedException extends NetworkException {

	public SocketClosedException() {
		super("The socket has been closed");
	}
}
