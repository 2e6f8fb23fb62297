package ctf.evaluation.simulator.responses;

import ctf.network.NetworkException;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulates the "CTF year" response
 */
public class CTFResponse extends Response {
    
    /**
     * Creates a new instance of CTFResponse
     * @param connection Connection to ME
     *
     */
    public CTFResponse(Connection connection) throws IOException, NetworkException {
        // The whole line must match this literal exactly; no tokens are used afterwards.
        super(connection, "CTF2009", "CTF Response");
    }
}
