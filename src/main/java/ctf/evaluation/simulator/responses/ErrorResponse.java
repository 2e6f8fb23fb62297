package ctf.evaluation.simulator.responses;

import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.SocketClosedException;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulates an error (exception).
 */
class ErrorResponse extends Response {
    
    /**
     * Error message of this exception
     */
    private String message = "";
    
    /**
     * True iff the connection was closed
     */
    private boolean closed;
    
    /**
     * Creates a new instance of ErrorResponse
     * @param connection Connection to a controller in an error state
     *
     */
    ErrorResponse(Connection connection) throws IOException, NetworkException, ProtocolError {
        this(connection, true);
    }    
    
    /**
     * Creates a new instance of ErrorResponse
     * @param connection Connection to a controller in an error state
     * @param errorIfNotClosed If true, throw an exception if the connection is not closed by the remote machine
     *
     */
    ErrorResponse(Connection connection, boolean errorIfNotClosed) throws IOException, NetworkException, ProtocolError {
        // A line that is not "error: ..." is rejected by the base class with
        // IllegalArgumentException before any closure check runs.
        super(connection, "error: .*", "Error response");
        
        // Joins every token after "error:" with a trailing space, e.g. "error: bad move" gives
        // "bad move ".
        String[] tokens = tokens();
        for (int i=1; i<tokens.length; i++)
            message += tokens[i] + " ";
        
        // Check if we've been booted off the server (typically this
        // happens after an error): reading from a closed connection
        // raises a SocketClosedException.
        closed = false;
        // Two further reads plus a 500 ms pause give the remote side time to drop us; only a
        // SocketClosedException counts as closed.
        try {
            for (int i=0; i<2; i++)
                connection.getLine();       
            Thread.sleep(500);
        } catch (SocketClosedException e) {
            closed = true;
            
        } catch (Exception e) {
            // Ignore--the connection might still not be closed
            
        } finally {        
            // This is in the finally block, so it also throws when both reads return lines
            // normally.
            if (! closed && errorIfNotClosed)
                throw new NetworkException("Connection should be closed after Error");
        }
    }
    
    /**
     * Error message
     */
    public String errorMessage() {return message;}
    
    /**
     * True iff the connection was closed as expected after the error.
     * If errorIfNotClosed was set to false in the constructor and this
     * is false then we don't know whether the connection is closed.
     */
    public boolean connectionClosed() {return closed;}
}
