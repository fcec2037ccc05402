/*
 * Supplies TypeEvaluator instances for property animations over values that have no in-between
 * states. Each lerp method ignores the fraction and the start value and returns the end value, so
 * an animator using one shows the end value from its first evaluated frame. longLerpEvaluator is
 * the only evaluator here that interpolates.
 */
package com.brisaro.common.graphics;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.brisaro.common.views.ScratchTextView;

public class TypeEvaluators {

    public static TypeEvaluator<String> stringEvaluator = (fraction, startValue, endValue) -> lerpString(fraction, startValue, endValue);
    public static TypeEvaluator<Bitmap> bitmapEvaluator = (fraction, startValue, endValue) -> lerpBitmap(fraction, startValue, endValue);
    public static TypeEvaluator<ScratchTextView.ScratchTextViewMode> scratchModeEvaluator = (fraction, startValue, endValue) -> lerpScratchMode(fraction, startValue, endValue);
    public static TypeEvaluator<Boolean> booleanEvaluator = (fraction, startValue, endValue) -> lerpBoolean(fraction, startValue, endValue);
    /**
     * Unlike longLerpEvaluator below, this returns endValue for every fraction.
     */
    public static TypeEvaluator<Long> longEvaluator = (fraction, startValue, endValue) -> lerpLong(fraction, startValue, endValue);
    /**
     * Interpolates in double and truncates toward zero: start 100 and end 200 at fraction 0.25
     * give 125, and start 0 and end 3 at 0.5 give 1. The difference is taken in long first, so it
     * wraps when the span exceeds the long range, and null bounds throw NullPointerException on
     * unboxing.
     */
    public static TypeEvaluator<Long> longLerpEvaluator = (fraction, startValue, endValue) -> (long) (startValue + (double) fraction * (endValue - startValue));
    public static TypeEvaluator<Object> objectEvaluator = (fraction, startValue, endValue) -> lerpObject(fraction, startValue, endValue);

    /**
     * Returns endValue as given, including null, for any fraction from 0 to 1.
     */
    public static Bitmap lerpBitmap(final float fraction, final Bitmap startValue, final Bitmap endValue) {
        return endValue;
    }

    public static BitmapDrawable lerpBitmapDrawable(final float fraction, final BitmapDrawable startValue, final BitmapDrawable endValue) {
        return endValue;
    }

    public static StateListDrawable lerpStateListDrawable(final float fraction, final StateListDrawable startValue, final StateListDrawable endValue) {
        return endValue;
    }

    public static ScratchTextView.ScratchTextViewMode lerpScratchMode(final float fraction, final ScratchTextView.ScratchTextViewMode startValue, final ScratchTextView.ScratchTextViewMode endValue) {
        return endValue;
    }

    public static Boolean lerpBoolean(final float fraction, final Boolean startValue, final Boolean endValue) {
        return endValue;
    }

    public static Integer lerpInteger(final float fraction, final Integer startValue, final Integer endValue) {
        return endValue;
    }

    public static Long lerpLong(final float fraction, final Long startValue, final Long endValue) {
        return endValue;
    }

    public static Object lerpObject(final float fraction, final Object startValue, final Object endValue) {
        return endValue;
    }

    public static String lerpString(final float fraction, final String startValue, final String endValue) {
        return endValue;
    }
}
