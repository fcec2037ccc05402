package com.brisaro.roulette.engine.structures;

/**
 * One seat's bets: value[i] is staked on the betting square position[i] (an index into
 * AllPrecomputations.BETTING_SQUARES). Both arrays stay null when nothing is bet.
 */
public class BetPosition
{
	public Integer[] position;
	public Long[] value;
}
