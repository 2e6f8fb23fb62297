package ctf.evaluation.simulator.responses;

import ctf.evaluation.STEAL;
import ctf.evaluation.TestCase;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulates a test version response to ME
 */
public class VersionResponse extends Response {
    
    /**
     * Cached version reply
     */
    private float version;
    
    /**
     * Creates a new instance of VersionResponse
     * @param connection Connection to ME
     *
     */
    public VersionResponse(Connection connection) throws IOException, NetworkException, ProtocolError {
        // The line must be "STEAL" followed by a 6-prefixed version number.
        super(connection, "STEAL 6.[0-9]{0,9}", "STEAL Version");
        
        // Check version
        TestCase.assertClose("STEAL version", STEAL.version(), STEAL.parseFloat(tokens()[1]));
        // The version is stored only after assertClose accepts it.
        version = (float) STEAL.parseFloat(tokens()[1]);
    }
    
    /**
     * STEAL Version
     */
    public float version() {return version;}
}
