/*
 * Supplies a fixed list of five bet positions shared by every instance.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class OrphelinsACheval implements FrenchBet
{
	public static final int[] betPositions = new int[] { 6, 38, 73, 85, 141 };

	@Override
	public int[] betPositions()
	{
		return betPositions;
	}
}
