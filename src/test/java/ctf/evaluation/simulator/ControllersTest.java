/*
 * Runs CLI and DualController in this JVM, or CLI in a child JVM, against a StandIn process that
 * each test starts. setUp swaps System.out and System.err for byte buffers, so the tests can read
 * the controllers' console output. tearDown restores all three standard streams and stops the
 * StandIn, so every test must assign simulator before anything can fail.
 */
package ctf.evaluation.simulator;

import ctf.evaluation.simulator.data.State;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/** CLI and DualController against the simulator stand-in, their output captured. */
public class ControllersTest extends TestCase {

  /**
   * Set by each test and stopped in tearDown.
   */
  private StandIn simulator;
  private final InputStream stdin = System.in;
  private final PrintStream stdout = System.out;
  private final PrintStream stderr = System.err;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final ByteArrayOutputStream err = new ByteArrayOutputStream();

  protected void setUp() {
    // Autoflush makes each println reach the buffer at once, so the assertions see complete
    // output.
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
  }

  protected void tearDown() throws Exception {
    System.setIn(stdin);
    System.setOut(stdout);
    System.setErr(stderr);
    simulator.stop();
  }

  public void testCLI() throws Exception {
    simulator = new StandIn(1);
    // Input is getState, an empty line, then getState. The empty line is refused by StandIn as an
    // unknown command, which answers with an "error: " line and closes the socket. The second
    // getState then meets the closed connection.
    System.setIn(new ByteArrayInputStream("getState\n\ngetState\n".getBytes()));
    CLI.main(new String[] {"localhost", "red", "left"});

    // The handshake: colour, version and side, each sent line followed by StandIn's answer.
    assertTrue(out.toString().contains("CTF2009 red\nCTF2009\nSTEAL 6.0\nSTEAL 6.0\nrequestSide 0\nonSide 0\n"));
    String[] lines = out.toString().split("\n");
    assertEquals("ok", lines[lines.length - 3]);
    // With one controller at most one flag is placed, so StandIn's clock never starts and the
    // state time stays 0.
    State state = new State(lines[lines.length - 2].split(" "));
    assertEquals(0.0f, state.time());
    assertTrue(lines[lines.length - 1], lines[lines.length - 1].startsWith("error: "));
    // The closed socket is reported on stderr after the second getState.
    assertEquals("---- The socket has been closed ----\n", err.toString());
  }

  /** On a machine whose locale writes 1,5 the commands still carry STEAL's 1.5, until input ends. */
  public void testCLIWithACommaLocale() throws Exception {
    simulator = new StandIn(1);
    File output = File.createTempFile("cli", ".txt");
    output.deleteOnExit();
    // A child JVM with a German locale runs CLI with no arguments on the same classpath, and its
    // stdout and stderr both go to the temp file.
    Process cli = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Duser.language=de", "-Duser.country=DE", "-cp", System.getProperty("java.class.path"),
        "ctf.evaluation.simulator.CLI").redirectErrorStream(true).redirectOutput(output).start();
    // Closing its stdin gives CLI end of input at once, so it must finish with exit code 0.
    cli.getOutputStream().close();

    assertEquals(0, cli.waitFor());
    String text = new String(Files.readAllBytes(output.toPath()));
    // StandIn's point pattern takes a dot and up to nine fraction digits, so a locale comma would
    // not match there.
    assertTrue(text, text.contains("\nplaceTree (125.000000000,215.000000000)\nok\n"));
    assertTrue(text, text.endsWith("\nplaceFlag (100.000000000,125.000000000)\nok\n"));
  }

  public void testDualControllerPlaysToTheEnd() throws Exception {
    // At speed 200, StandIn's 600000 ms game passes in 600000 / 200 = 3000 ms of real time.
    simulator = new StandIn(200);
    Thread controller = new Thread() {
      public void run() {
        try {
          DualController.main(new String[0]);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // As a daemon thread, a controller that never returns cannot keep the JVM alive. join gives it
    // up to 60 s.
    controller.setDaemon(true);
    controller.start();
    controller.join(60000);

    assertFalse("DualController is still polling", controller.isAlive());
    // Exceptions from DualController.main are printed to the swapped System.err, so any exception
    // breaks this check.
    assertEquals("", err.toString());
    assertTrue(out.toString().contains("Sending 'spin 7 27000 90.0'\n"));
    assertTrue(out.toString().endsWith("Game over.\n"));
  }
}
