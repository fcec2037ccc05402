/*
 * Draws the buy button from pressed or normal bitmaps with a drop shadow, then sweeps a diagonal
 * white shine across it during the first second of every five of elapsed time. The gradient and
 * its travel are computed once in the constructor, and draw only shifts the gradient with a
 * matrix. Touch handling matches Button: press inside, consume moves, click on a release inside
 * rectangle.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.MotionEvent;

public class BuyButton extends TouchNode implements Touchable {
	public Boolean visible;

	public boolean pressed;

	public ClickListener listener;
	public RectF rectangle;

	public Paint paint;
	public LinearGradient gradient;
	public Matrix matrix;
	public float translation;

	public BuyButton() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// rectangle is the same object as BUY_BUTTON_RECT, so touch tests follow that shared rect.
		rectangle = AllPrecomputations.BUY_BUTTON_RECT;
		visible = true;

		float startX = AllPrecomputations.BUY_BUTTON_RECT.left + AllPrecomputations.BUY_BUTTON_RADIUS_SIZE / 2f
				- (float) Math.sqrt(2) * AllPrecomputations.BUY_BUTTON_RADIUS_SIZE;
		float startY = AllPrecomputations.BUY_BUTTON_RECT.top + AllPrecomputations.BUY_BUTTON_RADIUS_SIZE / 2f;
		float endX = AllPrecomputations.BUY_BUTTON_RECT.left + AllPrecomputations.BUY_BUTTON_RADIUS_SIZE * 4
				- (float) Math.sqrt(2) * AllPrecomputations.BUY_BUTTON_RADIUS_SIZE;
		float endY = AllPrecomputations.BUY_BUTTON_RECT.top + AllPrecomputations.BUY_BUTTON_RADIUS_SIZE * 4;
		// With a width of 100 and a radius size of 10, translation is (100 - 20 + 3 × 1.414 × 10)
		// × 2, about 244.9.
		translation = (AllPrecomputations.BUY_BUTTON_RECT.width() - 2 * AllPrecomputations.BUY_BUTTON_RADIUS_SIZE + 3
				* (float) Math.sqrt(2) * AllPrecomputations.BUY_BUTTON_RADIUS_SIZE) * 2;
		// The ends are fully transparent and CLAMP repeats them, so only the band around the
		// middle adds white, peaking at alpha 0xaa.
		int[] colors = {0x00ffffff, 0xaaffffff, 0x00ffffff };
		float[] positions = { 0, 0.5f, 1f };
		gradient = new LinearGradient(startX, startY, endX, endY, colors, positions, Shader.TileMode.CLAMP);
		matrix = new Matrix();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible)
			return;

		// The shadow blur is larger when pressed, while its offset always uses the pressed size.
		paint.setShadowLayer(pressed ? AllPrecomputations.UPPER_ITEMS_PRESSED_SHADOW_SIZE
				: AllPrecomputations.UPPER_ITEMS_NORMAL_SHADOW_SIZE,
				AllPrecomputations.UPPER_ITEMS_PRESSED_SHADOW_SIZE, AllPrecomputations.UPPER_ITEMS_PRESSED_SHADOW_SIZE,
				Color.argb(119, 0, 0, 0));

		canvas.drawBitmap(pressed ? RouletteResources.btn_BuyPressed : RouletteResources.btn_BuyNormal,
				AllPrecomputations.BUY_BUTTON_RECT.left, AllPrecomputations.BUY_BUTTON_RECT.top, paint);

		// Cleared so the shine overlay is drawn without a shadow.
		paint.clearShadowLayer();

		// shine sweep during the first second of every five
		long time = SystemClock.elapsedRealtime() % 5000;
		if (time <= 1000) {
			matrix.reset();
			float x = (time <= 1000 ? (float) time / 1000 : 0);
			// The shift grows with time in the first second: at 500 ms x is 0.5, moving the band
			// half of translation to the right.
			matrix.setTranslate(x * translation, 0);
			gradient.setLocalMatrix(matrix);
			paint.setShader(gradient);
			canvas.drawRoundRect(AllPrecomputations.BUY_BUTTON_RECT, AllPrecomputations.BUY_BUTTON_RADIUS_SIZE,
					AllPrecomputations.BUY_BUTTON_RADIUS_SIZE, paint);
			// Removing the shader leaves the shared paint plain for the next bitmap draw.
			paint.setShader(null);

		}

	}

	public boolean getVisible() {
		return visible;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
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

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
