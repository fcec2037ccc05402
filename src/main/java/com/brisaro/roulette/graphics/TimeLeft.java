/*
 * Draws the betting countdown dial: a background bitmap, a ring of bettingTime radial ticks, and
 * the seconds left printed in the middle. preparelines precomputes the tick endpoints once at
 * construction with 25 ticks and again whenever setBettingTime changes the count; draw only reads
 * them. draw does nothing unless visible. In IDLE every tick and a "0" label are dimmed, while in
 * COUNTING the caller-set timeLeft, opacity and secondsLeft choose the colour and how many ticks
 * are lit.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

public class TimeLeft extends GraphicsNode {
	public enum State {
		COUNTING, IDLE
	}
	
	public State state = State.IDLE;
	/**
	 * This is the same TIME_LEFT_RECT object, not a copy; the tick geometry and the stroke width
	 * (a twentieth of its width) both come from it.
	 */
	public RectF rectangle = AllPrecomputations.TIME_LEFT_RECT;
	public Paint paintBar;
	public Paint paintTxt; 
	public PointF[] out;
	public PointF[] in;
	
	public float timeLeft;
	public int secondsLeft;
	/**
	 * Alpha out of 255 used for dimmed ticks and for the idle label.
	 */
	public static int alphaOfDisabled = 75;

	public float opacity;

	public long bettingTime = 25;
	
	public static final int TIMELEFT_COLOR_START = 0xFF00FF00; // green
	public static final int TRANSPARENT_COLOR = Color.argb(0x00, 0x00, 0x00,
			0x00); // transparent
	/**
	 * @return the visible
	 */
	public boolean getVisible() {
		return visible;
	}

	public Boolean visible = false;
	
	public TimeLeft() {
		
		paintBar = new Paint();
		paintBar.setAntiAlias(true);
		paintBar.setColor(TIMELEFT_COLOR_START);
		paintBar.setDither(true);
		paintBar.setStrokeWidth(rectangle.width() / 20f);
		paintBar.setStyle(Style.STROKE);

		paintTxt = new Paint();
		paintTxt.setDither(true);
		paintTxt.setAntiAlias(true);
		paintTxt.setColor(TIMELEFT_COLOR_START);
		paintTxt.setTextSize(21.4f);
		
		preparelines(bettingTime);
	}

	/**
	 * Places count ticks evenly around the rect centre, each running from 62% to 82% of half the
	 * rect width. Tick 0 points straight up (angle -π/2), and the angle drops by 2π/count per
	 * tick, so the ticks proceed counterclockwise on screen; with 25 ticks they are 14.4 degrees
	 * apart. A count of 0 yields empty arrays and no ticks.
	 */
	private void preparelines(long count){
		//Precompute the ticks
		final float rFactor = 0.82f;
		final float lFactor = 0.62f;
		
		out = new PointF[(int)count];
		in = new PointF[(int)count];
		
		for (int u = 0; u < count; u++) {
			in[u] = new PointF();
			out[u] = new PointF();
			float angle = (float) (2f * Math.PI * u * -1 / count - (Math.PI / 2));
			in[u].x = rectangle.centerX() + rectangle.width() / 2f * lFactor
					* (float) Math.cos(angle);
			in[u].y = rectangle.centerY() + rectangle.width() / 2f * lFactor
					* (float) Math.sin(angle);
			out[u].x = rectangle.centerX() + rectangle.width() / 2f * rFactor
					* (float) Math.cos(angle);
			out[u].y = rectangle.centerY() + rectangle.width() / 2f * rFactor
					* (float) Math.sin(angle);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (visible){
			int secondsLeftTemp;
			switch(state)
			{
				case IDLE:
					// Timer background image
					canvas.drawBitmap(RouletteResources.timerBack, null,
							AllPrecomputations.TIME_LEFT_RECT, new Paint());
					paintBar.setColor(TIMELEFT_COLOR_START);
					paintBar.setAlpha(alphaOfDisabled);
					for (int i = 0; i < bettingTime; i++) {				
						try{
							canvas.drawLine(
									in[i].x,
									in[i].y,
									out[i].x,
									out[i].y,
									paintBar);
						}
						catch (NullPointerException ex){
							// A failed tick is logged and skipped, so the remaining ticks are
							// still drawn.
							String logstring = "ex: " + ex;
							Log.logErrorWithTag("TimeLeft", logstring); 
						}
					}
					
					paintTxt.setColor(TIMELEFT_COLOR_START);
					paintTxt.setAlpha(alphaOfDisabled);
					Utilities.drawCenteredTextMono(AllPrecomputations.HEIGHT, canvas, paintTxt, "0", rectangle, 21.4f,
							true);
				
					break;
				
				case COUNTING:
					// Timer background image
					canvas.drawBitmap(RouletteResources.timerBack, null,
							AllPrecomputations.TIME_LEFT_RECT, new Paint());
	
					// Colour for lit ticks: the start green, hue-shifted by timeLeft through
					// Utilities.adjustHue, then blended toward transparent by 1 - opacity.
					paintBar.setColor(Utilities.blendAlpha(
							Utilities.adjustHue(TIMELEFT_COLOR_START,
									0f, timeLeft), TRANSPARENT_COLOR,
									1 - opacity));
					
					for (int i = 0; i < bettingTime; i++) {
						// Ticks below secondsLeft are lit at full alpha. Lit ticks come first, so
						// once one tick is dimmed every later tick is too, and the colour set
						// there persists. With secondsLeft 10 of 25, ticks 0 to 9 are lit and 10
						// to 24 are dimmed.
						if (i < secondsLeft) {
							paintBar.setAlpha(255);
						} else {
							paintBar.setColor(Utilities.blendAlpha(
									Utilities.adjustHue(
											TIMELEFT_COLOR_START,
											0f, timeLeft),
									TRANSPARENT_COLOR,
									1 - opacity));
							 paintBar.setAlpha(alphaOfDisabled);
						}
						canvas.drawLine(
								in[i].x,
								in[i].y,
								out[i].x,
								out[i].y,
								 paintBar);
					}
					// The label takes the colour left by the last tick drawn, but is forced to
					// full alpha.
					paintTxt.setColor(paintBar.getColor());
					paintTxt.setAlpha(255);
					
					secondsLeftTemp = secondsLeft;
					Utilities.drawCenteredTextMono(AllPrecomputations.HEIGHT, canvas, 
							paintTxt, String.valueOf(secondsLeftTemp), rectangle, 21.4f,
							true);
					break;
				
				default:
					break;
			}
		}
	}

	public float getOpacity() {
		return opacity;
	}

	public int getSecondsLeft() {
		return secondsLeft;
	}

	public State getState() {
		return state;
	}
	
	public float getTimeLeft() {
		return timeLeft;
	}

	/**
	 * @param bettingTime the bettingTime to set
	 */
	public void setBettingTime(long bettingTime) {
		// The arrays are rebuilt before bettingTime is stored, so draw, which indexes them up to
		// bettingTime - 1, finds them large enough.
		this.preparelines(bettingTime);
		this.bettingTime = bettingTime;
	}
	
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setSecondsLeft(int secondsLeft) {
		this.secondsLeft = secondsLeft;
	}

	public void setState(State state) {
		this.state = state;
	}
	public void setTimeLeft(float timeLeft) {
		this.timeLeft = timeLeft;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
