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
        lobby.findViewById(R.id.mm_bottom_leaderboardsBtn).performClick();
        LeaderboardsDialog dialog = (LeaderboardsDialog) ShadowDialog.getLatestDialog();
        AppRun.until("the weekly standings", () -> dialog.thisWeekAdapter != null, 10000);

        ListView list = dialog.wListView_sticky;
        assertTrue(list.getAdapter().getCount() >= 2);
        assertEquals(rich.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.leaderboards_name)).getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        AppRun.until("the player's profile", () -> lobby.userProfileDialog != null && lobby.userProfileDialog.isShowing(), 10000);
        UserProfileDialog profile = lobby.userProfileDialog;
        assertEquals(rich.name, profile.nameTxt.getText().toString());
    }
}
