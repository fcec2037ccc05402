package com.brisaro.roulette.graphics;

import android.animation.TypeEvaluator;

/**
 * Evaluators for animating the state enums of the scene's nodes. A state cannot be interpolated,
 * so each one returns endValue, like the lerp methods of com.brisaro.common.graphics.TypeEvaluators.
 */
public class TypeEvaluators {

    public static TypeEvaluator<Chip.State> chipStateEvaluator = (fraction, startValue, endValue) -> endValue;
    public static TypeEvaluator<Seat.State> seatStateEvaluator = (fraction, startValue, endValue) -> endValue;
    public static TypeEvaluator<Speak.State> speakStateEvaluator = (fraction, startValue, endValue) -> endValue;
    public static TypeEvaluator<GiftReceived.State> giftReceivedStateEvaluator = (fraction, startValue, endValue) -> endValue;
    public static TypeEvaluator<RoundEndMessage.State> inGameMessageStateEvaluator = (fraction, startValue, endValue) -> endValue;
}
