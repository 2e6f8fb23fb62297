package ctf.evaluation.simulator.responses;

import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.SocketClosedException;
import ctf.network.TimeoutException;
import ctf.network.tcp.Connection;

import java.io.IOException;

/**
 * Some calls and parameters result in an error message rather than the expected
 * response.  ErrorResponses makes sure that an error message is sent to the
 * given connection, but not also to the other connection.
 */
public class ErrorResponses {
    
    /**
     * Creates a new instance of ErrorResponses verifying that this produces
     * only an error on the offending connection.
     * @param offender Connection to the TCP client sending the offending
     * command
     * @param innocent Connection to the innocent bystander.  This one should
     * not get an error response.
     *
     */
    public ErrorResponses(Connection offender, Connection innocent) throws IOException, NetworkException, ProtocolError {       
        // Read the error message from offender
        ErrorResponse offenderResponse = new ErrorResponse(offender, false);
        
        // An innocent side that received nothing times out inside the Response base class, which
        // lands in the catch below; a non-error line propagates as IllegalArgumentException.
        try {       
            // Check that innocent didn't get one, the same or a different one
            ErrorResponse innocentResponse = new ErrorResponse(innocent, false);
            throw new NetworkException("The innocent controller should get no error, got: " + innocentResponse.errorMessage());
       
        } catch (TimeoutException e) {
            // If innocent got nothing: send a command and make sure that one
            // DOES result in an error
            innocent.sendLine("");
            // The one-argument form also requires the innocent connection to be closed afterwards.
            ErrorResponse innocentResponse = new ErrorResponse(innocent);
            
            // Only read from the offender when its closure was not already seen; a closed socket
            // is accepted, and a normally returned line also passes silently.
            if (! offenderResponse.connectionClosed()) {
                try {
                    // ...and finally, read from offender in the meantime
                    offender.getLine();
            
                } catch (SocketClosedException e2) {
                    // This is good: connection has just closed
                }   
            }

            // And also check that innocent didn't get the same message
            if (offenderResponse.equals(innocentResponse))
                throw new NetworkException("Error messages sent to two controllers should be different");
        }                
    }
}
