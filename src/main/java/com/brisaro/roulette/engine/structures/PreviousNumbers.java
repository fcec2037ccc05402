package com.brisaro.roulette.engine.structures;

import java.util.Arrays;

/**
 * The last winning numbers of a table, newest first; -1 marks an empty slot.
 */
public class PreviousNumbers
{
	public int[] numberHistory;

	public PreviousNumbers()
	{
		this.numberHistory = new int[7];
		Arrays.fill(this.numberHistory, -1);
	}
}
