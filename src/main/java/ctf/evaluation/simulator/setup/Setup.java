/*
 * Groups the RequestSide, PlaceTrees and PlaceFlag test cases, in that order, into one JUnit suite
 * returned by suite().
 */
package ctf.evaluation.simulator.setup;

import junit.framework.Test;
import junit.framework.TestSuite;

public class Setup extends TestSuite {

    public static Test suite() {
        return new Setup();
    }

    public Setup() {
        addTestSuite(RequestSide.class);
        addTestSuite(PlaceTrees.class);
        addTestSuite(PlaceFlag.class);
    }
}
