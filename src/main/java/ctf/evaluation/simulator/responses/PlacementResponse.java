package ctf.evaluation.simulator.responses;

import ctf.network.NetworkException;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulate a flag placement response (if successful only an "ok"; if
 * unsuccessful we should get an "error" which is covered by another class)
 */
public class PlacementResponse extends Response {
    
    /**
     * Parses "ok"
     */
    public PlacementResponse(Connection connection) throws IOException, NetworkException {
        // Only an exact "ok" passes; an "error: ..." line raises IllegalArgumentException here and
        // has to be read with ErrorResponse(s) instead.
        super(connection, "ok", "Placement response");
    }
}
