/*
 * The constructor finds each view by id in source and stores it in the matching field of the
 * target dialog. For clickable views it also attaches a debouncing listener that calls the
 * target's handler method. Those clickable views are kept in this object's own fields, so unbind
 * can detach the listeners after it clears the target's fields. unbind reverses the binding and
 * can run only once; a second call throws.
 */
package com.brisaro.common.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyTextView;

/**
 * Wires the dialog's fields and click handlers to the views of leaderboards_dialog. unbind()
 * reverses every step.
 */
public class LeaderboardsDialog_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind, which uses null to detect that it has already run.
	 */
	public LeaderboardsDialog target;
	/**
	 * These hold the views that have click handlers, so unbind can still remove the listeners
	 * after the target's fields are nulled. The close-info and show-info buttons have no field on
	 * the target, so these are their only references here.
	 */
	public View viewContainerTabAmazon;
	public View viewTvTabTournaments;
	public View viewTvTabWeeklySeries;
	public View viewTvTabHallOfFame;
	public View viewTvCurrentWeekSecondaryTab;
	public View viewTvPreviousWeekSecondaryTab;
	public View viewTvTabTrophies;
	public View viewBtnCloseInfoDialog;
	public View viewBtnShowInfoDialog;

	public LeaderboardsDialog_ViewBinding(final LeaderboardsDialog target, View source) {
		this.target = target;

		// A scratch variable reused for each view that needs both a field and a click handler.
		View view;
		// findRequiredViewAsType throws an IllegalStateException naming the field when the id is
		// missing from source or the view has the wrong type, so a layout that lacks any of these
		// views fails here. The quoted text is used only in that message.
		target.wContainer_secondaryTabs = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerSecondaryTabs, "field 'wContainer_secondaryTabs'", LinearLayout.class);
		target.wContainer_titlesOfViewlist = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerTitlesOfViewlist, "field 'wContainer_titlesOfViewlist'", LinearLayout.class);
		target.wListView_simple = Utils.findRequiredViewAsType(source, R.id.leaderboard_listViewSimple, "field 'wListView_simple'", ListView.class);
		target.wListView_sticky = Utils.findRequiredViewAsType(source, R.id.leaderboard_listViewSticky, "field 'wListView_sticky'", ListView.class);
		target.wContainer_infoDialog = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerInfoDialog, "field 'wContainer_infoDialog'", LinearLayout.class);
		target.wScrollView_infoDialog = Utils.findRequiredViewAsType(source, R.id.leaderboard_scrollViewInfoDialog, "field 'wScrollView_infoDialog'", ScrollView.class);
		// A view with a handler is first found as a plain View and then cast to the field's type,
		// so a missing view's error names both the field and the method.
		view = Utils.findRequiredView(source, R.id.leaderboard_containerTabAmazon, "field 'wContainer_tabAmazon' and method 'doOnClickTV_Container_tabAmazon'");
		target.wContainer_tabAmazon = Utils.castView(view, R.id.leaderboard_containerTabAmazon, "field 'wContainer_tabAmazon'", LinearLayout.class);
		viewContainerTabAmazon = view;
		// DebouncingOnClickListener ignores clicks on any view bound this way until a runnable it
		// posts re-enables them, so a fast double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Calls the target passed to the constructor, not this.target, so the handler does
				// not depend on the binding's own reference.
				target.doOnClickTV_Container_tabAmazon();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_tvTabTournaments, "field 'wTV_tabTournaments' and method 'doOnClickTV_tabTournaments'");
		target.wTV_tabTournaments = Utils.castView(view, R.id.leaderboard_tvTabTournaments, "field 'wTV_tabTournaments'", MyTextView.class);
		viewTvTabTournaments = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_tabTournaments();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_tvTabWeeklySeries, "field 'wTV_tabWeeklySeries' and method 'doOnClickTV_tabWeeklySeries'");
		target.wTV_tabWeeklySeries = Utils.castView(view, R.id.leaderboard_tvTabWeeklySeries, "field 'wTV_tabWeeklySeries'", MyTextView.class);
		viewTvTabWeeklySeries = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_tabWeeklySeries();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_tvTabHallOfFame, "field 'wTV_tabHallOfFame' and method 'doOnClickTV_tabHallOfFame'");
		target.wTV_tabHallOfFame = Utils.castView(view, R.id.leaderboard_tvTabHallOfFame, "field 'wTV_tabHallOfFame'", MyTextView.class);
		viewTvTabHallOfFame = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_tabHallOfFame();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_tvCurrentWeekSecondaryTab, "field 'wTV_currentWeekSecondaryTab' and method 'doOnClickTV_currentWeekSecondaryTab'");
		target.wTV_currentWeekSecondaryTab = Utils.castView(view, R.id.leaderboard_tvCurrentWeekSecondaryTab, "field 'wTV_currentWeekSecondaryTab'", MyTextView.class);
		viewTvCurrentWeekSecondaryTab = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_currentWeekSecondaryTab();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_tvPreviousWeekSecondaryTab, "field 'wTV_previousWeekSecondaryTab' and method 'doOnClickTV_previousWeekSecondaryTab'");
		target.wTV_previousWeekSecondaryTab = Utils.castView(view, R.id.leaderboard_tvPreviousWeekSecondaryTab, "field 'wTV_previousWeekSecondaryTab'", MyTextView.class);
		viewTvPreviousWeekSecondaryTab = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_previousWeekSecondaryTab();
			}
		});
		// Display-only views: each gets a field on the target and no click listener.
		target.wContainer_sticky = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerSticky, "field 'wContainer_sticky'", FrameLayout.class);
		target.wContainer_prizepool = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerPrizepool, "field 'wContainer_prizepool'", LinearLayout.class);
		target.wTV_prizepoolValue = Utils.findRequiredViewAsType(source, R.id.leaderboard_tvPrizepoolValue, "field 'wTV_prizepoolValue'", MyTextView.class);
		target.wTV_timeUntilPrizepoolEndsValue = Utils.findRequiredViewAsType(source, R.id.leaderboard_tvTimeUntilPrizepoolEndsValue, "field 'wTV_timeUntilPrizepoolEndsValue'", MyTextView.class);
		target.wContainer_stickyBottom = Utils.findRequiredViewAsType(source, R.id.leaderboard_containerStickyBottom, "field 'wContainer_stickyBottom'", FrameLayout.class);
		view = Utils.findRequiredView(source, R.id.leaderboard_tvTabTrophies, "field 'wTV_tabTrophies' and method 'doOnClickTV_tabTrophies'");
		target.wTV_tabTrophies = Utils.castView(view, R.id.leaderboard_tvTabTrophies, "field 'wTV_tabTrophies'", MyTextView.class);
		viewTvTabTrophies = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickTV_tabTrophies();
			}
		});
		target.wTV_pointsTitle = Utils.findRequiredViewAsType(source, R.id.leaderboard_tvPointsTitle, "field 'wTV_pointsTitle'", MyTextView.class);
		target.wTV_awardTitle = Utils.findRequiredViewAsType(source, R.id.leaderboard_tvAwardTitle, "field 'wTV_awardTitle'", MyTextView.class);
		// This button is bound as a plain View with no click handler here, so only the target's
		// field is set.
		target.wBTN_closeDialog = Utils.findRequiredView(source, R.id.leaderboard_btnCloseDialog, "field 'wBTN_closeDialog'");
		// Views bound only for a click handler: they have no field on the target, only the
		// binding's own reference.
		view = Utils.findRequiredView(source, R.id.leaderboard_btnCloseInfoDialog, "method 'doOnClickBTN_closeInfoDialog'");
		viewBtnCloseInfoDialog = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickBTN_closeInfoDialog();
			}
		});
		view = Utils.findRequiredView(source, R.id.leaderboard_btnShowInfoDialog, "method 'doOnClickBTN_showInfoDialog'");
		viewBtnShowInfoDialog = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doOnClickBTN_showInfoDialog();
			}
		});
	}

	@Override
	public void unbind() {
		LeaderboardsDialog target = this.target;
		// Because this.target is cleared next, a second call cannot find a target and throws
		// instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Drops the target's view references, so code in the dialog that reads these fields after
		// unbind sees null.
		target.wContainer_secondaryTabs = null;
		target.wContainer_titlesOfViewlist = null;
		target.wListView_simple = null;
		target.wListView_sticky = null;
		target.wContainer_infoDialog = null;
		target.wScrollView_infoDialog = null;
		target.wContainer_tabAmazon = null;
		target.wTV_tabTournaments = null;
		target.wTV_tabWeeklySeries = null;
		target.wTV_tabHallOfFame = null;
		target.wTV_currentWeekSecondaryTab = null;
		target.wTV_previousWeekSecondaryTab = null;
		target.wContainer_sticky = null;
		target.wContainer_prizepool = null;
		target.wTV_prizepoolValue = null;
		target.wTV_timeUntilPrizepoolEndsValue = null;
		target.wContainer_stickyBottom = null;
		target.wTV_tabTrophies = null;
		target.wTV_pointsTitle = null;
		target.wTV_awardTitle = null;
		target.wBTN_closeDialog = null;

		// The listeners come off before the references are dropped. Each listener held the target,
		// so removing them also stops these views from reaching the dialog.
		viewContainerTabAmazon.setOnClickListener(null);
		viewContainerTabAmazon = null;
		viewTvTabTournaments.setOnClickListener(null);
		viewTvTabTournaments = null;
		viewTvTabWeeklySeries.setOnClickListener(null);
		viewTvTabWeeklySeries = null;
		viewTvTabHallOfFame.setOnClickListener(null);
		viewTvTabHallOfFame = null;
		viewTvCurrentWeekSecondaryTab.setOnClickListener(null);
		viewTvCurrentWeekSecondaryTab = null;
		viewTvPreviousWeekSecondaryTab.setOnClickListener(null);
		viewTvPreviousWeekSecondaryTab = null;
		viewTvTabTrophies.setOnClickListener(null);
		viewTvTabTrophies = null;
		viewBtnCloseInfoDialog.setOnClickListener(null);
		viewBtnCloseInfoDialog = null;
		viewBtnShowInfoDialog.setOnClickListener(null);
		viewBtnShowInfoDialog = null;
	}
}
