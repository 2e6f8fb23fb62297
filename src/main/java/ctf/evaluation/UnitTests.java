package ctf.evaluation;

import ctf.evaluation.controller.layer1.GameObjectTests;

import junit.framework.Test;
import junit.framework.TestSuite;

/** A Test suite which contains all tests that can be run without starting a simulation. */
public class UnitTests extends TestSuite {
  
  public static Test suite() {
    return new UnitTests();
  }
  
  public UnitTests() {
    // This name is what test runners display for the suite.
    super("Tests for simulator response data structures");
    // Each test method of the class becomes its own test. GameObjectTests supplies a ready-made
    // suite.
    addTestSuite(STEALTest.class);
    addTest(GameObjectTests.suite());
  }

}
