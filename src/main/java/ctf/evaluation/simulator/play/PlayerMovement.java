/*
 * Checks the simulator's movement rules over the red and blue connections. Accelerations of up to
 * 2.0 and decelerations of up to -5.0 must be accepted, while 2.1 and -5.1 get error replies.
 * Spins of up to plus or minus 90 must be accepted, while 90.1 in either direction gets an error
 * reply. A delayed acceleration must take effect only at its scheduled game time, and negative
 * acceleration from rest must leave a player still. A placed player's heading, speed and position
 * must follow constant acceleration up to a top speed. setUp and tearDown report to the
 * TestSuccess aspect around entering the ConnectionManager's PLAY state, and each test pairs every
 * command with a response read from the same connection.
 */
package ctf.evaluation.simulator.play;

import ctf.evaluation.Point;
import ctf.evaluation.TestSuccess;
import ctf.evaluation.simulator.ConnectionManager;
import ctf.evaluation.simulator.data.Player;
import ctf.evaluation.simulator.data.State;
import ctf.evaluation.simulator.responses.CommandResponse;
import ctf.evaluation.simulator.responses.ErrorResponses;
import ctf.evaluation.simulator.responses.GameOverException;
import ctf.evaluation.simulator.responses.RoundOverException;
import ctf.evaluation.simulator.responses.StateResponse;
import ctf.model.Side;
import ctf.network.NetworkException;
import ctf.network.ProtocolError;
import ctf.network.tcp.Connection;

import java.io.IOException;

import org.aspectj.lang.Aspects;

public class PlayerMovement extends PlayTestCase {

    /**
     * This interval hides the inherited SLEEP_TIME within this class, so every sleep in these
     * tests uses 100.
     */
    protected static final int SLEEP_TIME = 100;

    protected Connection red;
    protected Connection blue;

    @Override
    public void setUp() throws IOException, NetworkException, ProtocolError {
        try {
            Aspects.aspectOf(TestSuccess.class).beforeSetUp(this);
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
        Aspects.aspectOf(TestSuccess.class).afterTearDown(this);
    }

    public void testLimitOfAcceleration()
            throws IOException, NetworkException, ProtocolError {
        // Should be OK
        this.red.sendLine("accelerate 0 0 2.0");
        new CommandResponse(red);

        // But this will exceed the allowed amount
        this.red.sendLine("accelerate 1 0 2.1");
        // The error check is built with the connection that sent the bad command first and the
        // other team's connection second.
        new ErrorResponses(red, this.blue);
    }

    public void testLimitOfDeceleration()
            throws IOException, NetworkException, ProtocolError {
        // Should be OK
        this.red.sendLine("accelerate 0 0 -5.0");
        new CommandResponse(red);

        // But deceleration is limited
        this.red.sendLine("accelerate 1 0 -5.1");
        new ErrorResponses(red, this.blue);
    }

    public void testLimitOfSpinningRight()
            throws IOException, NetworkException, ProtocolError {
        // Should be OK
        this.blue.sendLine("spin 0 0 90.0");
        new CommandResponse(blue);

        // But spinning speed is limited
        this.blue.sendLine("spin 1 0 90.1");
        new ErrorResponses(blue, this.red);
    }

    public void testLimitOfSpinningLeft()
            throws IOException, NetworkException, ProtocolError {
        // Should be OK
        this.red.sendLine("spin 0 0 -90.0");
        new CommandResponse(red);

        // But spinning speed is limited
        this.red.sendLine("spin 1 0 -90.1");
        new ErrorResponses(red, this.blue);
    }

    public void testDelayedAcceleration()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        // A delay of 4000 is taken to mean that movement starts at game time 4.
        this.blue.sendLine("accelerate 0 4000 2.0");
        new CommandResponse(blue);

        while (true) {
            sleep(SLEEP_TIME);

            this.blue.sendLine("getState");
            State state = new StateResponse(blue).state();
            float time = state.time();
            // Samples from 4.0 to 4.1 are checked neither way; after 4.1 a single moving sample
            // ends the test.
            if (time < 4) {
                assertClose("Player shouldn't be moving at " + time + "s", 0.0, state.team(Side.RIGHT).player(0).speed());
            } else if (time > 4.1) {
                assertTrue("Player should be moving at " + time + "s", state.team(Side.RIGHT).player(0).speed() > 0.0);
                break;
            }
        }
    }

    public void testBackwardsMovement()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        this.blue.sendLine("accelerate 0 0 -5.0");
        new CommandResponse(blue);

        // The player should not move, as players can't go backwards
        for (int i = 0; i < 5; i++) {
            this.blue.sendLine("getState");
            State state = new StateResponse(blue).state();
            assertClose(
                    "Players shouldn't move backwards",
                    0.0,
                    state.team(Side.RIGHT).player(0).speed());

            sleep(SLEEP_TIME);
        }
    }

    public void testAccuracy()
            throws IOException, NetworkException, ProtocolError, RoundOverException, GameOverException {
        /*
         * A single Red player is accelerated to the East and its heading,
         * speed and position are checked against the expected motion.
         */
        Point startingPosition = new Point(5.0, 245.0);

        this.red.sendLine("placePlayer 0 " + startingPosition.toSTEAL());
        new CommandResponse(this.red);

        this.red.sendLine("getState");
        State state = new StateResponse(red).state();
        Player player = state.team(Side.LEFT).player(0);

        assertClose(
                startingPosition,
                player.location());
        assertClose(
                0.0,
                player.speed());
        // A heading of 90 is the direction in which red 0 moves east, toward larger x.
        assertClose(
                90.0,
                player.heading());

        // make Red 0 start moving to the East
        this.red.sendLine("accelerate 0 0 2.0");

        CommandResponse response = new CommandResponse(red);
        // Elapsed time is measured from the game time in the accelerate reply, not from the first
        // getState.
        float startTime = response.time();

        while (true) {
            sleep(SLEEP_TIME);

            this.red.sendLine("getState");
            state = new StateResponse(red).state();
            player = state.team(Side.LEFT).player(0);

            // The test ends near the eastern edge, before any checks on that sample.
            if (player.location().x >= 490.0f) {
                break;
            }

            assertClose(
                    "Player heading",
                    90.0,
                    player.heading());

            float currentTime = state.time() - startTime;

            // Speed is 2t up to the cap of 5, which is reached at t = 2.5; for example t = 1 gives
            // 2 and t = 3 gives 5.
            float speed = 2.0f * currentTime;
            if (speed > 5.0f) {
                speed = 5.0f;
            }
            assertClose(
                    "Player speed",
                    speed,
                    player.speed(),
                    0.25);

            // accelerating at 2 until top speed 5 is reached after 2.5 seconds,
            // then moving at constant speed
            Point expected = new Point(startingPosition.x, startingPosition.y);
            if (currentTime <= 2.5f) {
                // Under acceleration 2, distance is t squared, so t = 2 gives x = 9; beyond 2.5 it
                // is 6.25 plus 5 per second, so t = 4 gives x = 5 + 6.25 + 7.5 = 18.75.
                expected.x += Math.pow(currentTime, 2);
            } else {
                expected.x += 6.25 + 5.0 * (currentTime - 2.5);
            }

            // the allowed drift grows with the elapsed time
            float pc_diff = 0.25f;
            // The allowed error is 0.25 per elapsed second, so at t = 4 the position may be off by
            // 1.0.
            float diff = currentTime * pc_diff;

            assertCloseAbsolute(
                    "Position after " + currentTime + " seconds",
                    expected,
                    player.location(),
                    diff);
        }
    }
}
