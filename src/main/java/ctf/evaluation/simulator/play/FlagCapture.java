/*
 * Checks flag capture against a running simulator over the blue connection. Blue player 7 is sent
 * from (250,125) toward the red flag at (100,125), and its state is checked against its x position
 * on each poll. testFlagCapture leaves player 7 stopped and holding the flag below x = 100, and
 * the other three tests call it first and go on from there. Each command is followed at once by a
 * response built from the same connection, so replies stay paired with their commands.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.data.Flag;
import ctf.evaluation.simulator.data.Player;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.responses.CommandResponse;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.PlacementResponse;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

@SimulatorTest
public class FlagCapture extends PlayTestCase
{
  /**
   * These declarations hide the same-named fields of PlayTestCase; this class's setUp fills these
   * copies, and turnTo gets the connection as a parameter instead of reading a field.
   */
  protected static final int SLEEP_TIME = 100;
  protected Connection red;
  protected Connection blue;


  @Override
  public void setUp () throws IOException, NetworkException, ProtocolError
  {
    ConnectionManager.instance ().enterState (ConnectionManager.STEALState.PLAY);
    this.red = ConnectionManager.instance ().red ();
    this.blue = ConnectionManager.instance ().blue ();
  }


  @Override
  public void tearDown ()
  {
  }


  public void testFlagCapture ()
    throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException
  {
    // Player 7 starts on the right side at the flag's y, so moving in straight line along x brings
    // it onto the flag.
    this.blue.sendLine ("placePlayer 7 (250.0,125.0)");

    new CommandResponse (this.blue);
    this.blue.sendLine ("accelerate 7 0 2.0");
    new CommandResponse (this.blue);

    // The loop ends only through the x < 100 branch, or when an assertion or a round or game
    // exception propagates.
    while (true)
    {
      sleep (SLEEP_TIME);
      this.blue.sendLine ("getState");
      State state = new StateResponse (this.blue).state ();

      Player carrier = state.team (Side.RIGHT).player (7);
      float x = carrier.location ().x;

      // The bands leave gaps (249.7 to 250.2 and 100 to 125.3) where nothing is asserted. For
      // example, x = 180 must be ATTACKING and x = 250.0 is not checked.
      if (x > 250.2)
      {
        assertEquals ("Blue 7 @ " + carrier.location (), Player.State.DEFENDING, carrier.state ());
      }
      else if (x < 249.7 && x > 125.3)
      {
        assertEquals ("Blue 7 @ " + carrier.location (), Player.State.ATTACKING, carrier.state ());
      }
      else if (x < 100.0f)
      {
        assertEquals ("Blue 7 should've captured the flag by " + carrier.location () +
                      " - flag at (100,125)",
            Player.State.FLAG_CARRIER, carrier.state ());
        assertEquals (Player.State.FLAG_CARRIER, carrier.state ());

        // After the capture the right team's score is expected to be exactly 5 and the left team's
        // to be 0.
        assertEquals (0, state.team (Side.LEFT).score ());
        assertEquals (5, state.team (Side.RIGHT).score ());

        // A negative acceleration brakes the carrier, and the inner loop polls until its reported
        // speed is exactly zero, so the callers start from a standing carrier.
        this.blue.sendLine ("accelerate 7 0 -5.0");
        new CommandResponse (this.blue);

        while (true)
        {
          sleep (SLEEP_TIME);
          this.blue.sendLine ("getState");
          state = new StateResponse (this.blue).state ();

          if (state.team (Side.RIGHT).player (7).speed () == 0)
            break;
        }

        break;
      }
    }
  }


  public void testAttackerFlagCarrierCollision ()
    throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException
  {
    // Afterwards blue 7 is stopped below x = 100 with the flag, and blue 5 is sent from x = 250
    // along the same line toward it.
    testFlagCapture ();

    this.blue.sendLine ("placePlayer 5 (250.0,125.0)");

    new CommandResponse (this.blue);
    this.blue.sendLine ("accelerate 5 0 2.0");
    new CommandResponse (this.blue);

    this.blue.sendLine ("getState");
    State state = new StateResponse (this.blue).state ();

    // This snapshot is taken only once because blue 7 is already stopped, so its location stays
    // valid for the contact test below.
    Player blue7 = state.team (Side.RIGHT).player (7);

    while (true)
    {
      sleep (SLEEP_TIME);
      this.blue.sendLine ("getState");
      state = new StateResponse (this.blue).state ();

      Player blue5 = state.team (Side.RIGHT).player (5);

      // Contact counts once blue 5 is within 0.45 in x of blue 7; the 500 ms wait gives the
      // collision time to settle before both are checked.
      if (blue5.location ().x <= (blue7.location ().x + 0.45))
      {
        sleep (500);
        this.blue.sendLine ("getState");
        state = new StateResponse (this.blue).state ();

        blue5 = state.team (Side.RIGHT).player (5);
        blue7 = state.team (Side.RIGHT).player (7);

        assertClose ("Blue 5 should be stopped", 0.0, blue5.speed ());
        assertClose ("Blue 7 should be stopped", 0.0, blue7.speed ());
        assertEquals ("Blue 5 should be Attacking", Player.State.ATTACKING, blue5.state ());
        assertEquals ("Blue 7 should have the flag", Player.State.FLAG_CARRIER, blue7.state ());

        break;
      }

      // Until contact, every poll requires blue 5 to still be moving, so an early stop fails here
      // rather than leaving the loop polling forever.
      assertTrue ("Blue 5 (@ " + blue5.location () + ") should be moving",
        blue5.speed () > 0f);
    }
  }


  public void testMoveWithFlag ()
    throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException
  {
    testFlagCapture ();
    // Heading 315 is meant to carry the flag away up and to the left; the loop ends once x drops
    // below 10.
    turnTo (this.blue, Side.RIGHT, 7, 315);
    this.blue.sendLine ("accelerate 7 0 2.0");
    new CommandResponse (this.blue);

    while (true)
    {
      sleep (SLEEP_TIME);

      this.blue.sendLine ("getState");
      State state = new StateResponse (this.blue).state ();

      Player blue7 = state.team (Side.RIGHT).player (7);
      Flag flag = state.team (Side.LEFT).flag ();

      if (blue7.location ().x < 10)
        break;

      Point location = blue7.location ();
      assertTrue ("Blue 7 should be moving NW, not be at " + location, location.x <= 100 &&
                  location.y >= 125);
      // The red flag must report the carrier's location on every poll, showing it travels with
      // blue 7.
      assertClose ("Flag location should be the same as Blue 7's location", location,
          flag.location ());
    }
  }


  public void testCaptureAndReturn ()
    throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException
  {
    testFlagCapture ();

    // Turning to 90 sends the carrier back toward its own side. Reaching home must end the round,
    // which StateResponse signals by throwing RoundOverException before x passes 250.
    turnTo (this.blue, Side.RIGHT, 7, 90);
    this.blue.sendLine ("accelerate 7 0 2.0");
    new CommandResponse (this.blue);

    try
    {
      while (true)
      {
        sleep (SLEEP_TIME);
        this.blue.sendLine ("getState");
        State state = new StateResponse (this.blue).state ();

        Player carrier = state.team (Side.RIGHT).player (7);

        if (carrier.location ().x > 250f)
        {
          fail ("Round should end if a Flag Carrier gets back home");
        }
      }
    }
    catch (RoundOverException e)
    {
      // the round ends once the carrier gets back home with the flag
    }

    // Since we get a round over, we can see if the carrier has properly scored!

    // place the flag
    this.blue.sendLine ("placeFlag (400.0,125.0)");
    // The new flag placement is sent and its reply read before state is queried again, keeping the
    // connection's replies in step.
    new PlacementResponse (this.blue);

    this.blue.sendLine ("getState");
    State state = new StateResponse (this.blue).state ();

    // The expected 15 is 10 more than the 5 checked right after the capture, so the return home
    // itself must add 10.
    assertEquals (15, state.team (Side.RIGHT).score ());
  }
}
