package ctf.view;

import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A window that shows the text written to it as it comes, the newest in view.
 */
public class Console extends OutputStream {

	/**
	 * Opens the window.
	 * @param title The window's title
	 */
	public Console(String title) {
		frame = new JFrame(title);
		text.setEditable(false);
		frame.add(new JScrollPane(text));
		frame.setSize(640, 480);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Whether closing the window ends the program.
	 */
	public void setExitOnClose(boolean exit) {
		frame.setDefaultCloseOperation(exit ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
	}

	@Override
	public void write(int b) {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		final String s = new String(b, off, len);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.append(s);
				text.setCaretPosition(text.getDocument().getLength());
			}
		});
	}

	private final JFrame frame;
	private final JTextArea text = new JTextArea();
}
