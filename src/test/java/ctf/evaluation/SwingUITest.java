package ctf.evaluation;

import junit.runner.TestCaseClassLoader;

/** The class loader that SwingUI's runner reloads the tests with. */
public class SwingUITest extends junit.framework.TestCase {

  /** Else a test that reflects often fails with NoClassDefFoundError: jdk/internal/reflect/... */
  public void testJdkClassesComeFromTheJdk() {
    TestCaseClassLoader loader = new TestCaseClassLoader();
    assertTrue(loader.isExcluded("jdk.internal.reflect.MethodAccessorImpl"));
    assertFalse(loader.isExcluded("ctf.evaluation.simulator.play.PlayerCapture"));
  }
}
