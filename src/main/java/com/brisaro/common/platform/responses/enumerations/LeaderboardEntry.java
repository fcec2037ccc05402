/*
 * Pairs a user's light profile with a rank and points; here rank is a long, while LeaderboardPrize
 * uses an int.
 */
package com.brisaro.common.platform.responses.enumerations;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * One row of a leaderboard.
 */
public class LeaderboardEntry {
	public GeneralUserLightResponse	generalUserLightResponse;
	public long						rank;
	public long						points;
}
