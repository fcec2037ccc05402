/*
 * A Gson target for one loyalty level, with its point range, its bonus boosts, and a price point
 * for each store.
 */
package com.brisaro.common.platform.responses;

/**
 * One VIP level; points are loyalty points.
 */
public class LoyaltyLevelDetails {
	public int							id;
	public String						name;
	public int							pointsNeeded;
	public long							minPoints;
	public long							maxPoints;
	public int							pointsToUnlockVIPRepresentative;
	public int							dailyBonusBoostPercentage;
	public int							hourlyBonusBoostPercentage;
	public int							hourlyBonusIntervalInHours;
	public int							storeChipsBonusPercentage;
	public CheckoutPricePointResponse	googleCheckoutPricePointResponse;
	public CheckoutPricePointResponse	amazonCheckoutPricePointResponse;

	/**
	 * Prints only id, name and pointsNeeded, for example "LoyaltyLevelDetails [id=3, name=Gold,
	 * pointsNeeded=500]". The boosts and price points are left out.
	 */
	@Override
	public String	toString () {
						return "LoyaltyLevelDetails [id=" + id + ", name=" + name + ", pointsNeeded=" + pointsNeeded + "]";
					}
}
