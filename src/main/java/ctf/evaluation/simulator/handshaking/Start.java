package ctf.evaluation.simulator.handshaking;

import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.responses.CTFResponse;
import ctf.evaluation.simulator.responses.ErrorResponses;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/**
 * Tests the STEAL start command.
 * 
 * In CTF-STEAL, teams must send a start command giving the team color and the year.
 * 
 * This suite tests sending & receiving sane responses to:
 *  - everything being okay
 *  - misspelling the start string (must be "CTF2009")
 *  - misspelling the color (must be "red" or "blue")
 *  - sending the wrong year
 *  - sending garbage 
 */
@SimulatorTest
public class Start extends TestCase
{
	/**
	 * The manager is shared by every test, so the connections persist across tests.
	 */
	private ConnectionManager connections = ConnectionManager.instance();
	
	private Connection red;
	private Connection blue;

    public void setUp() throws IOException, NetworkException, ProtocolError {
    	// Each test first asks the manager for the START state before using the red and blue
    	// connections.
    	connections.enterState(ConnectionManager.STEALState.START);
    	red   = connections.red();
    	blue  = connections.blue();
    }
    /**
     * No per-test cleanup is done; the manager keeps the connections.
     */
    public void tearDown() {
    }
    
    /**
     * Tests the basic responses to a correct start string.
     */
    public void testNormalStart() throws IOException, NetworkException {
    	// Both teams send before either response is read. A CTFResponse is expected only once both
    	// start lines are valid.
    	red.sendLine("CTF2009 red");
    	blue.sendLine("CTF2009 blue");
    	
    	new CTFResponse(red);
    	new CTFResponse(blue);
    }
    
    /**
     * Tests the response to just sending garbage.
     */
    public void testSendingFubar() throws IOException, NetworkException, ProtocolError {
    	blue.sendLine("fubar");
    	// The connection that sent the bad line is passed first and the other team second.
    	new ErrorResponses(blue, red);
    }
    
    /**
     * Tests the response to a start string with the "CTF" prefix misspelled.
     */
    public void testMisspelledStartString() throws IOException, NetworkException, ProtocolError {
    	// Only the case of the prefix differs, so the start check is expected to be
    	// case-sensitive.
    	red.sendLine("ctf2009 red");
    	new ErrorResponses(red, blue);
    }
    
    /**
     * Tests the response to a start string with the color misspelled [must be caught].
     */
    public void testMisspelledTeamName() throws IOException, NetworkException, ProtocolError {
    	// The color must be lower case; "Blue" is expected to be rejected.
    	blue.sendLine("CTF2009 Blue");
    	new ErrorResponses(blue, red);
    }
    
    /**
     * Tests the response to a start string with the wrong year.
     */
    public void testWrongYear() throws IOException, NetworkException, ProtocolError {
    	// A well-formed line whose year is not 2009 must still fail.
    	red.sendLine("CTF2008 red");
    	new ErrorResponses(red, blue);
    }
}
