/*
 * Checks what happens when one team is wholly captured: the round ends, players return to their
 * standard spots, and the game clock keeps running. testCaptureEntireTeam drives every red player
 * and polls until both connections report a RoundOverException. The other two tests call it first
 * and continue on the same connections, so they depend on it leaving the round ended.
 */
package ctf.evaluation.simulator.play;

import ctf.Log;
import ctf.evaluation.Point;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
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
public class Reset extends TestCase {

  /*
   * Common fields and methods
   */
  
  private Connection red;
  private Connection blue;
  
  /**
   * Pause passed to sleep between state polls.
   */
  protected static final int SLEEP_TIME = 500;
  
  public void setUp() throws IOException, NetworkException, ProtocolError {
    ConnectionManager manager = ConnectionManager.instance();
    manager.enterState(ConnectionManager.STEALState.PLAY);
    red = manager.red();
    blue = manager.blue();
  }
  
  public void tearDown() {
	  
  }
  

  /*
   * Actual tests
   */
  
  /**
   * Capture the entire red team
   */
  public void testCaptureEntireTeam() 
  throws IOException, NetworkException, ProtocolError, GameOverException {
    
    // Each of the eight red players, indices 0 through 7, gets the same command, and each reply is
    // read before the next line is sent so replies stay matched to their commands.
    red.sendLine("accelerate 0 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 1 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 2 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 3 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 4 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 5 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 6 0 2.0");
    new CommandResponse(red);

    red.sendLine("accelerate 7 0 2.0");
    new CommandResponse(red);
    while(true) {
      sleep(SLEEP_TIME);
      red.sendLine("getState");
      State state;
      try {
        // A RoundOverException here is the expected exit: red has been told the round is over, and
        // blue must be told as well or the test fails.
        state = new StateResponse(red).state();
      } catch (RoundOverException e) {
        // Exception was what was supposed to happen
      	blue.sendLine("getState");
        try {
          state = new StateResponse(blue).state();
        } catch (RoundOverException e2) {
          break;
        }
        throw new RuntimeException("Blue was not informed of the reset");
      }
    
      // Check that every player either was captured, or is still free
      float time = state.time();
      // The bands leave gaps at 250–251 and 299–300 where nothing is asserted; for example, a
      // player at x = 275 must be ATTACKING and one at x = 320 must be PRISONER.
      for (int i = 0; i < StandardLocations.PLAYERS; i++) {
    	Player player = state.team(Side.LEFT).player(i);
        Point p = player.location();
        if (p.x < 250.0f) {
          assertEquals("@" + p, Player.State.DEFENDING, player.state());
        } else if (p.x > 251.0f && p.x < 299.0f) {
          assertEquals("@" + p, Player.State.ATTACKING, player.state());
        } else if (p.x > 300.0f) {
          assertEquals("@" + p, Player.State.PRISONER, player.state());
        }
      }
    
      // If the reported time passes 22 without the round ending, the test fails instead of polling
      // forever.
      if (time > 22.0f) {
        throw new RuntimeException("The round should be over by now");
      }
    }
  }
  
  /**
   * Positions should be reset after one team has been completely captured.
   */
  public void testResetPositions() 
  throws IOException, NetworkException, ProtocolError, RoundOverException,
  GameOverException {
    testCaptureEntireTeam();

    // Red places its flag and reads the reply before asking for state, then each left player is
    // compared with its standard location.
    red.sendLine("placeFlag (100.0,100.0)");
    new PlacementResponse(red);
    
    red.sendLine("getState");
    State state = new StateResponse(red).state();
        
    Point[] locations = StandardLocations.players(Side.LEFT);
    for (int i = 0; i < locations.length; i++) {
      assertClose(locations[i], state.team(Side.LEFT).player(i).location());
    }
    
    // Blue repeats the same sequence on its own connection for the right side.
    blue.sendLine("placeFlag (400.0,100.0)");
    new PlacementResponse(blue);
    
    blue.sendLine("getState");
    state = new StateResponse(blue).state();
    locations = StandardLocations.players(Side.RIGHT);
    for (int i = 0; i < locations.length; i++) {
      assertClose(locations[i], state.team(Side.RIGHT).player(i).location());
    }    
  }
  
  /**
   * The time should not be reset after one team has been completely captured.
   */
  public void testTimeNotReset() 
  throws IOException, NetworkException, ProtocolError, RoundOverException,
  GameOverException {
    testCaptureEntireTeam();
        
    red.sendLine("placeFlag (100.0,100.0)");
    new PlacementResponse(red);
    
    red.sendLine("getState");
    State state = new StateResponse(red).state();
    float time = state.time();
    // The bound 21 sits just below the 22 limit of the capture loop, so a clock restarted from
    // zero fails this check.
    assertTrue("The time (" + time + ") should not be reset", time > 21.0f);
  }
  
  protected Log log = Log.getInstance();
}
