/*
 * Shows a leaderboard dialog with tabs for weekly series, tournaments, hall of fame and trophies,
 * plus a fading info panel with prize and rule details. Leaderboard data is asked for only through
 * the IListener_LeaderboardsDialog callbacks. The caller hands it back through the set...Response
 * methods, which build an adapter and then call setCurrentTabCombination to switch the visible
 * containers and the selected tab states. The add...Response methods append later pages to the
 * adapter made by the matching set call, so that call must come first. show must run before
 * setThisWeekLeaderboardResponse, because show is what looks up the observable scroll view that
 * drives the pinned row of the current user.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.adapters.LeaderboardAdapter;
import com.brisaro.common.adapters.LeaderboardTrophiesAdapter;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.interfaces.IListener_LeaderboardsDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ObservableScrollView;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsDialog extends GeneralBigDialog {
	@BindView(R.id.leaderboard_containerSecondaryTabs)
	public LinearLayout wContainer_secondaryTabs;
	@BindView(R.id.leaderboard_containerTitlesOfViewlist)
	public LinearLayout wContainer_titlesOfViewlist;
	@BindView(R.id.leaderboard_listViewSimple)
	public ListView wListView_simple;
	@BindView(R.id.leaderboard_listViewSticky)
	public ListView wListView_sticky;
	@BindView(R.id.leaderboard_containerInfoDialog)
	public LinearLayout wContainer_infoDialog;
	@BindView(R.id.leaderboard_scrollViewInfoDialog)
	public ScrollView wScrollView_infoDialog;
	@BindView(R.id.leaderboard_containerTabAmazon)
	public LinearLayout wContainer_tabAmazon;
	@BindView(R.id.leaderboard_tvTabTournaments)
	public MyTextView wTV_tabTournaments;
	@BindView(R.id.leaderboard_tvTabWeeklySeries)
	public MyTextView wTV_tabWeeklySeries;
	@BindView(R.id.leaderboard_tvTabHallOfFame)
	public MyTextView wTV_tabHallOfFame;
	@BindView(R.id.leaderboard_tvCurrentWeekSecondaryTab)
	public MyTextView wTV_currentWeekSecondaryTab;
	@BindView(R.id.leaderboard_tvPreviousWeekSecondaryTab)
	public MyTextView wTV_previousWeekSecondaryTab;
	@BindView(R.id.leaderboard_containerSticky)
	public FrameLayout wContainer_sticky;
	@BindView(R.id.leaderboard_containerPrizepool)
	public LinearLayout wContainer_prizepool;
	@BindView(R.id.leaderboard_tvPrizepoolValue)
	public MyTextView wTV_prizepoolValue;
	@BindView(R.id.leaderboard_tvTimeUntilPrizepoolEndsValue)
	public MyTextView wTV_timeUntilPrizepoolEndsValue;
	@BindView(R.id.leaderboard_containerStickyBottom)
	public FrameLayout wContainer_stickyBottom;
	@BindView(R.id.leaderboard_tvTabTrophies)
	public MyTextView wTV_tabTrophies;
	@BindView(R.id.leaderboard_tvPointsTitle)
	public MyTextView wTV_pointsTitle;
	@BindView(R.id.leaderboard_tvAwardTitle)
	public MyTextView wTV_awardTitle;
	@BindView(R.id.leaderboard_btnCloseDialog)
	public View wBTN_closeDialog;
	/**
	 * Upper bound for the page counter in EndlessScrollListener: a next-page request is sent only
	 * while the counter is at most 9.
	 */
	public static final int MAX_I = 9;
	public static final int BATCH = 50;
	public static final int ALL = 500;
	/**
	 * Handed out by getLock; this class never synchronizes on it itself.
	 */
	public Object wLock = new Object();
	/**
	 * Stays null until the first setCurrentTabCombination call, and is set back to null by
	 * dismiss.
	 */
	public enumTAB_COMBINATIONS wCurrentTabCombination;
	/**
	 * Kept so the info panel can rebuild its prize grid each time it is opened.
	 */
	public LeaderboardResponse wLeaderboardresponse_thisWeek;
	public Context wContext;
	public LeaderboardTrophiesAdapter w_LeaderboardTrophiesAdapter;
	/**
	 * Holds the page counter that EndlessScrollListener had when it last asked for a next page, so
	 * the listener can read it through getZeroIndex_currentPage.
	 */
	public int wZeroIndex_currentPage;
	public LeaderboardAdapter previousWeekAdapter;
	public LeaderboardAdapter thisWeekAdapter;
	public GeneralUserListAdapter generalUserListAdapter;
	public ObservableScrollView observableScrollView;
	public IListener_LeaderboardsDialog wIListenerLeaderboardsDialog;

	/**
	 * Each combination is a main tab, paired with a week where the tab has weeks; value equals the
	 * declaration position, 0 to 5.
	 */
	public enum enumTAB_COMBINATIONS {
		WEEKLY_SERIES_THIS_WEEK(0), WEEKLY_SERIES_PREVIOUS_WEEK(1), HALL_OFF_FAME(2), TOURNAMENTS_THIS_WEEK(3), TOURNAMENTS_PREVIOUS_WEEK(4), TROPHIES(5);
		public int value;

		private enumTAB_COMBINATIONS(int value) {
			this.value = value;
		}
	}

	/**
	 * Infinite-scroll pager for wListView_simple. Each set call installs a new instance, which
	 * restarts paging at page 0.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		public int page = 0;
		public int previousTotal = 0;
		public boolean loading = true;

		private EndlessScrollListener() {}

		// OnScrollListener onScroll
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only hall of fame, weekly-series previous week and trophies page; every other
			// combination, TOURNAMENTS_PREVIOUS_WEEK included, returns here.
			if ( wCurrentTabCombination != enumTAB_COMBINATIONS.HALL_OFF_FAME && wCurrentTabCombination != enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK && wCurrentTabCombination != enumTAB_COMBINATIONS.TROPHIES ) {
				return;
			}
			// A request is taken as finished once the row count grows. Example: starting from 0, a
			// first batch of 50 rows sets previousTotal to 50 and page to 1. An empty list never
			// grows, so it never triggers a request.
			if ( loading ) {
				if ( totalItemCount > previousTotal ) {
					loading = false;
					previousTotal = totalItemCount;
					page++;
				}
			}
			// True when the last row is on screen and the page cap has not been passed. Pages 1 to
			// 9 can be requested; once the counter reaches 10, nothing more is requested.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount && page <= MAX_I ? true : false;

			if ( ! loading && loadMore ) {
				wZeroIndex_currentPage = page;
				if ( wCurrentTabCombination == enumTAB_COMBINATIONS.HALL_OFF_FAME ) {
					wIListenerLeaderboardsDialog.onHallOfFameNextPage();
				}
				else if ( wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK ) {
					wIListenerLeaderboardsDialog.onPreviousWeekNextPage();
				}
				else if ( wCurrentTabCombination == enumTAB_COMBINATIONS.TROPHIES ) {
					wIListenerLeaderboardsDialog.onTrophiesNextPage();
				}
				// Blocks further requests until the adapter reports more rows than previousTotal.
				loading = true;
			}
		}

		// OnScrollListener onScrollStateChanged
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}

	@OnClick(R.id.leaderboard_btnCloseInfoDialog)
	public void doOnClickBTN_closeInfoDialog() {
		if ( wContainer_infoDialog == null ) return;
		// Taps are ignored while the panel is hidden or still fading in, so a fade-out never
		// starts from a partial alpha.
		if ( wContainer_infoDialog.getAlpha() != 1f ) return;
		ObjectAnimator oa = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 0f).setDuration(333);
		oa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE is set only after the fade ends, so the panel stays visible while its alpha
				// falls to 0.
				wContainer_infoDialog.setVisibility(View.GONE);
			}
		});
		oa.start();
	}

	@OnClick(R.id.leaderboard_btnShowInfoDialog)
	public void doOnClickBTN_showInfoDialog() {
		// The panel content is rebuilt from the stored this-week response on every open, using the
		// current tab combination to pick the rule texts.
		prepareInfoWindowsElements(wLeaderboardresponse_thisWeek);

		wContainer_infoDialog.setAlpha(0f);
		ObjectAnimator oa = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 1f).setDuration(333);
		oa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible only when the fade starts, and scrolled to the top so every opening
				// begins at the heading.
				wContainer_infoDialog.setVisibility(View.VISIBLE);
				wScrollView_infoDialog.scrollTo(0, 0);
			}
		});
		oa.start();
	}

	@OnClick(R.id.leaderboard_tvCurrentWeekSecondaryTab)
	public void doOnClickTV_currentWeekSecondaryTab() {
		// Both week tabs send this same argument-less callback; the listener can read
		// getCurrentTabCombination to see which week is shown.
		wIListenerLeaderboardsDialog.onSecondaryWeekTab();
	}

	@OnClick(R.id.leaderboard_tvTabWeeklySeries)
	public void doOnClickTV_tabWeeklySeries() {
		wIListenerLeaderboardsDialog.onWeeklySeriesTab();
	}

	@OnClick(R.id.leaderboard_tvTabTrophies)
	public void doOnClickTV_tabTrophies() {
		// Trophies and hall of fame switch tabs locally; setCurrentTabCombination then asks the
		// listener for their data.
		setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
	}

	@OnClick(R.id.leaderboard_tvTabHallOfFame)
	public void doOnClickTV_tabHallOfFame() {
		setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);
	}

	@OnClick(R.id.leaderboard_tvTabTournaments)
	public void doOnClickTV_tabTournaments() {
		wIListenerLeaderboardsDialog.onTournamentsTab();
	}

	@OnClick(R.id.leaderboard_tvPreviousWeekSecondaryTab)
	public void doOnClickTV_previousWeekSecondaryTab() {
		wIListenerLeaderboardsDialog.onSecondaryWeekTab();
	}

	@OnClick(R.id.leaderboard_containerTabAmazon)
	public void doOnClickTV_Container_tabAmazon() {
		wIListenerLeaderboardsDialog.onAmazonTab();
	}

	public LeaderboardsDialog(Context context, IListener_LeaderboardsDialog listener) {
		super(context, R.layout.leaderboards_dialog);
		wContext = context;
		wIListenerLeaderboardsDialog = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields and hooks up the @OnClick methods; before this runs, all of
		// those fields are null.
		ButterKnife.bind(this);

		// The tournaments tab appears only when the game id is BLACKJACK, and the Amazon tab only
		// for the two Amazon sub ids.
		if ( Constants.GAME_ID == GameId.BLACKJACK ) {
			wTV_tabTournaments.setVisibility(View.VISIBLE);
		}
		else {
			wTV_tabTournaments.setVisibility(View.GONE);
		}
		wContainer_infoDialog.setVisibility(View.GONE);

		if ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO ) {
			wContainer_tabAmazon.setVisibility(View.VISIBLE);
		}
		else {
			wContainer_tabAmazon.setVisibility(View.GONE);
		}

		wBTN_closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is checked for null because dismiss clears it, and clicks can still
				// arrive afterwards.
				if ( wIListenerLeaderboardsDialog != null ) {
					wIListenerLeaderboardsDialog.onDismissRequested();
				}
			}
		});
	}

	public int askPreviousWeekAdapterCount() {
		// Needs a prior setPreviousWeekLeaderboardResponse or setBjPreviousWeekLeaderboardResponse
		// call, since only those create previousWeekAdapter.
		return previousWeekAdapter.getCount();
	}

	@Override
	public void onStop() {
		super.onStop();

		if ( thisWeekAdapter != null ) {
			thisWeekAdapter.release();
		}
		if ( previousWeekAdapter != null ) {
			previousWeekAdapter.release();
		}
		if ( generalUserListAdapter != null ) {
			generalUserListAdapter.release();
		}
		// Clearing the field makes the next show look the scroll view up again and log another
		// open event.
		if ( observableScrollView != null ) {
			observableScrollView = null;
		}
	}

	public void setCurrentTabCombination(enumTAB_COMBINATIONS combination) {

		// A repeated combination does nothing, so the hall of fame and trophies listener calls are
		// not sent again for a tab that is already active.
		if ( wCurrentTabCombination == combination ) return;

		// Week combinations show either the sticky container (this week) or the simple list
		// (previous week). Hall of fame and trophies hide the secondary tabs and the prize pool.
		switch ( combination ) {
			case WEEKLY_SERIES_THIS_WEEK:
				wListView_simple.setVisibility(View.GONE);
				wContainer_sticky.setVisibility(View.VISIBLE);
				wContainer_secondaryTabs.setVisibility(View.VISIBLE);
				wContainer_prizepool.setVisibility(View.VISIBLE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				wTV_awardTitle.setVisibility(View.GONE);
				wTV_pointsTitle.setVisibility(View.VISIBLE);
				wTV_tabWeeklySeries.setSelected(true);
				wTV_tabTournaments.setSelected(false);
				wTV_tabHallOfFame.setSelected(false);
				wTV_tabTrophies.setSelected(false);
				wTV_currentWeekSecondaryTab.setSelected(true);
				wTV_previousWeekSecondaryTab.setSelected(false);
				break;
			case WEEKLY_SERIES_PREVIOUS_WEEK:
				wListView_simple.setVisibility(View.VISIBLE);
				wContainer_sticky.setVisibility(View.GONE);
				wContainer_secondaryTabs.setVisibility(View.VISIBLE);
				wContainer_prizepool.setVisibility(View.VISIBLE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				wTV_awardTitle.setVisibility(View.VISIBLE);
				wTV_pointsTitle.setVisibility(View.VISIBLE);
				wTV_tabWeeklySeries.setSelected(true);
				wTV_tabTournaments.setSelected(false);
				wTV_tabHallOfFame.setSelected(false);
				wTV_tabTrophies.setSelected(false);
				wTV_currentWeekSecondaryTab.setSelected(false);
				wTV_previousWeekSecondaryTab.setSelected(true);
				break;
			case TOURNAMENTS_THIS_WEEK:
				wListView_simple.setVisibility(View.GONE);
				wContainer_sticky.setVisibility(View.VISIBLE);
				wContainer_secondaryTabs.setVisibility(View.VISIBLE);
				wContainer_prizepool.setVisibility(View.VISIBLE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				wTV_awardTitle.setVisibility(View.GONE);
				wTV_pointsTitle.setVisibility(View.VISIBLE);
				wTV_tabWeeklySeries.setSelected(false);
				wTV_tabTournaments.setSelected(true);
				wTV_tabHallOfFame.setSelected(false);
				wTV_tabTrophies.setSelected(false);
				wTV_currentWeekSecondaryTab.setSelected(true);
				wTV_previousWeekSecondaryTab.setSelected(false);
				break;
			case TOURNAMENTS_PREVIOUS_WEEK:
				wListView_simple.setVisibility(View.VISIBLE);
				wContainer_sticky.setVisibility(View.GONE);
				wContainer_secondaryTabs.setVisibility(View.VISIBLE);
				wContainer_prizepool.setVisibility(View.VISIBLE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				wTV_awardTitle.setVisibility(View.VISIBLE);
				wTV_pointsTitle.setVisibility(View.VISIBLE);
				wTV_tabWeeklySeries.setSelected(false);
				wTV_tabTournaments.setSelected(true);
				wTV_tabHallOfFame.setSelected(false);
				wTV_tabTrophies.setSelected(false);
				wTV_currentWeekSecondaryTab.setSelected(false);
				wTV_previousWeekSecondaryTab.setSelected(true);
				break;
			case HALL_OFF_FAME:
				// The old adapter is removed so stale rows from another tab are not shown while
				// onHallOfFameTab loads new data.
				wListView_simple.setAdapter(null);
				wListView_simple.setVisibility(View.VISIBLE);
				wContainer_sticky.setVisibility(View.GONE);
				wContainer_secondaryTabs.setVisibility(View.GONE);
				wContainer_prizepool.setVisibility(View.GONE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the header space, so the layout does not shift
				// between tabs.
				wTV_awardTitle.setVisibility(View.INVISIBLE);
				wTV_pointsTitle.setVisibility(View.INVISIBLE);
				wTV_tabWeeklySeries.setSelected(false);
				wTV_tabTournaments.setSelected(false);
				wTV_tabHallOfFame.setSelected(true);
				wTV_tabTrophies.setSelected(false);
				// The field is set only after the switch, so while this callback runs,
				// getCurrentTabCombination still returns the previous combination.
				wIListenerLeaderboardsDialog.onHallOfFameTab();
				break;
			case TROPHIES:
				wListView_simple.setAdapter(null);
				wListView_simple.setVisibility(View.VISIBLE);
				wContainer_sticky.setVisibility(View.GONE);
				wContainer_secondaryTabs.setVisibility(View.GONE);
				wContainer_prizepool.setVisibility(View.GONE);
				wContainer_titlesOfViewlist.setVisibility(View.GONE);
				wTV_awardTitle.setVisibility(View.INVISIBLE);
				wTV_pointsTitle.setVisibility(View.INVISIBLE);
				wTV_tabWeeklySeries.setSelected(false);
				wTV_tabTournaments.setSelected(false);
				wTV_tabHallOfFame.setSelected(false);
				wTV_tabTrophies.setSelected(true);
				wIListenerLeaderboardsDialog.onTrophiesTab();
				break;
			default:
				break;
		}
		wCurrentTabCombination = combination;
	}

	/**
	 * Needs show to have run first, because observableScrollView is dereferenced below. The
	 * response's entry list is changed in place when it holds more than ten entries.
	 */
	public void setThisWeekLeaderboardResponse(LeaderboardResponse response, boolean isTournament) {

		wLeaderboardresponse_thisWeek = response;

		// calculate where the user is
		int myposition = 0;
		// Finds the current user by comparing ids; the last match wins. If nobody matches,
		// myposition stays 0 and the pinned row shows the first entry.
		for ( int i = 0 ; i < response.entries.size() ; i++ ) {

			LeaderboardEntry leaderboardEntry = response.entries.get(i);
			if ( leaderboardEntry.generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid ) {
				myposition = i;
			}

		}
		// create sticky
		if ( response.entries.size() > 10 ) {
			// An empty LeaderboardEntry is inserted at index 10 of the shared list, so
			// wLeaderboardresponse_thisWeek and the adapter both see it. Example: with 15 entries
			// and the user at index 12, the user moves to index 13.
			response.entries.add(10, new LeaderboardEntry());
			// only entries from index 10 on are shifted by the inserted row
			if ( myposition >= 10 ) {
				myposition++;
			}
		}

		// A final copy is needed so the Runnable below can read the adjusted index.
		final int entryIndex = myposition;

		// Old pinned rows are removed first so repeated calls do not stack them.
		wContainer_stickyBottom.removeAllViews();
		if ( ! response.entries.isEmpty() ) {
			LayoutInflater inflater = (LayoutInflater)wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View entryView = inflater.inflate(R.layout.leaderboards_list_item, null);

			MyTextView textViewPlayerName = (MyTextView)entryView.findViewById(R.id.leaderboards_name);
			textViewPlayerName.setText(UserName.getDisplayName(response.entries.get(myposition).generalUserLightResponse));
			MyTextView textViewPlayerScore = (MyTextView)entryView.findViewById(R.id.leaderboards_points);
			textViewPlayerScore.setText(FormatMoney.formatWithCommas(response.entries.get(myposition).points) + " pts");
			View highlightRow = (View)entryView.findViewById(R.id.leaderboards_parent);
			highlightRow.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.main_menu_friends_row_alt));
			MyTextView textViewOrder = (MyTextView)entryView.findViewById(R.id.leaderboards_order);
			textViewOrder.setText(String.valueOf(response.entries.get(myposition).rank));
			final ImageView avatar = (ImageView)entryView.findViewById(R.id.leaderboards_avatar);

			// Waits for layout so the avatar width is known; that width is used both as the
			// requested image size and as the base for the last argument.
			Utilities.runAfterLayout(avatar, new Runnable() {
				@Override
				public void run() {
					int imageSize = avatar.getWidth();

					AsyncDrawableMechanism.load(wContext, avatar, new GetGeneralUserProfileImageRequest(response.entries.get(entryIndex).generalUserLightResponse.id, imageSize), (int)(imageSize * 0.26f * wScaleFactor * wScaleFactor));

				}
			});

			wContainer_stickyBottom.addView(entryView);
		}

		// A new adapter is built on every call and replaces the one the sticky list showed before.
		thisWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);

		if ( ! isTournament ) {
			thisWeekAdapter.setData(response, enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
		}
		else {
			thisWeekAdapter.setData(response, enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
		}

		wListView_sticky.setAdapter(thisWeekAdapter);
		// The sticky list gets a height tall enough for all its rows before the scroll view lays
		// out.
		setListViewHeightBasedOnChildren(wListView_sticky);

		long prizePool = 0;
		// Sums the chips of every prize into a long. An empty prize list gives 0.
		for ( LeaderboardPrize leaderboardPrize : response.prizes ) {

			prizePool += leaderboardPrize.chips;

		}
		String prizePoolSTR = "<font color=#ffffff>$1</font> <font color=#16efff>$2</font>";
		prizePoolSTR = prizePoolSTR.replace("$1", "Prize Pool: ");
		// The $ placeholders are replaced as literal text, not as patterns, and every B or M in
		// the compact amount is spelled out, so a compact value of 3M would read 3 Million.
		prizePoolSTR = prizePoolSTR.replace("$2", FormatMoney.formatCompact(prizePool).replace("B", " Billion").replace("M", " Million"));
		wTV_prizepoolValue.setText(Html.fromHtml(prizePoolSTR));

		// Time left is the end timestamp minus the app clock. getRemainingParts returns days,
		// hours and minutes in indexes 0 to 2.
		long millis = response.currentLeaderboardEnds - CommonApplication.getCurrentTimeMillis();
		long[] timeParts = DateUtils.getRemainingParts(millis);
		long days = timeParts[0];
		long hours = timeParts[1];
		long minutes = timeParts[2];

		String endsInSTR = "<font color=#ffffff>$1</font> <font color=#16efff>$2</font>";
		endsInSTR = endsInSTR.replace("$1", "Ends in: ");
		endsInSTR = endsInSTR.replace("$2", days + "d " + hours + "h " + minutes + "m");
		wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml(endsInSTR));

		observableScrollView.setCallbacks(observableScrollViewCallbacks);
		// After each layout pass the pinned-row check runs again at the current scroll offset, so
		// the row is right even before the user scrolls.
		observableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if ( observableScrollViewCallbacks != null && observableScrollView != null ) {
					observableScrollViewCallbacks.onScrollChanged(observableScrollView.getScrollY());
				}
			}
		});
		observableScrollView.scrollTo(0, 0);

		// Calls the setter with the matching this-week combination; if that combination is already
		// current, the setter returns without changing anything.
		if ( ! isTournament ) {
			setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
		}
		else {
			setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
		}

	}

	/**
	 * Hides the pinned bottom row once its window Y is at or below the window Y of the view
	 * returned by thisWeekAdapter.getListView, and shows it otherwise. thisWeekAdapter must
	 * already be set, which setThisWeekLeaderboardResponse does before it registers this callback.
	 */
	public ObservableScrollView.Callbacks observableScrollViewCallbacks = new ObservableScrollView.Callbacks() {
		@Override
		public void onScrollChanged(int scrollY) {
			// An empty week draws no rows, so there is no list to place the pinned row against.
			if ( thisWeekAdapter.getListView() == null ) {
				return;
			}
			int[] locationBottom = {0, 0};
			wContainer_stickyBottom.getLocationInWindow(locationBottom);
			int[] locationList = {0, 0};
			thisWeekAdapter.getListView().getLocationInWindow(locationList);
			if ( locationBottom[1] >= locationList[1] ) {
				wContainer_stickyBottom.setVisibility(View.GONE);
			}
			else {
				wContainer_stickyBottom.setVisibility(View.VISIBLE);
			}
		}
	};

	public void setPreviousWeekLeaderboardResponse(LeaderboardResponse response) {

		previousWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);
		previousWeekAdapter.setData(response, enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
		wListView_simple.setAdapter(previousWeekAdapter);
		// A fresh scroll listener restarts paging at page 0 for this list.
		wListView_simple.setOnScrollListener(new EndlessScrollListener());

		String myrank = "<font color=#ffffff>$1</font> <font color=#16efff>$2</font>";
		myrank = myrank.replace("$1", "Your Rank: ");
		// A rank of 0 is shown as "-". The rank text replaces the ends-in text, because both are
		// written to the same view.
		myrank = myrank.replace("$2", String.valueOf(response.userRank == 0 ? "-" : response.userRank));
		wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml(myrank));

		setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
	}

	public void addPreviousWeekLeaderboardResponse(LeaderboardResponse response) {
		// Appends the next page; previousWeekAdapter must already exist from one of the set calls.
		previousWeekAdapter.addResponse(response);
	}

	public void setBjPreviousWeekLeaderboardResponse(LeaderboardResponse response) {

		previousWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);
		previousWeekAdapter.setData(response, enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
		wListView_simple.setAdapter(previousWeekAdapter);
		// This listener pages nothing here, because onScroll returns at once for
		// TOURNAMENTS_PREVIOUS_WEEK.
		wListView_simple.setOnScrollListener(new EndlessScrollListener());

		String myrank = "<font color=#ffffff>$1</font> <font color=#16efff>$2</font>";
		myrank = myrank.replace("$1", "Your Rank: ");
		myrank = myrank.replace("$2", String.valueOf(response.userRank == 0 ? "-" : response.userRank));
		wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml(myrank));

		setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
	}

	public void addBjPreviousWeekLeaderboardResponse(LeaderboardResponse response) {
		previousWeekAdapter.addResponse(response);
	}

	public void setHallOfFameResponse(List<GeneralUserProfileResponse> response) {

		generalUserListAdapter = new GeneralUserListAdapter(wContext, new GeneralUserListAdapterListener() {

			@Override
			public void onUserClicked(GeneralUserProfileResponse leaderboardEntry) {
				// Only a user click is forwarded, as that user's id; long click, remove and action
				// are ignored.
				wIListenerLeaderboardsDialog.onUserSelected(leaderboardEntry.generalUserLightResponse.id);
			}

			@Override
			public void onItemLongClick(GeneralUserProfileResponse object) {

			}

			@Override
			public void onItemRemove(GeneralUserProfileResponse item) {

			}

			@Override
			public void onItemAction(GeneralUserProfileResponse item) {

			}
		});
		generalUserListAdapter.listType = GeneralUserListAdapter.Type.LEADERBOARD;
		generalUserListAdapter.setItems(response);

		wListView_simple.setAdapter(generalUserListAdapter);
		wListView_simple.setOnScrollListener(new EndlessScrollListener());

		// For hall of fame this usually returns at once, because the tab click already set the
		// same combination.
		setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);

	}

	/**
	 * Ignored until setHallOfFameResponse has created the adapter.
	 */
	public void addHallOfFameResponse(List<GeneralUserProfileResponse> response) {
		if ( generalUserListAdapter != null ) {
			generalUserListAdapter.addItems(response);
		}
	}

	public void setTrophiesResponse(List<RegularLeaderboardEntry> response) {
		// A null list is ignored and leaves the current tab and adapter unchanged.
		if ( response != null ) {
			w_LeaderboardTrophiesAdapter = new LeaderboardTrophiesAdapter(wContext, new LeaderboardTrophiesAdapter.IListener_BaseAdapter_LeaderboardTrophies() {
				@Override
				public void onTrophyClicked(RegularLeaderboardEntry leaderboardEntry) {
					// Forwards the guid of the clicked entry as the selected user.
					wIListenerLeaderboardsDialog.onUserSelected(leaderboardEntry.getGuid());
				}
			});
			w_LeaderboardTrophiesAdapter.setItems(response);
			wListView_simple.setAdapter(w_LeaderboardTrophiesAdapter);
			wListView_simple.setOnScrollListener(new EndlessScrollListener());
			setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
		}
	}

	public void addTrophiesResponse(List<RegularLeaderboardEntry> response) {
		if ( w_LeaderboardTrophiesAdapter != null ) {
			// Ignored until setTrophiesResponse has created the adapter.
			w_LeaderboardTrophiesAdapter.addItems(response);
		}
	}

	public int getZeroIndex_currentPage() {
		// Starts at 0. The first next-page request sets it to 1, the second to 2, and so on up to
		// 9.
		return wZeroIndex_currentPage;
	}


	@Override
	public void onBackPressed() {
		// The dialog does not close itself on back; it leaves closing to the listener, the same
		// path the close button uses.
		if ( wIListenerLeaderboardsDialog != null ) {
			wIListenerLeaderboardsDialog.onDismissRequested();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the combination makes the next setCurrentTabCombination run in full, even for
		// the tab that was last shown.
		wCurrentTabCombination = null;
		wIListenerLeaderboardsDialog = null;
		wLeaderboardresponse_thisWeek = null;

		if ( wContainer_stickyBottom != null ) {
			wContainer_stickyBottom.removeAllViews();
		}
		wContainer_stickyBottom = null;
		wListView_simple = null;
		wListView_sticky = null;
	}

	/**
	 * Title and description for one rule entry in the info panel.
	 */
	public class InfoData {
		public String title;
		public String description;

		public InfoData(String s, String ss) {
			title = s;
			description = ss;
		}
	}

	/**
	 * Fills the leaderboard_addhere container with a heading, a two-column prize grid for up to
	 * ten prizes, a spacer, and then the rule texts. Hall of fame and trophies get no heading text
	 * and no rule texts.
	 */
	private void prepareInfoWindowsElements(LeaderboardResponse response) {
		// One dp and ten dp in pixels; every margin and text size below is a multiple of these.
		int evenSize = (int)Utilities.dpToPx(wContext, 1);
		int contentSize = (int)Utilities.dpToPx(wContext, 10);


		LinearLayout container = (LinearLayout)LeaderboardsDialog.this.findViewById(R.id.leaderboard_addhere);
		container.removeAllViews();
		if ( container.getChildCount() != 0 ) {
			return;
		}
		ArrayList<InfoData> descriptionArray = new ArrayList<InfoData>();
		// Any exception from the prize grid, including a null response, is caught and logged here. The
		// spacer and the rule texts below are still added.
		try {
			LayoutInflater inflater = (LayoutInflater)wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One inflated row is made per prize. A null prize list throws here and is handled by
			// the catch below.
			View[] rows = new View[response.prizes.size()];
			final LinearLayout.LayoutParams llParamsWHG = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParamsWHG.gravity = Gravity.CENTER_HORIZONTAL;
			// The heading gets a bottom margin of 10 dp, ten times its 1 dp top margin.
			llParamsWHG.setMargins(0, evenSize, 0, evenSize * 10);
			final LinearLayout.LayoutParams llParamsWHI = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			llParamsWHI.gravity = Gravity.CENTER_HORIZONTAL;


			final TextView tvRules = new TextView(wContext);
			tvRules.setTextColor(Color.WHITE);
			tvRules.setGravity(Gravity.CENTER_HORIZONTAL);
			// The heading is 1.7 times the body size, that is 17 dp expressed in pixels.
			tvRules.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((contentSize) * 1.7f));
			tvRules.setTypeface(CommonApplication.getInstance().getBoldFont());
			container.addView(tvRules, llParamsWHG);

			if ( wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK ) {
				tvRules.setText(R.string.leaderboard_prize_pool_destribution);

				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t1), wContext.getString(R.string.leaderboard_tt1)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t2), wContext.getString(R.string.leaderboard_tt2)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t3), wContext.getString(R.string.leaderboard_tt3)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t4), wContext.getString(R.string.leaderboard_tt4)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t5), wContext.getString(R.string.leaderboard_tt5)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t6), wContext.getString(R.string.leaderboard_tt6)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t7), wContext.getString(R.string.leaderboard_tt7)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t8), wContext.getString(R.string.leaderboard_tt8)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t9), wContext.getString(R.string.leaderboard_tt9)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_t10), wContext.getString(R.string.leaderboard_tt10)));
			}
			else if ( wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK ) {
				tvRules.setText(R.string.leaderboard_compete_tournaments_win_chips);

				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l1), wContext.getString(R.string.leaderboard_ll1)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l2), wContext.getString(R.string.leaderboard_ll2)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l3), wContext.getString(R.string.leaderboard_ll3)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l4), wContext.getString(R.string.leaderboard_ll4)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l5), wContext.getString(R.string.leaderboard_ll5)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l6), wContext.getString(R.string.leaderboard_ll6)));
				descriptionArray.add(new InfoData(wContext.getString(R.string.leaderboard_l7), wContext.getString(R.string.leaderboard_ll7)));

			}

			if ( response.prizes != null ) {
				int l = 0;
				for ( LeaderboardPrize prize : response.prizes ) {
					rows[l] = inflater.inflate(R.layout.leaderboards_rules_item, null);
					((View)rows[l].findViewById(R.id.rankImg)).setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.main_menu_friends_row_holster));

					TextView tvTITLE = (TextView)rows[l].findViewById(R.id.rankTxt);
					tvTITLE.setText(String.valueOf(l + 1));

					TextView chips = (TextView)rows[l].findViewById(R.id.chips);
					chips.setText(String.valueOf(FormatMoney.formatCompact(prize.chips)));

					TextView diamond = (TextView)rows[l].findViewById(R.id.diamonds);
					diamond.setText(String.valueOf(prize.diamonds));

					ImageView ivTrophy = (ImageView)rows[l].findViewById(R.id.leaderboardInfoDialog_ivTrophy);
					// Positions 0, 1 and 2 get gold, silver and bronze images. Positions 3 and 4
					// keep the image from the row layout, and positions 5 to 9 hide it.
					switch ( l ) {
						case 0:
							ivTrophy.setImageResource(R.drawable.user_profile_statistics_gold_trophy);
							break;
						case 1:
							ivTrophy.setImageResource(R.drawable.user_profile_statistics_silver_trophy);
							break;
						case 2:
							ivTrophy.setImageResource(R.drawable.user_profile_statistics_bronze_trophy);
							break;
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							ivTrophy.setVisibility(View.GONE);
							break;
					}

					// SET LAST ROW and middle row
					int lastRow = (response.prizes.size() - 1);
					int middleSize = (response.prizes.size() - 1) / 2;
					if ( l == lastRow || l == middleSize ) {
						rows[l].findViewById(R.id.viewSeperator).setVisibility(View.GONE);
					}
					l++;
				}
				// eh if it's not even?
				int t = response.prizes.size() / 2;

				// One horizontal line per pair of rows; ten prizes give five lines.
				LinearLayout[] lle = new LinearLayout[t];
				final LinearLayout.LayoutParams llParamsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llParamsRow.gravity = Gravity.CENTER_HORIZONTAL;
				llParamsRow.setMargins(0, evenSize, 0, evenSize);
				final LinearLayout.LayoutParams llParamsWHE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llParamsWHE.gravity = Gravity.CENTER_HORIZONTAL;
				llParamsWHE.setMargins(0, evenSize, 0, evenSize * 15);
				// Each horizontal line pairs rows[i] with rows[5 + i], so ten prizes become two
				// columns: ranks 1 to 5 and ranks 6 to 10. With fewer than ten prizes the index 5
				// + i goes out of range, and the exception is caught by the catch below.
				for ( int i = 0 ; i < t ; i++ ) {
					lle[i] = new LinearLayout(wContext);
					lle[i].setOrientation(LinearLayout.HORIZONTAL);
					lle[i].addView(rows[0 + i], llParamsWHI);
					lle[i].addView(rows[5 + i], llParamsWHI);

					// With ten prizes only i == 4 matches, so the last line gets the larger 15 dp
					// bottom margin.
					if ( i == (response.prizes.size() - 1) || i == (response.prizes.size() - 1) / 2 ) {
						container.addView(lle[i], llParamsWHE);
					}
					else {
						container.addView(lle[i], llParamsRow);
					}
				}
			}

		}
		catch ( Exception e ) {
			// the rule texts below are still shown
			Crashlytics.logException(e);
		}
		finally {
			// The 2 dp spacer is added whether or not the grid was built.
			View fv = new View(wContext);
			fv.setMinimumHeight(2 * evenSize);
			container.addView(fv);

		}
		try {
			// Each rule becomes a bold title, then its description indented by four spaces, then a
			// spacer 2% of the screen height tall.
			for ( InfoData data : descriptionArray ) {
				final String debug = "InfoData " + data.title;

				TextView tvTITLE = new TextView(wContext);
				tvTITLE.setText(data.title);
				tvTITLE.setTextColor(Color.WHITE);
				tvTITLE.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((contentSize)));
				tvTITLE.setTypeface(CommonApplication.getInstance().getBoldFont());

				TextView tvText = new TextView(wContext);
				tvText.setText("    " + data.description);
				tvText.setTextColor(0xFFC8C8C8);
				tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((contentSize)));
				tvText.setTypeface(CommonApplication.getInstance().getRegularFont());

				container.addView(tvTITLE);
				container.addView(tvText);
				View v = new View(wContext);
				v.setMinimumHeight((int)(Constants.DEVICE_SCREEN_HEIGHT * 0.02f));
				container.addView(v);
			}
		}
		catch ( Exception e ) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus top and bottom padding
	 * and one divider between each pair of rows. Example: three 40 px rows, no padding and 2 px
	 * dividers give 120 + 2 × 2 = 124 px.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if ( listAdapter == null ) {
			// nothing to do
			return;
		}

		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		for ( int i = 0 ; i < listAdapter.getCount() ; i++ ) {
			View listItem = listAdapter.getView(i, null, listView);
			if ( listItem instanceof ViewGroup ) {
				// ViewGroup rows get explicit wrap-content LinearLayout params before they are
				// measured.
				listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// measure(0, 0) passes an UNSPECIFIED spec for both axes, so each row reports its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	public Object getLock() {
		return wLock;
	}

	public enumTAB_COMBINATIONS getCurrentTabCombination() {
		return wCurrentTabCombination;
	}

	@Override
	public void show() {

		super.show();
		// The lookup and the open analytics event happen only when the field is null: on the first
		// show, or after onStop has cleared it.
		if ( observableScrollView == null ) {
			observableScrollView = (ObservableScrollView)this.findViewById(R.id.leaderboard_observableScrollView);
			AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.LEADERBOARDS_OPEN);
		}
	}
}
