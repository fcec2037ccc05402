/*
 * Supplies a fixed position list shared by all instances, in which 10 and 112 each appear twice.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class VoisinsDuZero implements FrenchBet
{
	public static final int[] betPositions = new int[] { 10, 10, 33, 62, 86, 93, 112, 112, 145 };

	@Override
	public int[] betPositions()
	{
		return betPositions;
	}
}
