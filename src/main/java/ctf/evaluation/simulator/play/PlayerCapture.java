/*
 * Checks the simulator's capture, jailing, flag-carrier, round-end and escape rules by driving one
 * running game over two connections, red for the Side.LEFT team and blue for Side.RIGHT. setUp
 * puts the shared ConnectionManager into its PLAY state before taking both connections. Any
 * failure there is reported to the TestSuccess aspect and rethrown. Each test sends text commands
 * and builds the matching response object from the same connection straight after each one. It
 * then polls getState in a sleep loop until a position or game-time condition holds, and asserts
 * player states and team scores.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.StandardLocations;
import ctf.evaluation.TestSuccess;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.data.Flag;
import ctf.evaluation.simulator.data.Player;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.responses.CommandResponse;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.PlacementResponse;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

import org.aspectj.lang.Aspects;

public class PlayerCapture extends PlayTestCase {

    /**
     * Commands sent here move Side.LEFT players, and its getState replies are read for that team.
     */
    protected Connection red;
    protected Connection blue;

    @Override
    public void setUp() throws IOException, NetworkException, ProtocolError {
        try {
            // The aspect is told about setUp before the state change, so it also sees a setUp that
            // fails while entering PLAY.
            Aspects.aspectOf(TestSuccess.class).beforeSetUp(this);
            // The connections are read only after the manager is in PLAY, so both tests and
            // commands run against a game in play.
            ConnectionManager.instance().enterState(ConnectionManager.STEALState.PLAY);

            red = ConnectionManager.instance().red();
            blue = ConnectionManager.instance().blue();
        } catch (Throwable e) {
            Aspects.aspectOf(TestSuccess.class).afterThrowingWholeTest(this, e);
            throw e;
        }
    }

    @Override
    public void tearDown() {
        // Only the aspect is notified; neither connection is closed here.
        Aspects.aspectOf(TestSuccess.class).afterTearDown(this);
    }

    public void testNormalCapture()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // The second argument is a start delay, 0 here, so red 0 starts at once at acceleration
        // 2.0.
        red.sendLine("accelerate 0 0 2.0");
        // Building the response from red reads the reply to the command before anything else is
        // sent on that connection.
        new CommandResponse(red);

        // Samples below this x are on red's own half and must report DEFENDING.
        float centreLine = 250.2f;
        // The x of the first standard RIGHT starting location is where red 0 is expected to be
        // caught; the capture checks run once it is reached or passed.
        double enemyEndLine = StandardLocations.players(Side.RIGHT)[0].x;

        // No time limit: the loop ends only through the capture branch's break, a failed assertion
        // or an exception.
        while (true) {
            // test -- while player 0 is on its way:
            // - Player's state matches its side of the centre line
            // - Player's speed is non-zero
            // - Score is unchanged
            sleep(SLEEP_TIME);
            red.sendLine("getState");
            State state = new StateResponse(red).state();
            Player player0 = state.team(Side.LEFT).player(0);
            double x = player0.location().x;

            // States follow from x, for example x = 200 needs DEFENDING and x = 300 needs
            // ATTACKING if enemyEndLine is above 300.
            if (x < centreLine) {
                assertEquals(
                        "@ " + player0.location(),
                        Player.State.DEFENDING,
                        player0.state());
            } else if (x < enemyEndLine) {
                assertEquals(
                        "@ " + player0.location(),
                        Player.State.ATTACKING,
                        player0.state());
            } else {
                // test -- player 0 has reached the enemy's starting line:
                // - Player is captured
                // - Player is in jail
                // - Left score is 0, Right score is 1

                Point redJail = player0.location();
                // The sample in this branch may show red 0 already moved into jail, which is why
                // its location is checked against the jail corner and not the end line.
                assertEquals(
                        Player.State.PRISONER,
                        player0.state());
                // Red prisoners are held in the region x >= 475 and y <= 25.
                assertTrue(
                        "Red 0 should be in jail, not at " + redJail,
                        redJail.x >= 475.0f && redJail.y <= 25.0f);

                assertEquals(
                        0, state.team(Side.LEFT).score());
                // The capture gives the RIGHT team one point, so the score goes from 0 to 1.
                assertEquals(
                        1, state.team(Side.RIGHT).score());

                break;
            }

            // These checks run only on samples before capture, because the capture branch breaks
            // first.
            assertEquals(
                    0, state.team(Side.LEFT).score());
            assertEquals(
                    0, state.team(Side.RIGHT).score());
            assertTrue(
                    "Player should be moving",
                    player0.speed() > 0.0);
        }
    }

    public void testNoCaptureOnBorder()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // Red 6 sits just on red's side of the centre, and blue 4 starts 9.9 to its east on blue's
        // half.
        red.sendLine("placePlayer 6 (250.1,125.0)");
        new CommandResponse(red);
        blue.sendLine("placePlayer 4 (260.0,125.0)");
        new CommandResponse(blue);

        // Blue players move west under positive acceleration, so blue 4 drives toward red 6 across
        // the border.
        blue.sendLine("accelerate 4 0 2.0");
        new CommandResponse(blue);

        State state;

        // At acceleration 2 the distance covered is t squared, so the 9.9 gap closes near t =
        // 3.15, before this 3.5 cutoff.
        float finalTime = 3.5f;
        while (true) {
            sleep(SLEEP_TIME);

            blue.sendLine("getState");
            state = new StateResponse(blue).state();
            // The wait is measured in simulator game time, not wall time.
            if (state.time() >= finalTime) {
                break;
            }
        }

        red.sendLine("getState");
        state = new StateResponse(red).state();
        assertEquals(
                Player.State.DEFENDING,
                state.team(Side.LEFT).player(6).state());
        // Stopping after contact, with both still DEFENDING and no score change, shows a collision
        // at the border captures no one.
        assertClose(
                "Stop after collision",
                0.0,
                state.team(Side.LEFT).player(6).speed());

        blue.sendLine("getState");
        state = new StateResponse(blue).state();
        Player blue4 = state.team(Side.RIGHT).player(4);
        assertEquals(
                "Blue 4 @ " + blue4.location(),
                Player.State.DEFENDING,
                blue4.state());
        // Blue 4 must still be east of x = 250, so the collision kept it from crossing.
        assertTrue(
                "Blue 4 @ " + blue4.location() + " shouldn't pass centre",
                blue4.location().x > 250.0f);
        assertClose(
                "Stop after collision",
                0.0,
                blue4.speed());

        assertEquals(
                0, state.team(Side.LEFT).score());
        assertEquals(
                0, state.team(Side.RIGHT).score());
    }

    public void testCaptureFlagCarrier()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // Blue 7 starts on the centre line and runs west toward the red flag, which the failure
        // message places at (100,125).
        blue.sendLine("placePlayer 7 (250.0,125.0)");
        new CommandResponse(blue);

        blue.sendLine("accelerate 7 0 2.0");
        new CommandResponse(blue);

        while (true) {
            sleep(SLEEP_TIME);

            blue.sendLine("getState");
            State state = new StateResponse(blue).state();
            Player blue7 = state.team(Side.RIGHT).player(7);
            float x = blue7.location().x;

            // Between x = 100 and 126.2 no state is asserted; west of 100 the flag must already be
            // held.
            if (x > 249.8f) {
                assertEquals(
                        "Blue 7 should still be DEFENDING at " + blue7.location(),
                        Player.State.DEFENDING,
                        blue7.state());
            } else if (x > 126.2f) {
                assertEquals(
                        "Blue 7 should be ATTACKING at " + blue7.location(),
                        Player.State.ATTACKING,
                        blue7.state());
            } else if (x < 100.0f) {
                assertEquals(
                        "Blue 7 should've captured the flag by " + blue7.location() + " - flag at (100,125)",
                        Player.State.FLAG_CARRIER,
                        blue7.state());
                assertEquals(
                        Player.State.FLAG_CARRIER,
                        blue7.state());
                assertEquals(
                        0, state.team(Side.LEFT).score());
                // Picking up the flag gives the RIGHT team 5 points.
                assertEquals(
                        5, state.team(Side.RIGHT).score());

                // Deceleration of -5 brings blue 7 to rest so that red has a stationary target.
                blue.sendLine("accelerate 7 0 -5.0");
                new CommandResponse(blue);

                while (true) {
                    sleep(SLEEP_TIME);

                    blue.sendLine("getState");
                    state = new StateResponse(blue).state();
                    blue7 = state.team(Side.RIGHT).player(7);

                    // The loop ends only when the reported speed is exactly 0.0.
                    if (blue7.speed() == 0.0) {
                        break;
                    }
                }

                Point captureLocation = blue7.location();
                // Red 3 is put 50 units west of the carrier, on the same y, so its eastward run
                // meets it.
                Point redPlace = new Point(captureLocation.x - 50.0f, captureLocation.y);

                red.sendLine("placePlayer 3 " + redPlace.toSTEAL());
                new CommandResponse(red);

                red.sendLine("accelerate 3 0 2.0");
                new CommandResponse(red);

                Player red3;

                // This loop reads state before sleeping, so the state used after the break is the
                // one that showed red 3 at or past the carrier.
                while (true) {
                    red.sendLine("getState");
                    state = new StateResponse(red).state();
                    red3 = state.team(Side.LEFT).player(3);
                    sleep(SLEEP_TIME);

                    if (red3.location().x >= captureLocation.x) {
                        break;
                    }
                }

                // The flag must lie within 10 units of where the carrier was caught, so the
                // capture left it there instead of returning it.
                Flag flag = state.team(Side.LEFT).flag();
                assertTrue(
                        "The flag (currently at " + flag.location()
                                + ") is still where it dropped when Blue 7 was captured (" + captureLocation + ")",
                        captureLocation.distance(state.team(Side.LEFT).flag().location()) < 10);

                blue.sendLine("getState");
                state = new StateResponse(blue).state();
                blue7 = state.team(Side.RIGHT).player(7);
                assertEquals(
                        "" + blue7,
                        Player.State.PRISONER,
                        blue7.state());
                // Catching the carrier gives LEFT one point while RIGHT keeps its 5.
                assertEquals(
                        1, state.team(Side.LEFT).score());
                assertEquals(
                        5, state.team(Side.RIGHT).score());
                break;
            }
        }
    }


    public void testCaptureWholeTeam()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException, InterruptedException {
        for (int i = 0; i < StandardLocations.PLAYERS; i++) {
            // Player i starts after a delay of i * 1000, so the red players set off one after
            // another, a second apart.
            red.sendLine("accelerate " + i + " " + (i * 1000) + " 2.0");
            new CommandResponse(red);
        }

        float finalTime = 30.0f;
        while (true) {
            Thread.sleep(SLEEP_TIME);
            red.sendLine("getState");

            try {
                State state = new StateResponse(red).state();
                float time = state.time();

                for (int i = 0; i < StandardLocations.PLAYERS; i++) {
                    Player player = state.team(Side.LEFT).player(i);
                    Point location = player.location();

                    // x between 250.2 and 255, and exactly 300, fall into no branch and are not
                    // checked.
                    if (location.x < 250.2f) {
                        assertEquals(
                                "Player @" + location,
                                Player.State.DEFENDING,
                                player.state());
                    } else if (location.x > 255.0f && location.x < 300.0f) {
                        assertEquals(
                                "Player @" + location,
                                Player.State.ATTACKING,
                                player.state());
                    } else if (location.x > 300.0f) {
                        assertEquals(
                                "Player @" + location,
                                Player.State.PRISONER,
                                player.state());
                    }
                }

                // The round must end, through RoundOverException, within 30 seconds of game time.
                if (time > finalTime) {
                    fail("The round should be over by now");
                }
            } catch (RoundOverException roe) {
                blue.sendLine("getState");

                try {
                    // Blue's next state request must throw RoundOverException too; the empty catch
                    // is the expected outcome, and a normal return means blue was not told.
                    new StateResponse(blue);
                    throw new RuntimeException("Blue was not informed of the new round");
                } catch (RoundOverException expected) {
                }

                // Red must place its flag for the new round before getState is answered normally
                // again.
                red.sendLine("placeFlag (100.0,100.0)");
                new PlacementResponse(red);

                red.sendLine("getState");
                // The RIGHT score carried into the new round must be 10.
                assertEquals(
                        10,
                        new StateResponse(red).state().team(Side.RIGHT).score());

                break;
            }
        }
    }

    public void testCannotCaptureEscapee()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException, InterruptedException {
        red.sendLine("accelerate 0 0 2.0");
        new CommandResponse(red);

        // wait for Red 0 to be captured
        State state;

        // By game time 22 red 0 is expected to have been caught and jailed, as in
        // testNormalCapture.
        float finalTime = 22.0f;
        while (true) {
            Thread.sleep(SLEEP_TIME);

            red.sendLine("getState");
            state = new StateResponse(red).state();
            if (state.time() >= finalTime) {
                break;
            }
        }

        assertEquals(
                Player.State.PRISONER,
                state.team(Side.LEFT).player(0).state());
        assertEquals(
                1,
                state.team(Side.RIGHT).score());

        Player red0 = state.team(Side.LEFT).player(0);
        assertTrue(
                "Red 0 should be in jail, not at " + red0.location(),
                red0.location().x >= 475.0f && red0.location().y <= 25.0f);

        /*
         * Red 1 is placed on the centre line and sent into the enemy jail
         * to free Red 0.
         */
        red.sendLine("placePlayer 1 (250.0,10.0)");
        new CommandResponse(red);

        Thread.sleep(200);

        red.sendLine("getState");
        state = new StateResponse(red).state();
        Player red1 = state.team(Side.LEFT).player(1);
        assertClose(
                "Red 1 should have been placed at (250,10)",
                new Point(250.0f, 10.0f),
                red1.location());

        // keep moving until Red 1 reaches the jail
        red.sendLine("accelerate 1 1 2.0");
        new CommandResponse(red);

        while (true) {
            Thread.sleep(SLEEP_TIME);
            red.sendLine("getState");
            state = new StateResponse(red).state();
            red1 = state.team(Side.LEFT).player(1);
            assertTrue(
                    "Player shouldn't stop moving until told to do so",
                    red1.speed() > 0.0);

            if (red1.location().x >= 475.0f) {
                break;
            }
        }

        Thread.sleep(SLEEP_TIME);
        red.sendLine("getState");
        state = new StateResponse(red).state();
        // Reaching the jail turns both red 0 and red 1 into ESCAPEE, and the LEFT team gains one
        // point for the rescue.
        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.LEFT).player(0).state());
        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.LEFT).player(1).state());
        assertEquals(
                1,
                state.team(Side.LEFT).score());
        assertEquals(
                1,
                state.team(Side.RIGHT).score());

        // Red 0 and Red 1 have now both escaped

        red.sendLine("accelerate 0 0 -5.0");
        new CommandResponse(red);
        red.sendLine("accelerate 1 0 -5.0");
        new CommandResponse(red);

        Thread.sleep(2000);

        // ~~ reset ~~
        red.sendLine("placePlayer 0 (480.0,20.0)");
        new CommandResponse(red);
        red.sendLine("placePlayer 1 (480.0,10.0)");
        new CommandResponse(red);

        red.sendLine("getState");
        state = new StateResponse(red).state();
        red0 = state.team(Side.LEFT).player(0);
        red1 = state.team(Side.LEFT).player(1);

        // Each blue chaser starts 10 units east of its red target, on the same y, and runs west
        // into it.
        float blue0X = red0.location().x + 10;
        float blue1X = red1.location().x + 10;

        blue.sendLine("placePlayer 0 (" + blue0X + "," + red0.location().y + ")");
        new CommandResponse(blue);
        blue.sendLine("placePlayer 1 (" + blue1X + "," + red1.location().y + ")");
        new CommandResponse(blue);

        blue.sendLine("accelerate 0 0 2.0");
        new CommandResponse(blue);
        blue.sendLine("accelerate 1 0 2.0");
        new CommandResponse(blue);

        Player player;
        while (true) {
            Thread.sleep(SLEEP_TIME);
            blue.sendLine("getState");
            state = new StateResponse(blue).state();

            player = state.team(Side.RIGHT).player(0);
            // The strict check needs blue 0 and blue 1 to be further west at every poll; a poll
            // where either has not moved fails.
            assertTrue(
                    player + " should be further West than the last time we checked",
                    player.location().x < blue0X);

            player = state.team(Side.RIGHT).player(1);
            assertTrue(
                    player + " should be further West than the last time we checked",
                    player.location().x < blue1X);

            // The last positions become the bounds for the next poll.
            blue0X = state.team(Side.RIGHT).player(0).location().x;
            blue1X = state.team(Side.RIGHT).player(1).location().x;

            // red0 comes from the state read after the reset and is not refreshed; the loop ends
            // once blue 0 is within 0.4 of red 0's x.
            if (blue0X <= red0.location().x + 0.4f) {
                break;
            }
        }

        red.sendLine("getState");
        state = new StateResponse(red).state();
        // Escapees stay ESCAPEE and the score stays 1 to 1, so touching them captures no one.
        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.LEFT).player(0).state());
        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.LEFT).player(1).state());
        assertEquals(
                1,
                state.team(Side.LEFT).score());
        assertEquals(
                1,
                state.team(Side.RIGHT).score());

        blue.sendLine("getState");
        state = new StateResponse(blue).state();
        Player blue0 = state.team(Side.RIGHT).player(0);
        Player blue1 = state.team(Side.RIGHT).player(1);

        // Both chasers must be stopped by the collision, as in testNoCaptureOnBorder.
        assertClose(
                "Blue 0 should stop after colliding - " + blue0.location(),
                0.0,
                blue0.speed());
        assertClose(
                "Blue 1 should stop after colliding - " + blue1.location(),
                0.0,
                blue1.speed());
    }

    public void testEscapeeTimeout()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException, InterruptedException {

        // Blue 0 starts on the centre line at y = 195 and runs west into red's half.
        blue.sendLine("placePlayer 0 (250.0,195.0)");
        new CommandResponse(blue);

        blue.sendLine("accelerate 0 0 2.0");
        new CommandResponse(blue);

        State state;
        Player blue0;
        do {
            Thread.sleep(SLEEP_TIME);

            blue.sendLine("getState");
            state = new StateResponse(blue).state();
            blue0 = state.team(Side.RIGHT).player(0);
        } while (blue0.location().x > 200.4f);

        blue.sendLine("getState");
        state = new StateResponse(blue).state();

        blue0 = state.team(Side.RIGHT).player(0);
        assertEquals(Player.State.PRISONER, blue0.state());
        assertEquals(1, state.team(Side.LEFT).score());
        assertEquals(0, state.team(Side.RIGHT).score());

        // allow Blue 0 to escape
        blue.sendLine("placePlayer 1 (250.0,10.0)");
        new CommandResponse(blue);

        Thread.sleep(200);

        blue.sendLine("getState");
        state = new StateResponse(blue).state();
        Player blue1 = state.team(Side.RIGHT).player(1);
        assertClose(
                "Blue 1 should have been placed at (250,10)",
                new Point(250.0f, 10.0f),
                blue1.location());

        // keep moving until Blue 1 reaches the jail
        blue.sendLine("accelerate 1 0 2.0");
        new CommandResponse(blue);

        while (true) {
            Thread.sleep(SLEEP_TIME);
            blue.sendLine("getState");
            state = new StateResponse(blue).state();
            blue1 = state.team(Side.RIGHT).player(1);
            assertTrue(
                    "Player shouldn't stop moving until told to do so",
                    blue1.speed() > 0.0);

            // Blue 1 counts as reaching the jail at x <= 25.
            if (blue1.location().x <= 25.0f) {
                break;
            }
        }

        // The rescue's game time is the base for the 60-second wait below.
        float escapeTime = state.time();

        Thread.sleep(SLEEP_TIME);
        blue.sendLine("getState");
        state = new StateResponse(blue).state();

        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.RIGHT).player(0).state());
        assertEquals(
                Player.State.ESCAPEE,
                state.team(Side.RIGHT).player(1).state());
        assertEquals(
                1,
                state.team(Side.LEFT).score());
        assertEquals(
                1,
                state.team(Side.RIGHT).score());

        // Blue 0 and Blue 1 have now both escaped

        // wait for escapees to be re-jailed
        float finalTime = 60.0f;
        do {
            Thread.sleep(SLEEP_TIME);

            // Game time is read through red; either connection reports the same clock.
            red.sendLine("getState");
            state = new StateResponse(red).state();
            if (state.time() - escapeTime > finalTime) {
                break;
            }
        } while (true);

        blue.sendLine("getState");
        state = new StateResponse(blue).state();
        blue0 = state.team(Side.RIGHT).player(0);
        blue1 = state.team(Side.RIGHT).player(1);

        // More than 60 game seconds after the rescue, both escapees must be back in jail as
        // prisoners.
        assertEquals(
                Player.State.PRISONER,
                blue0.state());
        assertEquals(
                Player.State.PRISONER,
                blue1.state());
        assertTrue(
                "Blue 0 should be in jail, not at " + blue0.location(),
                blue0.location().x < 25.0f && blue0.location().y < 25.0f);
        assertTrue(
                "Blue 1 should be in jail, not at " + blue1.location(),
                blue1.location().x < 25.0f && blue1.location().y < 25.0f);
        // Each re-jailing adds one point for LEFT, so the score goes from 1 to 3 while RIGHT stays
        // at 1.
        assertEquals(
                3,
                state.team(Side.LEFT).score());
        assertEquals(
                1,
                state.team(Side.RIGHT).score());
    }
}
