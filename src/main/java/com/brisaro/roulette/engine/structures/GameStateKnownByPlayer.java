package com.brisaro.roulette.engine.structures;

/**
 * A table's state as one player sees it. The arrays are indexed by seat and have numberOfSeats
 * entries.
 */
public class GameStateKnownByPlayer
{
	/**
	 * Player id on each seat, 0 for an empty seat.
	 */
	public long[] seats;
	/**
	 * Name on each seat, null for an empty seat.
	 */
	public String[] playerNames;
	/**
	 * Table chips of each seat.
	 */
	public long[] balance;
	/**
	 * Current bets of each seat; an entry may be null.
	 */
	public BetPosition[] bets;
	public PlayerState[] playersState;
	/**
	 * True for a seat that pressed SPIN this round.
	 */
	public boolean[] spin;
	/**
	 * The seat of the player this state is sent to, -1 while watching.
	 */
	public int seatOfPlayer = -1;
	public BettingRound bettingRound;
	public int winningNumber;
	public PreviousNumbers previousNumbers = new PreviousNumbers();
	/**
	 * End of the betting time, epoch ms on the NTP clock.
	 */
	public long bettingTimeEnd;
	/**
	 * Length of the betting time, ms.
	 */
	public long globalBettingTime;

	public BettingRound getBettingRound()
	{
		return this.bettingRound;
	}

	public int getWinningNumber()
	{
		return this.winningNumber;
	}
}
