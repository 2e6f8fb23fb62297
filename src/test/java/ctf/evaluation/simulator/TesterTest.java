/*
 * Runs tester suites in this JVM against a StandIn at speed 1 and checks both their TestResult and
 * what they wrote through the Log. setUp points the shared Log singleton at a byte buffer, and
 * tearDown points it back at System.out before stopping StandIn. Other tests that use the Log
 * therefore see standard output again.
 */
package ctf.evaluation.simulator;

import ctf.Log;
import ctf.evaluation.simulator.handshaking.Handshaking;
import ctf.evaluation.simulator.play.PlayerMovement;
import ctf.evaluation.simulator.setup.PlaceFlag;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/** The tester's suite against the simulator stand-in, and the TestSuccess log of it. */
public class TesterTest extends TestCase {

  private StandIn simulator;
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();

  protected void setUp() throws Exception {
    simulator = new StandIn(1);
    Log.getInstance().setOutputStream(log);
  }

  protected void tearDown() throws Exception {
    Log.getInstance().setOutputStream(System.out);
    simulator.stop();
  }

  public void testHandshakingPassesAgainstTheStandIn() {
    TestResult result = new TestResult();
    Handshaking.suite().run(result);
    // The Handshaking suite is expected to hold nine tests.
    assertEquals(9, result.runCount());
    assertTrue(log.toString(), result.wasSuccessful());
    assertTrue(log.toString().contains("Start.testWrongYear\n"));
    assertTrue(log.toString().contains("Start.testWrongYear complete\n"));
    // "threw:" appears in the log only when a test logs an exception, so a clean run has none.
    assertFalse(log.toString().contains("threw:"));
  }

  /** The stand-in keeps no flag placement rule, and PlayerMovement logs through its own calls. */
  public void testMissingRuleIsReportedAndLogged() {
    TestSuite suite = new TestSuite();
    // setName picks the single test method that a JUnit 3 TestCase runs.
    PlaceFlag leftEdge = new PlaceFlag();
    leftEdge.setName("testLeftEdgeOfTheField");
    suite.addTest(leftEdge);
    PlayerMovement acceleration = new PlayerMovement();
    acceleration.setName("testLimitOfAcceleration");
    suite.addTest(acceleration);

    TestResult result = new TestResult();
    suite.run(result);
    assertEquals(2, result.runCount());
    // Exactly one of the two tests is expected to go wrong.
    assertEquals(1, result.errorCount() + result.failureCount());
    // The one that went wrong must be an error rather than a failure, or errors() has no element.
    // It must also be the PlaceFlag test.
    assertSame(leftEdge, ((TestFailure) result.errors().nextElement()).failedTest());

    String text = log.toString();
    assertTrue(text, text.contains("PlaceFlag.testLeftEdgeOfTheField\n"));
    assertTrue(text, text.contains("testLeftEdgeOfTheField threw:\n"));
    assertTrue(text, text.contains("PlaceFlag.testLeftEdgeOfTheField complete\n"));
    // PlayerMovement's test must still log its start and completion lines while passing.
    assertTrue(text, text.contains("PlayerMovement.testLimitOfAcceleration\n"));
    assertTrue(text, text.contains("PlayerMovement.testLimitOfAcceleration complete\n"));
    assertFalse(text, text.contains("testLimitOfAcceleration threw:"));
  }
}
