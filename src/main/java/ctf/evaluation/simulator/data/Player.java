package ctf.evaluation.simulator.data;

import ctf.evaluation.Point;
import ctf.evaluation.STEAL;
import ctf.network.ProtocolError;

/**
 * Represents a single player's information.
 */
public class Player implements HasLocation, HasVisibility
{
    /**
     * Declaration order matches the STEAL mode numbers 0 to 6 mapped in the constructor's switch.
     */
    public enum State {
        INVISIBLE,
        DEFENDING,
        ATTACKING,
        PRISONER,
        ESCAPEE,
        FLAG_CARRIER,
        TCTF 
    }

    /**
	 * The number of tokens needed to parse a Player report.
	 */
	public final static int TOKENS = 4;
	
	/**
	 * Radius of our protagonists, according to the rules.
	 */
	public final static float RADIUS = 0.2f;
    
    private State state;
    private Point location;
    private double heading;
    private double speed;

    /**
     * Creates a Player object from the given STEAL tokens.
     * If parsing fails, or if the location is out of bounds, a ProtocolError is thrown.
     * @throws ProtocolError if parsing fails or the location is out of bounds
     */
    public Player(String[] tokens) throws ProtocolError {
    	// A wrong count throws an unchecked IllegalArgumentException, not ProtocolError.
    	if (tokens.length != TOKENS)
            throw new IllegalArgumentException("A player is described by " + TOKENS + " tokens, " +
            								   "not " + tokens.length);
        int i = 0;
        // Token order is "(mode", location, speed, "heading)". Unlike Flag, both parentheses are
        // required here.
        if (!tokens[i].startsWith("("))
            throw new ProtocolError("Player beginning: " + "(" + ".*", tokens[i]);
        tokens[i] = tokens[i].substring(1);
        final int mode = STEAL.parseInt(tokens[i++]);
        location = Point.parseFromString(tokens[i++]);
        // Speed comes before heading in the report, even though the fields are declared the other
        // way round.
        speed = STEAL.parseFloat(tokens[i++]);
        if (!tokens[i].endsWith(")"))
            throw new ProtocolError("Player ending: " + ".*)", tokens[i]);
        tokens[i] = tokens[i].substring(0, tokens[i].length() - 1);
        heading = STEAL.parseFloat(tokens[i++]);
        // the field is 500 by 250
        if ((location.x  < 0) || (location.x > 500.0f) || 
        	(location.y < 0) || (location.y > 250.0f))
        	throw new ProtocolError("Player location", location.toString());

        // A mode outside 0 to 6 matches no case and leaves state null. visible() then returns
        // true, because null is not INVISIBLE.
        switch (mode) {
            case 0: 	state = State.INVISIBLE;		break;
            case 1: 	state = State.DEFENDING; 		break;
            case 2: 	state = State.ATTACKING; 		break;
            case 3: 	state = State.PRISONER; 		break;
            case 4: 	state = State.ESCAPEE; 			break;
            case 5: 	state = State.FLAG_CARRIER; 	break;
            case 6: 	state = State.TCTF; 			break;
        }
    }

    public State state()		{ return state; }
    public Point location()		{ return location; }
    public double heading()		{ return heading; }
    public double speed()		{ return speed; }
    
    public boolean visible()
    {
    	return state != Player.State.INVISIBLE;
    }

	public String toString()
	{
		return "Player @ " + location;
	}
}
