package com.brisaro.roulette.engine.structures;

/**
 * A table's configuration as the server sends it. Amounts are in chips, durations in ms.
 */
public class GameConfiguration
{
	public int numberOfSeats;
	/**
	 * The smallest chip value of the table; the chip buttons start at it.
	 */
	public long smallBet;
	/**
	 * The limit of a betting square is its BETTING_MAX entry times bigBet.
	 */
	public long bigBet;
	public long timeOut;

	public long bettingAnimationDuration;
	public long roundedTextAnimationDuration;
	public long seatWinnerAnimationDuration;
	public long giftAnimationDuration;
	public long chatFadeInAnimationDuration;
	public long chatFadeOutAnimationDuration;
	public long chatFadeOutDelayAnimationDuration;
}
