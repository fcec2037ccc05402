package com.brisaro.common.platform.responses;

/**
 * A player's game statistics; each game extends it with its own.
 */
public class StatisticsResponse {
	public int	code;
	public long	chips;
	public int	level;
}
