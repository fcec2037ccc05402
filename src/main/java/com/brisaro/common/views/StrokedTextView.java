/*
 * Draws text with an outline once setColors has been called. onDraw first draws a round-joined
 * stroke in strokeColor, then draws the text again as fill in fillColor. The drawingStroke flag
 * silences invalidate while the colours are swapped inside onDraw.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn twice: an outline in one colour under the fill in another.
 */
public class StrokedTextView extends TextView {

	public int		strokeColor;
	public int		fillColor;
	public boolean	hasColors;
	public boolean	drawingStroke;

	public StrokedTextView(Context context) {
		super(context);
	}

	public StrokedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColors(int strokeColor, int fillColor) {
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		hasColors = true;
		// Setting the fill colour here makes the view show it even before its next draw.
		setTextColor(fillColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasColors) {
			final Paint paint = getPaint();
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			// The outline width follows the text size, for example 40 px text gets a 4.8 px
			// stroke, centred on the glyph edge.
			paint.setStrokeWidth(getTextSize() * 0.12f);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(fillColor);
			drawingStroke = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		if (!drawingStroke) {
			super.invalidate();
		}
	}
}
