package com.brisaro.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theBottomBarOpensTheWeeklyStandingsAndARowOpensThatPlayersProfile() {
        AppRun.standIns();
        Account rich = StandIns.store.create(0);
        synchronized (rich) {
            rich.chips = 10_000_000;
        }
        MainMenuActivity lobby = AppRun.guestLobby();
        Account me = AppRun.account();
        // The friendship is made on both sides, because the unfriend check at the end waits for
        // both lists to lose the other uid.
        me.friends.add(rich.uid);
        rich.friends.add(me.uid);
        lobby.findViewById(R.id.mm_bottom_leaderboardsBtn).performClick();
        LeaderboardsDialog dialog = (LeaderboardsDialog) ShadowDialog.getLatestDialog();
        // The weekly adapter is filled in after the dialog shows, so the rows are read only once
        // it exists.
        AppRun.until("the weekly standings", () -> dialog.thisWeekAdapter != null, 10000);

        ListView list = dialog.wListView_sticky;
        // The list holds at least this account and the rich one, and the assertion below expects
        // the 10,000,000-chip friend in row 0.
        assertTrue(list.getAdapter().getCount() >= 2);
        assertEquals(rich.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.leaderboards_name)).getText().toString());

        // The previous week has its own standings, and "this week" brings the current ones back.
        Account lastWinner = StandIns.store.create(0);
        // Last week's standings come from a separate map, so the only score entered there, 90,000,
        // should put lastWinner in row 0 of the simple list.
        StandIns.store.lastWeek.put(lastWinner.uid, 90_000L);
        dialog.wTV_previousWeekSecondaryTab.performClick();
        // The wait needs both the previous-week adapter and the tab combination, so it does not
        // pass on a half-switched tab.
        AppRun.until("last week's standings", () -> dialog.previousWeekAdapter != null
                && dialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK, 10000);
        assertEquals(lastWinner.name, ((TextView) dialog.wListView_simple.getAdapter().getView(0, null, dialog.wListView_simple)
                .findViewById(R.id.leaderboards_name)).getText().toString());
        dialog.wTV_currentWeekSecondaryTab.performClick();
        AppRun.until("this week's standings again", () -> dialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK, 10000);
        // Returning to this week leaves exactly one view in the sticky bottom container, and the
        // sticky list again shows the rich friend first.
        assertEquals(1, dialog.wContainer_stickyBottom.getChildCount());
        assertEquals(rich.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.leaderboards_name)).getText().toString());

        UserProfileDialog profile = openRow(lobby, list);
        assertEquals(rich.name, profile.nameTxt.getText().toString());

        // The profile's buttons reach the platform, as at the table.
        profile.favoriteBtn.performClick();
        AppRun.until("the follow at the platform", () -> me.favorites.contains(rich.uid)
                && profile.profileResponse.favorite_status == FavoriteStatus.FAVORITE, 10000);
        profile.messageBtn.performClick();
        SendPrivateMessageDialog message = AppRun.dialog(SendPrivateMessageDialog.class, 5000);
        message.messageText.setText("well played");
        message.findViewById(R.id.send_private_message_dialog_send).performClick();
        AppRun.until("the message at the platform", () -> rich.messages.size() == 1 && "well played".equals(rich.messages.get(0).get("message")), 10000);

        // A new profile is opened from the same row for the report, mute and unfriend steps, and
        // openRow waits for a dialog other than the first one.
        UserProfileDialog again = openRow(lobby, list);
        again.reportBtn.performClick();
        AppRun.dialog(ReportUserDialog.class, 5000).findViewById(R.id.report_user_dialog_send).performClick();
        AppRun.until("the report at the platform", () -> {
            synchronized (me) { // the platform stand-in adds it under the account's lock
                return me.reports.stream().anyMatch(r -> r.startsWith("user:" + rich.uid + ":"));
            }
        }, 10000);
        again.muteBtn.performClick();
        // The mute is checked on both sides: the platform's muted set and the dialog's blocked
        // flag, which becomes 1.
        AppRun.until("the mute at the platform", () -> me.muted.contains(rich.uid) && again.blocked == 1, 10000);
        again.friendBtn.performClick();
        // Unfriending asks for confirmation, so the yes button of the YesNoDialog must be pressed
        // before anything reaches the platform.
        AppRun.dialog(YesNoDialog.class, 5000).findViewById(R.id.yes_no_dialog_yes).performClick();
        AppRun.until("the unfriend at the platform", () -> !me.friends.contains(rich.uid) && !rich.friends.contains(me.uid), 10000);
    }

    /** Taps the first row of the standings and waits for that player's profile. */
    private static UserProfileDialog openRow(MainMenuActivity lobby, ListView list) {
        // The dialog held before the tap is remembered, so the wait passes only when the lobby has
        // replaced it with a showing dialog that has a profile response.
        UserProfileDialog shown = lobby.userProfileDialog;
        list.getAdapter().getView(0, null, list).performClick();
        AppRun.until("the player's profile", () -> lobby.userProfileDialog != shown && lobby.userProfileDialog.isShowing()
                && lobby.userProfileDialog.profileResponse != null, 10000);
        return lobby.userProfileDialog;
    }
}
