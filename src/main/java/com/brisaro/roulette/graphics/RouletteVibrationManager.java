/*
 * Vibrates the device for a time chosen by event type: 200, 300 or 400 ms for BETTING,
 * STOP_BETTING and RUNNING. This happens only while the application's vibration setting is on.
 */
package com.brisaro.roulette.graphics;

import android.content.Context;
import android.os.Vibrator;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.RouletteApplication;

public class RouletteVibrationManager {

    public static Vibrator vibrator;

    public static void playRouletteVibration(VibrationType type){
        if(RouletteApplication.isVibrationEnabled()){
            // The Vibrator is looked up on the first enabled call and cached in the static field;
            // while vibration is off, it is never fetched.
            if(vibrator == null){
                vibrator = (Vibrator)CommonApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            }
            switch (type){
                case BETTING:{
                    vibrator.vibrate(200);
                    break;
                }
                case STOP_BETTING:{
                    vibrator.vibrate(300);
                    break;
                }
                case RUNNING:{
                    vibrator.vibrate(400);
                    break;
                }
            }
        }
    }

    public static enum VibrationType{
        BETTING,
        STOP_BETTING,
        RUNNING
    }

}
