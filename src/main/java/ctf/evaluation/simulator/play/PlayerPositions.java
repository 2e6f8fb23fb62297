/*
 * Checks that, in the play state, every player of both teams starts at its standard location with
 * its standard heading. setUp moves the shared ConnectionManager into PLAY and takes its red and
 * blue connections. The test then asks each connection for its own state and compares that team's
 * players against StandardLocations.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.data.Team;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

public class PlayerPositions extends TestCase {

  protected Connection red;
  
  protected Connection blue;
  
  public void setUp() throws IOException, NetworkException, ProtocolError {
    ConnectionManager.instance().enterState(ConnectionManager.STEALState.PLAY);
    red = ConnectionManager.instance().red();
    blue = ConnectionManager.instance().blue();
  }
  
  public void tearDown() {
    
  }
  
  public void testDefaultPlacement() 
  throws IOException, NetworkException, ProtocolError, RoundOverException,
  GameOverException {
    // The three arrays are parallel: index 0 pairs red with the left side and heading 90, and
    // index 1 pairs blue with the right side and heading 270.
    Connection[] teams = new Connection[]  {red, blue};
    Side[] sides = new Side[] {Side.LEFT, Side.RIGHT};
    double[] expectedHeading = new double[] {90.0, 270.0};
    for (int i = 0; i < teams.length; i++) {
      teams[i].sendLine("getState");
      State state = new StateResponse(teams[i]).state();
      Point[] locations = StandardLocations.players(sides[i]);
      Team team = state.team(sides[i]);
      final double angle = expectedHeading[i];
      for (int j = 0; j < locations.length; j++) {
        assertClose(angle, team.player(j).heading());
        assertClose(locations[j], team.player(j).location());
      }
    }
  }
}
