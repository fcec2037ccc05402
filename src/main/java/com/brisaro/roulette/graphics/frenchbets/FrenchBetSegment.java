package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;

/**
 * One cell of the racetrack: a number or one of the named bets, with the bet it places.
 */
public interface FrenchBetSegment {

	boolean contains(PointF point);

	void draw(Canvas canvas);

	/**
	 * Highlights what this cell covers.
	 */
	void drawOverlay(Canvas canvas);

	FrenchBet frenchBet();
}
