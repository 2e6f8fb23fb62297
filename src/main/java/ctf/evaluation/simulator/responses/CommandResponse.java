package ctf.evaluation.simulator.responses;

import ctf.evaluation.simulator.data.Time;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulate an response to a command
 */
public class CommandResponse extends Response {
    
    /**
     * Cached time
     */
    private Time time;
    
    /**
     * Creates a new instance of CommandResponse
     * @param connection Connection to ME
     *
     */
    public CommandResponse(Connection connection) throws IOException, NetworkException, ProtocolError {
        // The pattern must match the whole line, so a line that passes always splits into exactly
        // two tokens, e.g. "time: 1500" gives ["time:", "1500"].
        super(connection, "time: [0-9]{1,9}", "Command response");
                
        if (tokens().length != 2)
            throw new IllegalArgumentException("A command response should be just the time (in ms), not \"" + response() + "\"");
        
        // The second token holds the milliseconds and is handed to Time unchanged.
        time = new Time(tokens()[1]);
    }
        
    /**
     * Time [ms]
     */
    public float time() {return time.time();}
}
