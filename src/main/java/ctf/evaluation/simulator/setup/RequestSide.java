/*
 * Tests how a simulated game server handles side requests from two team connections. In setUp, the
 * shared ConnectionManager moves to the REQUEST_SIDE state and the red and blue connections are
 * fetched from it. Each test sends "requestSide" lines and reads the replies through SideResponse,
 * or through ErrorResponses for a bad request.
 */
package ctf.evaluation.simulator.setup;

import ctf.evaluation.TestCase;
import ctf.evaluation.TestSuccess;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.SimulatorTest;
import ctf.evaluation.simulator.responses.ErrorResponses;
import ctf.evaluation.simulator.responses.SideResponse;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

@SimulatorTest
public class RequestSide extends TestCase {

    private Connection red;
    private Connection blue;

    public void setUp() throws IOException, NetworkException, ProtocolError {
        ConnectionManager connections = ConnectionManager.instance();
        // The state must be entered before the connections are fetched, so each test starts at the
        // side-request step.
        connections.enterState(ConnectionManager.STEALState.REQUEST_SIDE);
        red = connections.red();
        blue = connections.blue();
    }

    public void tearDown() {

    }

    public void testComplimentaryRequests() throws IOException, NetworkException, ProtocolError {
        red.sendLine("requestSide 0");
        blue.sendLine("requestSide 1");

        // Both requests go out before either reply is read, so the server sees them together.
        assertEquals(0, new SideResponse(red).side());
        assertEquals(1, new SideResponse(blue).side());
    }

    public void testSideContention() throws IOException, NetworkException, ProtocolError {
        red.sendLine("requestSide 0");
        blue.sendLine("requestSide 0");

        /* only one of these teams should get side zero */
        int redSide = new SideResponse(red).side();
        // If red got side 0, blue must get 1-0=1; if red got 1, blue must get 0.
        assertEquals(1-redSide, new SideResponse(blue).side());
    }	

    public void testInvalidSideRequest() throws IOException, NetworkException, ProtocolError {
        // Only sides 0 and 1 are accepted above, so 2 is out of range.
        red.sendLine("requestSide 2");
        new ErrorResponses(red, blue);
    }	

}
