/*
 * Runs UnitTests.suite() into a fresh TestResult and passes only if some test ran and none failed
 * or errored.
 */
package ctf.evaluation;

import junit.framework.TestResult;

/** The UnitTests suite, as junit.textui.TestRunner runs it. */
public class UnitTestsTest extends junit.framework.TestCase {

  public void testUnitTestsPass() {
    TestResult result = new TestResult();
    UnitTests.suite().run(result);
    assertTrue(result.runCount() > 0);
    assertEquals(0, result.failureCount());
    assertEquals(0, result.errorCount());
  }
}
