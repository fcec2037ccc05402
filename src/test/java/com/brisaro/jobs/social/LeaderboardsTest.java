package com.brisaro.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    @Test
    public void theBottomBarOpensTheWeeklyStandingsAndARowOpensThatPlayersProfile() {
        AppRun.standIns();
        Account rich = StandIns.store.create(0);
        synchronized (rich) {
            rich.chips = 10_000_000;
        }
        MainMenuActivity lobby = AppRun.guestLobby();
        lobby.findViewById(R.id.mm_bottom_leaderboardsBtn).performClick();
        LeaderboardsDialog dialog = (LeaderboardsDialog) ShadowDialog.getLatestDialog();
        AppRun.until("the weekly standings", () -> dialog.thisWeekAdapter != null, 10000);

        ListView list = dialog.wListView_sticky;
        assertTrue(list.getAdapter().getCount() >= 2);
        assertEquals(rich.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.leaderboards_name)).getText().toString());

        // The previous week has its own standings, and "this week" brings the current ones back.
        Account lastWinner = StandIns.store.create(0);
        StandIns.store.lastWeek.put(lastWinner.uid, 90_000L);
        dialog.wTV_previousWeekSecondaryTab.performClick();
        AppRun.until("last week's standings", () -> dialog.previousWeekAdapter != null
                && dialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK, 10000);
        assertEquals(lastWinner.name, ((TextView) dialog.wListView_simple.getAdapter().getView(0, null, dialog.wListView_simple)
                .findViewById(R.id.leaderboards_name)).getText().toString());
        dialog.wTV_currentWeekSecondaryTab.performClick();
        AppRun.until("this week's standings again", () -> dialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK, 10000);
        assertEquals(rich.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.leaderboards_name)).getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        AppRun.until("the player's profile", () -> lobby.userProfileDialog != null && lobby.userProfileDialog.isShowing(), 10000);
        UserProfileDialog profile = lobby.userProfileDialog;
        assertEquals(rich.name, profile.nameTxt.getText().toString());
    }
}
