/*
 * Callbacks for the daily bonus flow: loaded state, collection steps, displays, and a bonus
 * purchase.
 */
package com.brisaro.common.interfaces;

import java.util.Set;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

public interface DailyBonusDialogListener {
	void onCollectClicked();

	void onBonusStateLoaded(Set<Integer> gameIds, Set<Integer> newGameIds, long totalChips, long totalDiamonds);

	void onDayCollected(int maxInstalledGamesPercent);

	void onDayRewardDisplayed(int maxInstalledGamesPercent, int maxInstalledGames);

	void onDayDisplayed(int maxInstalledGamesPercent);

	void onRewardCollected(int maxInstalledGamesPercent, int maxInstalledGames);

	void onBonusPurchased(CheckoutPricePointResponse pricePoint);
}
