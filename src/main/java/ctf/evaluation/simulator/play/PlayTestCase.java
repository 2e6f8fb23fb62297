/*
 * Base class for tests that play against the simulator. setUp moves the shared ConnectionManager
 * into its PLAY state and takes its red and blue connections. tearDown does nothing, so the game
 * state a test leaves behind carries over to the next test. It also has helpers for checking
 * visibility and for turning a player to a heading.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.data.HasVisibility;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.responses.CommandResponse;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

@SimulatorTest
public class PlayTestCase extends TestCase
{
	protected Connection				red;
	protected Connection				blue;
	protected static final int	SLEEP_TIME	= 100;


	@Override
	public void setUp () throws IOException, NetworkException, ProtocolError
	{
		ConnectionManager.instance ().enterState (ConnectionManager.STEALState.PLAY);
		this.red = ConnectionManager.instance ().red ();
		this.blue = ConnectionManager.instance ().blue ();
	}


	@Override
	public void tearDown () throws IOException, NetworkException
	{
	}


	protected void assertInvisible (HasVisibility object)
	{
		assertEquals ("The object " + object + " should be invisible", false, object.visible ());
		// An invisible object must report (0,0) as its location instead of its true position.
		assertClose ("The location of the invisible object " + object + " should be reported as (0,0)",
		    new Point (0, 0), object.location ());
	}


	protected void assertVisible (HasVisibility object)
	{
		assertTrue (object.getClass ().getSimpleName () + " should be visible", object.visible ());
	}


	/**
	 * Checks visibility first, so a hidden object fails on that message before its location is
	 * compared.
	 */
	protected void assertVisible (HasVisibility object, Point location)
	{
		assertVisible (object);
		assertClose (object.getClass ().getSimpleName () + " should be " + location, location,
		    object.location ());
	}


	/**
	 * Spins the player in the shorter direction until its heading is within one degree of the target.
	 */
	protected void turnTo (Connection connection, Side side, int player, double turnTo)
	  throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException
	{
		connection.sendLine ("getState");
		State state = new StateResponse (connection).state ();

		double heading = state.team (side).player (player).heading ();

		// diff is brought into [0, 360]. For example, heading 350 and target 10 give −340 and then
		// 20, which is below 180, so a +45 spin is sent. A heading of 10 with target 350 gives
		// 340, so the spin is −45.
		double diff = turnTo - heading;
		while (diff < 0)
			diff += 360;
		while (diff > 360)
			diff -= 360;

		if (diff < 180)
		{
			connection.sendLine ("spin " + player + " 0 45.0");
		}
		else
		{
			connection.sendLine ("spin " + player + " 0 -45.0");
		}

		new CommandResponse (connection);

		while (true)
		{
			// Polls every 10 ms, much faster than SLEEP_TIME, so at 45 degrees per unit the
			// heading is caught before it drifts far past the target.
			sleep (10);
			connection.sendLine ("getState");
			state = new StateResponse (connection).state ();
			heading = state.team (side).player (player).heading ();
			diff = turnTo - heading;
			while (diff < 0)
				diff += 360;
			while (diff > 360)
				diff -= 360;
			// The second test catches headings just short of a full turn. For example, a diff of
			// 359.5 means the target is half a degree behind, which also stops the spin.
			if (diff < 1 || (360 - diff) < 1)
				break;
		}

		// The spin rate is set back to zero so the player holds the new heading; without this it
		// would keep turning.
		connection.sendLine ("spin " + player + " 0 0.0");

		new CommandResponse (connection);
	}
}
