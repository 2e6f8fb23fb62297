package ctf.evaluation;

import ctf.network.ProtocolError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/** Constants and utility methods for numbers used in the protocol. */
public class STEAL {
  
  /** The version of the protocol. */
  public static double version() {
    // The current and older protocol versions are plain constants.
    return 6.0;
  }
  
  /** The older version of the protocol. */
  public static double oldVersion() {
    return 5.0;
  }
  
  /** Number of players per team. */
  public static int PLAYERS_PER_TEAM = 8;
  
  /** Number of Trees in each team. */
  public static int TREES_PER_SIDE = 10;
  
  /** Convert an int to a String. Format: 0 */
  public static String intToString(int i) {
    return intFormat.format(i);
  }
  
  /** Format used for most protocol messages. */
  public static String floatToString(float f) {
    return floatFormat.format(f);
  }
  
  /** Format used for most protocol messages. */
  public static String floatToString(double f) {
    return floatFormat.format(f);
  }
  
  /** Parse the int using this library's specification. */
  public static int parseInt(String s) throws ProtocolError {
    // The pattern allows 1 to 9 unsigned digits, so the largest value is 999999999. It always fits
    // in an int, so Integer.parseInt cannot overflow.
    if (!intPattern.matcher(s).matches()) throw new ProtocolError("Integer ("+intPattern+")", s);
    return Integer.parseInt(s);
  }
  
  /** Parse some float using this library's specifications. */
  public static double parseFloat(String s) throws ProtocolError {
    if (!floatPattern.matcher(s).matches()) throw new ProtocolError("Float ("+floatPattern+")", s);
    // The value is parsed as a float and then widened, so it keeps only float precision. "0.1"
    // returns 0.10000000149011612.
    return Float.parseFloat(s);
  }
  
  
  /** The protocol's digits, '.' and '-', whatever the machine's locale. */
  private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
  private static final DecimalFormat intFormat = new DecimalFormat("0", symbols);
  /**
   * Always nine decimal places, so 1.5f becomes "1.500000000". The output always contains the '.'
   * that parseFloat requires.
   */
  private static final DecimalFormat floatFormat = new DecimalFormat("0.000000000", symbols);
  private static final Pattern intPattern = Pattern.compile("[0-9]{1,9}");
  /**
   * Digits are required on both sides of the '.' and the minus sign is optional. "3" and ".5" do
   * not match.
   */
  private static final Pattern floatPattern = Pattern.compile("(-)?[0-9]{1,9}\\.[0-9]{1,9}");
  
}
