package ctf.evaluation;

import junit.swingui.TestRunner;

/** Runs all tests in the class using a Swing UI. */
public class SwingUI {
  
  /** Runs all tests in the class using a Swing UI. */
  public static void main(String[] args) {
    // Runs the same suite as Tester.main, but without the console window.
    TestRunner.run(Tester.class);
  }

}
