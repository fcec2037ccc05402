/*
 * Entrance effects for views. getAnimator pairs an effect with a duration in milliseconds, and
 * start plays it on a view.
 */
package com.brisaro.common.dialogs.dialogseffects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Entrance effects for a dialog's container. getAnimator(duration).start(view) plays one.
 */
public enum Effectstype {
	FadeIn;

	public Effect getAnimator(long duration) {
		return new Effect(this, duration);
	}

	public static class Effect {
		public final Effectstype	type;
		public final long			duration;

		public Effect(Effectstype type, long duration) {
			this.type = type;
			this.duration = duration;
		}

		public void start(View view) {
			// Only FadeIn has a case here. A constant without a case would start no animation.
			switch (type) {
				case FadeIn:
					// Fades the view's alpha from 0 to 1 over the stored duration.
					ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration).start();
					break;
			}
		}
	}
}
