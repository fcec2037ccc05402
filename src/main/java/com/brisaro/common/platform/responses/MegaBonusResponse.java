package com.brisaro.common.platform.responses;

/**
 * The mega bonus (the fifth hourly claim in a row): prize 0 is chips (prizeChips of them), 1 a
 * scratch ticket, 2 a wheel spin; the balance after it.
 */
public class MegaBonusResponse extends UserBalanceResponse {
	public int	prize;
	public long	prizeChips;
}
