package ctf;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The program's single log. It writes to standard output until it is given
 * another stream.
 */
public class Log {

	/**
	 * Gets the single Log instance.
	 */
	public static synchronized Log getInstance() {
		if (instance == null)
			instance = new Log();
		return instance;
	}

	/**
	 * Sends everything logged from now on to the given stream.
	 */
	public synchronized void setOutputStream(OutputStream stream) {
		out = new PrintStream(stream, true);
	}

	/**
	 * Writes one line.
	 */
	public synchronized void println(String message) {
		out.println(message);
	}

	/**
	 * Writes one line, headed by the class of the object that logs it.
	 */
	public void println(Object source, String message) {
		println(source.getClass().getSimpleName() + ": " + message);
	}

	/**
	 * Writes a separator row.
	 */
	public void printRow() {
		println(ROW);
	}

	private static final String ROW = "------------------------------------------------------";
	private static Log instance = null;
	private PrintStream out = System.out;

	private Log() {
	}
}
