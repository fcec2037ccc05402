/*
 * Represents one number's cell: the constructor looks up the number's wheel position and picks a
 * rectangle in the upper or lower row or a ring sector at either end. contains and draw delegate
 * to that shape. drawOverlay highlights cells around the number through the shared segment array,
 * which must be indexed by number and filled before it runs.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.*;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;
import com.brisaro.roulette.graphics.frenchbets.more.LesVoisins;

public class NumberSegment implements FrenchBetSegment {

	final public int number;

	final public LesVoisins lesVoisins;
	final public FrenchPath path;

	/**
	 * Holds the caller's array by reference, so entries filled after this constructor are seen by
	 * drawOverlay.
	 */
	public NumberSegment[] numberSegments;

	public NumberSegment(int number, NumberSegment[] rouletteNumbers) {
		this.number = number;
		this.numberSegments = rouletteNumbers;
		this.lesVoisins = new LesVoisins(number);
		int indexEU = INDEXES_EU[number];
		// Positions 5–19 fill the upper row left to right, with odd positions red; e.g. position 5
		// is 32, red.
		if (indexEU >= 5 && indexEU <= 19) {
			path = new Rectangle(FRENCH_BETS_RECTANGLES_UP[indexEU - 5], number, indexEU %2 != 0 ? RED_SEGMENT_COLOR : BLACK_SEGMENT_COLOR);
		} else if (indexEU >= 24 && indexEU <= 36) {
			// Positions 24–36 fill lower rectangles 14 down to 2, so wheel order runs right to
			// left; position 24 takes rectangle 14.
			path = new Rectangle(FRENCH_BETS_RECTANGLES_DOWN[38 - indexEU], number, indexEU%2 != 0 ? RED_SEGMENT_COLOR : BLACK_SEGMENT_COLOR);
		} else if (indexEU >= 0 && indexEU <= 1) {
			// Positions 0 and 1 take lower rectangles 1 and 0. Parity flips because 0 at position
			// 4 shifts the alternation: before it red sits at even positions (12 at 0).
			path = new Rectangle(FRENCH_BETS_RECTANGLES_DOWN[1 - indexEU], number, indexEU%2 != 1 ? RED_SEGMENT_COLOR : BLACK_SEGMENT_COLOR);
		} else if(indexEU == 20){
			// Right-end sectors share the right half disc's centre; the seventh argument equals
			// ROULETTE_SEQUENCE_EU at that position, e.g. 8 at 20.
			path = new Ring(FRENCH_BETS_RADIUS_BIG + 15 * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RADIUS_BIG, 4.71238898038469, 5.497787143782138, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 8, BLACK_SEGMENT_COLOR);
		}else if(indexEU == 21){
			path = new Ring(FRENCH_BETS_RADIUS_BIG + 15 * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RADIUS_BIG, 5.497787143782138, 6.283185307179586, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 23, RED_SEGMENT_COLOR);
		}else if(indexEU == 22){
			path = new Ring(FRENCH_BETS_RADIUS_BIG + 15 * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RADIUS_BIG, 0.0, 0.7853981633974483, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 10, BLACK_SEGMENT_COLOR);
		}else if(indexEU == 23){
			path = new Ring(FRENCH_BETS_RADIUS_BIG + 15 * FRENCH_BETS_RECTANGLE_WIDTH, FRENCH_BETS_RADIUS_BIG, 0.7853981633974483, 1.5707963267948966, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 5, RED_SEGMENT_COLOR);
		}else if(indexEU == 2){
			path = new Ring(FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG, 1.5707963267948966, 2.356194490192345, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 3, RED_SEGMENT_COLOR);
		}else if(indexEU == 3){
			path = new Ring(FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG, 2.356194490192345, 3.141592653589793, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 26, BLACK_SEGMENT_COLOR);
		}else {
			path = new Ring(FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG, 3.141592653589793, 4.71238898038469, FRENCH_BETS_RADIUS_SMALL, FRENCH_BETS_RADIUS_BIG, 0,
					GREEN_SEGMENT_COLOR);
		}
	}

	@Override
	public boolean contains(PointF pressedPoint) {
		return path.contains(pressedPoint);
	}

	@Override
	public void draw(Canvas canvas) {
		path.draw(canvas);
	}
	@Override
	public FrenchBet frenchBet() {
		return lesVoisins;
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		// Highlights this number and its two neighbours on each side of the wheel
		for (int i = -2; i <= 2; ++i) {
			// The wheel position becomes a number through ROULETTE_SEQUENCE_EU, which then indexes
			// numberSegments; a null entry there throws.
			numberSegments[ROULETTE_SEQUENCE_EU[LesVoisins.getIndex(number, i)]].path.drawOverlay(canvas);
		}
	}

}
