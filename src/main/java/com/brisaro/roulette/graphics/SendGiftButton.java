/*
 * A touchable button tied to one index, which, taking its hit rectangle and draw position from
 * per-index precomputed arrays. It draws the send-gift bitmap at that position, dimmed more while
 * pressed. A press is tracked from down to up, and the ClickListener fires only when the press
 * ends inside the rectangle.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class SendGiftButton extends TouchNode implements Touchable{
	
	public Bitmap bitmap;
	
	public Matrix matrix;
	
	public Paint paint;

	public RectF rectangle;
	
	public PointF position;
	
	public boolean pressed;
	
	public ClickListener listener;
	
	public final int which;
	
	public Paint outlinePaint;
	
	public Boolean visible;
	
	public SendGiftButton(int which){
		super();
		this.which = which;
		paint = new Paint();
		paint.setAntiAlias(true);
		// Overwritten on every draw, which sets the alpha from the pressed flag.
		paint.setAlpha((int)(0.5f * 255));
		matrix = new Matrix();
		rectangle = AllPrecomputations.GIFT_BUTTON_RECT[which];
		position = AllPrecomputations.GIFT_BUTTON_POSITION[which];
		bitmap = RouletteResources.sendGift;
		visible = true;
	
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL * 0.6f);
	}
	
	@Override
	public void draw(Canvas c) {
		if(visible){
			c.save();
			// (int)(0.5f*255) is 127, so a pressed button draws at alpha 127 and an idle one at
			// 220.
			paint.setAlpha(pressed ? (int)(0.5f * 255) : 220);
			c.translate(position.x, position.y);
			c.drawBitmap(bitmap, matrix, paint);
			c.restore();
		}
	}

	@Override
	public boolean onTouch(MotionEvent e) {
		// A hidden button ignores new gestures, but a press that is already under way is still
		// tracked to its end.
		if (!pressed && !visible) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The button claims the gesture only when the down event falls inside its rectangle.
			if(rectangle.contains(e.getX(), e.getY())){
				pressed = true;
				return true;
			}
			else{
				return false;
			}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(pressed){
				pressed = false;
				// CANCEL, or an UP outside the rectangle, clears the press without a click, but
				// the event is still reported as handled.
				if(e.getAction() == MotionEvent.ACTION_UP && rectangle.contains(e.getX(), e.getY())){
					if(listener != null){
						listener.onClick(e);
					}
				}
				return true;
			}
			else{
				return false;
			}
		case MotionEvent.ACTION_MOVE:
			// Moving outside the rectangle does not release the press; only the final UP position
			// decides the click.
			if(pressed){
				pressed = true;
				return true;
			}
			else{
				return false;
			}
		default:
			return false;
		}
	}
	
	public void setOnClickListener(ClickListener listener){
		this.listener = listener;
	}

	public void setVisible(Boolean b) {
		visible = b;
	}

	public boolean getVisible(){
		return visible;
	}
}
