/*
 * Gathers the version and start handshaking test classes into one JUnit suite, filled by its
 * constructor.
 */
package ctf.evaluation.simulator.handshaking;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Contains all the handshaking protocol tests.
 */
public class Handshaking extends TestSuite {
    /**
     * JUnit 3 runners look up this static method to get the suite.
     */
    public static Test suite() { return new Handshaking(); }

    public Handshaking() {
        addTestSuite(Start.class);
        addTestSuite(Version.class);
    }
}
