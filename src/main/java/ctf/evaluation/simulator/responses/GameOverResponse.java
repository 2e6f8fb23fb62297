package ctf.evaluation.simulator.responses;

import ctf.evaluation.STEAL;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulates a "game over" response to ME
 */
public class GameOverResponse extends Response {
    
    /**
     * Reason for the game over
     *
     */
    public enum Result {
        /** ME lost */
        LOSE,
        
        /** ME won */
        WIN,
        
        /** We tied */
        DRAW
    }
    
    /**
     * Creates a new instance of GameOverResponse
     * @param connection Connection to ME
     * @param expectedOutcome If outcome is different, error
     *
     */
    public GameOverResponse(Connection connection, Result expectedOutcome) throws IOException, NetworkException, ProtocolError {
        // The pattern fixes the line to "gameOver: " plus a single digit 0, 1 or 2.
        super(connection, "gameOver: [0-2]", "GameOver Response");
        
        // The code order 0 LOSE, 1 WIN, 2 DRAW matches the declaration order of Result.
        Result outcome = Result.DRAW;
        switch (STEAL.parseInt(tokens()[1])) {
            case 0:
                outcome = Result.LOSE;
                break;
            case 1:
                outcome = Result.WIN;
                break;
            case 2:
                outcome = Result.DRAW;
                break;
            default:
                throw new ProtocolError("GameOver outcome ([0-2])", tokens()[1]);
        }
        
        // A valid but unexpected outcome raises IllegalArgumentException, not ProtocolError.
        if (outcome != expectedOutcome)
                throw new IllegalArgumentException("Expected outcome " + expectedOutcome + ", got " + outcome);
    }
}
