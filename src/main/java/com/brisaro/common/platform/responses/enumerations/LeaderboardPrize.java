package com.brisaro.common.platform.responses.enumerations;

/**
 * What a leaderboard rank wins.
 */
public class LeaderboardPrize {
	public int	rank;
	public long	chips;
	public long	diamonds;
}
