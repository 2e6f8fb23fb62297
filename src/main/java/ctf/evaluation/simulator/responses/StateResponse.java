package ctf.evaluation.simulator.responses;

import ctf.evaluation.simulator.data.State;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/**
 * Encapsulates a system state response.  The state may be an error response instead
 * (or an end-of-round message).
 */
public class StateResponse extends Response {
    
    /**
     * Cached state
     */
    private State state;
    
    /**
     * State response from either TEAM or OPPONENT (no check on the state field)
     */
    public StateResponse(Connection connection) throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // The pattern is empty, which disables the line check so that roundOver and gameOver lines
        // can be dispatched here.
        super(connection, "", "State response");
        
        String[] tokens = tokens();
        
        // Any line other than a state line is turned into an exception: roundOver and gameOver get
        // their own exception types, and everything else, including error lines, becomes a
        // ProtocolError.
        if (tokens.length == 0)
            throw new ProtocolError("StateResponse", "Empty String");
        
        if (tokens[0].equals("state:"))
            state = new State(tokens());
        
        else if (tokens[0].equals("roundOver:"))
            throw new RoundOverException(tokens);
        
        else if (tokens[0].equals("gameOver:"))
            throw new GameOverException(tokens);
        
        else
            throw new ProtocolError("StateResponse", tokens);
    }
    
    /**
     * State of the game
     */
    public State state() {return state;}
}
