package ctf.evaluation.simulator.data;

import ctf.model.Side;
import ctf.model.TeamColor;
import ctf.network.ProtocolError;

import java.util.HashMap;

/**
 * Represents a CTF state message from the server.
 * Note that all we have to work with is the set of tokens in the message.
 * Anything needing more intelligence is up to you!
 * @see Time
 * @see Team 
 */
public class State 
{	
	/**
	 * The number of tokens in a state response: the header, the time and two teams.
	 */
	public final static int TOKENS = 2 + Team.TOKENS * 2;
	
	private Time time;
	/**
	 * Maps sides to teams.
	 */
	private HashMap<Side, Team> teams;
	
	/**
	 * Is the team on the left as seen on the screen Red, or Blue? 
	 */
	private static TeamColor leftTeam = null;
	
	/**
	 * Parses a list of tokens as a State response.
	 * @param tokens a list of tokens containing a single STEAL item
	 * @throws ProtocolError if the tokens do not parse as a state response
	 */
	public State(String[] tokens) throws ProtocolError {
		// State.TOKENS is 2 + 36 * 2 = 74: the "state:" header, the time, then the left and right
		// teams.
		teams = new HashMap<Side, Team>();

		if (tokens.length != TOKENS) {
			String got = "";
			for (String token : tokens) {
				got += token + " ";
			}
			throw new ProtocolError("State response (" + TOKENS + " tokens)",
									tokens.length + " tokens: '" + got + "'");
		}

		int i = 0;
        // After the post-increment, --i points back at the header token so it can be reported.
        if (!tokens[i++].equals("state:")) {
            throw new ProtocolError("StateResponse starting with 'state:'", tokens[--i]);
        }

        time = new Time(tokens[i++]);

		// for each side
		for (final Side side : new Side[] {Side.LEFT, Side.RIGHT}) {
			// create a team from the appropriate tokens
			final String[] teamTokens = new String[Team.TOKENS];
			// The left team is read from tokens 2 to 37 and the right team from 38 to 73.
			System.arraycopy(tokens, i, teamTokens, 0, Team.TOKENS);
			teams.put(side, new Team(teamTokens));			
			i += Team.TOKENS;
		}
		
		// if we don't know what the left team is yet
		if (leftTeam == null) {
			// leftTeam is static, so it is worked out from the first state parsed and kept for
			// every later one. If neither flag is visible, the reported sides are taken as
			// correct.
			final Flag left 	= teams.get(Side.LEFT).flag();
			final Flag right	= teams.get(Side.RIGHT).flag();
			
			// if a visible flag lies on the other team's half, the reported sides are swapped
			if (left.visible() && left.location().x > 250.0f || 
				right.visible() && right.location().x < 250.0f) {
				// 250 is half the 500-wide field. && binds tighter than ||, so each flag is tested
				// on its own.
				leftTeam = teams.get(Side.RIGHT).color();
			} 
			// otherwise the reported sides are correct
			else {
				leftTeam = teams.get(Side.LEFT).color();
			}
		}
		
		// if we have left and right confused
		if (leftTeam != teams.get(Side.LEFT).color()) {
			// fix that
			final Team tmp = teams.get(Side.LEFT);
			// After the swap, team(LEFT) always holds the team whose color is leftTeam.
			teams.put(Side.LEFT, teams.get(Side.RIGHT));
			teams.put(Side.RIGHT, tmp);
		}
	}
	
	public Team team(Side side) 	{ return teams.get(side); }
	public float time() 			{ return time.time(); }
    /**
     * Time.raw() returns the same seconds value as time().
     */
    public float rawTime() 			{ return time.raw(); }
}
