/*
 * Supplies a fixed list of bet positions shared by every instance.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class LeTiersDuCylindre implements FrenchBet
{
	public static final int[] betPositions = new int[] { 37, 41, 69, 95, 122, 146 };

	@Override
	public int[] betPositions()
	{
		return betPositions;
	}
}
