/*
 * Builds STEAL-form lines as strings, splits them on single spaces and feeds the tokens to the
 * Flag, Player, Team, State, Time and Tree constructors. Each test first checks the values read
 * from one well-formed input, then loops over malformed inputs that must each raise ProtocolError.
 * The helpers team() and state() produce whole team and state lines, so the Team and State tests
 * reuse the same player layout that testTeam checks.
 */
package ctf.evaluation.controller.layer1;

import ctf.evaluation.Point;
import ctf.evaluation.TestCase;
import ctf.evaluation.simulator.data.Flag;
import ctf.evaluation.simulator.data.Player;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.data.Team;
import ctf.evaluation.simulator.data.Time;
import ctf.evaluation.simulator.data.Tree;
import ctf.model.Side;
import ctf.model.TeamColor;
import ctf.network.ProtocolError;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests of the parsing of the simulator's response data structures.
 */
public class GameObjectTests extends TestCase {

  public static Test suite() {
    return new TestSuite(GameObjectTests.class);
  }

  /** A team in STEAL form: the flag at (flagX,125), the players at x, y = 195 - 20i. */
  private static String team(String color, int score, String flagX, String x) {
    // The colour and score come first, then the flag group, which splits into the two tokens "(1"
    // and "(flagX,125.0))". Each player adds four tokens, "(2", "(x,y.0)", "1.5" and "90.0)".
    String s = color + " " + score + " (1 (" + flagX + ",125.0))";
    // The y values run 195, 175, … 55 for i = 0 to 7, so player 7 sits at y = 55, as testTeam
    // expects.
    for (int i = 0; i < 8; i++)
      s += " (2 (" + x + "," + (195 - 20*i) + ".0) 1.5 90.0)";
    return s;
  }

  private static String[] state(String time, String left, String right) {
    // The whole line is split on single spaces, so tokens[0] is "state:" and tokens[1] is the
    // time. An empty team string leaves a trailing space, and split drops the resulting empty
    // token, so the array then holds just one team.
    return ("state: " + time + " " + left + " " + right).split(" ");
  }

  public void testFlag() throws ProtocolError {
    Flag flag = new Flag(new String[] {"(1", "(100.0,125.0))"});
    assertTrue(flag.visible());
    assertClose(new Point(100, 125), flag.location());
    // Visibility 0 with a point at the origin still parses; only visible() reports the difference.
    assertFalse(new Flag(new String[] {"(0", "(0.0,0.0))"}).visible());

    String[][] bad = {
        {"(2", "(100.0,125.0))"},    // visibility is 0 or 1
        {"(1", "(500.5,125.0))"},    // off the 500 x 250 field
        {"(1", "(100,125))"},        // not STEAL floats
        {"(1"}};                     // too few tokens
    for (String[] tokens : bad) {
      // fail throws AssertionFailedError, which the catch below does not take, so a constructor
      // that accepts a bad case fails the test instead of being skipped.
      try {
        new Flag(tokens);
        // Every bad array has at least one token, so tokens[0] is always there for the message.
        fail("Flag should refuse " + tokens[0]);
      } catch (ProtocolError e) {}
    }
  }

  public void testPlayer() throws ProtocolError {
    Player player = new Player(new String[] {"(5", "(10.0,20.0)", "1.5", "270.0)"});
    // A state token of 5 is expected to read as FLAG_CARRIER.
    assertEquals(Player.State.FLAG_CARRIER, player.state());
    assertClose(new Point(10, 20), player.location());
    assertClose(1.5, player.speed());
    assertClose(270, player.heading());
    assertFalse(new Player(new String[] {"(0", "(0.0,0.0)", "0.0", "0.0)"}).visible());

    String[][] bad = {
        {"5", "(10.0,20.0)", "1.5", "270.0)"},     // no opening bracket
        {"(5", "(10.0,20.0)", "1.5", "270.0"},     // no closing bracket
        {"(5", "(10.0,250.1)", "1.5", "270.0)"},   // off the field
        {"(5", "(10.0,20.0)", "1", "270.0)"}};     // speed not a STEAL float
    for (String[] tokens : bad) {
      try {
        new Player(tokens);
        fail("Player should refuse " + String.join(" ", tokens));
      } catch (ProtocolError e) {}
    }
    // Too few tokens is expected to give IllegalArgumentException here. For Flag, the same
    // shortage is expected to give ProtocolError.
    try {
      new Player(new String[] {"(5", "(10.0,20.0)", "1.5"});
      fail("A player needs four tokens");
    } catch (IllegalArgumentException e) {}
  }

  public void testTeam() throws ProtocolError {
    Team team = new Team(team("blue", 3, "400.0", "300.0").split(" "));
    assertEquals(TeamColor.BLUE, team.color());
    assertEquals(3, team.score());
    assertClose(new Point(400, 125), team.flag().location());
    // Player 7 is at x = 300 and y = 195 - 20·7 = 55.
    assertClose(new Point(300, 55), team.player(7).location());

    try {
      new Team(team("green", 0, "400.0", "300.0").split(" "));
      fail("Only red and blue are team colours");
    } catch (ProtocolError e) {}
    try {
      // The regex cuts the first player group, " (2 (200.0,195.0) 1.5 90.0)". The first [^)]*
      // stops at the point's closing bracket and the second at the group's, leaving seven players.
      new Team(team("red", 0, "100.0", "200.0").replaceFirst(" \\(2 [^)]*\\) [^)]*\\)", "").split(" "));
      fail("A team has eight players");
    } catch (ProtocolError e) {}
  }

  public void testState() throws ProtocolError {
    String red = team("red", 1, "100.0", "200.0");
    String blue = team("blue", 2, "400.0", "300.0");
    State state = new State(state("12345", red, blue));
    // The time token is read as milliseconds and reported in seconds: 12345 gives 12.345.
    assertClose(12.345, state.time());
    assertEquals(TeamColor.RED, state.team(Side.LEFT).color());
    assertEquals(2, state.team(Side.RIGHT).score());

    // The teams come back in their places whichever order the line gives them in.
    state = new State(state("0", blue, red));
    assertEquals(TeamColor.RED, state.team(Side.LEFT).color());
    assertClose(new Point(100, 125), state.team(Side.LEFT).flag().location());

    String[][] bad = {
        state("12345", red, ""),                     // one team only
        ("trees: 12345 " + red + " " + blue).split(" ")};  // not a state
    for (String[] tokens : bad) {
      try {
        new State(tokens);
        // Reports the token count, because the one-team case differs from a good line only in
        // length.
        fail("State should refuse " + tokens.length + " tokens from " + tokens[0]);
      } catch (ProtocolError e) {}
    }
  }

  public void testTime() throws ProtocolError {
    assertClose(12.345, new Time("12345").time());
    // 600000 ms reads as 600.0 s, and one millisecond more (600001) must be refused below.
    assertClose(600.0, new Time("600000").time());
    for (String bad : new String[] {"600001", "-1", "1.5"}) {
      try {
        new Time(bad);
        fail("Time should refuse " + bad);
      } catch (ProtocolError e) {}
    }
  }

  public void testTree() throws ProtocolError {
    assertClose(new Point(125, 215), new Tree("(125.0,215.0)").location());
    // A tree needs STEAL floats and both brackets, and the same three cases check each of these.
    for (String bad : new String[] {"(125,215)", "125.0,215.0)", "(125.0,215.0"}) {
      try {
        new Tree(bad);
        fail("Tree should refuse " + bad);
      } catch (ProtocolError e) {}
    }
  }
}
