package ctf.evaluation.simulator.setup;

import ctf.evaluation.Point;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.data.Flag;
import ctf.evaluation.simulator.responses.ErrorResponses;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.PlacementResponse;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Tests related to flag placement
 */
@SimulatorTest
public class PlaceFlag extends TestCase {
    
    /** 
     * Connection to  RED
     */
    private Connection red;
    
    /**
     * Connection to BLUE
     */
    private Connection blue;
    
    /** 
     * @see TestCase#setUp() 
     *
     */
    public void setUp() throws IOException, NetworkException, ProtocolError {
        // Both tests share the singleton connections, moved into the flag-placement state before
        // each test.
        ConnectionManager connections = ConnectionManager.instance();
        connections.enterState(ConnectionManager.STEALState.PLACE_FLAG);
        red = connections.red();
        blue = connections.blue();
    }
    
    /** 
     * @see TestCase#tearDown() 
     *
     */
    public void tearDown() {}
    
    /** 
     * Test normal placements of the flag (an "ok" response is expected, then
     * check the location afterwards with getState)
     *
     */
    public void testNormalPlacement() throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // Red places the flag on the LEFT side and blue on the RIGHT; each placement must be
        // acknowledged with "ok" before the next command is sent.
        place(red, StandardLocations.flag(Side.LEFT));
        new PlacementResponse(red);
        
        place(blue, StandardLocations.flag(Side.RIGHT));
        new PlacementResponse(blue);
                        
        red.sendLine("getState");
        // Each team's reported flag must be close to the location it placed.
        Flag flag = new StateResponse(red).state().team(Side.LEFT).flag();
        assertClose(StandardLocations.flag(Side.LEFT), flag.location());                                      
               
        blue.sendLine("getState");
        flag = new StateResponse(blue).state().team(Side.RIGHT).flag();
        assertClose(StandardLocations.flag(Side.RIGHT), flag.location());                                      
    }
    
    /** Time should not start running while only one flag has been placed.
     *
     */
    public void testUnplacedFlag() throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        place(red, StandardLocations.flag(Side.LEFT));
        new PlacementResponse(red);
        red.sendLine("getState");
        // The game clock must still read 0 while only one flag is placed, and must still read 0
        // after 250 ms.
        assertClose(0.0, new StateResponse(red).state().rawTime());
        
        // And still hasn't started sometime later
        sleep(250);
        red.sendLine("getState");
        assertClose(0.0, new StateResponse(red).state().rawTime());
    }
    
    /**
     * Left edge
     *
     */
    public void testLeftEdgeOfTheField() throws IOException, NetworkException, ProtocolError {
        // Taken together, the edge tests place points 0.01 m inside or outside a 1 m margin, on a
        // field spanning x up to 500 and y up to 250.
        place(red, 0.99, 120.0);
        // The offender is passed first; the other client must not receive the same error.
        new ErrorResponses(red, blue);
    }
    
    /**
     * Bottom edge
     *
     */
    public void testBottomEdgeOfTheField() throws IOException, NetworkException, ProtocolError {
        place(red, 100.0, 1.01);
        new PlacementResponse(red);
        
        place(blue, 320.0, 0.99);
        new ErrorResponses(blue, red);        
    }
    
    /**
     * Top edge
     *
     */
    public void testTopEdgeOfTheField() throws IOException, NetworkException, ProtocolError {
        place(blue, 400.0, 248.99);
        new PlacementResponse(blue);
        
        place(red, 120.0, 249.01);
        new ErrorResponses(red, blue);        
    }
    
    /**
     * Right edge
     *
     */
    public void testRightEdgeOfTheField() throws IOException, NetworkException, ProtocolError {
        place(blue, 499.01, 120.0);
        new ErrorResponses(blue, red);
    }
    
    /**
     * Centre line: both flags are placed near the centre line and the second
     * placement should fail
     *
     */
    public void testCentreLine() throws IOException, NetworkException, ProtocolError {
        // Red sits 0.01 m left of x = 250 and is accepted; blue sits 0.99 m right of it and is
        // rejected.
        place(red, 248.99, 100.0);
        new PlacementResponse(red);
        
        place(blue, 250.99, 100.0);
        new ErrorResponses(blue, red);
    }
    
    /**
     * Flags placed near the centre of the field; the second placement should
     * fail
     *
     */
    public void testFlagPlayerDistance() throws IOException, NetworkException, ProtocolError {
        // Red's point is accepted, just over 25 m from its players at (200, 155) and (200, 135);
        // blue's point lies about 0.02 m nearer its own players (x = 300) than red's mirror image,
        // just under 25 m from them, and is rejected.
        place(red, 222.923, 145.0);
        new PlacementResponse(red);
        
        place(blue, 277.097, 145.0);
        new ErrorResponses(blue, red);
    }

    /**
     * A flag may not be placed on the opponent's side of the field
     *
     */
    public void testFlagOnEnemySide() throws IOException, NetworkException, ProtocolError {
        // The raw command format is "placeFlag (x,y)"; x = 400 lies on blue's RIGHT half.
        blue.sendLine("placeFlag (400.0,100.0)");
        new PlacementResponse(blue);
        
        // The same x placed by red, whose home is LEFT, must be rejected.
        red.sendLine("placeFlag (400.0,200.0)");
        new ErrorResponses(red, blue);        
    }
    
    /**
     * Flags placed near the jail
     *
     */
    public void testJail() throws IOException, NetworkException, ProtocolError {
        // Red's point is accepted; blue's x is 0.02 m nearer its own edge than red's mirror image
        // and is rejected.
        red.sendLine("placeFlag (26.01,10.0)");
        new PlacementResponse(red);
        
        blue.sendLine("placeFlag (474.01,10.0)");
        new ErrorResponses(blue, red);        
    }
    
    /**
     * Sends a place STEAL command to the given connection for the given point
     * @param connection Connection to a team's flag carrier
     * @param point Location of the flag
     *
     */
    protected void place(Connection connection, Point point) throws IOException, NetworkException {
        // Only sends the command; the caller must read the reply with PlacementResponse or
        // ErrorResponses.
        connection.sendLine("placeFlag " + point.toSTEAL());
    }

    /**
     * Sends a place command to the given connection for the given location
     * (x, y)
     * @param connection Connection to a team's flag carrier
     * @param x X location of the flag [m]
     * @param y Y location of the flag [m]
     *
     */
    protected void place(Connection connection, double x, double y) throws IOException, NetworkException {
        place(connection, new Point(x, y));
    }    
}
