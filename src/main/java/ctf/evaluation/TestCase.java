package ctf.evaluation;

import junit.framework.AssertionFailedError;

/**
 * A helper class, specializing in the requirements of this simulator tester.
 */
public class TestCase extends junit.framework.TestCase {
  
  /**
   * These widen JUnit's protected setUp and tearDown to public. Both do nothing here.
   */
  public void setUp() throws Exception {
  }
  
  public void tearDown() throws Exception {
  }
  
  /** Allows subclass to sleep for the desired number of milliseconds */
  protected void sleep(int milliseconds) {
    try {
      Thread.sleep(milliseconds);
    } catch (InterruptedException e) {
      // An interrupt aborts the test as an Error instead of letting it continue after a shortened
      // sleep.
      throw new Error(e);
    }
  }

  /**
   * The tolerance is relative, so 0.001 means 0.1% of the expected value.
   */
  private static final double DEFAULT_TOLERANCE = 0.001;

  /** Test if the two doubles have as close a value as possible, given the floating point precision. */
  public static void assertClose(double expected, double actual) {
    assertClose(expected, actual, DEFAULT_TOLERANCE);
  }

  public static void assertClose(double expected, double actual, double tolerance) {
    assertClose("assertion failed", expected, actual, tolerance);
  }
  
  public static void assertClose(String message, double expected, double actual) {
    assertClose(message, expected, actual, DEFAULT_TOLERANCE);
  }

  /** The tolerance is relative to the magnitude of the expected value. */
  public static void assertClose(String message, double expected, double actual, double tolerance) throws AssertionFailedError {
    // The allowed delta scales with |expected|: 42 allows ±0.042. An expected value of 0 gives a
    // delta of 0, so actual must match exactly. Use assertCloseAbsolute near zero.
    assertEquals(message, expected, actual, tolerance*Math.abs(expected));
  }

  /** Test if the two points have as close a value as possible, given the floating point precision. */
  public static void assertClose(Point expected, Point actual) {
    // Both axes share one message naming the whole points.
    String message = "Expected "+actual+" to be "+expected;
    assertClose(message, expected.x, actual.x);
    assertClose(message, expected.y, actual.y);
  }

  /** Test if the two points have as close a value as possible, given the floating point precision. */
  public static void assertClose(String message, Point expected, Point actual) {
    assertClose(message, expected.x, actual.x);
    assertClose(message, expected.y, actual.y);
  }

  /** Test if the two points have as close a value as possible, given the floating point precision. */
  public static void assertClose(String message, Point expected, Point actual, double tolerance) {
    assertClose(message, expected.x, actual.x, tolerance);
    assertClose(message, expected.y, actual.y, tolerance);
  }

  /** Test if the two points differ by at most the given absolute amount on each axis. */
  public static void assertCloseAbsolute(String message, Point expected, Point actual, double diff) {
    // The delta here is absolute on each axis and does not depend on the magnitude of expected.
    assertEquals(message+" - X", expected.x, actual.x, diff);
    assertEquals(message+" - Y", expected.y, actual.y, diff);
  }


}
