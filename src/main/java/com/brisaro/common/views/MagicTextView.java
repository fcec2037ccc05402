/*
 * Draws text with an optional outline under the fill. Once setStroke gives a positive width,
 * onDraw draws the text twice: first as a stroke in strokeColor, then again as the normal fill.
 * The drawingStroke flag is raised while the colours are swapped, so the overridden invalidate
 * drops the redraw requests those swaps cause.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can carry an outline drawn under the fill.
 */
public class MagicTextView extends TextView {

	public float		strokeWidth;
	public int			strokeColor;
	public Paint.Join	strokeJoin;
	public float		strokeMiter;
	public boolean		drawingStroke;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStroke(float width, int color, Paint.Join join, float miter) {
		strokeWidth = width;
		strokeColor = color;
		strokeJoin = join;
		strokeMiter = miter;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The width starts at 0, so no outline pass runs until setStroke sets a positive width.
		if (strokeWidth > 0) {
			// The fill colour is saved before the swap so the fill pass gets it back.
			final int fillColor = getCurrentTextColor();
			final Paint paint = getPaint();
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeJoin(strokeJoin);
			paint.setStrokeMiter(strokeMiter);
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
		// setTextColor inside onDraw asks for a redraw; that one is not needed.
		if (!drawingStroke) {
			super.invalidate();
		}
	}
}
