package ctf.network.tcp;

import ctf.network.SocketClosedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * A line-based TCP connection to a simulator.
 */
public class Connection {

	/**
	 * Connects to the given host and port.
	 * @throws IOException if nothing accepts the connection
	 */
	public Connection(String host, int port) throws IOException {
		socket = new Socket(host, port);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream(), true);
	}

	/**
	 * Sends one line.
	 */
	public void sendLine(String line) {
		out.println(line);
	}

	/**
	 * Reads one line. A read timeout comes through as java.net.SocketTimeoutException.
	 * @throws SocketClosedException once the other end has closed the connection
	 */
	public String getLine() throws IOException, SocketClosedException {
		String line = in.readLine();
		if (line == null)
			throw new SocketClosedException();
		return line;
	}

	/**
	 * Closes the connection.
	 */
	public void close() throws IOException {
		socket.close();
	}

	/** The underlying socket */
	protected final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;
}
