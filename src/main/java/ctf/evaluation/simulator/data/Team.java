package ctf.evaluation.simulator.data;

import ctf.evaluation.STEAL;
import ctf.model.TeamColor;
import ctf.network.ProtocolError;

/**
 * Contains data about a team.
 */
public class Team
{
	/**
	 * Tokens needed to parse a team entry: each team is the color,
	 * followed by the score, followed by the flag, followed by the
	 * Team.PLAYERS player reports.
	 */
	public final static int TOKENS 	= 1 + 1 + Flag.TOKENS + Player.TOKENS * Team.PLAYERS;
	/**
	 * The number of players in each team.
	 */
	public final static int PLAYERS = 8;
	
	private TeamColor color;
	private int score;
	private Flag flag;
	private Player[] players;
	
	/**
	 * Creates a team from a list of STEAL tokens.
	 * @throws ProtocolError if the tokens do not parse as a team description
	 */
	public Team(String[] tokens) throws ProtocolError	
	{
		// TOKENS is 1 + 1 + 2 + 4 * 8 = 36. PLAYERS is a compile-time constant, so using it before
		// its declaration is allowed.
		if (tokens.length != TOKENS) {
			String got = "";
			for (String token : tokens) {
				got += token + " ";
			}
			throw new ProtocolError(TOKENS + " tokens", tokens.length + " tokens: " + got);
		}
		
		int i = 0;
		// Layout: color at 0, score at 1, flag at 2 to 3, and player j at 4 + 4j.
		color = TeamColor.stringToColor(tokens[i++]);
		score = STEAL.parseInt(tokens[i++]);
		
		// The sub-arrays are copies, so the in-place stripping done by Flag and Player never
		// touches this array.
		final String[] flagTokens = new String[Flag.TOKENS];
		System.arraycopy(tokens, i, flagTokens, 0, Flag.TOKENS);
		flag = new Flag(flagTokens);
		i += Flag.TOKENS;
	
		players = new Player[PLAYERS];
		for (int j = 0; j < PLAYERS; j++) {
			final String[] playerTokens = new String[Player.TOKENS];
			System.arraycopy(tokens, i, playerTokens, 0, Player.TOKENS);
			players[j] = new Player(playerTokens);
			i += Player.TOKENS;
		}
	}
	
	public int score()					{ return score; }
	public TeamColor color() 			{ return color; }
	public Flag flag()					{ return flag; }
	/**
	 * Valid indices are 0 to 7. Anything else throws ArrayIndexOutOfBoundsException.
	 */
	public Player player(int i) 		{ return players[i]; }
}
