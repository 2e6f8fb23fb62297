package ctf.evaluation;

import junit.textui.TestRunner;

/**
 * Runs all tests in the simulator test class without GUI;
 * all output to System.out and System.err.
 */
public class TextUI {
  
  /** Run the test. */
  public static void main(String[] args) {
    // Runs the same suite as Tester without the console window.
    TestRunner.run(Tester.suite());
  }

}
