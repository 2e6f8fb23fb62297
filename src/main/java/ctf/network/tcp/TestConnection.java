package ctf.network.tcp;

import java.io.IOException;

/**
 * The tester's connection: a read that is sent nothing times out, so that a
 * side which should get no response can be told apart.
 */
public class TestConnection extends Connection {

	/**
	 * How long a read waits for a line [ms]
	 */
	public static final int TIMEOUT = 1000;

	public TestConnection(String host, int port) throws IOException {
		super(host, port);
		socket.setSoTimeout(TIMEOUT);
	}
}
