/*
 * Easing curves for animations. ease maps a time fraction t, expected from 0 to 1, to a progress
 * fraction through the chosen curve. EasingInterpolator wraps one curve so Android animators can
 * use it. The back and elastic curves go past 1 before settling.
 */
package com.brisaro.common.interpolation;

import android.view.animation.Interpolator;

/**
 * Easing curves for animators, as a time fraction 0..1 mapped to a progress fraction.
 */
public class Easing {

	public enum Ease {
		LINEAR, SINE_IN, SINE_OUT, SINE_IN_OUT, QUAD_OUT, EXPO_OUT, CIRC_OUT, BACK_IN, BACK_OUT, BOUNCE_OUT, ELASTIC_OUT
	}

	/** The overshoot of the back curves. */
	public static final float	BACK_OVERSHOOT	= 1.70158f;

	/**
	 * LINEAR, and any constant without a case of its own, falls through to the default and returns
	 * t unchanged.
	 */
	public static float ease (Ease ease, float t) {
		switch (ease) {
			case SINE_IN:		return 1f - (float) Math.cos (t * Math.PI / 2);
			case SINE_OUT:		return (float) Math.sin (t * Math.PI / 2);
			case SINE_IN_OUT:	return -0.5f * ((float) Math.cos (Math.PI * t) - 1f);
			case QUAD_OUT:		return -t * (t - 2f);
			// The formula alone gives 1 − 2^−10 ≈ 0.999 at t = 1, so the end is special-cased to
			// land exactly on 1.
			case EXPO_OUT:		return t == 1f ? 1f : 1f - (float) Math.pow (2, -10 * t);
			case CIRC_OUT:		return (float) Math.sqrt (1f - (t - 1f) * (t - 1f));
			case BACK_IN:		return t * t * ((BACK_OVERSHOOT + 1f) * t - BACK_OVERSHOOT);
			case BACK_OUT: {
				float u = t - 1f;
				// u runs from −1 to 0. Example: t = 0.8 gives u = −0.2 and 0.04 × (2.70158 × −0.2
				// + 1.70158) + 1 ≈ 1.046, which overshoots 1 before settling.
				return u * u * ((BACK_OVERSHOOT + 1f) * u + BACK_OVERSHOOT) + 1f;
			}
			case BOUNCE_OUT:	return bounceOut (t);
			case ELASTIC_OUT: {
				// At t = 1 the formula would be off by up to 2^−10, so both ends return t exactly.
				if (t == 0f || t == 1f) {
					return t;
				}
				float period = 0.3f;
				return (float) (Math.pow (2, -10 * t) * Math.sin ((t - period / 4) * (2 * Math.PI) / period)) + 1f;
			}
			default:			return t;
		}
	}

	public static float bounceOut (float t) {
		// The curve is four parabolas that end at 1/2.75, 2/2.75 and 2.5/2.75. Example: t = 0.5
		// falls in the second arc, giving 7.5625 × (0.5 − 0.54545)² + 0.75 = 0.765625.
		if (t < 1f / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2f / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}

	public static class EasingInterpolator implements Interpolator {

		public final Ease	ease;

		public EasingInterpolator (Ease ease) {
			this.ease = ease;
		}

		@Override
		public float getInterpolation (float input) {
			// The animator's input fraction is passed straight through to the chosen curve.
			return Easing.ease (ease, input);
		}
	}
}
