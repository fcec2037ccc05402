/*
 * Draws the table bitmap and builds the animators that move the table toward and away from the
 * betting layout. tableTransformAnimation creates an ObjectAnimator on the transformation
 * property, stores it in transformationAnimator and returns it unstarted, so the caller starts it.
 * The animator writes the field through setTransformation by reflection, so that setter's name and
 * float parameter must stay. Each animator also switches tableOverlay as it starts, darkening or
 * clearing the table in step with the motion.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

public class Table extends GraphicsNode {
	public Bitmap tableBitmap;
	public TableOverlay tableOverlay;
	public float transformation = 0f;
	public ObjectAnimator transformationAnimator;

	public Table(Bitmap bitmap, TableOverlay tableOverlay) {
		super();

		this.tableBitmap = bitmap;
		this.tableOverlay = tableOverlay;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// The bitmap is shifted left by the fixed BETTING_CANVAS_TRANSFORMATION, not by the
		// transformation field.
		canvas.drawBitmap(tableBitmap, -AllPrecomputations.BETTING_CANVAS_TRANSFORMATION, 0, null);
		canvas.restore();
	}

	public float getTransformation() {
		return transformation;
	}

	public ObjectAnimator getTransformationAnimator() {
		return transformationAnimator;
	}

	public void setTransformation(float transformation) {
		this.transformation = transformation;
	}
	
	public void setTransformationAnimator(ObjectAnimator animator) {
		this.transformationAnimator = animator;
	}

	public ObjectAnimator tableTransformAnimation(boolean bettingMenu, long delay) {
		// animate the table

		// starting transformation
		if (bettingMenu) {
			// Toward the betting menu the motion starts from the current transformation, so a
			// reversal partway continues without a jump; the overlay fades in as it begins.
			transformationAnimator = ObjectAnimator.ofFloat(Table.this, "transformation", new float[] {
					transformation, AllPrecomputations.BETTING_CANVAS_TRANSFORMATION })
					.setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_LEFT_DURATION);
			// set delay
			transformationAnimator.setStartDelay(delay);
			transformationAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			transformationAnimator.setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_LEFT_DURATION);
			transformationAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animator) {
					tableOverlay.show();
				}
			});
			return transformationAnimator;
		} else {
			// Going back, the motion always starts at BETTING_CANVAS_TRANSFORMATION and ends at 0,
			// whatever the current value; the overlay fades out as it begins.
			transformationAnimator = ObjectAnimator.ofFloat(Table.this, "transformation", new float[] {
					AllPrecomputations.BETTING_CANVAS_TRANSFORMATION, 0f }).setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_RIGHT_DURATION);
			// set delay
			transformationAnimator.setStartDelay(delay);
			transformationAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			transformationAnimator.setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_RIGHT_DURATION);
			transformationAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animator) {
					tableOverlay.hide();
				}
			});

			return transformationAnimator;
		}
	}
}
