/*
 * Dims part of the table with black while the betting layout is shown. It draws a solid block from
 * the first half-bet cell to the table's right edge, and to its left a gradient from transparent
 * to black that starts one zero-cell width left of the zero cell. Opacity follows progress, which
 * show, hide and forceHide animate through the progress property by reflection, so setProgress
 * must keep its name. state only switches drawing on or off, and fadeAnim marks the one fade whose
 * end may switch state back to HIDE.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

public class TableOverlay extends GraphicsNode {
	public enum State {
		SHOW, HIDE
	}

	public State state;
	
	public RectF myRect, myRectGradient;
	public Paint paint, paintGradient;
	public float progress;
	private ObjectAnimator fadeAnim;

	public TableOverlay() {
		super();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setAlpha(0);

		paintGradient = new Paint();
		paintGradient.setAntiAlias(true);
		paintGradient.setColor(Color.BLACK);
		paintGradient.setAlpha(0);

		state = State.HIDE;
		myRect = new RectF();
		myRect.left = AllPrecomputations.BET_HALF_POSITIONS[0].left;
		// Solid black block
		myRect.top = 0f;
		myRect.bottom = AllPrecomputations.HEIGHT;
		myRect.right = AllPrecomputations.TABLE_RECT.right;
		
		myRectGradient = new RectF(); 
		//Gradient to black
		myRectGradient.left = AllPrecomputations.BET_ZERO_POSITIONS[0].left - AllPrecomputations.BET_ZERO_POSITIONS[0].width();
		myRectGradient.top = 0f;
		myRectGradient.bottom = AllPrecomputations.HEIGHT;
		myRectGradient.right = myRect.left;
		// Both endpoints share the bottom y, so the gradient runs horizontally from colour 0
		// (fully transparent) to opaque black where the solid block starts, and the two rectangles
		// meet without a seam.
		LinearGradient lg = new LinearGradient(
				myRectGradient.left, 
				myRectGradient.bottom, 
				myRectGradient.right,
				myRectGradient.bottom,
				0,
				Color.BLACK, 
				Shader.TileMode.MIRROR);
		paintGradient.setShader(lg);
	}

	@Override
	public void draw(Canvas canvas) {
		if (state == State.SHOW) {
			// Peak alpha is 170 of 255, so progress 0.5 gives 85; the paint's alpha also scales
			// the gradient shader's output.
			paint.setAlpha((int) (progress * 170));
			paintGradient.setAlpha((int) (progress * 170));
			canvas.drawRect(myRect, paint);
			canvas.drawRect(myRectGradient, paintGradient);
		}
	}

	public void forceHide() {
		// Does nothing when already fully faded; otherwise fades from 1 to 0 in 50 ms, whatever
		// the current progress.
		if (progress > 0) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(TableOverlay.this, "progress", new float[] { 1f, 0f })
					.setDuration(50);
			oa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			oa.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Ignores the end of a fade that has since been replaced, so a stale fade
					// cannot set HIDE after show has run.
					if (animation != fadeAnim) return;
					state = State.HIDE;
					progress = 0f;
				}
			});
			fadeAnim = oa;
			oa.start();
		}
	}

	public float getProgress() {
		return progress;
	}

	public void hide() {
		ObjectAnimator hideAnim = ObjectAnimator.ofFloat(TableOverlay.this, "progress", new float[] { 1f, 0f })
				.setDuration(500);
		hideAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		hideAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animation != fadeAnim) return;
				state = State.HIDE;
				progress = 0f;
			}
		});
		fadeAnim = hideAnim;
		hideAnim.start();
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void show() {
		// Clearing fadeAnim makes any hide still running fail its end check, so it can no longer
		// switch state to HIDE.
		fadeAnim = null;
		progress = 0f;
		state = State.SHOW;
		ObjectAnimator showAnim = ObjectAnimator.ofFloat(TableOverlay.this, "progress", new float[] { 0f, 1f })
				.setDuration(500);
		showAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
		showAnim.start();
	}
}
