package ctf.evaluation.simulator;

import ctf.evaluation.simulator.handshaking.Handshaking;
import ctf.evaluation.simulator.play.Play;
import ctf.evaluation.simulator.setup.Setup;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SimulatorTests extends TestSuite {
	/**
	 * JUnit 3 runners call this static method to get the suite.
	 */
	public static Test suite () {
		return new SimulatorTests();
	}
	
	/**
	 * Creates a tester suite that contains all of the simulator tests.
	 */
	public SimulatorTests() {
		// Suites run in this order: handshaking, setup, then play.
		addTest(Handshaking.suite());
		addTest(Setup.suite());
		addTest(Play.suite());
	}
	
	private static Boolean countDown = null;

}
