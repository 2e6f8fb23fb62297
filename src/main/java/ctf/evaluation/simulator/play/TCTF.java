/*
 * Exercises jail breaks, returning home and entering one's own jail. Both tests use red,
 * SLEEP_TIME and turnTo inherited from PlayTestCase, and they poll the red connection for state
 * until a position condition is met. testFreePlayer runs in three phases: player 0 is captured,
 * player 1 runs past x 475 and frees him, then both walk back to the left half.
 */
package ctf.evaluation.simulator.play;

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

public class TCTF extends PlayTestCase {
	
	public void testFreePlayer()
	throws IOException, NetworkException, ProtocolError,
	RoundOverException, GameOverException, InterruptedException {
		
    red.sendLine("accelerate 0 0 2.0");
    new CommandResponse(red);
    
    while (true) {
      Thread.sleep(SLEEP_TIME);
      red.sendLine("getState");
      State state = new StateResponse(red).state();
      
      // Crossing x = 300 counts as reaching blue's jail; at that point player 0 must be a prisoner
      // and blue must have scored once.
      if (state.team(Side.LEFT).player(0).location().x > 300.0f) {
    	assertEquals(Player.State.PRISONER, state.team(Side.LEFT).player(0).state());
        assertEquals(1, state.team(Side.RIGHT).score());
        break;
      }
    }

    // The negative acceleration goes to player 0 before player 1 is placed at (250.0, 10.0) and
    // sent right.
    red.sendLine("accelerate 0 0 -5.0");
    new CommandResponse(red);
    red.sendLine("placePlayer 1 (250.0,10.0)");
    new CommandResponse(red);
    red.sendLine("accelerate 1 0 2.0");
    new CommandResponse(red);
    
    while (true) {
      Thread.sleep(SLEEP_TIME);
      red.sendLine("getState");
      State state = new StateResponse(red).state();
      // Checked on every poll, so a player that halts on the way to x 475 fails here instead of
      // the loop waiting forever.
      assertTrue("Player shouldn't stop moving until told to do so",
    			 state.team(Side.LEFT).player(1).speed() > 0.0);
      if (state.team(Side.LEFT).player(1).location().x > 475) {
        break;
      }
    }
    
    Thread.sleep(SLEEP_TIME);
    
    red.sendLine("getState");
    State state = new StateResponse(red).state();
    // After the extra sleep both players must be escapees, and red's score is now 1, matching
    // blue's.
    assertEquals(Player.State.ESCAPEE, state.team(Side.LEFT).player(0).state());
    assertEquals(Player.State.ESCAPEE, state.team(Side.LEFT).player(1).state());
    assertEquals(1,state.team(Side.LEFT).score());
    assertEquals(1,state.team(Side.RIGHT).score());
    
    red.sendLine("accelerate 1 0 -5.0");
    new CommandResponse(red);

    // Player 1 is slowed first, then both players turn to heading 270 and accelerate back toward
    // the left half.
    turnTo(red, Side.LEFT, 0, 270.0);
    turnTo(red, Side.LEFT, 1, 270.0);
    red.sendLine("accelerate 0 0 2.0");
    new CommandResponse(red);
    red.sendLine("accelerate 1 0 2.0");
    new CommandResponse(red);

    while (true) {
        Thread.sleep(SLEEP_TIME);
        red.sendLine("getState");
        state = new StateResponse(red).state();
        
        if (state.team(Side.LEFT).player(1).location().x < 250.0f) {
          break;
        }
    }
    
    Thread.sleep(SLEEP_TIME);
    
    red.sendLine("getState");
    state = new StateResponse(red).state();
    // Once player 1 is back below x 250, both must be defending again and neither score may
    // change.
    assertEquals(Player.State.DEFENDING, state.team(Side.LEFT).player(0).state());
    assertEquals(Player.State.DEFENDING, state.team(Side.LEFT).player(1).state());
    assertEquals(1,state.team(Side.LEFT).score());
    assertEquals(1,state.team(Side.RIGHT).score());
  }
  
  public void testEnterOwnJail()
  throws IOException, NetworkException, ProtocolError, RoundOverException, 
  GameOverException, InterruptedException {
	  // Place a player next to the jail and move him towards it. Check
	  // that he is inside after five seconds
	  
	  red.sendLine("place_player! 0 6 50.0 10.0 270.0");
	  new CommandResponse(red);
	  red.sendLine("accelerate! 0 6 2.0");
	  CommandResponse cr = new CommandResponse(red);
	  State state;
	  // The start time comes from the accelerate reply, so the five-second wait is measured in
	  // simulator time, not wall clock.
	  float startTime = cr.time();
	  do {
	    Thread.sleep(SLEEP_TIME);
	    red.sendLine("all?");
	    
	    state = new StateResponse(red).state();
	  } while (state.time() - startTime < 5.0f);
	  
	  // An x below 25 counts as inside the left jail.
	  assertTrue("Player should be inside the jail",
	      state.team(Side.LEFT).player(6).location().x < 25.0f);
  }
}
