/*
 * Checks what each team's getState reply reveals about the other team: view range, width of view,
 * and what blocks sight (trees, players and jail walls, but not flags). Each test moves players
 * with placePlayer, reading every reply before the next command, and waits 50 before querying. It
 * then checks entries with assertVisible and assertInvisible. setUp puts the shared
 * ConnectionManager into PLAY and takes its red and blue connections.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.data.Player;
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

public class Visibility extends PlayTestCase {

  protected Connection red;
  protected Connection blue;

  /* Common fields/methods */
  
  public void setUp() throws IOException, NetworkException, ProtocolError {
    ConnectionManager.instance().enterState(ConnectionManager.STEALState.PLAY);
    red = ConnectionManager.instance().red();
    blue = ConnectionManager.instance().blue();
  }

  public void tearDown() {
    
  }
    
  /* Actual tests */
  
  public void testPlayersFacingEachOther() throws IOException, NetworkException,
      ProtocolError, RoundOverException, GameOverException {

    red.sendLine("placePlayer 0 (225.0,125.0)");
    new CommandResponse(red);
    blue.sendLine("placePlayer 0 (275.0,125.0)");
    new CommandResponse(blue);

    // The short pause gives the simulator time to apply both placements before the state is read.
    sleep(50);
    
    red.sendLine("getState");
    State state = new StateResponse(red).state();

    // Check blue's player as seen by red
    Player player = state.team(Side.RIGHT)
        .player(0);
    // The assertions expect blue's player to face 270 and red's to face 90, so the two face each
    // other across x = 250.
    assertEquals(Player.State.DEFENDING, player.state());
    assertClose(new Point(275.0f, 125.0f), player.location());
    assertClose(270.0, player.heading());

    // Check red's player as seen by blue
    blue.sendLine("getState");
    state = new StateResponse(blue).state();

    player = state.team(Side.LEFT).player(0);
    assertEquals(Player.State.DEFENDING, player.state());
    assertClose(new Point(225.0f, 125.0f), player.location());
    assertClose(90.0, player.heading());
  }

  public void testVisualRange() throws IOException, NetworkException,
      ProtocolError, RoundOverException, GameOverException {
    // Distances to blue's player at (200, 100) are about 75.30 for player 0 and 75.10 for player
    // 1, so the range limit must fall between them.
    red.sendLine("placePlayer 0 (124.7,100.5)");
    new CommandResponse(red);
    
    red.sendLine("placePlayer 1 (124.9,100.0)");
    new CommandResponse(red);
    
    blue.sendLine("placePlayer 0 (200.0,100.0)");
    new CommandResponse(blue);
    
    sleep(50);
    blue.sendLine("getState");
    State state = new StateResponse(blue).state();

    assertInvisible(state.team(Side.LEFT).player(0));
    assertVisible(state.team(Side.LEFT).player(1), new Point(124.9, 100.0));
  }

  public void testVisualWidthLeft() throws IOException, NetworkException,
      ProtocolError, RoundOverException, GameOverException {
    // Both blue spots are about 70.7 away, within range, so only the angle decides. 61.4/35 ≈
    // 1.754 lies above tan 60° ≈ 1.732 and 60.6/35 ≈ 1.731 lies below it, which puts the edge of
    // view near the 60° line from red's player.
    red.sendLine("placePlayer 0 (300.0,100.0)");
    new CommandResponse(red);
    
    blue.sendLine("placePlayer 0 (335.0,161.4)");
    new CommandResponse(blue);
    
    sleep(50);
    red.sendLine("getState");
    State state = new StateResponse(red).state();

    assertInvisible(state.team(Side.RIGHT).player(0));
    
    blue.sendLine("placePlayer 0 (335.0,160.6)");
    new CommandResponse(blue);
    sleep(50);
    
    red.sendLine("getState");
    state = new StateResponse(red).state();
    assertVisible(state.team(Side.RIGHT).player(0), new Point(335.0, 160.7));
  }
  
  public void testVisualWidthRight() throws IOException, NetworkException,
      ProtocolError, RoundOverException, GameOverException {
    
    // Mirror of the left case: red's player sits 35 to the left of blue's instead of to the right,
    // with the same 61.4 and 60.6 offsets.
    blue.sendLine("placePlayer 0 (200.0,100.0)");
    new CommandResponse(blue);

    red.sendLine("placePlayer 0 (165.0,161.4)");
    new CommandResponse(red);
    
    sleep(50);
    blue.sendLine("getState");
    State state = new StateResponse(blue).state();

    assertInvisible(state.team(Side.LEFT).player(0));
    
    red.sendLine("placePlayer 0 (165.0,160.6)");
    new CommandResponse(red);
    sleep(50);
    
    blue.sendLine("getState");
    state = new StateResponse(blue).state();
    assertVisible(state.team(Side.LEFT).player(0), new Point(165.0, 160.6));
  }
  
  public void testTreesObscureView() throws IOException, NetworkException,
  		 ProtocolError, RoundOverException, GameOverException {
    
    // Place one of blue's players behind a tree and another one in view
    red.sendLine("placePlayer 0 (105.0,75.0)");
    new CommandResponse(red);

    blue.sendLine("placePlayer 0 (145.0,75.0)");
    new CommandResponse(blue);
    blue.sendLine("placePlayer 1 (155.0,78.0)");
    new CommandResponse(blue);

    sleep(50);
    red.sendLine("getState");
    State state = new StateResponse(red).state();

    assertInvisible(state.team(Side.RIGHT).player(0));
    assertVisible(state.team(Side.RIGHT).player(1), new Point(155.0, 78.0));
  }
  
  public void testPlayersObscureView() throws IOException, NetworkException,
 		 ProtocolError, RoundOverException, GameOverException {
    
    // Hide blue's player 1 behind blue's player 0
    red.sendLine("placePlayer 0 (420.0,100.0)");
    new CommandResponse(red);
    blue.sendLine("placePlayer 0 (440.0,100.0)");
    new CommandResponse(blue);
    blue.sendLine("placePlayer 1 (460.0,100.0)");
    new CommandResponse(blue);

    sleep(50);
    red.sendLine("getState");
    State state = new StateResponse(red).state();

    assertVisible(state.team(Side.RIGHT).player(0), new Point(440.0f, 100.0f));
    assertInvisible(state.team(Side.RIGHT).player(1));
  }

  public void testCombinedObscuration() throws IOException, NetworkException,
  		 ProtocolError, RoundOverException, GameOverException {
    
    // Hide red's player 0 behind red's players 1 and 2
    red.sendLine("placePlayer 0 (50.0,200.0)");
    new CommandResponse(red);
    red.sendLine("placePlayer 1 (60.0,200.1)");
    new CommandResponse(red);
    red.sendLine("placePlayer 2 (65.0,199.9)");
    new CommandResponse(red);
    blue.sendLine("placePlayer 0 (80.0,200.0)");
    new CommandResponse(blue);

    sleep(50);
    blue.sendLine("getState");
    State state = new StateResponse(blue).state();

    assertVisible(state.team(Side.LEFT).player(1), new Point(60.0, 200.1));
    assertVisible(state.team(Side.LEFT).player(2), new Point(65.0, 199.9));
    assertInvisible(state.team(Side.LEFT).player(0));
  }
  
  public void testFlagsDoNotObscureView() throws IOException, NetworkException, 
  		 ProtocolError, RoundOverException, GameOverException {

	// See that players can see their own and the other team's flag
	// even if they are between it and the enemy
	red.sendLine("placePlayer 0 (380.0,125.0)");
	new CommandResponse(red);
	blue.sendLine("placePlayer 0 (420.0,125.0)");
	new CommandResponse(blue);

	sleep(50);
	red.sendLine("getState");
	State state = new StateResponse(red).state();
	
	assertVisible(state.team(Side.RIGHT).flag(), new Point(400.0f, 125.0f));
	assertVisible(state.team(Side.RIGHT).player(0), new Point(420.0f, 125.0f));

	blue.sendLine("getState");
	state = new StateResponse(blue).state();
	
	// Blue checks its own flag here, while red checked the same flag from the other side.
	assertVisible(state.team(Side.RIGHT).flag(), new Point(400.0f, 125.0f));
	assertVisible(state.team(Side.LEFT).player(0), new Point(380.0f, 125.0f));	
  }
  
  public void testSeeingThroughJailWalls() throws IOException, NetworkException,
  		ProtocolError, RoundOverException, GameOverException {
	
	// Send red's player into the jail, then check that the jail walls
	// obscure the view
	
	Player player;
	// Player 0 runs right until its x reaches 300, the band in which other tests expect a
	// prisoner.
	red.sendLine("accelerate 0 0 2.0");
	new CommandResponse(red);
	while (true) {
	  sleep(SLEEP_TIME);
	  red.sendLine("getState");
	  State s = new StateResponse(red).state();
	  player = s.team(Side.LEFT).player(0);
	  if (player.location().x >= 300) {
		break;
	  }
	}
	
	// Neither side should see the other through the jail walls
	blue.sendLine("placePlayer 0 (425.0,12.5)");
	new CommandResponse(blue);
	// Both views are then checked: red must not see blue's player, and blue must not see red's
	// jailed player.
	turnTo(blue, Side.RIGHT, 0, 270.0);
	
	red.sendLine("getState");
	State s = new StateResponse(red).state();
	assertInvisible(s.team(Side.RIGHT).player(0));
	
	blue.sendLine("getState");
	s = new StateResponse(blue).state();
	assertInvisible(s.team(Side.LEFT).player(0));
  }

}
