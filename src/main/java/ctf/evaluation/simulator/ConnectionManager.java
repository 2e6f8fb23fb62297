package ctf.evaluation.simulator;

import ctf.Log;
import ctf.evaluation.Point;
import ctf.evaluation.STEAL;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.simulator.responses.CTFResponse;
import ctf.evaluation.simulator.responses.PlacementResponse;
import ctf.evaluation.simulator.responses.SideResponse;
import ctf.evaluation.simulator.responses.VersionResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;
import ctf.network.tcp.TestConnection;

import java.io.IOException;

/**
 * Singleton class for managing the TCP/IP connections with the clients. It
 * encapsulates the behaviour for making the connections, and makes sure that
 * the appropriate messages are sent to get the clients into the correct
 * controller states.
 * 
 */
public class ConnectionManager {
	
	/**
	 * States in the order a controller passes through them. Entering any state first enters the
	 * one before it, so PLAY replays the whole chain from START.
	 */
	public enum STEALState {
		START, VERSION, REQUEST_SIDE, NEW_ROUND, PLACE_FLAG, PLAY
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Singleton methods
	//
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the singleton ConnectionManager instance.
	 */
	public static ConnectionManager instance() {
		// The instance is created on the first call and reused afterwards.
		if (ConnectionManager.instance == null)
			ConnectionManager.instance = new ConnectionManager();
		return ConnectionManager.instance;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Controller states
	//
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Advances the controllers into the given target state, passing through
	 * all the preceding states from START. The controllers may be in any
	 * state, and should be left in the target state.
	 * 
	 * @param state The target state.
	 * @throws IOException
	 * @throws NetworkException
	 * @throws ProtocolError
	 */
	public void enterState(STEALState state) throws IOException, NetworkException, ProtocolError {
		// Each entry method first re-enters the previous state, so "Entered" lines are logged from
		// START up to the target.
		switch (state) {
		case START:
			enterStart();
			break;
		case VERSION:
			enterVersion();
			break;
		case REQUEST_SIDE:
			enterRequestSide();
			break;
		case NEW_ROUND:
			enterNewRound();
			break;
		case PLACE_FLAG:
			enterPlaceFlag();
			break;
		case PLAY:
			enterPlay();
			break;
		}
		log.println(this, "Entered " + state + " state.");
	}
	
	/**
	 * Puts controllers into the 'waiting' state by connecting
	 * to the server. It can be called in any state.
	 * @throws IOException
	 * @throws NetworkException
	 */
	private void enterStart() throws IOException, NetworkException {
		// if we're already connected, break the connection and reconnect
		if (this.red != null || this.blue != null) {
			// Any existing connection is dropped, so every state change starts from fresh
			// connections. The pause gives the server time to release them.
			closeConnections();
			// wait to reconnect
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt here aborts the whole sequence rather than continuing
				// half-connected.
				throw new Error(e);
			}
		}

		openConnections();
		
		// wait for connections to open
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new Error(e);
		}
	}

	/**
	 * Puts controllers into the VERSION state by first resetting them to
	 * the START state, then sending the team names.
	 * @throws IOException
	 * @throws NetworkException
	 * @throws ProtocolError
	 */
	private void enterVersion() throws IOException, NetworkException, ProtocolError {
		// This always goes back to START, so both controllers are reconnected before the team
		// names are sent.
		enterState(STEALState.START);
		
		// this method is called when the controllers are in START.
		// this means they should both have recently received connections.
		
		// now, send them the team name, then receive the response
		red.sendLine("CTF2009 red");
		// Building the response reads the reply and checks it.
		new CTFResponse(red);
		
		blue.sendLine("CTF2009 blue");
		new CTFResponse(blue);
	}
	
	
	/**
	 * Each method sends the command that moves the controllers into the named state. Here the
	 * version is sent, so they then expect a side request.
	 */
	private void enterRequestSide() throws IOException, NetworkException, ProtocolError {
		// enter VERSION first
		enterState(STEALState.VERSION);
		
		// now, send the STEAL version
		red.sendLine("STEAL " + STEAL.version());
		new VersionResponse(red);
		
		blue.sendLine("STEAL " + STEAL.version());
		new VersionResponse(blue);
	}
	
	/**
	 * Red takes side 0, the left side, and blue takes side 1, the right side.
	 */
	private void enterNewRound() throws IOException, NetworkException, ProtocolError {
		// enter REQUEST_SIDE first
		enterState(STEALState.REQUEST_SIDE);
		
		// now, send the side request
		red.sendLine("requestSide 0");
		new SideResponse(red);
		
		blue.sendLine("requestSide 1");
		new SideResponse(blue);
	}
	
	/**
	 * This adds no messages beyond NEW_ROUND.
	 */
	private void enterPlaceFlag() throws IOException, NetworkException, ProtocolError {
		// enter NEW_ROUND first
		enterState(STEALState.NEW_ROUND);
		
		// we don't do anything here that doesn't get done by PLAY, so this
		// method can just return without entering any further states
	}

	/**
	 * Only flags are placed here, no trees. Coordinates use Java's default float text, not
	 * STEAL.floatToString.
	 */
	private void enterPlay() throws IOException, NetworkException, ProtocolError {
		// enter PLACE_FLAG first
		enterState(STEALState.PLACE_FLAG);
		
		// place the flags at the standard locations
		
		// red
		Point flag = StandardLocations.flag(Side.LEFT);
		red.sendLine("placeFlag (" + flag.x + "," + flag.y + ")");
		new PlacementResponse(red);
		
		// blue
		flag = StandardLocations.flag(Side.RIGHT);
		blue.sendLine("placeFlag (" + flag.x + "," + flag.y + ")");
		new PlacementResponse(blue);
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Accessors
	//
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the controller connection for red.
	 */
	public synchronized Connection red() throws NetworkException {
		// Either accessor opens both connections when that one is missing.
		if (red == null)
			openConnections();
		return red;
	}
	
	/**
	 * Gets the controller connection for blue.
	 */
	public synchronized Connection blue() throws NetworkException {
		if (blue == null)
			openConnections();
		return blue;
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Private members
	//
	////////////////////////////////////////////////////////////////////////////
	
	private Connection red;
	private Connection blue;
	private static ConnectionManager instance = null;
	private final Log log = Log.getInstance();
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Private singleton methods
	//
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Protected constructor to stop external sources from creating instances.
	 */
	protected ConnectionManager() {
	}

	/**
	 * Initialize the connections, retrying a few times before giving up.
	 */
	protected synchronized void openConnections() throws NetworkException {
		log.println(this, "Opening controller connections...");
		
		// Up to 6 rounds over ports 23450–23455, with both controllers on the same port, pausing
		// 200 ms between rounds.
		for (int i = 0; i < 6; i++) {
			for (int port = 23450; port <= 23455; port++) {
				try {
					red = new TestConnection("localhost", port);
					blue = new TestConnection("localhost", port);
				} catch (IOException e) {
					// Carry on trying to create connection, closing a red one that has no blue
					try {
						if (red != null)
							red.close();
					} catch (IOException e2) {}
					red = null;
					continue;
				}
				// Reached only when both controllers connected on this port.
				break;
			}
			if (red != null && blue != null) {
				log.println(this, "Controller connections open.");
				return;
			}
			try {
				// An interrupted pause is ignored, and retrying goes on.
				Thread.sleep(200);
			} catch (InterruptedException e) {}
		}
		// Reached after all 6 rounds, 36 port attempts, without both connections open.
		throw new NetworkException("No servers accepting connections");
	}
	
	/**
	 * Destroy the connections.
	 */
	protected synchronized void closeConnections() throws IOException {
		log.println(this, "Closing controller connections...");
		
		if (red != null)
			red.close();
		if (blue != null)
			blue.close();
		// Cleared so that red(), blue() and enterStart treat the controllers as disconnected.
		red = null;
		blue = null;
		
		log.println(this, "Controller connections closed.");
	}

}
