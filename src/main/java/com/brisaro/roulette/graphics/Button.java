/*
 * A touchable, translucent grey rounded button with centred white text, drawn only while visible.
 * onTouch tracks one press: a down inside starts it, moves are consumed while pressed, and an up
 * inside the rect fires the listener.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.util.Utilities;

public class Button extends TouchNode {
	public Boolean visible;
	public boolean pressed;

	public ClickListener listener;
	public RectF rectangle;
	public float radius;

	public Paint paint;
	public String text;

	public Button() {
		radius = AllPrecomputations.BUTTON_RADIUS;
		paint = new Paint();
		paint.setAntiAlias(true);
		visible = false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible)
			return;

		// The pressed state uses alpha 0xcc instead of 0x99, so the grey turns more opaque while
		// held.
		paint.setColor(pressed ? 0xcc777777 : 0x99777777);

		canvas.drawRoundRect(rectangle, radius, radius, paint);

		Utilities.drawCenteredTextColor(AllPrecomputations.HEIGHT, canvas, paint, text, rectangle, 0xffffffff, 16f,
				true);
	}

	public String getText() {
		return text;
	}

	public boolean getVisible() {
		return visible;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// A pressed button keeps getting events even after it is hidden, so its up or cancel still
		// clears pressed.
		if (!pressed && !visible)
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (rectangle.contains(event.getX(), event.getY())) {
				pressed = true;
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				return true;
			}
			break;

		// Cancel ends the press without a click; only an up inside the rect clicks.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (pressed) {
				pressed = false;
				if (event.getAction() == MotionEvent.ACTION_UP && rectangle.contains(event.getX(), event.getY())) {
					if (listener != null) {
						listener.onClick(event);
					}
				}
				return true;
			}
			break;
		}

		return false;
	}

	public void setOnClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
