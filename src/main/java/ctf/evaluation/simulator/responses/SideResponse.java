package ctf.evaluation.simulator.responses;

import ctf.evaluation.STEAL;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulate side-on response
 */
public class SideResponse extends Response {
    
    /**
     * Cached side
     */
    private int side;
    
    /**
     * Creates a new instance of SideResponse
     * @param connection Connection to ME
     *
     */
    public SideResponse(Connection connection) throws IOException, NetworkException, ProtocolError {
        // The pattern limits the side token to 0 or 1, so the parse always gives 0 or 1.
        super(connection, "onSide [01]", "Side response");
                
        side = STEAL.parseInt(tokens()[1]);
    }

    /**
     * 0 or 1: my home is on the left (0) or the right (1)
     */
    public int side() {return side;}
}
