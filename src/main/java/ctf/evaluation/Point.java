package ctf.evaluation;

import ctf.network.ProtocolError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/** A Point (the non-GUI version) */
public class Point {

  /** Floating point, the X-axis. */
  public float x;
  /** Floating point, the Y-axis. */
  public float y;
  
  /** Initialize a Point on double value, but store a float. */
  public Point(double x, double y) {
    // Narrowing to float keeps only about seven significant digits of each coordinate.
    this((float)x, (float)y);
  }
  
  /** Create a new Point with the provided x and y values. */
  public Point(float x, float y) {
    this.x = x;
    this.y = y;
  }
  
  /** create a string in the form (x,y) */
  public String toSTEAL() {
    // no spaces
    return "("+
        STEAL.floatToString(x)+","+STEAL.floatToString(y)+
        ")";
  }
  
  /** parse a string in the form (x,y) */
  public static Point parseFromString(String s) throws ProtocolError {
    if (s.charAt(0)!='(') throw new ProtocolError("( at the beginning of a Point", "'"+s.charAt(0)+"'");
    if (s.charAt(s.length()-1)!=')') throw new ProtocolError(") at the end of a Point", "'"+s.charAt(s.length()-1)+"'");
    if (s.indexOf(',')<0) throw new ProtocolError(", between the coordinates of a Point", "'"+s+"'");
    // x is the text between '(' and the first comma. y is everything after that comma up to the
    // closing ')'.
    String sx = s.substring(1, s.indexOf(','));
    String sy = s.substring(s.indexOf(',')+1, s.length()-1);
    
    // Each coordinate must be in the STEAL float form, so "(1.5,-2.0)" parses and "(1,2)" is
    // rejected.
    return new Point(STEAL.parseFloat(sx), STEAL.parseFloat(sy));
  }
  
  public float distance(Point p) {
    // Euclidean distance. For example, (0,0) to (3,4) gives 5.
    return (float) Math.sqrt( Math.pow(x-p.x, 2) + Math.pow(y-p.y, 2) );
  }

  @Override
  public String toString() {
    return "("+simpleFormat.format(x)+","+simpleFormat.format(y)+")";
  }
  
  /**
   * Every Point holds its own format. It prints one decimal place, so 3.14 shows as "3.1".
   */
  private NumberFormat simpleFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
  
}
