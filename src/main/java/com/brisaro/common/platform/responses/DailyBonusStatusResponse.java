/*
 * The daily bonus state: whether it can be collected now, the current day, and the rewards per
 * day. It also carries the loyalty levels around the player.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class DailyBonusStatusResponse {
	public int					code;
	public boolean				canBeCollected;
	public int					currentDay;
	public List <DayBonus>		bonusPerDay;
	public long					totalRewards;
	public LoyaltyLevelDetails	currentLoyaltyLevel;
	public LoyaltyLevelDetails	nextLoyaltyLevel;
	public int					levelBoostPercent;
	public boolean				isPals;
	public int					installedGamesPercent;
	public int					maxInstalledGames;
	public int					maxInstalledGamesPercent;

	/**
	 * One day's reward; chips here are an int while diamonds are a long.
	 */
	public static class DayBonus {
		public int	chips;
		public long	diamonds;
	}
}
