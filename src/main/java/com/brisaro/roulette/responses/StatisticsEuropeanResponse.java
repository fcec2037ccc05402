package com.brisaro.roulette.responses;

/**
 * A player's counters on the European wheel. timesNumbersPlayed holds one count per number, as text.
 */
public class StatisticsEuropeanResponse {
	public long roundsPlayed;
	public long roundsWon;
	public long totalAmountWon;
	public long totalAmountBetted;
	public long timesRedPlayed;
	public long timesBlackPlayed;
	public long timesOddPlayed;
	public long timesEvenPlayed;
	public String[] timesNumbersPlayed;
}
