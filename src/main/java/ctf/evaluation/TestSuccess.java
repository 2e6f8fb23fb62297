/*
 * Logs a banner before each setUp, any exception thrown from setUp, a test method or tearDown, and
 * a completion line after tearDown. It does this through AspectJ advice on classes annotated
 * SimulatorTest. Each pointcut binds the running TestCase so the log lines can name its class and
 * test. All output goes through the Log instance taken when the aspect is created.
 */
package ctf.evaluation;

import ctf.Log;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * An aspect which logs the start, failures and completion of simulator tests.
 */
@Aspect
public class TestSuccess {
  
  Log log = Log.getInstance();
  
  /**
   * Joins the three phases so that one afterThrowing advice covers an exception from any of them.
   */
  @Pointcut(value="setUp ( testCase ) || testBody ( testCase ) || tearDown ( testCase ) ",
      argNames="testCase")
  void wholeTest(TestCase testCase) {}
  
  @Pointcut(value="(target(testCase) && execution(* @ctf.evaluation.simulator.SimulatorTest *.setUp()))",
      argNames="testCase")
  void setUp(TestCase testCase) {}
  
  /**
   * Matches only no-argument methods whose names begin with test.
   */
  @Pointcut(value="(target(testCase) && execution(* @ctf.evaluation.simulator.SimulatorTest *.test*()))",
      argNames="testCase")
  void testBody(TestCase testCase) {}
  
  @Pointcut(value="(target(testCase) && execution(* @ctf.evaluation.simulator.SimulatorTest *.tearDown()))",
      argNames="testCase")
  void tearDown(TestCase testCase) {}
  
  @Before(value="setUp(testCase)", argNames="testCase")
  public void beforeSetUp(TestCase testCase) {
    log.printRow();
    log.println(testCase.getClass().getSimpleName()+"."+testCase.getName());
    log.printRow();
  }

  /**
   * This runs only when a phase exits by throwing, and the exception still reaches JUnit
   * afterwards.
   */
  @AfterThrowing(pointcut="wholeTest(testCase)", argNames="testCase,t",
      throwing="t")
  public void afterThrowingWholeTest(TestCase testCase, Throwable t) {
    log.println("");
    log.println(testCase.getName()+" threw:");
    log.println(t.toString());
  }
  
  /**
   * When a test finishes, write a "complete" message to the output log for
   * that test.
   */
  @After(value = "tearDown(testCase)", argNames="testCase")
  public void afterTearDown(TestCase testCase) {
    // After advice runs whether tearDown returns or throws, so the complete line appears even when
    // tearDown fails.
    log.printRow();
    log.println(testCase.getClass().getSimpleName()+"."+testCase.getName()+" complete");
  }

}
