package ctf.evaluation.simulator.responses;

import ctf.evaluation.STEAL;
import ctf.network.ProtocolError;

/** Encapsulate a "gameOver" response; basically an exception
 */
public class GameOverException extends Exception {
    
    /**
     * Reason for the game over
     */
    public enum Outcome {
        /** ME won */
        WIN,
        
        /** ME lost */
        LOSS,
        
        /** We tied */
        DRAW
    }
    
    /**
     * Reason for the game over
     */
    private Outcome outcome;
    
    /**
     * Creates a new instance of GameOverException
     * @param outcome Outcome of the game
     *
     */
    public GameOverException(Outcome outcome) {
        // Used when the outcome is already known and no protocol tokens need parsing.
        this.outcome = outcome;
    }
    
    /**
     * Creates a new instance of GameOverException
     * @param tokens Tokenized response
     *
     */
    public GameOverException(String[] tokens) throws ProtocolError {
        // Exactly two tokens are required, e.g. ["gameOver:", "1"].
        if (tokens.length != 2 || ! tokens[0].equals("gameOver:"))
            throw new ProtocolError("GameOver response", tokens);
        // Outcome is from my point of view
        int code = STEAL.parseInt(tokens[1]);
        // Code mapping: 0 is LOSS, 1 is WIN, 2 is DRAW, all from this side's point of view; any
        // other integer is a ProtocolError.
        if (code == 0)
            outcome = Outcome.LOSS;
        else if (code == 1)
            outcome = Outcome.WIN;
        else if (code == 2)
            outcome = Outcome.DRAW;
        else
            throw new ProtocolError("GameOver reason ([0-2])", code+"");
    }        
    
    /**
     * Describes the outcome of the game
     */
    public String getMessage() {return "The game is over (outcome " + outcome + ")";}
    
}
