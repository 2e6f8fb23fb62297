/*
 * Opens a Console window, sends the Log into it and checks that the window's text area shows one
 * logged line. The finally block restores the Log to System.out and disposes every frame, even
 * when an assertion fails.
 */
package ctf.view;

import ctf.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** The tester's console window, with the Log sent to it as Tester does. */
public class ConsoleTest extends TestCase {

  public void testLogShowsInTheWindow() throws Exception {
    Console console = new Console("ConsoleTest window");
    Log.getInstance().setOutputStream(console);
    try {
      Log.getInstance().println(this, "a line through the Log");
      // Console.write appends through invokeLater, and the event thread runs tasks in order.
      // Waiting for an empty task therefore ensures the append has already run.
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

      JTextArea text = null;
      // The window is found by its title among all frames, as long as it is showing.
      for (Frame frame : Frame.getFrames())
        if (frame.getTitle().equals("ConsoleTest window") && frame.isShowing())
          text = textArea(frame);
      assertNotNull(text);
      // The Log heads the line with the simple class name of the object passed to it, here
      // ConsoleTest.
      assertEquals("ConsoleTest: a line through the Log\n", text.getText());
    } finally {
      Log.getInstance().setOutputStream(System.out);
      for (Frame frame : Frame.getFrames())
        frame.dispose();
    }
  }

  /**
   * Searches the component tree depth first and returns the first JTextArea found, or null when
   * there is none.
   */
  private static JTextArea textArea(Container container) {
    for (Component component : container.getComponents()) {
      if (component instanceof JTextArea)
        return (JTextArea) component;
      if (component instanceof Container && textArea((Container) component) != null)
        return textArea((Container) component);
    }
    return null;
  }
}
