package ctf.evaluation.simulator.responses;

import ctf.evaluation.Point;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

/** Encapsulate a tree placement response: give the STEAL locations of the trees
 */
public class TreesResponse extends Response {
    
    /**
     * Cached trees location
     */
    private Point[] trees;
    
    /**
     * Creates a new instance of TreesResponse
     * @param connection Connection to ME
     *
     */
    public TreesResponse(Connection connection) throws IOException, NetworkException, ProtocolError {
        // The pattern is empty; parse() checks the structure instead.
        super(connection, "", "Trees response");
        trees = parse(tokens());
    }
    
    /**
     * Parses a STEAL trees response
     * @param tokens Tokenized response
     * @return An array of locations with the tree locations
     *
     */
    static Point[] parse(String[] tokens) throws ProtocolError {
        // Expects one leading tag and then 20 point tokens; the tag itself is not checked.
        if (tokens.length != 21)
            throw new ProtocolError("Trees response (21 tokens)", tokens);
        
        // Each point must be a single space-free token, because the response was split on spaces.
        Point[] trees = new Point[20];
        for (int i=0; i<20; i++)
            trees[i] = Point.parseFromString(tokens[i+1]);
        
        return trees;
    }
    
    /**
     * Locations of the trees
     */
    public Point[] trees() {return trees;}
}
