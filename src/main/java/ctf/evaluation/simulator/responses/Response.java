package ctf.evaluation.simulator.responses;

import ctf.network.NetworkException;
import ctf.network.TimeoutException;
import ctf.network.tcp.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** Class representing a generic response
 */
public class Response {
    
    /** Tokenized response */
    private String[] tokens;
    
    /**
     * Creates a new instance of Response
     * @param connection Connection to a player
     * @param pattern Regular expression enforced on the response from
     * 'connection'
     * @param name Name for this response
     *
     */
    public Response(Connection connection, String pattern, String name) throws IOException, NetworkException {
        // A read timeout is turned into a TimeoutException carrying this response's name, which
        // lets callers detect that nothing arrived.
        try {
            String response = connection.getLine();
            // A null or empty pattern disables the check; otherwise the regex must match the
            // entire line.
            if (pattern != null && ! pattern.matches("") && ! response.matches(pattern))
            throw new IllegalArgumentException("The response \"" + response + "\" does not conform to the pattern \"" + pattern + "\"");
            // Tokens are split on single spaces, so a value containing a space spans several
            // tokens.
            tokens = response.split(" ");
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(name);
        }       
    }
    
    /**
     * @see Response(Connection connection, String pattern, String name)
     * Name and pattern are the same
     */
    public Response(Connection connection, String pattern) throws IOException, NetworkException {
        // The pattern text doubles as the name that appears in timeout messages.
        this(connection, pattern, pattern);
    }
    
    /**
     * Tokenized response
     */
    protected String[] tokens() {return tokens;}
    
    /**
     * Response
     */
    protected String response() {
        // Tokens are joined with the single spaces that the line was split on.
        return String.join(" ", tokens);
    }
}
