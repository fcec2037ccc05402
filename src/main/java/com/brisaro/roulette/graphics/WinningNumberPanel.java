/*
 * Draws a panel that announces the winning result. It shows a framed bitmap, a zoomed crop of the
 * European wheel turned so the winning slot lands in a fixed position, the big ball, and the
 * number above "WINS!". setWinningNumber rebuilds wheelMatrix, stores the result (or -1 to hide
 * the panel) and resets progress to 0. The caller then moves progress toward 1 so that draw's
 * horizontal shift shrinks from the panel's left edge to zero. Slot angles live in a static array
 * that every construction refills.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.tango.roulette.R;

public class WinningNumberPanel extends GraphicsNode
{
	public float angle;

	public static Float[] my_EUROPEAN_ROULETTE_SLOT_ANGLES;

	public Bitmap resizedBitmap;

	/**
	 * -1 means nothing to show, and draw returns at once.
	 */
	public int winningNumber = -1;
	/**
	 * Matrix to be applied to the big wheel graphic when displaying it.
	 */
	public Matrix wheelMatrix = new Matrix();

	/**
	 * Slide-in progress of the panel, from 0f to 1f; the canvas is shifted
	 * horizontally by the panel's left edge scaled by (1 - progress).
	 */
	public float progress = 0f;
	/**
	 * Used to draw the elements of this panel on the canvas.
	 */
	public Paint paint, ballPaint, backPaint, rrectPaint, paintText;
	/**
	 * txt1 covers the right half of the panel's upper 70 percent, and txt2 the same half of the
	 * remaining 30 percent.
	 */
	public RectF txt1, txt2;

	public Bitmap						wheel;
	
	// Slot numbers in the order they appear around the European wheel.
	public static int[]	my_ROULETTE_SEQUENCE_I	= { 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6,
		27, 13, 36, 11, 30, 8, 23, 10,
		5, 24, 16, 33, 1, 20, 14, 31, 9,
		22, 18, 29, 7, 28, 12, 35, 3, 26 };

	public WinningNumberPanel()
	{
		super();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.TRANSPARENT);
		
		ballPaint = new Paint();
		ballPaint.setAntiAlias(true);
		ballPaint.setFilterBitmap(true);
		ballPaint.setColor(CommonApplication.getInstance().getResources().getColor(R.color.ball_color));
		
		backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setFilterBitmap(true);
		backPaint.setColor(0xFF173456);
		
		rrectPaint = new Paint();
		rrectPaint.setAntiAlias(true);
		rrectPaint.setFilterBitmap(true);
		rrectPaint.setColor(CommonApplication.getInstance().getResources().getColor(R.color.ball_color));
		rrectPaint.setStrokeWidth(11);
		rrectPaint.setStyle(Paint.Style.STROKE);
		
		paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setAlpha(150);
		
		// Each slot's angle is its position in my_ROULETTE_SEQUENCE_I times 360/37 degrees. For
		// example, 32 at position 1 gets about 9.73 degrees and 0 gets 0.
		my_EUROPEAN_ROULETTE_SLOT_ANGLES = new Float[37];
		for (int i = 0; i < my_EUROPEAN_ROULETTE_SLOT_ANGLES.length; ++i)
			my_EUROPEAN_ROULETTE_SLOT_ANGLES[my_ROULETTE_SEQUENCE_I[i]] = (float) (Math.toDegrees(i * (Math.PI * 2.0 / 37)));
		
		wheel = RouletteResources.wheelEuropean;
		
		txt1 = new RectF();
		txt1.left = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left + (AllPrecomputations.WINNING_NUMBER_PANEL_RECT.width() / 2f);
		txt1.right = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.right;
		txt1.top = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.top;
		txt1.bottom = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.top + (AllPrecomputations.WINNING_NUMBER_PANEL_RECT.height() * 0.7f);
		
		txt2 = new RectF();
		txt2.left = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left + (AllPrecomputations.WINNING_NUMBER_PANEL_RECT.width() / 2f);
		txt2.right = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.right;
		txt2.top = txt1.bottom;
		txt2.bottom = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.bottom;
		
	}

	@Override
	public void draw(Canvas canvas)
	{
		if(winningNumber == -1)
			return;
		
		int saveCount = canvas.save();
		try
		{
			// At progress 0 the shift equals the panel's left edge, and at progress 1 it is zero.
			canvas.translate(AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left - (AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left * progress), 0);
			canvas.drawBitmap(RouletteResources.winning_number_panel, null, AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT, new Paint());
			// Clipping after the frame bitmap keeps the wheel, ball and text inside the inner
			// panel rectangle.
			canvas.clipRect(AllPrecomputations.WINNING_NUMBER_PANEL_RECT);
			canvas.drawBitmap(wheel, wheelMatrix, new Paint());
			canvas.drawBitmap(RouletteResources.ball_big, null, AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT, new Paint());
			Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, ballPaint, winningNumber+"", txt1, 117, true);
			Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, ballPaint, "WINS!", txt2, 34, true);
			canvas.restore();
		}
		catch(NullPointerException e)
		{
			Log.logErrorWithTag("WinningNumberPanel", "onDraw ex: " + e);
			// The canvas goes back to the count saved above, so a failed frame does not leave the
			// translate and clip in force.
			canvas.restoreToCount(saveCount);
		}
	}

	public float getProgress()
	{
		return progress;
	}

	public int getWinningNumber()
	{
		return winningNumber;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	public void setWinningNumber(int winningNumber)
	{
		if(winningNumber != -1)
		{
			wheelMatrix.reset();

			float wheelSize_halfd = wheel.getHeight() / 2;
			float wheelSize = (float) wheel.getHeight();

			// Each post call applies after the previous one. The wheel is scaled 1.7x about the
			// point at half its height on both axes, rotated by 90 minus the slot angle about that
			// point (0 turns exactly 90 degrees), then shifted into place.
			wheelMatrix.postScale(1.7f, 1.7f, wheelSize_halfd, wheelSize_halfd);
			// 37 has no angle entry, so its wheel is scaled and shifted but not rotated.
			if (winningNumber < my_EUROPEAN_ROULETTE_SLOT_ANGLES.length)
				wheelMatrix.postRotate(((90f - my_EUROPEAN_ROULETTE_SLOT_ANGLES[winningNumber])), wheelSize_halfd, wheelSize_halfd);
			wheelMatrix.postTranslate((0 - (AllPrecomputations.WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x * wheelSize)), (wheelSize * 0.168f));
		}
		
		// Only 0 to 37 are kept; any other value hides the panel, though the matrix has already
		// been rebuilt.
		if ((winningNumber > 0) && (winningNumber < 37))
			this.winningNumber = winningNumber;
		else if (winningNumber == 0)
			this.winningNumber = winningNumber;
		else if (winningNumber == 37)
			this.winningNumber = winningNumber;
		else
			this.winningNumber = -1;

		// Each new result restarts the slide-in from its starting offset.
		progress = 0f;
		paintText.setAlpha(150);
	}
}
