/*
 * Steps a roulette wheel and ball through fixed 33 ms ticks: the wheel speeds up to a top speed
 * and then brakes toward a minimum, while the ball's angular and radial speeds carry it from the
 * rim inward through zones set by the edge fields. startSpin draws all of the ball's random values
 * from the seeded rand in a fixed order, so the same seed and simpleversion give the same draws in
 * either overload. advanceTime or advanceToEnd then run advanceTimeInternal until the ball
 * settles, and getSpinHitIndex reads its pocket. The event methods are empty hooks for subclasses.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class SpinPhysics {

    /**
     * Returns the signed fractional part: 2.7 gives about 0.7 and -2.7 about -0.7, while zero
     * takes the ceil branch and stays zero.
     */
    public static double getAfterComma(double x) {
        if (x > 0)
            return x - Math.floor(x);
        return x - Math.ceil(x);
    }

    /**
     * Linear search of WHEELNUMBERS; a number with no pocket, such as 37, returns -1.
     */
    public static int getIndexOfNr(int nr) {
        for (int i = 0; i < WHEELNUMBERS.length; i++) {
            if (WHEELNUMBERS[i] == nr)
                return i;
        }
        return -1;
    }

    /**
     * Pairs 1000 spins: a runs free from b's wheel state, then b repeats with the same seed, a
     * random target, and a's final wheel and ball angles.
     */
    public static void main(String args[]) {
        SpinPhysics a = new SpinPhysics(220, 185, null, 147, 128, 120,
                79);
        SpinPhysics b = new SpinPhysics(220, 185, null, 147, 128, 120,
                79);
        RandomBase rand = new PseudoRandom(0);
        for (int i = 0; i < 1000; i++) {
            int seed = rand.nextInt(10000);
            int nr = rand.nextInt(37);
            int pause = rand.nextInt(5000);
            b.advanceTime(pause);
            a.setMasterSeed(seed);
            a.switchRotDir();
            double startRot = b.getCurrentWheelRotation();
            double startSpeed = b.getCurrentRotationSpeed();
            boolean startNormal = (i % 2) == 0;
            a.startSpin(startRot, startSpeed, startNormal, 0);
            a.advanceToEnd();
            b.setMasterSeed(seed);
            b.switchRotDir();
            b.startSpin(nr, a.getCurrentWheelRotation(), a.getBallAngle(),
                    startNormal, 0, 0);
            b.advanceToEnd();
            int indexHit = b.getSpinHitIndex();
            int hitNr = WHEELNUMBERS[indexHit];
        }
    }

    public double totalelapsed;

    public boolean need_obstacles;
    public boolean didspin;

    // Constants to tweak
    public static final double TIMEINTERVALL = 33;
    /**
     * Speeds are in wheel turns per second, as each step turns speed times ms times 2π over 1000
     * into radians.
     */
    public static final double WHEEL_MINSPEED = 0.08;
    public static final double WHEEL_MAXSPEED = 0.3;
    /**
     * Width of one pocket in radians as used with cutAngle; 37 of them make about 2π.
     */
    public static final double DEGREESPERNR = 0.169816;
    public double kettleRadius;

    public PseudoRandom rand;

    // sync Spin counters
    public double delay;
    /**
     * Cleared by startSyncSpin, or by stopSpin when the ball slows inside the pocket band or
     * spintime passes 7000 ms.
     */
    public boolean isspinrunning;
    public boolean isWheelAccelerating;
    public boolean isClockWise;
    public boolean useFinalMovement;

    public double spintime;
    public double wheeltime;
    public double est_wheeltime;

    public double currentwheelspeed;
    public double currentWheelRot;
    public double cumulativeWheelRot;

    public double balldist;
    public double ballangle;
    public double startballangle;

    /**
     * x is an angular speed that is divided by balldist to give radians; y is radial speed,
     * positive toward the center.
     */
    public Vector2D ballspeed;
    /**
     * x comes off the size of ballspeed.x each second; y is the radial push that the zones scale
     * and flip.
     */
    public Vector2D ballbrakespeed;
    public final double wheelbrakespeed;
    public final double wheelaccelspeed;

    /**
     * Radial limits for balldist: inside innerkettle_edge the ball is on the wheel, up to
     * wheel_edge it is in a middle band, and beyond that it is free. Between innerkettle_edge and
     * pocket_edge it can hit pockets and stop.
     */
    public int pocket_edge;
    public int wheel_edge;

    public int innerkettle_edge;

    // start ball position and radius
    public Vector2D firstindexpos;
    public double firstangle; // firstindexpos.angle()
    public double wheelfraction; // fraction of ball speed maintained
    /**
     * Thresholds on the pocket fraction hitdiff: below the first a pocket hit counts, and below
     * the second the ball also reverses.
     */
    public double randWheelValue1;
    public double randWheelValue2;

    // Obstacles
    public double[] obstacle_angle; // array of obstacle angle
    public double obstacle_dist; // distance we wanna check for
    /**
     * The obstacle hit last is skipped in later checks, so it cannot fire again on the next steps;
     * it is -1 at spin start.
     */
    public int lastObstacleHit;
    // for bounce
    public double lastwheelhitballangle;

    public double resultrot; // out
    public boolean firedBallFallingEvent;

    public SpinPhysics(double kettleRadius, double first_radius,
                        double obstacle_angle1[], int wheel_dist, int pocket_dist, int down_distance,
                        int swirl_distance) {

        rand = new PseudoRandom(0);
        currentwheelspeed = WHEEL_MINSPEED;
        currentWheelRot = 0;

        firstindexpos = new Vector2D(0, down_distance);
        firstangle = cutAngle(firstindexpos.angle());

        balldist = 115;
        ballangle = 0;

        ballspeed = new Vector2D();
        ballbrakespeed = new Vector2D();
        ballbrakespeed.x = 0.01;
        ballbrakespeed.y = 3.8;

        wheelbrakespeed = 0.04;
        wheelaccelspeed = 0.7;

        this.kettleRadius = kettleRadius;

        obstacle_dist = first_radius;
        if (obstacle_angle1 != null) {
            this.obstacle_angle = new double[obstacle_angle1.length];
            for (int i = 0; i < obstacle_angle.length; i++)
                this.obstacle_angle[i] = obstacle_angle1[i] * Math.PI;
        }
        need_obstacles = obstacle_dist > 0 && obstacle_angle != null
                && obstacle_angle.length > 0;

        wheel_edge = wheel_dist;
        pocket_edge = pocket_dist;
        innerkettle_edge = swirl_distance;
        didspin = false;
    }

    private void advanceTimeInternal(double elapsed) {
        spintime += elapsed;
        // Hard limit: the spin ends once spintime passes 7000 ms, which also bounds advanceToEnd.
        if (isspinrunning && spintime > 7000) {
            stopSpin();
        }

        if (isWheelAccelerating) {
            // Clockwise speeds grow negative; one 33 ms step changes speed by 0.7 times 0.033,
            // about 0.023.
            currentwheelspeed += (isClockWise ? -wheelaccelspeed : wheelaccelspeed)
                    * elapsed / 1000.0;
            if (Math.abs(currentwheelspeed) >= WHEEL_MAXSPEED)
                isWheelAccelerating = false;

        } else {
            currentwheelspeed -= (isClockWise ? -wheelbrakespeed : wheelbrakespeed)
                    * elapsed / 1000.0;
            // brakes to min speed if we're slower
            if (Math.abs(currentwheelspeed) < WHEEL_MINSPEED)
                currentwheelspeed = isClockWise ? -WHEEL_MINSPEED
                        : WHEEL_MINSPEED;
        }

        // Radians turned this step; 0.3 turns per second over 33 ms gives about 0.062.
        lastRotationStep = currentwheelspeed * elapsed * (2 * Math.PI) / 1000.0;
        currentWheelRot += lastRotationStep;
        cumulativeWheelRot += lastRotationStep;
        currentWheelRot = cutAngle(currentWheelRot);

        // Ball motion waits for the start delay; the leftover stays in spintime and delay is
        // cleared, so later steps always run the ball.
        if (spintime >= delay) {
            spintime -= delay;
            delay = 0;

            double brakestep = (ballbrakespeed.x) * elapsed / 1000.0;
            if (ballspeed.x > 0)
                ballspeed.x -= brakestep;
            else
                ballspeed.x += brakestep;

            if (balldist < wheel_edge && Math.abs(ballspeed.x) > 50)
                wheeltime += elapsed;

            // we brake only on y direction
            double ydecrease;
            if (balldist < innerkettle_edge) // on wheel
            {
                // On the wheel the push is always outward: six times ballbrakespeed.y while the
                // ball moves inward, and once while it moves outward. y also decays by 1% per 20
                // ms.
                ydecrease = ballbrakespeed.y;
                if (ballspeed.y > 0)
                    ydecrease *= -6; // move up a lot
                else
                    ydecrease *= -1;

                ballspeed.y *= Math.pow(0.99, elapsed / 20);
            } else if (balldist < wheel_edge) {
                ydecrease = ballbrakespeed.y;
                // Inside the firstindexpos radius the push turns outward at a quarter strength;
                // outside it, the push is inward at half strength during a spin and an eighth
                // after.
                if (balldist < firstindexpos.distance())
                    ydecrease /= -4;
                else
                    ydecrease /= isspinrunning ? 2 : 8;

                // if ball hit obstacle,
                if (!isspinrunning && balldist > firstindexpos.distance() && ballspeed.y < 0) {
                    if (ballspeed.y < -35) // otherwise just slow down a bit
                        eventHasHitObstacle(getBallPosition());
                    else
                        ballspeed.y = 0;

                    // Turns the outward speed inward and damps it; ydecrease is zeroed so no push
                    // is added this step.
                    ballspeed.y *= -Math.pow(0.6, elapsed / 20);
                    ydecrease = 0;
                }
            } else {
                ydecrease = ballbrakespeed.y;
            }
            ballspeed.y += ydecrease * elapsed / 1000;
            ballspeed.x *= Math.pow(0.9925, elapsed / 20);
            ballspeed.y *= Math.pow(0.995, elapsed / 20);

            // bounces on the wheel
            if (isspinrunning) {
                if (balldist > innerkettle_edge
                        && balldist < pocket_edge) {
                    ballspeed.x *= Math.pow(wheelfraction, elapsed / 20);
                    ballspeed.y *= Math.pow(wheelfraction, elapsed / 20);

                    // hitdiff is the ball's fractional pocket position relative to its start
                    // angle, shifted by half a pocket and lying in [0, 1); pocket hits fall in its
                    // low part.
                    double hitdiff = getAfterComma((cutAngle(ballangle - startballangle + firstangle + DEGREESPERNR / 2)) / DEGREESPERNR);
                    // anglediff keeps a new hit at least 0.05 rad from the last hit's angle, so
                    // one edge is not counted on consecutive steps.
                    double anglediff = cutAngle(lastwheelhitballangle
                            - (ballangle - startballangle));

                    if (hitdiff < randWheelValue1
                            && anglediff > 0.05 && anglediff < (2 * Math.PI - 0.05)) {
                        lastwheelhitballangle = cutAngle(ballangle
                                - startballangle);
                        eventHasHitWheel(
                                est_wheeltime,
                                getBallPosition());

                        if (Math.abs(ballspeed.x) > 5) {

                            // A fast ball is thrown outward by 0.045 times its angular speed, e.g.
                            // 45 for a speed of 1000; a slow one stops turning.
                            balldist += 0.045 * Math.abs(ballspeed.x);
                        } else
                            ballspeed.x = 0;

                        if (hitdiff < randWheelValue2)
                            ballspeed.x = -ballspeed.x;
                    }
                }

                if (need_obstacles && Math.abs(balldist - obstacle_dist) < 15) {
                    for (int i = 0; i < obstacle_angle.length; i++) {
                        if (i == lastObstacleHit)
                            continue;
                        double angle = obstacle_angle[i];
                        double anglediff = cutAngle(ballangle - angle
                                - startballangle);

                        // hit ball within this angle
                        if (anglediff < 0.08 || anglediff > (2 * Math.PI - 0.08)) {
                            eventHasHitObstacle(getBallPosition());
                            lastObstacleHit = i;
                            // Even-indexed obstacles reflect radial speed and halve angular speed
                            // when hit from outside, or cut angular speed to 20% when hit from
                            // inside; odd ones cut it to 40%.
                            boolean top = (i % 2 == 0);
                            if (top) {
                                if (balldist > obstacle_dist) {
                                    ballspeed.y *= -1;
                                    ballspeed.x *= 0.5;
                                } else
                                    ballspeed.x *= 0.2;
                            } else
                                ballspeed.x *= 0.4;
                        }
                    }
                }
                // if speed is small atm, "kill" it
                if (balldist > innerkettle_edge && balldist < pocket_edge
                        && Math.abs(ballspeed.x) < 50) {
                    // The usual end of a spin: the ball is in the pocket band and turning slower
                    // than 50.
                    stopSpin();
                }

            } else {
                ballspeed.x = 0;
                ballangle += lastRotationStep;
            }

            // Z Position
            balldist -= ballspeed.y * elapsed / 1000.0;
            // Clamps at the rim; the falling event fires on the first step the ball is at or
            // inside kettleRadius.
            if (balldist > kettleRadius){
                balldist = kettleRadius;
            } else if(!firedBallFallingEvent){
                eventBallIsFalling(getBallPosition());
                firedBallFallingEvent = true;
            }

            if (balldist < 20) balldist = 20;

            // The angle step is speed over radius, so the ball turns faster near the center; 4500
            // at a radius of 150 over 33 ms gives about 0.99 rad.
            double diststep = ballspeed.x / balldist * elapsed / 1000.0;

            // The wheel's speed is negative when clockwise, so with positive ballspeed.x the ball
            // turns against the wheel.
            if (isClockWise)
                ballangle += diststep;
            else
                ballangle -= diststep;
            ballangle = cutAngle(ballangle);
        }
    }

    private void stopSpin() {
        if (!isspinrunning)
            return;
        isspinrunning = false;
        ballangle = cutAngle(ballangle);
    }

    /**
     * Wraps into [0, 2π) one turn per loop pass, so -0.5 becomes about 5.783.
     */
    public static double cutAngle(double in) {
        while (in < 0)
            in += (2 * Math.PI);
        while (in >= 2 * Math.PI)
            in -= (2 * Math.PI);
        return in;
    }

    /**
     * Splits real time into 33 ms steps and carries the rest; 50 ms runs one step and keeps 17 for
     * the next call.
     */
    public void advanceTime(int elapsed) {
        totalelapsed += elapsed;
        while (totalelapsed >= TIMEINTERVALL) {
            advanceTimeInternal(TIMEINTERVALL);
            totalelapsed -= TIMEINTERVALL;
        }
    }

    /**
     * Steps until the spin stops, and returns at once if none is running.
     */
    public void advanceToEnd() {
        while (isSpinRunning()) {
            advanceTimeInternal(TIMEINTERVALL);
        }
    }

    public boolean didAtLeastOneSpin() {
        return didspin;
    }

    public double getBallAngle() {
        return ballangle;
    }

    public double getBallDist() {
        return balldist;
    }

    public Vector2D getBallPosition() {
        return Vector2D
                .createFromAngleDistance(ballangle, balldist);
    }

    public double getCumulativeWheelRotation() {
        return cumulativeWheelRot;
    }

    public double getCurrentRotationSpeed() {
        return currentwheelspeed;
    }

    public double getCurrentWheelRotation() {
        return currentWheelRot;
    }

    public double getFirstAngle() {
        return firstangle;
    }

    public double getFirstDistance() {
        return firstindexpos.distance();
    }

    public double lastRotationStep;

    public double getLastRotationStep() {
        return lastRotationStep;
    }

    public double getResultRot() {
        return resultrot;
    }

    /**
     * Inverts setBallOnNr: a ball placed on index h gives h plus half a pocket before the cast, so
     * index 3 gives 3.5, then 3.
     */
    public int getSpinHitIndex(double ballanglex) {
        double step = cutAngle(-ballanglex - firstangle
                + currentWheelRot + DEGREESPERNR / 2) / DEGREESPERNR;
        return (int) (step);
    }

    public double getStartBallAngle() {
        return startballangle;
    }

    public double getWheelTime() {
        return wheeltime;
    }

    public boolean isSpinRunning() {
        return isspinrunning;
    }

    public boolean isSpinVisible() {
        return spintime >= delay;
    }

    /**
     * Puts the ball at the firstindexpos radius over nr's pocket on the current wheel; resultrot
     * holds that angle without the wheel rotation.
     */
    public void setBallOnNr(int nr) {
        int hitindex = getIndexOfNr(nr);
        balldist = firstindexpos.distance();
        resultrot = cutAngle(-hitindex * DEGREESPERNR
                - firstangle);
        ballangle = cutAngle(-hitindex * DEGREESPERNR
                - firstangle + currentWheelRot);
    }

    public void setCurrentRotationSpeed(double speed) {
        currentwheelspeed = speed;
    }

    public void setFinalMovement(boolean isFinalMovement) {
        this.useFinalMovement = isFinalMovement;
    }

    public void setMasterSeed(int seed) {
        rand.setSeed(seed);
    }

    public void setRotDir(boolean dir) {
        isClockWise = dir;
    }

    public void setWheelRotation(double rot, double cumulative) {
        currentWheelRot = rot;
        cumulativeWheelRot = cumulative;
    }

    /**
     * Runs the aimed setup with number 0 and zero end angles, so it draws the same random values,
     * then replaces the wheel state and the ball angle.
     */
    public void startSpin(double initialRotation, double rotationSpeed,
                          boolean simpleversion, double delay) {
        startSpin(0, 0, 0, simpleversion, 0, delay);

        currentWheelRot = initialRotation;
        currentwheelspeed = rotationSpeed;
        startballangle = ballangle = 0;
    }

    public void startSyncSpin() {
        isWheelAccelerating = true;
        cumulativeWheelRot = 0;
        isspinrunning = false;
        delay = 0;
    }

    public void switchRotDir() {
        isClockWise = !isClockWise;
    }

    public int getSpinHitIndex() {
        return getSpinHitIndex(ballangle);
    }

    /**
     * After the draws, the start angle is the end wheel angle minus the end ball angle plus the
     * target pocket's angle resultrot.
     */
    public void startSpin(int spinnr, double endWheelAngle,
                          double endBallAngle, boolean simpleversion, double wheel_delay, double delay) {
        // randomize the ball movement
        ballspeed.x = rand.nextInt(500) + 4500;
        // y ranges from -25250 to -20251, so the ball first pushes outward against the rim; x
        // above ranges from 4500 to 4999.
        ballspeed.y = rand.nextInt(5000) - 25250;
        ballbrakespeed.x = 0;
        ballbrakespeed.y = rand.nextInt(400) + 1800;

        // these are the values for the bounces
        // check conditions only if hitdiff < randWheelValues
        randWheelValue1 = !simpleversion ? 0.32 + rand.nextInt(5) / 100.0 : 0.4;
        // Non-simple spins draw 0.32 to 0.36 and 0.020 to 0.034; simple spins draw nothing here
        // and use fixed values.
        randWheelValue2 = !simpleversion ? 0.02 + rand.nextInt(15) / 1000.0
                : 0.05;

        wheelfraction = simpleversion ? 0.94 : 0.96;
        est_wheeltime = wheel_delay;
        spintime = wheeltime = 0;
        isspinrunning = true;
        isWheelAccelerating = true;
        cumulativeWheelRot = 0;
        didspin = true;
        int hitindex = getIndexOfNr(spinnr);
        resultrot = cutAngle(-hitindex * DEGREESPERNR - firstangle);

        finalWheelAngle = endWheelAngle;
        finalBallAngle = endBallAngle;
        // result, which would be visible without move if delay==0
        startballangle = ballangle = cutAngle(endWheelAngle - endBallAngle
                + resultrot);
        balldist = kettleRadius;
        lastObstacleHit = -1;
        lastwheelhitballangle = 0;
        this.delay = delay;
        useFinalMovement = true;
        firedBallFallingEvent = false;
    }

    public double finalWheelAngle; // these are for the very end
    public double finalBallAngle;

    public static final int WHEELNUMBERS[] = new int[]{0, 26, 3,
            35, 12, 28, 7, 29, 18, 22, 9, 31, 14, 20, 1, 33, 16, 24, 5, 10,
            23, 8, 30, 11, 36, 13, 27, 6, 34, 17, 25, 2, 21, 4, 19, 15, 32};

    /**
     * Empty hook that fires at most once between startSpin calls, on the first step the ball is at
     * or inside the rim.
     */
    public void eventBallIsFalling(Vector2D pos){}

    public void eventHasHitObstacle(Vector2D pos){}

    public void eventHasHitWheel(double wheel_time, Vector2D pos){}
}
