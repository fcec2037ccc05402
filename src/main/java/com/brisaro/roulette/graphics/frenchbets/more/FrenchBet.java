package com.brisaro.roulette.graphics.frenchbets.more;

/**
 * A racetrack bet: one chip goes on each of its positions.
 */
public interface FrenchBet
{
	/**
	 * @return indices into AllPrecomputations.BETTING_SQUARES; a position listed twice takes two
	 *         chips
	 */
	int[] betPositions();
}
