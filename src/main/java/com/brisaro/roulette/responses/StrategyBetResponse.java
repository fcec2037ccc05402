package com.brisaro.roulette.responses;

/**
 * One bet of a strategy: value times the chosen multiplier is staked on the betting square
 * position (an index into AllPrecomputations.BETTING_SQUARES).
 */
public class StrategyBetResponse {
	public int value;
	public int position;
}
