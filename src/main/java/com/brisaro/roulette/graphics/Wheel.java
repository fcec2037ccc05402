/*
 * Draws the roulette wheel bitmap rotated about its centre and places the ball on it. rotation is
 * in radians and is driven by the animator from getRotationAnimator through setRotation by
 * reflection; the caller starts that animator. fullAnim picks the ball's frame. simpleSetWinNo
 * clears it and puts the ball on the winning pocket so the ball turns with the wheel, and the end
 * of the rotation animation sets it again so the ball is drawn unrotated at ballPosition.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.brisaro.common.util.Utilities;

public class Wheel extends GraphicsNode {
	public float rotation;
	public int winningNumber = -1;
	public PointF position;
	public PointF center;
	public PointF ballPosition;
	public Paint paint;
	public Paint paint2;
	public boolean fullAnim = true;

	public Wheel() {
		winningNumber = -1;
		fullAnim = true;

		ballPosition = new PointF(0, 0);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setFilterBitmap(true);
		paint2.setColor(Color.YELLOW);

		position = AllPrecomputations.ROULETTE_WHEEL_POSITION;
		// center is calculated from the other two
		center = new PointF(position.x + AllPrecomputations.ROULETTE_CENTER_FROM_EDGE, 
				position.y + AllPrecomputations.ROULETTE_CENTER_FROM_EDGE);
	}

	/**
	 * Returns π/2 minus the number's index in ROULETTE_SEQUENCE_EU_ADJUSTED times 2π divided by
	 * the sequence length, so index 0 gives π/2.
	 */
	private double getWheelOffset(int number) {
		return (Math.PI / 2)
				- (Utilities.indexOfValue(
						AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED, number)
								* 2 * Math.PI / AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED.length);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.rotate((float) Math.toDegrees(rotation), center.x, center.y);
		canvas.drawBitmap(RouletteResources.wheelEuropean, position.x,
				position.y, paint);
		// Drawn inside the rotated canvas, the ball moves with the wheel and stays on its pocket.
		if (!fullAnim) // Show overpainted ball	
			canvas.drawBitmap(RouletteResources.ball_sm, ballPosition.x, ballPosition.y, paint);
		canvas.restore();
		// After restore the ball is drawn in screen coordinates, unaffected by the wheel's
		// rotation.
		if (fullAnim)// Show painted ball
			canvas.drawBitmap(RouletteResources.ball_sm, ballPosition.x, ballPosition.y, paint);
	}

	public PointF getBallPosition() {
		return ballPosition; 
	}

	public float getBallPositionX() {
		return ballPosition.x;
	}

	public float getBallPositionY() {
		return ballPosition.y;
	}

	public ObjectAnimator getRotationAnimator() {
		ObjectAnimator oaWheel = ObjectAnimator.ofFloat(Wheel.this,
				"rotation", new float[] { 0f, 6f }); 
		oaWheel.setDuration(12000);
		oaWheel.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//Go to the full animation -> Ball will be shown always
				fullAnim = true;
			}
		});
		
		return oaWheel;
	}

	public int getWinningNumber() {
		return winningNumber;
	}

	public void setBallPosition(PointF pos) {
		ballPosition = pos;
	}

	public void setBallPositionX(float x) {
		ballPosition.x = x;
	}

	public void setBallPositionY(float y) {
		ballPosition.y = y;
	}
	/**
	 * 
	 * Set the rotation of the wheel
	 * @param rot rotation in radians
	 */
	public void setRotation(float rot) {
		this.rotation = rot;
	}

	public void simpleSetWinNo(int winSet) {
		winningNumber = winSet;
		// With fullAnim false, draw paints the ball inside the rotated canvas, so the position
		// computed below is in the wheel's own unrotated frame.
		fullAnim = false;

		// ballPosition is the ball bitmap's top-left corner, so the pocket circle is centred 1.5
		// ball sizes left of and above the wheel centre before the radius is added.
		float fixTop = (center.x) - 1.5f * AllPrecomputations.BALL_SIZE;
		float fixLeft = (center.y) - 1.5f * AllPrecomputations.BALL_SIZE;

		// Position ball on the correct number
		float radius = AllPrecomputations.get720(170.0f);

		// pocket index times degrees per pocket
		float angle = (float) (Utilities.indexOfValue(AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED, winningNumber)
								* 9.729729652404785 - 90.0);

		// set position and angle of ball
		ballPosition.x = (float) (fixTop + radius
				* Math.cos(Math.toRadians(angle)));
		// Canvas y points down, so -90 degrees is straight up: index 0 gives (fixTop, fixLeft -
		// radius), and each later index steps clockwise by the per-pocket angle.
		ballPosition.y = (float) (fixLeft + radius
				* Math.sin(Math.toRadians(angle)));
	}
}
