/*
 * Builds five bet positions by offsetting the center's INDEXES_EU entry by -2 to 2 and mapping
 * each index through ROULETTE_SEQUENCE_EU and then POSITIONS_ON_WHEEL_EU.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;

public class LesVoisins implements FrenchBet
{
	public final int[] betPositions = new int[5];

	public LesVoisins(int centerPosition)
	{
		for (int i = 0; i < betPositions.length; i++)
		{
			betPositions[i] = positionAtIndex(getIndex(centerPosition, i - betPositions.length / 2));
		}
	}

	public static int getIndex(int anchor, int add)
	{
		// Adding 37 before the modulo wraps negative offsets, so index 0 with add -2 gives 35.
		return (FrenchBetsTools.INDEXES_EU[anchor] + 37 + add) % 37;
	}

	private int positionAtIndex(int index)
	{
		return FrenchBetsTools.POSITIONS_ON_WHEEL_EU[FrenchBetsTools.ROULETTE_SEQUENCE_EU[index]];
	}

	@Override
	public int[] betPositions()
	{
		return betPositions;
	}
}
