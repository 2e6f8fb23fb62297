package ctf.evaluation.simulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The simulator stand-in, stubs/Simulator.java, run on port 23450 for one test. */
public class StandIn {

  private final Process process;

  /** Starts the stand-in at the given speed and waits until it listens. */
  public StandIn(int speed) throws IOException {
    String java = System.getProperty("java.home") + "/bin/java";
    process = new ProcessBuilder(java, "stubs/Simulator.java", "23450", "" + speed)
        .redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    if (line == null || !line.contains("listening"))
      throw new IOException("The simulator stand-in did not start: " + line);
  }

  public void stop() throws InterruptedException {
    process.destroy();
    process.waitFor();
  }
}
