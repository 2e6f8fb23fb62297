package ctf.evaluation;

import ctf.model.Side;

/** A few constant values, kept in only one place. */
public class StandardLocations {
  
  /** The Standard number of players on a team. */
  public static final int PLAYERS = 8;
  /** The Standard number of trees on a team. */
  public static final int TREES = 10;
  
  /** Standard locations, based on if we're on the left or right side. */
  public static Point[] players(Side side) {
    Point[] players = new Point[PLAYERS];
    for (int i=0; i<PLAYERS; i++) {
      // Left-side players stand at x=200 and right-side players at x=300.
      double x = (side == Side.LEFT) ? 200 : 300;
      // For i from 0 to 7, y runs 195, 175, ..., 55.
      double y = 195 - 20*i;
      players[i] = new Point(x, y);
    }
    return players;
  }
  
  /** Standard locations, based on if we're on the left or right side. */
  public static Point[] trees(Side side) {
    Point[] trees = new Point[TREES];
    for (int i=0; i<TREES; i++) {
      double x = (side == Side.LEFT) ? 125 : 375;
      // For i from 0 to 9, y runs 215 down to 35 in steps of 20.
      double y = 215 - 20*i;
      trees[i] = new Point(x, y);
    }
    return trees;
  }
  
  /** Standard location of the flag, based on if we're on the left or right side. */
  public static Point flag(Side side) {
    // The flag sits at x=100 on the left and x=400 on the right, with y fixed at 125.
    double x = (side == Side.LEFT) ? 100 : 400;
    double y = 125;
    return new Point(x, y);
  }

}
