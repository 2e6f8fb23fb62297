/*
 * Checks jail rules for the red team through the red connection inherited from PlayTestCase.
 * testFreePlayer gets red 0 jailed, sends red 1 to free it, then brings both home and expects them
 * to be defending again with scores unchanged. testEnterOwnJail drives a player toward its own
 * side's jail for 5 units of simulator time and expects it to end up inside.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.simulator.data.Player;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.responses.CommandResponse;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;

import java.io.IOException;

public class Jail extends PlayTestCase
{
  public void testFreePlayer ()
    throws IOException, NetworkException, ProtocolError, RoundOverException,
    GameOverException, InterruptedException
    {
    // Red 0 starts from its setup position and runs until x passes 300, where it is expected to
    // have been taken prisoner and to have earned the right team 1 point.
    red.sendLine ("accelerate 0 0 2.0");
    new CommandResponse (red);

    State state;

    do
    {
      Thread.sleep (SLEEP_TIME);
      red.sendLine ("getState");
      state = new StateResponse (red).state ();
    }
    while (state.team (Side.LEFT).player (0).location ().x <= 300f);

    assertEquals (Player.State.PRISONER, state.team (Side.LEFT).player (0).state ());
    assertEquals (1, state.team (Side.RIGHT).score ());

    red.sendLine ("accelerate 0 0 -5.0");
    new CommandResponse (red);

    // Red 1 starts at y = 24 and must keep moving on every poll until x passes 475, by which point
    // it should have reached red 0 and freed it.
    red.sendLine ("placePlayer 1 (250.0,24.0)");
    new CommandResponse (red);
    red.sendLine ("accelerate 1 0 2.0");
    new CommandResponse (red);

    do
    {
      Thread.sleep (SLEEP_TIME);
      red.sendLine ("getState");
      state = new StateResponse (red).state ();

      assertTrue ("Player shouldn't stop moving until told to do so",
          state.team (Side.LEFT).player (1).speed () > 0);
    }
    while (state.team (Side.LEFT).player (1).location ().x <= 475f);

    Thread.sleep (SLEEP_TIME);
    red.sendLine ("getState");
    state = new StateResponse (red).state ();

    assertEquals (Player.State.ESCAPEE, state.team (Side.LEFT).player (0).state ());
    assertEquals (Player.State.ESCAPEE, state.team (Side.LEFT).player (1).state ());
    // The rescue is expected to score 1 for the left team, leaving 1 to 1.
    assertEquals (1, state.team (Side.LEFT).score ());
    assertEquals (1, state.team (Side.RIGHT).score ());

    red.sendLine ("accelerate 1 0 -5.0");
    new CommandResponse (red);

    // Both players are turned to 280 and sent back; the loop follows red 0 only until its x falls
    // below 250.
    turnTo (red, Side.LEFT, 0, 280f);
    turnTo (red, Side.LEFT, 1, 280f);

    red.sendLine ("accelerate 0 0 2.0");
    new CommandResponse (red);
    red.sendLine ("accelerate 1 0 2.0");
    new CommandResponse (red);

    Point oldLocation = null;
    int unmoved = 0;
    Point location;

    do
    {
      Thread.sleep (SLEEP_TIME);
      red.sendLine ("getState");
      state = new StateResponse (red).state ();

      location = state.team (Side.LEFT).player (0).location ();

      if (oldLocation != null)
      {
        // The unmoved count resets whenever red 0 moves more than 0.00001 between polls, so the
        // test fails only after more than 10 polls in a row without movement, about 1.1 seconds at
        // SLEEP_TIME = 100.
        if (location.distance (oldLocation) < 0.00001)
          unmoved++;
        else
          unmoved = 0;

        if (unmoved > 10)
          fail ("The time is " + state.time () + "; Red 1 hasn't moved");
      }

      oldLocation = location;
    }
    while (location.x >= 250f);

    Thread.sleep (SLEEP_TIME);
    red.sendLine ("getState");
    state = new StateResponse (red).state ();

    // ensure that both are back to defending
    Player p = state.team (Side.LEFT).player (0);
    assertEquals ("" + p, Player.State.DEFENDING, p.state ());
    p = state.team (Side.LEFT).player (1);
    assertEquals ("" + p, Player.State.DEFENDING, p.state ());

    assertEquals (1, state.team (Side.LEFT).score ());
    assertEquals (1, state.team (Side.RIGHT).score ());
    }


  public void testEnterOwnJail ()
    throws IOException, NetworkException, ProtocolError, RoundOverException,
    GameOverException, InterruptedException
    {
    red.sendLine ("placePlayer 0 (30.0,12.5)");
    new CommandResponse (red);
    turnTo (red, Side.LEFT, 0, 270f);

    red.sendLine ("accelerate 0 0 2.0");
    CommandResponse response  = new CommandResponse (red);

    State state = null;
    // The 5-unit drive is timed in simulator time from the accelerate reply, not by counting
    // polls, so slow polling does not shorten it.
    float startTime = response.time ();

    do
    {
      Thread.sleep (SLEEP_TIME);
      red.sendLine ("getState");
      state = new StateResponse (red).state ();
    }
    while (state.time () - startTime < 5f);

    // Starting at x = 30 with heading 270, the player is expected to be carried below x = 25, into
    // the jail.
    assertTrue ("Player should be inside the jail",
        state.team (Side.LEFT).player (0).location ().x < 25f);
    }
}
