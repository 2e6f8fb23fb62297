package ctf.evaluation.simulator.responses;

import ctf.evaluation.STEAL;
import ctf.network.ProtocolError;

/** Encapsulate a "roundOver" response; basically an exception
 */
public class RoundOverException extends Exception {
    
    /**
     * Reason for the round over
     */
    public enum Reason {
        /** A flag was captured */
        FLAG_CAPTURE,
        
        /** A team was captured */
        TEAM_CAPTURE
    }
    
    /**
     * Reason for the round over
     */
    private Reason reason;
    
    /**
     * True iff I captured
     */
    private boolean weEndedIt;
    
    /**
     * Creates a new instance of RoundOverException; basically an exception
     * @param reason Reason for the round over
     * @param weEndedIt True iff I captured
     *
     */
    public RoundOverException(Reason reason, boolean weEndedIt) {
        this.reason = reason;
        this.weEndedIt = weEndedIt;
    }
    
    /**
     * Creates a new instance of RoundOverException; basically an exception
     * @param tokens Tokenized response
     *
     */
    public RoundOverException(String[] tokens) throws ProtocolError {
        // Three tokens are required, e.g. "roundOver: 0 1" is a flag capture that this side made.
        if (tokens.length != 3 || ! tokens[0].equals("roundOver:"))
            throw new ProtocolError("RoundOver response", tokens);
        int code = STEAL.parseInt(tokens[1]);
        if (code == 0)
            reason = Reason.FLAG_CAPTURE;
        else if (code == 1)
            reason = Reason.TEAM_CAPTURE;
        else
            throw new ProtocolError("RoundOver reason (0 or 1)", code+"");
        // Only the value 1 means this side ended the round; any other integer reads as the other
        // team.
        weEndedIt = STEAL.parseInt(tokens[2]) == 1;
    }        
    
    /**
     * Describes who ended the round and how
     */
    public String getMessage() {
        // Produces, for example, "this team captured the flag" or "the other team captured the
        // entire opposing team".
        return "The current round is over: " + (weEndedIt ? "this" : "the other") + " team captured the " + (reason == Reason.FLAG_CAPTURE ? "flag" : "entire opposing team");
    }
    
}
