package ctf.evaluation.simulator.handshaking;

import ctf.evaluation.STEAL;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.responses.ErrorResponses;
import ctf.evaluation.simulator.responses.VersionResponse;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/**
 * Tests the STEAL version command.
 * 
 * This suite tests sending & receiving sane responses to:
 *  - everything being okay
 *  - a missed "STEAL" at the beginning
 *  - sending the wrong version number
 *  - sending the start command instead of the version command
 */
@SimulatorTest
public class Version extends TestCase	
{
	private Connection red, blue;
	
    public void setUp() throws IOException, NetworkException, ProtocolError {
    	// Same singleton as Start, held locally because only the two connections are kept.
    	ConnectionManager connections = ConnectionManager.instance();
    	connections.enterState(ConnectionManager.STEALState.VERSION);
    	this.red 	= connections.red();
    	this.blue 	= connections.blue();
    }
    public void tearDown() { }
    
    /**
     * Tests responses to a good version string.
     */
    public void testNormalVersion() throws IOException, NetworkException, ProtocolError {
    	// Both teams send the correct version before either VersionResponse is read.
    	red.sendLine("STEAL " + STEAL.version());
    	blue.sendLine("STEAL " + STEAL.version());
    	
    	new VersionResponse(red);
    	new VersionResponse(blue);
    }
    
    /**
     * Test the responses to a missing "STEAL" string.
     */
    public void testGarbageString() throws IOException, NetworkException, ProtocolError {
    	blue.sendLine("Hello, world!");
    	// The connection that sent the bad line is passed first and the other team second.
    	new ErrorResponses(blue, red);
    }

    /**
     * Tests the responses to the wrong STEAL version string.
     */
    public void testWrongSTEALVersion() throws IOException, NetworkException, ProtocolError {
    	// The line is well formed, but the old version number must be rejected.
    	red.sendLine("STEAL " + STEAL.oldVersion());
    	new ErrorResponses(red, blue);
    }
    
    /**
     * Tests the response to skipping the VERSION state and going straight to the start state.
     */
    public void testStartCommandInVersionState() throws IOException, NetworkException, ProtocolError {
    	// A valid start line is still an error while the connection is in the VERSION state.
    	red.sendLine("CTF2009 red");
    	new ErrorResponses(red, blue);
    }
	
}
