/*
 * Holds loyalty level, points, completion percentage and per-level details; minsToDowngrade is a
 * boxed Long, so it can hold null.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class VipLoyaltyResponse {
	public int							code;
	public int							loyaltyLevel;
	public long							points;
	public int							loyaltyLevelCompletionPercentage;
	public Long							minsToDowngrade;
	public List <LoyaltyLevelDetails>	loyaltyLevelsDetails;
}
