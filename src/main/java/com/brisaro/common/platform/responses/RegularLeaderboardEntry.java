package com.brisaro.common.platform.responses;

/**
 * A trophy a player won in a past leaderboard.
 */
public class RegularLeaderboardEntry {
	public long	guid;
	public int	rank;
	public long	points;
	public long	timestamp;

	public long	getGuid () {
					return guid;
				}
}
