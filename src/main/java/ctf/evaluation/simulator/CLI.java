package ctf.evaluation.simulator;

import ctf.Log;
import ctf.evaluation.Point;
import ctf.evaluation.STEAL;
import ctf.evaluation.StandardLocations;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.SocketClosedException;
import ctf.network.tcp.Connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Command-line interface to the STEAL API for a side
 *
 */
public class CLI extends Thread {
	/**
	 * args[0] - (optional) host to connect to [default: localhost]
	 * args[1] - (optional) team name [default: red]
	 * args[2] - (optional) side to play on; one of "left" or "right" [default: left]
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Each argument is optional by position, so a side can only be given after both a host and
		// a team name.
		String hostname = (args.length > 0) ? args[0] : "localhost";

		String teamName = (args.length > 1) ? args[1] : "red";
		
		Side side = Side.LEFT;
		if (args.length > 2) {
			// matches() must match the whole string, so after lower-casing only exactly "left" or
			// "right" is accepted, in any case; anything else stops startup.
			if (args[2].toLowerCase().matches("left"))
				side = Side.LEFT;
			else if (args[2].toLowerCase().matches("right"))
				side = Side.RIGHT;
			else
				throw new Exception("Unknown side \"" + args[2] + "\"");
		}
		
		// start the command-line client
		 new CLI(hostname, teamName, side);
	}

	/**
	 * Connects to a simulator instance, sets up the side and then forwards
	 * commands typed on standard input to the simulator.
	 * 
	 * @param host
	 *            The host of the simulator server
	 * @param team
	 *            The team name to use
	 * @param side
	 *            The side to play on
	 * @throws Exception
	 */
	public CLI(String host, String team, Side side) throws Exception {
		// Field initializers run before this body, so the log is already set here.
		out.println("CTF2008 Command-Line Client");
		out.println("------------------------------------------------------");
		out.println("Team: " + team);
		out.println("Side: " + side);
		out.println("------------------------------------------------------");

		// Try each simulator port in turn
		for (int port = 23450; port <= 23455; port++) {
			try {
				// The first port from 23450 to 23455 that accepts a connection is used; a failed
				// port is skipped.
				connection = new Connection(host, port);
			} catch (Exception e) {
				// Carry on trying to create connection
				continue;
			}
			break;
		}
		// Still null only if all six ports refused.
		if (connection == null) 
			throw new NetworkException("No servers accepting connections");

		// The handshake must go in this order: team name, STEAL version, side, trees, then flag.
		// Each command waits for its one reply line before the next is sent.
		try {
			// send team name
			sendCommand("CTF2009 " + team);

			// send STEAL version
			sendCommand("STEAL " + STEAL.version());

			// request side
			sendCommand("requestSide " + (side == Side.LEFT ? 0 : 1));

			// place trees
			for (Point tree : StandardLocations.trees(side))
				placeTree(tree);

			// place flag
			placeFlag(StandardLocations.flag(side));
			
			// forward commands from standard input and print the responses
			BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
			
			// Strictly one reply line is read for each typed line. The loop ends at the end of
			// standard input, when the socket closes or when another exception leaves the constructor.
			while (true) {
				String command = inputReader.readLine();
				if (command == null)
					break;
				connection.sendLine(command);
				
				String response = connection.getLine();
				
				System.out.println(response);
			}
			
		} catch (SocketClosedException e) {
			System.err.println("---- The socket has been closed ----");
		}
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Controller commands
	//
	////////////////////////////////////////////////////////////////////////////

	protected void sendCommand(String command) throws IOException,
			NetworkException {
		// Echoes the command, then its reply, so the console shows the whole exchange.
		System.out.println(command);
		connection.sendLine(command);
		System.out.println(connection.getLine());
	}

	protected void placeTree(Point tree) throws IOException, NetworkException {
		sendCommand("placeTree (" + STEAL.floatToString(tree.x) + ","
				+ STEAL.floatToString(tree.y) + ")");
	}

	protected void placeFlag(Point flag) throws IOException, NetworkException {
		sendCommand("placeFlag (" + STEAL.floatToString(flag.x) + ","
				+ STEAL.floatToString(flag.y) + ")");
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Private member data
	//
	////////////////////////////////////////////////////////////////////////////

	Log out = Log.getInstance();

	/** Controller connection */
	Connection connection;
}
