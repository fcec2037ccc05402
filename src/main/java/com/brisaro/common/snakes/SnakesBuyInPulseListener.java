/*
 * Plays a sound when a buy-in button's pulse animation starts and, when the animation ends, starts
 * the purchase for that button on its SnakesStartView.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.crashlytics.android.Crashlytics;

public class SnakesBuyInPulseListener extends AnimatorListenerAdapter
{

    public final SnakesStartView startView;
    public final View button;

    public SnakesBuyInPulseListener(final SnakesStartView startView, View button)
    {
        super();
        this.startView = startView;
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // The button tag holds the buy-in index 0 to 2. The SnakesStartView constructor sets it
        // only on affordable buttons, which are the only ones whose click starts this animation.
        startView.purchaseBuyIn(((Integer)button.getTag()).intValue());
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        try {
            // The sound plays only when there is an activity and a sound manager and sounds are
            // enabled; any failure is logged and does not stop the animation.
            if (startView.activity != null && startView.activity.soundManager != null) {
                if (CommonApplication.isSoundsEnabled()) {
                   startView.activity.soundManager.playSound(5);
                }
            }
        } catch (Exception e) {
            Log.logErrorWithThrowable("SnakesStartView", "onAnimationStart: ", e);
            Crashlytics.logException(e);
        }
    }
}
