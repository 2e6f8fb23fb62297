package ctf.evaluation.simulator;

/**
 * Marker annotation for tests that involve the simulator.
 */
public @interface SimulatorTest {
}
