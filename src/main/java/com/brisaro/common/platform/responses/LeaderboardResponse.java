/*
 * One leaderboard snapshot: when the current board ends, the player's own rank, and the lists of
 * entries and prizes.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;

import java.util.List;

public class LeaderboardResponse {
	public int						code;
	public long						currentLeaderboardEnds;
	public long						userRank;
	public List <LeaderboardEntry>	entries;
	public List <LeaderboardPrize>	prizes;
}
