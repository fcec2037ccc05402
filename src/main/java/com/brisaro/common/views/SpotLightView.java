package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A light ray image that can be cut short: only the top clipFraction of its height is drawn.
 */
public class SpotLightView extends ImageView {

	public float	clipFraction = 1f;

	public SpotLightView(Context context) {
		super(context);
	}

	public SpotLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpotLightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClipFraction(float clipFraction) {
		this.clipFraction = Math.max(0f, Math.min(1f, clipFraction));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight() * clipFraction);
		super.onDraw(canvas);
		canvas.restore();
	}
}
