/*
 * Checks that, once both connections reach the new-round state, a getTrees request from either
 * team returns the standard tree layout. Before each test, setUp moves the shared connection
 * manager into that state and takes its red and blue connections. TreesResponse rejects any reply
 * that is not a label plus 20 points.
 */
package ctf.evaluation.simulator.setup;

import ctf.evaluation.Point;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.responses.TreesResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Tests related to tree placement
 */
@SimulatorTest
public class PlaceTrees extends TestCase {
    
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
        ConnectionManager connections = ConnectionManager.instance();
        // This must run before the connections are fetched, so that getTrees is sent at the
        // new-round stage of the protocol.
        connections.enterState(ConnectionManager.STEALState.NEW_ROUND);
        red = connections.red();
        blue = connections.blue();
    }
    
    /** 
     * @see TestCase#tearDown() 
     *
     */
    public void tearDown() {}
    
    /**
     * Default tree placement for test mode
     */
    public void testNormalTestModePlacement() throws IOException, NetworkException, ProtocolError {
        red.sendLine("getTrees");
        Point[] trees = new TreesResponse(red).trees();
        // Right-side tree i is compared with entry i+TREES, so the reply must list every left-side
        // tree before any right-side tree.
        for (int i=0; i<StandardLocations.TREES; i++) {
            assertClose(StandardLocations.trees(Side.LEFT)[i], trees[i]);
            assertClose(StandardLocations.trees(Side.RIGHT)[i], trees[i+StandardLocations.TREES]);
        }
        
        // Blue must get the same layout in the same left-then-right order, so the ordering does
        // not depend on which team asks.
        blue.sendLine("getTrees");
        trees = new TreesResponse(blue).trees();
        for (int i=0; i<StandardLocations.TREES; i++) {
            assertClose(StandardLocations.trees(Side.LEFT)[i], trees[i]);
            assertClose(StandardLocations.trees(Side.RIGHT)[i], trees[i+StandardLocations.TREES]);
        }
    }
}
