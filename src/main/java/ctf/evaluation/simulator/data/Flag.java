package ctf.evaluation.simulator.data;

import ctf.evaluation.Point;
import ctf.evaluation.STEAL;
import ctf.network.ProtocolError;

/**
 * A flag is either visible or invisible, and always carries a location.
 */
public class Flag implements HasLocation, HasVisibility
{	
	/**
	 * A flag's STEAL representation is made up of this many tokens.
	 */
	public final static int TOKENS 	= 2;
	
    private boolean visible;
    private Point location;

    /**
     * Parses a flag from a list of tokens.
     * @param tokens a list of tokens containing a single STEAL item
     * @throws ProtocolError if the tokens do not parse as a flag report, or of the flag location is invalid
     */
    public Flag(String[] tokens) throws ProtocolError
    {
        // Parsing rewrites the caller's array in place by stripping the parentheses, so pass a
        // copy if the tokens are needed again.
        if (tokens.length != TOKENS) {
        	String got = "";
        	for (String token : tokens) {
        		got += token + " ";
        	}
            throw new ProtocolError(TOKENS + " tokens", tokens.length + " tokens: " + got);
        }

        int i = 0;
        // The item arrives as "(visibility" and "location)". The first "(" is removed here and the
        // ")" below, and a missing parenthesis is not reported.
        tokens[i] = tokens[i].replaceFirst("\\(", "");
        final int visibility = STEAL.parseInt(tokens[i++]);
        tokens[i] = tokens[i].replaceFirst("\\)", "");
        location = Point.parseFromString(tokens[i++]);
        // the field is 500 by 250
        if ((location.x  < 0) || (location.x > 500.0f) || 
        	(location.y < 0) || (location.y > 250.0f))
        	throw new ProtocolError("Flag location", location.toString());

        // Only 0 and 1 are accepted. Location is checked first, so a bad location is reported
        // ahead of a bad visibility.
        if (visibility == 0) {
            visible = false;
        } else if (visibility == 1) {
            visible = true;
        } else {
            throw new ProtocolError("Flag visibility (0|1)", "" + visibility);
        }
    }

    public boolean visible() { 
    	return visible;
    }

    /**
     * Returns the location of the flag.
     */
    public Point location() {
    	return location; 
    }
}
