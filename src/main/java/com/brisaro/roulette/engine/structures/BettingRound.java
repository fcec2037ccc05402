package com.brisaro.roulette.engine.structures;

/**
 * The phase of a table's round.
 */
public enum BettingRound
{
	WAITING,
	BETTING,
	BETTING_END,
	ROULETTE_START,
	ROULETTE_END,
}
