/*
 * Draws a seat's speech bubble: a fixed triangle pointing at the seat and a rounded rectangle that
 * grows sideways from a closed rectangle by the measured width of its text. The text setters
 * measure each string and widen the matching expanded rectangle. draw then picks, by state and
 * progress, among the closed, previous and current rectangles, interpolating into the reusable
 * currentRectangle. The bubble fades up to alpha 160 and the text up to 255. Text must be set
 * through the setters, because they are the only code that updates the expanded rectangles.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;

/**
 * This class is responsible for drawing the "speak bubble" of a player seat, with open, close and text change animations.
 *
 */
public class Speak extends GraphicsNode{
	public static enum State{
		INVISIBLE,
		VISIBLE,
		FADE_IN,
		FADE_OUT,
		CHANGE_TEXT
	}
	
	public Path trianglePath;
	public RectF closedRect;
	public RectF currentRectangle;
	public float textSize;

	public int color;
	
	public Paint paint;
	
	public State state;
	
	public float progress;

	public static final int MAXIMUM_RECT_OPACITY = 160;

	public static final int MAXIMUM_TEXT_OPACITY = 255;

	public Rect currentTextRect;

	public Rect previousTextRect;

	public RectF expandedPreviousTextRectangle;

	public RectF expandedCurrentTextRectangle;
	
	public String currentText;

	public String previousText;

	public boolean directionIsRight;
	
	public Speak(int seat){
		// Seats on the left half grow their bubble rightwards and all others leftwards. With WIDTH
		// 1280, a seat at x 640 grows to the right.
		directionIsRight = AllPrecomputations.SEAT_POSITIONS[seat].x <= AllPrecomputations.WIDTH/2;
		closedRect = AllPrecomputations.SPEAK_CLOSED_RECT[seat];
		currentRectangle = new RectF();
		currentTextRect = new Rect();
		previousTextRect = new Rect();
		// Both start as copies of the closed rectangle, so until text is set the expanded bubble
		// is the same as the closed one.
		expandedCurrentTextRectangle = new RectF(closedRect);
		expandedPreviousTextRectangle = new RectF(closedRect);
		paint = new Paint();

		paint.setAntiAlias(true);
		textSize = AllPrecomputations.get(0.0171875f);
		color = 0xff000000;

		trianglePath = new Path();
		trianglePath.moveTo(AllPrecomputations.SPEAK_TRIANGLE[seat][0], AllPrecomputations.SPEAK_TRIANGLE[seat][1]);
		trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][2], AllPrecomputations.SPEAK_TRIANGLE[seat][3]);
		trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][4], AllPrecomputations.SPEAK_TRIANGLE[seat][5]);
		// The last segment returns to the first vertex, closing the triangle.
		trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][0], AllPrecomputations.SPEAK_TRIANGLE[seat][1]);
	}
	
	private void drawSpeak(Canvas c, String s, int bgOpacity, int textOpacity, RectF r){
		paint.setStyle(Paint.Style.FILL);
		// setColor replaces the alpha, so the bubble's alpha is applied after it.
		paint.setColor(0xffffffff);
		// The triangle and the rounded body are drawn with the same alpha, so they fade together.
		paint.setAlpha(bgOpacity);
		c.drawPath(trianglePath, paint);

		c.drawRoundRect(r, AllPrecomputations.SPEAK_CORNER_RADIUS, AllPrecomputations.SPEAK_CORNER_RADIUS, paint);
		// A null text or a zero text alpha skips text drawing, and the resize phases rely on this.
		if(s != null && textOpacity != 0){
			paint.setColor(color);
			paint.setAlpha(textOpacity);
			Utilities.drawCenteredText(AllPrecomputations.HEIGHT, c, paint, s, r, 15.0f);
			
		}
		
	}

	/**
	 * Leaves the text size f*1.9 and the typeface set on the shared paint, and writes the bounds
	 * into r, whose width the setters add to the closed rectangle. s must be non-null.
	 */
	private void measureText(int height, String s, float f, Typeface face, Rect r) {
		paint.setTextSize(f * 1.9f);
		paint.setTypeface(face);
		paint.getTextBounds(s, 0, s.length(), r);
	}

	@Override
	public void draw(Canvas c) {
		switch (state) {
		case INVISIBLE:
			// Do nothing
			break;
		case FADE_IN:
			// Up to progress 0.5 the bubble expands and fades in, then the text fades in.
			if(progress <= 0.5f){
				// At progress 0.25 the rectangle is halfway from closed to expanded and the bubble
				// alpha is 80.
				Utilities.interpolateRect(currentRectangle, closedRect, expandedCurrentTextRectangle, progress / 0.5f);
				drawSpeak(c, null, (int)(MAXIMUM_RECT_OPACITY * progress / 0.5f), 0, currentRectangle);
			}
			else{
				// At progress 0.75 the text alpha is (0.25*255)/0.5, which is 127.
				drawSpeak(c, currentText, MAXIMUM_RECT_OPACITY, (int)((progress - 0.5f)*MAXIMUM_TEXT_OPACITY/0.5f), expandedCurrentTextRectangle);
			}
			break;
		case FADE_OUT:
			// Up to progress 0.5 the text fades out.
			// After that the bubble shrinks back to the closed rectangle and fades out.
			if(progress <= 0.5f){
				// At progress 0.25 the text alpha is 255-127, which is 128.
				drawSpeak(c, currentText, MAXIMUM_RECT_OPACITY, MAXIMUM_TEXT_OPACITY - (int)(progress * MAXIMUM_TEXT_OPACITY / 0.5f), expandedCurrentTextRectangle);
			}
			else{
				Utilities.interpolateRect(currentRectangle, expandedCurrentTextRectangle, closedRect, (progress-0.5f)/0.5f);
				// At progress 0.75 the bubble is halfway back to closed with alpha 160-80, which
				// is 80.
				drawSpeak(c, null, MAXIMUM_RECT_OPACITY - (int)((progress - 0.5f) * MAXIMUM_RECT_OPACITY / 0.5f), 0, currentRectangle);
			}
			break;
		case CHANGE_TEXT:
			// Progress 0. to 0.25: the previous text fades out.
			// Progress 0.25 to 0.75: the bubble resizes from the previous text's rectangle to the current one.
			// After progress 0.75 the current text fades in.
			if(progress <= 0.25f){
				drawSpeak(c, previousText, MAXIMUM_RECT_OPACITY, MAXIMUM_TEXT_OPACITY - (int)(progress*MAXIMUM_TEXT_OPACITY/0.25f), expandedPreviousTextRectangle);
			}
			else if(progress <= 0.75f){
				// At progress 0.5 the factor is 0.5, which places the bubble midway between the
				// previous text's width and the current text's width.
				Utilities.interpolateRect(currentRectangle, expandedPreviousTextRectangle, expandedCurrentTextRectangle, (progress-0.25f)/0.5f);
				drawSpeak(c, null, MAXIMUM_RECT_OPACITY, 0, currentRectangle);
			}
			else{
				// The text alpha reaches 255 at progress 1.0.
				drawSpeak(c, currentText, MAXIMUM_RECT_OPACITY, (int)((progress-0.75f)*MAXIMUM_TEXT_OPACITY/0.25f), expandedCurrentTextRectangle);
			}
			break;
		case VISIBLE:
			drawSpeak(c, currentText, MAXIMUM_RECT_OPACITY, MAXIMUM_TEXT_OPACITY, expandedCurrentTextRectangle);
			break;
		default:
			break;
		
		}
	}


	public String getCurrentText() {
		return currentText;
	}
	
	public String getPreviousText() {
		return previousText;
	}

	public float getProgress() {
		return progress;
	}

	public State getState() {
		return state;
	}

	public void setCurrentAndPreviousText(String currentText, String previousText) {
		this.currentText = currentText;
		this.previousText = previousText;
		measureText(AllPrecomputations.HEIGHT, currentText, textSize, CommonApplication.getInstance().getRegularFont(), currentTextRect);
		measureText(AllPrecomputations.HEIGHT, previousText, textSize, CommonApplication.getInstance().getRegularFont(), previousTextRect);
		// Only the growing edge moves; the other edge keeps the closed rectangle's value from
		// construction.
		if(directionIsRight){
			expandedCurrentTextRectangle.right = closedRect.right + currentTextRect.width();
			expandedPreviousTextRectangle.right = closedRect.right + previousTextRect.width();
		}
		else{
			expandedCurrentTextRectangle.left = closedRect.left - currentTextRect.width();
			expandedPreviousTextRectangle.left = closedRect.left - previousTextRect.width();
		}
	}
	
	public void setCurrentText(String s) {
		currentText = s;
		measureText(AllPrecomputations.HEIGHT, currentText, textSize, CommonApplication.getInstance().getRegularFont(), currentTextRect);
		// Same rule as setCurrentAndPreviousText, applied to the current text only.
		if(directionIsRight){
			expandedCurrentTextRectangle.right = closedRect.right + currentTextRect.width();
		}
		else{
			expandedCurrentTextRectangle.left = closedRect.left - currentTextRect.width();
		}
	}
	
	public void setPreviousText(String s) {
		previousText = s;
		measureText(AllPrecomputations.HEIGHT, previousText, textSize, CommonApplication.getInstance().getRegularFont(), previousTextRect);
		if(directionIsRight){
			// Same rule, applied to the previous text only.
			expandedPreviousTextRectangle.right = closedRect.right + previousTextRect.width();
		}
		else{
			expandedPreviousTextRectangle.left = closedRect.left - previousTextRect.width();
		}
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setState(State state) {
		this.state = state;
	}

}
