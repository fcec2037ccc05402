/*
 * Draws the end-of-round banner. Only in the VISIBLE state does it paint the no-more-bets bitmap,
 * shifted sideways by progress, and centre the message text on it. In every other state nothing is
 * drawn. State, progress and text are all set from outside through the setters.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

/**
 * This class is responsible for rendering the end of round message over the "no more bets" banner.
 * A two-line message is drawn as an upper and a lower text, each in its own rectangle and text size;
 * any other message is drawn as a whole in the banner rectangle.
 *
 */
public class RoundEndMessage extends GraphicsNode{
	public static enum State{
		INVISIBLE,
		VISIBLE,
		FADE_IN,
		FADE_OUT
	}
	
	public State state = State.INVISIBLE;
	
	public String messageText = "";
	
	public float progress = 0;
	
	public Paint titlePaint;
	
	public Paint betPaint;
	
	public RectF backRect;
	
	public RectF textRectUp;
	
	public RectF textRectDown;
	
	public RoundEndMessage(){
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.GREEN);
		titlePaint.setStyle(Paint.Style.FILL);

		betPaint = new Paint();
		betPaint.setAntiAlias(true);
		betPaint.setColor(Color.YELLOW);
		betPaint.setStyle(Paint.Style.FILL);

		// backRect is the shared precomputed rectangle object itself, and the two text bands below
		// are derived from its size at construction.
		backRect = AllPrecomputations.NO_MORE_BETS_RECT;

		textRectUp = new RectF();
		textRectUp.top = backRect.top;
		textRectUp.left = backRect.left;
		textRectUp.right = backRect.right;
		// The upper band covers the top 75% of the banner and the lower band starts at 28%, so
		// they overlap. For a banner 100 high, up spans 0..75 and down spans 28..100.
		textRectUp.bottom = textRectUp.top + backRect.height() * 0.75f;
		
		textRectDown = new RectF();
		textRectDown.top = backRect.top + backRect.height() * 0.28f;
		textRectDown.left = backRect.left;
		textRectDown.right = backRect.right;
		textRectDown.bottom = backRect.bottom;
	}

	@Override
	public void draw(Canvas c) {
		if(state == State.VISIBLE){
			int saveCount = -1;
			try{
				saveCount = c.save();
				// The x shift is right*(1-progress). At progress 0 the banner sits one full
				// right-edge width to the right, at 1 it is in place, and with right 800 and
				// progress 0.5 it is shifted by 400.
				c.translate(AllPrecomputations.NO_MORE_BETS_RECT.right - AllPrecomputations.NO_MORE_BETS_RECT.right * progress, 0);
				Paint paint = new Paint();
				c.drawBitmap(RouletteResources.no_more_bets, null, AllPrecomputations.NO_MORE_BETS_RECT, paint);
				// Exactly two lines are drawn as a green upper line at size 54 and a yellow lower
				// line at size 50. Any other count, such as "a\nb\nc", draws the whole string in
				// the banner at size 75. A trailing newline in "a\n" splits to one element, so it
				// takes the single-text path.
				String[] messageSplitText = messageText.split("\n");
				if(messageSplitText.length == 2){
					Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, c, titlePaint, messageSplitText[0], textRectUp, 54.0f, RouletteResources.nomorebetsFont);
					Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, c, betPaint, messageSplitText[1], textRectDown, 50.0f, RouletteResources.nomorebetsFont);
				} 
				else{
					Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, c, titlePaint, messageText, backRect, 75.0f, RouletteResources.nomorebetsFont);
				}
				c.restore();
			}
			catch(NullPointerException npe){
				Log.logErrorWithTag("RoundEndMessage", "onDraw ex: " + npe);
				// The canvas is restored only if save succeeded, so a failure partway through does
				// not leave it translated for later drawing.
				if(saveCount >= 0){
					c.restoreToCount(saveCount);
				}
				return;
			}
		}
	}

	public String getMessageText() {
		return messageText;
	}

	public float getProgress() {
		return progress;
	}

	public State getState() {
		return state;
	}

	public void setMessageText(String string) {
		this.messageText = string;
	}
	
	public void setProgress(float p) {
		this.progress = p;
	}

	public void setState(State state) {
		this.state = state;
	}

}
