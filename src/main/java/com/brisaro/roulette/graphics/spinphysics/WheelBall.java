/*
 * Animates the ball on a roulette wheel view by running a SpinPhysics simulation and copying its
 * wheel rotation and ball position onto a Wheel on each frame. start() picks a new seed, flips the
 * shared rotation direction and then builds the simulation twice. The first, silent pass draws
 * random final angles and jumps to the end to compute thetaWheelFinalOffset. The second pass
 * reuses the same seed, direction and angles, plays sounds, and is the one update() advances in
 * real time. init() runs only the silent pass, so the view shows the finished spin.
 */
package com.brisaro.roulette.graphics.spinphysics;

import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.graphics.Wheel;

/**
 * View class for running the ball spinning simulation on the roulette wheel.
 */
public class WheelBall {

    /**
     * Replaced on every initSpinPhysics call, and update() drives only the latest instance, so
     * init or start must run before updateable is set.
     */
    public SpinPhysics spinPhysics;
    public Wheel wheel;
    /**
     * Added to the simulated wheel rotation in update(). At the end of the spin the displayed
     * rotation then equals the target pocket's offset plus the final ball angle.
     */
    public double thetaWheelFinalOffset;
    /**
     * Wall-clock time in milliseconds of the last simulation advance. It is reset after setup so
     * the first frame's step does not include setup time.
     */
    public long lastTime;
    public boolean updateable;
    /**
     * Static, so every instance shares it. start() flips it, so consecutive spins alternate
     * direction.
     */
    public static boolean rotationDirection = false;
    public double[] deflectorAngles = null;
    /**
     * Master seed given to both passes in start(), so the sound pass replays the same trajectory
     * as the silent pass.
     */
    public int phSeed;
    /**
     * Final angles are in radians in [0, 2π), drawn during the silent pass. The sound pass reads
     * them back unchanged, and wheelTime stays 0.
     */
    public double finalBallAngle, finalWheelAngle, wheelTime;
    /**
     * xx and yy form the fixed origin that the ball's polar offset is added to in update(). Each
     * is the roulette centre minus 1.5 ball sizes, and yy has an extra get720(1) shift.
     */
    public final float xx;
    public final float yy;
    /**
     * Sound ids, one of which is picked uniformly at random for each wheel or obstacle hit.
     */
    public int[] ballSounds = {65597, 65598, 65599, 65600, 65601, 65602, 65603};

    /**
     * The constructor of the WheelBall class.
     *
     * @param wheel for which spin physics are being simulated.
     */
    public WheelBall(Wheel wheel) {
        this.wheel = wheel;

        xx = (AllPrecomputations.ROULETTE_CENTER.x - ((AllPrecomputations.BALL_SIZE * (float) 1.5)));
        yy = (AllPrecomputations.ROULETTE_CENTER.y - ((AllPrecomputations.BALL_SIZE * (float) 1.5))) + AllPrecomputations.get720(1);
    }

    /**
     * Finds the pocket's index i in the adjusted sequence and returns π/2 − 2πi/n. For example,
     * with n = 37 and i = 1 the result is π/2 − 2π/37 ≈ 1.401 rad.
     */
    private double getWheelOffset(int targetPocket) {
        double pie2 = 2 * Math.PI;

        int i = Utilities.indexOfValue(AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED, targetPocket);

        double wheelOffset = (Math.PI / 2) - ((pie2 * i) / AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED.length);

        return wheelOffset;
    }

    private void initSpinPhysics(int pocketNumber, final boolean useSound)

    {

        // The anonymous subclass ties the simulation's events to sound. When useSound is true,
        // falling stops the rolling sound and each hit plays a random ball sound.
        spinPhysics = new SpinPhysics(AllPrecomputations.get720(301.15555f), 0, deflectorAngles, (int) (AllPrecomputations.get720(227)), (int) (AllPrecomputations.get720(162)), (int) (AllPrecomputations.get720(142)), (int) (AllPrecomputations.get720(116))) {

            @Override
            public void eventBallIsFalling(Vector2D relativeBallPosition) {
                if (useSound)
                    stopRollingSound();

            }

            @Override
            public void eventHasHitWheel(double speed, Vector2D relativeBallPosition) {
                if (useSound)
                    playRandomBallSound();

            }

            @Override
            public void eventHasHitObstacle(Vector2D relativeBallPosition) {
                if (useSound)
                    playRandomBallSound();

            }
        };

        // Direction and seed must be set before startSpin, because they fix the trajectory.
        spinPhysics.setRotDir(rotationDirection);
        spinPhysics.setMasterSeed(phSeed);


        // Only the silent pass draws new random angles. The sound pass that follows reuses these
        // fields so that both passes start identically.
        if (!useSound) {
            finalWheelAngle = Math.random() * (Math.PI * 2);
            finalBallAngle = Math.random() * (Math.PI * 2);
            wheelTime = 0;

        }

        spinPhysics
                .startSpin(pocketNumber, finalWheelAngle, finalBallAngle, false, wheelTime,
                        0);


        lastTime = System.currentTimeMillis();

        if (!useSound) {
            // The silent pass skips straight to the final state, which gives the resting ball
            // angle and wheel rotation that the offset is built from.
            spinPhysics.advanceToEnd();
            double w = getWheelOffset(pocketNumber);

            thetaWheelFinalOffset = (w + spinPhysics.getBallAngle()) - spinPhysics.getCurrentWheelRotation();
        }

    }

    private void playRandomBallSound() {
        // Math.random() lies in [0, 1), so the index lies in 0 to length − 1.
        int randomSoundIndex = (int) (Math.random() * ballSounds.length);
        RouletteResources.getSoundManager().playSound(ballSounds[randomSoundIndex]);

    }

    private void stopRollingSound() {
        RouletteResources.getSoundManager().stopSound();
    }

    /**
     * Releases the reference to the wheel view.
     */
    public void destroyWheelView() {
        // After this call, update() still advances the simulation but stops writing to the view.
        wheel = null;
    }

    /**
     * Initializes the ball and wheel positions.
     *
     * @param targetPocket the pocket's number where the ball should eventually land.
     */
    public void init(int targetPocket) {

        // Runs only the silent pass with the current seed and direction, leaving the simulation at
        // its end state.
        initSpinPhysics(targetPocket, false);

        setUpdateable(true);


    }

    /**
     * @param updateable flag to indicate whether the state of wheel and ball can be updated per frame
     *                   or not.
     */
    public void setUpdateable(boolean updateable) {
        this.updateable = updateable;
    }

    /**
     * Spin the wheelView to initialize a new simulation.
     */
    public void start(int targetPocket) {
        // A non-negative seed below Integer.MAX_VALUE.
        phSeed = (int) (Math.random() * Integer.MAX_VALUE);
        // The direction is flipped before both passes so they share it.
        rotationDirection = !rotationDirection;

        RouletteResources.getSoundManager().playSound(65596);
        // The order matters: the silent pass fixes the angles and thetaWheelFinalOffset, and the
        // sound pass then replays the same spin for display.
        initSpinPhysics(targetPocket, false);
        initSpinPhysics(targetPocket, true);

        setUpdateable(true);
    }

    /**
     * Update the state of the ball and the wheelView in each screen frame.
     */
    public void update() {
        if (updateable) {

            long currentTime = System.currentTimeMillis();

            // The simulation runs 1.5 times faster than wall-clock time. For example, a 20 ms
            // frame advances it by 30 ms, truncated to an int.
            int dt = (int) ((currentTime - lastTime) * 1.5);

            spinPhysics.advanceTime(dt);

            lastTime = currentTime;

            // Skips view updates once destroyWheelView has cleared the wheel.
            if (wheel != null) {
                wheel.setRotation((float) (thetaWheelFinalOffset + spinPhysics.getCurrentWheelRotation()));

                // Converts the ball's polar position (distance and angle) to screen x and y,
                // scaling the distance by 1.16 around the origin in xx and yy.
                wheel.setBallPositionX((float) ((xx + (1.16f * spinPhysics.getBallDist() * Math.cos(spinPhysics.getBallAngle())))));
                wheel.setBallPositionY((float) ((yy + (1.16f * spinPhysics.getBallDist() * Math.sin(spinPhysics.getBallAngle())))));
            }
        }
    }


}
