package ctf.evaluation.simulator;

import ctf.Log;
import ctf.evaluation.Point;
import ctf.evaluation.STEAL;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.simulator.data.State;
import ctf.model.Side;
import ctf.model.TeamColor;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.SocketClosedException;
import ctf.network.tcp.Connection;

import java.io.IOException;

/**
 * Command-line interface to the STEAL API
 *
 */
public class DualController {
	/**
	 * Test for command line operation
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		new DualController();
	}

	/**
	 * Connects both sides to a local simulator instance, sets them up and
	 * runs a test game.
	 * 
	 * @throws Exception
	 */
	public DualController() throws Exception {
		out.println("CTF2009 Dual Controller");
		out.println("------------------------------------------------------");
		out.println("Left team:    " + TeamColor.RED);
		out.println("Right team:   " + TeamColor.BLUE);
		out.println("------------------------------------------------------");

		// Try each simulator port in turn
		Connection connections[] = new Connection[2];
		
		// Both sides connect to the same port. The loop stops at the first port where both
		// succeed.
		for (int port = 23450; port <= 23455; port++) {
			try {
				connections[0] = new Connection("localhost", port);
				connections[1] = new Connection("localhost", port);
			} catch (Exception e) {
				// Carry on trying to create connection, closing a first one that has no second
				if (connections[0] != null)
					connections[0].close();
				continue;
			}
			break;
		}
		
		Connection left = connections[0];
		Connection right = connections[1];
		
		// If only the first connection ever succeeded, this still fails.
		if (left == null || right == null) {
			throw new NetworkException("No servers accepting connections");
		}

		try {
			// send team name
			sendCommand(left, "CTF2009 red");
			sendCommand(right, "CTF2009 blue");
			
			for (int i = 0; i < 2; i++) {
				Connection connection = connections[i];
				
				// send STEAL version
				sendCommand(connection, "STEAL " + STEAL.version());

				// request side
				sendCommand(connection, "requestSide " + i);

				// The index doubles as the side number: 0 is LEFT and 1 is RIGHT, matching the
				// requestSide just sent.
				Side s = (i == 0) ? Side.LEFT : Side.RIGHT;
				
				// place trees
				for (Point tree : StandardLocations.trees(s))
					placeTree(connection, tree);

				// place flag
				placeFlag(connection, StandardLocations.flag(s));
			}
			
			// send some test messages to the simulators
			for (int i = 0; i < StandardLocations.PLAYERS; i++) {
				// Robots 0 to 7. For the right side, i = 3 gives "accelerate 3 3000 2.0" and "spin
				// 3 23000 90.0".
				sendCommand(left, "accelerate " + i + " 0 2.0");
				sendCommand(left, "spin " + i + " 3000 2.0");
				sendCommand(right, "accelerate " + i + " " + (i*1000) + " 2.0");
				sendCommand(right, "spin " + i + " " + (20000 + (i*1000)) + " 90.0");
			}
			
			// wait for the game to end
			State s = null;
			// The one reply to getState is parsed as the state. Polling continues until the game
			// ends at 600.0 s.
			do {
				left.sendLine("getState");
				String[] tokens = left.getLine().split(" ");
				s = new State(tokens);
			} while(!(s.time() >= 600.0f));

		} catch (SocketClosedException e) {
			System.err.println("---- The socket has been closed ----");
		} catch (ProtocolError e) {
			System.err.println("Protocol Error!");
			System.err.println(e);
		}
		
		left.close();
		right.close();
		// Printed after a normal finish and also after a closed socket or protocol error.
		System.out.println("Game over.");
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Controller commands
	//
	////////////////////////////////////////////////////////////////////////////

	protected void sendCommand(Connection connection, String command) throws IOException,
			NetworkException {
		// The reply line is read to keep the connection in step, then discarded.
		System.out.println("Sending '" + command + "'");
		connection.sendLine(command);
		connection.getLine();
	}

	protected void placeTree(Connection connection, Point tree) throws IOException, NetworkException {
		sendCommand(connection, "placeTree (" + STEAL.floatToString(tree.x) + ","
				+ STEAL.floatToString(tree.y) + ")");
	}

	protected void placeFlag(Connection connection, Point flag) throws IOException, NetworkException {
		sendCommand(connection, "placeFlag (" + STEAL.floatToString(flag.x) + ","
				+ STEAL.floatToString(flag.y) + ")");
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Private member data
	//
	////////////////////////////////////////////////////////////////////////////

	Log out = Log.getInstance();
}
