package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.brisaro.common.util.Utilities;

/**
 * This class is responsible for drawing our rounded texts: a text inside a rounded rectangle, with fade and text change animations.
 *
 */
public class RoundedText extends GraphicsNode{
	public static enum State{
		INVISIBLE,
		VISIBLE,
		FADE_IN,
		FADE_OUT,
		TEXT_CHANGE
	}
	
	public Paint paint = new Paint();
	
	/**
	 * Starts null, and draw switches on it, so setState must run before the first draw.
	 */
	public State state;
	
	public String nextText;
	
	public String currentText;
	
	public float progress;
	
	private void drawRoundedText(Canvas c, String text, int rectAlpha, int textAlpha){
		c.save();
		paint.setAntiAlias(true);
		paint.setARGB(rectAlpha, 0, 0, 0);
		// From API 28, clip ops other than INTERSECT and DIFFERENCE are rejected, so INTERSECT is
		// used there.
		c.clipRect(AllPrecomputations.ROUNDED_TEXT_RECT, android.os.Build.VERSION.SDK_INT >= 28 ? Region.Op.INTERSECT : Region.Op.REPLACE);
		c.drawRoundRect(AllPrecomputations.ROUNDED_TEXT_RECT, AllPrecomputations.ROUNDED_TEXT_RADIUS, AllPrecomputations.ROUNDED_TEXT_RADIUS, paint);
		Utilities.drawClippedTextArgb(AllPrecomputations.HEIGHT, c, paint, text, AllPrecomputations.ROUNDED_TEXT_RECT, textAlpha, 255, 255, 255, 14.0f);
		c.restore();
	}

	@Override
	public void draw(Canvas c) {
		float opacity;
		int textOpacity;
		switch (state) {
			case INVISIBLE:
				break;
			// The first half fades the current text 255→0 and the second half fades the next text
			// 0→255. Progress 0.25 and 0.75 both give alpha 127.
			case TEXT_CHANGE:
				if(progress <= 0.5f){
					// rectangle at full opacity, current text fades out
					String rtext = currentText;
					opacity = 1.0f - progress * 2.0f;
					drawRoundedText(c, rtext, 255, (int)(255 * opacity));
				}
				else{
					// rectangle at full opacity, next text fades in
					String rtext = nextText;
					opacity = (progress - 0.5f) * 2.0f;
					drawRoundedText(c, rtext, 255, (int)(255 * opacity));
				}
				break;
			case FADE_IN:
				// Runs opposite to FADE_OUT: progress 0 is transparent and 1 is fully opaque, for
				// both rectangle and text.
				opacity = progress;
				textOpacity = (int)(255 * opacity);
				drawRoundedText(c, currentText, textOpacity, textOpacity);
				break;
			case FADE_OUT:
				textOpacity = (int)(255 * (1.0f - progress));
				drawRoundedText(c, currentText, textOpacity, textOpacity);
				break;
			case VISIBLE:
				drawRoundedText(c, currentText, 255, 255);
				break;
		}
	}

	public String getCurrentText() {
		return currentText;
	}

	public String getNextText() {
		return nextText;
	}

	public float getProgress() {
		return progress;
	}

	public State getState() {
		return state;
	}

	public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}

	public void setNextText(String nextText) {
		this.nextText = nextText;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setState(State state) {
		this.state = state;
	}



}
