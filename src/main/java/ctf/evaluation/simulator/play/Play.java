/*
 * A JUnit 3 suite that runs the eight play test classes in a fixed order, with flag capture before
 * player capture and jail.
 */
package ctf.evaluation.simulator.play;

import junit.framework.Test;
import junit.framework.TestSuite;

public class Play extends TestSuite
{
	public static Test suite ()
	{
		return new Play ();
	}


	public Play ()
	{
		addTestSuite (PlayerPositions.class);
		addTestSuite (PlayerMovement.class);
		addTestSuite (FlagCapture.class);
		addTestSuite (PlayerCapture.class);
		addTestSuite (Visibility.class);
		addTestSuite (Jail.class);
		addTestSuite (Reset.class);
		addTestSuite (TCTF.class);
	}
}
