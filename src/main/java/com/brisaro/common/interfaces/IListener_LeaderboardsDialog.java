/*
 * Callbacks for the leaderboards dialog: next-page requests, tab switches, dismissal and user
 * selection.
 */
package com.brisaro.common.interfaces;

public interface IListener_LeaderboardsDialog {
	void onHallOfFameNextPage();

	void onPreviousWeekNextPage();

	void onTrophiesNextPage();

	void onSecondaryWeekTab();

	void onWeeklySeriesTab();

	void onTournamentsTab();

	void onAmazonTab();

	void onHallOfFameTab();

	void onTrophiesTab();

	void onDismissRequested();

	void onUserSelected(long userId);
}
