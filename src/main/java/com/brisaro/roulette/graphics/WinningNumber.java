/*
 * Highlights the table areas that pay out for one winning result and answers whether a bet
 * rectangle lies on one of them. setNumber turns a result into shapes. For 1 to 36 it builds a
 * list of six BettingSquare entries: the single number plus one douzin, one row, one half, one
 * even/odd and one red/black square. For 0 or 37 it empties that list and picks a zero path
 * instead. draw strokes those shapes only while state is VISIBLE, with alpha taken from opacity,
 * and isWinningRect hit-tests against the same shapes, so setNumber must run before either.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.ArrayList;

public class WinningNumber extends GraphicsNode
{
	public static final int	BACKGROUND_COLOR	= -286340864;
	public static final int	TRANSPARENT_COLOR	= Color.argb(0, 0, 0, 0);

	/**
	 * Scaled by 240 in draw, so 0f to 1f gives alpha 0 to 240.
	 */
	public float			opacity;
	public GameRouletteType	type;

	/**
	 * Variables used when we have a number (besides 0).
	 */
	public int						number;
	/**
	 * Empty for the zero slots, which is what makes draw and isWinningRect fall back to
	 * numberPath.
	 */
	public ArrayList<BettingSquare>	bettingSquares;

	/**
	 * Variables used when we have a zero slot.
	 */
	public Path					numberPath;

	public State					state;

	public Paint					blurPaint;

	/**
	 * Starts invisible with no shapes; the paint begins as fully transparent yellow, and draw
	 * overwrites only its alpha on every frame.
	 */
	public WinningNumber(GameRouletteType type)
	{
		super();
		opacity = 0f;
		this.type = type;
		state = State.INVISIBLE;
		bettingSquares = new ArrayList<BettingSquare>();
		final float RELATIVE_STROKE_WIDTH = 0.00453125f;
		final float strokeWidth = AllPrecomputations.get(RELATIVE_STROKE_WIDTH);
		blurPaint = new Paint();
		blurPaint.setStyle(Paint.Style.STROKE);
		blurPaint.setAntiAlias(true);
		blurPaint.setColor(Color.argb(0, 255, 255, 0));
		blurPaint.setStrokeWidth(strokeWidth);
		blurPaint.setStrokeJoin(Paint.Join.ROUND);
		blurPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (state == State.VISIBLE)
		{
			// For example, opacity 0.5f gives (int) 120.
			final int ALPHA = (int) (opacity * 240);
			blurPaint.setAlpha(ALPHA);
			// Squares take precedence: the zero path is stroked only when the list is empty.
			if (!bettingSquares.isEmpty())
			{
				for (BettingSquare square : bettingSquares)
				{
					canvas.drawRoundRect(square.numberRect2, AllPrecomputations.BUTTON_RADIUS, AllPrecomputations.BUTTON_RADIUS, blurPaint);
				}
			}
			else if (numberPath != null)
			{
				// This means we have one of the zero slots.
				canvas.drawPath(numberPath, blurPaint);
			}
		}
	}

	public int getNumber()
	{
		return number;
	}

	public float getOpacity()
	{
		return opacity;
	}

	public State getState()
	{
		return state;
	}

	public boolean isWinningRect(RectF rect)
	{
		for (BettingSquare square : bettingSquares)
		{
			if (square.bettingType == BettingSquare.BettingType.NUMBER)
			{
				// A NUMBER square wins on any overlap or full containment; for every other bet
				// type the bet rectangle must lie entirely inside the square.
				if (RectF.intersects(rect, square.numberRect) || rect.contains(square.numberRect)) { return true; }

				/*
				 * A rectangle that crosses the top edge of the first dozen's
				 * rectangle and overlaps this number horizontally is also a
				 * winning rectangle.
				 */
				if ((rect.top < AllPrecomputations.BET_DOUZIN_POSITIONS[0].top) && (rect.bottom > AllPrecomputations.BET_DOUZIN_POSITIONS[0].top) && (((rect.left > square.numberRect.left) && (rect.left < square.numberRect.right)) || ((rect.right > square.numberRect.left) && (rect.left < square.numberRect.right)))) { return true; }
			}
			else if (square.numberRect.contains(rect)) { return true; }
		}
		// Any zero result is tested against BET_ZERO_POSITIONS[0], whichever zero path setNumber
		// chose.
		if ((numberPath != null) && RectF.intersects(rect, AllPrecomputations.BET_ZERO_POSITIONS[0]))
		{
			return true;
		}
		else if ((numberPath != null) && rect.contains(AllPrecomputations.BET_ZERO_POSITIONS[0])) { return true; }
		return false;
	}

	public void setNumber(int number)
	{
		// Only 1 to 36 build squares; 0 and 37 are handled below, and any other value leaves every
		// field as it was.
		if ((number > 0) && (number < 37))
		{
			this.number = number;

			// A fresh list replaces the previous one. Single squares are indexed from 0, so 17
			// maps to BET_SINGLE_POSITIONS[16].
			bettingSquares = new ArrayList<BettingSquare>();
			bettingSquares.add(new BettingSquare(BettingSquare.BettingType.NUMBER, AllPrecomputations.BET_SINGLE_POSITIONS[number - 1]));
			numberPath = null;

			final int FIRST_DOUZEN_MAX = 12;
			final int SECOND_DOUZEN_MAX = 24;
			final int FIRST_COLUMN = 0;
			final int SECOND_COLUMN = 1;
			final int THIRD_COLUMN = 2;
			// The row squares sit at indexes 36 to 38 of BET_SINGLE_POSITIONS, after the 36 single
			// squares.
			final int FIRST_ROW = 38;
			final int SECOND_ROW = 36;
			final int THIRD_ROW = 37;
			final int FIRST_HALF = 0;
			final int SECOND_HALF = 5;
			final int RED = 2;
			final int BLACK = 3;
			final int EVEN = 1;
			final int ODD = 4;

			// Worked example for 17: it is above 12 and at most 24, so SECOND_DOUZIN at index 1.
			if (number <= FIRST_DOUZEN_MAX)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[FIRST_COLUMN]));
			else if ((number > FIRST_DOUZEN_MAX) && (number <= SECOND_DOUZEN_MAX))
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[SECOND_COLUMN]));
			else if (number > SECOND_DOUZEN_MAX)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.THIRD_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[THIRD_COLUMN]));

			// For 17, 17 % 3 is 2, giving THIRD_ROW at index 37; multiples of 3 such as 36 give
			// FIRST_ROW at index 38.
			if ((number % 3) == FIRST_COLUMN)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[FIRST_ROW]));
			else if ((number % 3) == SECOND_COLUMN)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[SECOND_ROW]));
			else if ((number % 3) == THIRD_COLUMN)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.THIRD_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[THIRD_ROW]));

			// For 17, the value is at most 18, so FIRST_HALF at index 0; 17 is odd, so ODD at
			// index 4 below.
			if (number <= 18)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_HALF, AllPrecomputations.BET_HALF_POSITIONS[FIRST_HALF]));
			else
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_HALF, AllPrecomputations.BET_HALF_POSITIONS[SECOND_HALF]));

			if ((number % 2) == 0)
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.EVEN, AllPrecomputations.BET_HALF_POSITIONS[EVEN]));
			else
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.ODD, AllPrecomputations.BET_HALF_POSITIONS[ODD]));

			// Colour membership comes from AllPrecomputations.isRed; anything not red gets the
			// BLACK square.
			if (AllPrecomputations.isRed(number))
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.RED, AllPrecomputations.BET_HALF_POSITIONS[RED]));
			else
				bettingSquares.add(new BettingSquare(BettingSquare.BettingType.BLACK, AllPrecomputations.BET_HALF_POSITIONS[BLACK]));
		}
		else if (number == 0)
		{
			// Clearing the squares here is what routes draw and isWinningRect to the path.
			bettingSquares = new ArrayList<BettingSquare>();
			final int ONE_ZERO = 0;
			final int TWO_ZEROS = 1;
			// EUROPEAN uses the single-zero path; every other table type uses the two-zero path.
			if (type == GameRouletteType.EUROPEAN)
				numberPath = AllPrecomputations.BET_ZERO_PATHS[ONE_ZERO];
			else
				numberPath = AllPrecomputations.BET_ZERO_PATHS[TWO_ZEROS];
		}
		else if (number == 37)
		{
			// 37 always takes the triple-zero path, regardless of type.
			bettingSquares = new ArrayList<BettingSquare>();
			final int TRIPLE_ZEROS = 2;
			numberPath = AllPrecomputations.BET_ZERO_PATHS[TRIPLE_ZEROS];
		}
	}

	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public static enum State
	{
		INVISIBLE,
		VISIBLE;
	}
}
