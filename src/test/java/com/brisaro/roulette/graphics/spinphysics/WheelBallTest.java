package com.brisaro.roulette.graphics.spinphysics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;

import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.graphics.Wheel;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A spin started as the scene starts it (init, then start, then update every frame) ends with the
 * ball in the pocket of the number it was given. The pockets are those of the unturned wheel
 * (AllPrecomputations.EUROPEAN_ROULETTE_SLOT_POSITIONS), turned by the wheel's final rotation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelBallTest {

    @Before
    public void layOutTable() {
        AllPrecomputations.WIDTH = 1920;
        AllPrecomputations.HEIGHT = 1080;
        AllPrecomputations.RATIO = 1920f / 1080f;
        AllPrecomputations.init(6);
        // no sounds loaded: the spin's sounds are skipped
        RouletteResources.soundManager = new CommonSoundManager(new HashMap<>());
    }

    /** The number whose pocket lies nearest the ball's direction from the wheel's centre. */
    private static int pocketUnderBall(WheelBall wheelBall, Wheel wheel) {
        double ballAngle = Math.atan2(wheel.getBallPositionY() - wheelBall.yy, wheel.getBallPositionX() - wheelBall.xx);
        PointF center = AllPrecomputations.ROULETTE_CENTER;
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int number = 0; number <= 36; number++) {
            PointF slot = AllPrecomputations.EUROPEAN_ROULETTE_SLOT_POSITIONS[number];
            double pocketAngle = Math.atan2(slot.y - center.y, slot.x - center.x) + wheel.rotation;
            double distance = Math.abs(Math.IEEEremainder(ballAngle - pocketAngle, 2 * Math.PI));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = number;
            }
        }
        return nearest;
    }

    @Test
    public void theBallLandsOnTheGivenNumber() {
        for (int number : new int[]{0, 7, 17, 26, 32, 36}) {
            Wheel wheel = new Wheel();
            WheelBall wheelBall = new WheelBall(wheel);
            wheelBall.init(number);
            wheelBall.start(number);
            // the frames of the spin, run to its end at once
            wheelBall.spinPhysics.advanceToEnd();
            wheelBall.update();
            assertEquals(number, pocketUnderBall(wheelBall, wheel));
        }
    }
}
