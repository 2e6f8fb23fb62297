package ctf.evaluation;

/**
 * An exception thrown when a test of a feature has not yet been written.
 */
public class TestNotImplementedException extends RuntimeException {
  public TestNotImplementedException(String test) {
    // Builds a message such as "foo has not been implemented yet". It is unchecked, so tests need
    // not declare it.
    super(test+" has not been implemented yet");
  }
}
