/*
 * Builds the simulator test suite and runs it with JUnit's text runner, or by default with its
 * Swing runner while log output is sent to a console window. Both runners get this class's name
 * and reach the tests through the static suite method.
 */
package ctf.evaluation;

import ctf.Log;
import ctf.evaluation.simulator.SimulatorTests;
import ctf.view.Console;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A unit tester for the simulator.
 */
public class Tester extends TestSuite {
  
  /** Runs all of the tests.
   * @param args ("--textMode") */
  public static void main(String[] args) {
    boolean textMode = false;
    for (String arg : args) {
      // The argument must equal --textMode as a whole, so any other argument leaves Swing mode
      // selected.
      if (arg.matches("--textMode")) textMode = true;
    }
    String[] junitArgs = { Tester.class.getName() };
    if (textMode) {
      try {
        TestRunner testRunner = new TestRunner();
        testRunner.start(junitArgs);
      } catch (Exception e) {
        System.err.println(e);
      }
    } else {
      Console console = new Console("7893 Sim Tester - Console Output");
      // The log is redirected before the runner starts, so output from the first test already
      // lands in the console.
      Log.getInstance().setOutputStream(console);
      console.setExitOnClose(true);
      
      junit.swingui.TestRunner testRunner = new junit.swingui.TestRunner();
      testRunner.setLoading(false);
      testRunner.start(junitArgs);
    }
  }
  
  public static Test suite() {
    return new Tester();
  }
  
  /** A test suite for the simulator */
  public Tester() {
    addTest(SimulatorTests.suite());
  }
  
}
