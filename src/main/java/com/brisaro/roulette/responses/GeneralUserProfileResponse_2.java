package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

/**
 * The platform profile with this game's trophies and rankings.
 */
public class GeneralUserProfileResponse_2 extends GeneralUserProfileResponse {
	public int goldTrophies;
	public int silverTrophies;
	public int bronzeTrophies;
	public long leaderboardPosition;
	public long hallOfFamePosition;
}
