/*
 * Drives the rewarded-video chest in a guest's lobby: it waits for one child in the banner
 * placeholder and a visible ads container, then clicks the chest's parent view twice, first to
 * play and then to claim. The test polls with AppRun.until between steps, because each state
 * change only shows up after the main looper has run. The player's diamonds are read from the
 * server's account record before playing. They must be unchanged after the video plays, and 5
 * higher after the claim, both in the record and in the lobby's compact balance text.
 */
package com.brisaro.jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.VideoRewardView;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rewarded-video chest in the lobby (play, claim through the platform, the diamonds fly to the balance) and the banner. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aWatchedVideoIsClaimedOnceAndItsDiamondsFlyToTheBalance() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        // This snapshot is taken before any click, so the check after playing and the check after
        // claiming both compare against the same base.
        long diamonds = account.diamonds;
        AppRun.until("the banner", () -> ((ViewGroup) lobby.findViewById(R.id.mm_bannerPlaceholder)).getChildCount() == 1, 10000);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.mm_adsContainer).getVisibility());

        AppRun.until("the chest's play", () -> lobby.videoRewardView != null && lobby.videoRewardView.getMyState() == VideoRewardView.MyState.READY_TO_PLAY, 10000);
        // The chest is kept in a local variable because the claim sets lobby.videoRewardView to
        // null, yet the checks at the end still need this object.
        VideoRewardView chest = lobby.videoRewardView;
        chest.vrParent.performClick();
        AppRun.until("the chest's claim", () -> chest.getMyState() == VideoRewardView.MyState.READY_TO_CLAIM, 10000);
        // Playing alone credits nothing: the balance equals the snapshot until the second click
        // claims.
        assertEquals(diamonds, account.diamonds);

        // The same view now claims rather than plays, because the chest's state has reached
        // READY_TO_CLAIM.
        chest.vrParent.performClick();
        // Claimed: the reloaded profile brings the balance and, the next video not due yet, no chest.
        AppRun.until("the diamonds at the balance", () -> lobby.videoRewardView == null
                && lobby.diamondsText.getText().toString().equals(FormatMoney.formatCompact(diamonds + 5)), 20000);
        assertEquals(diamonds + 5, account.diamonds);
        assertNull(chest.diamondView);
    }
}
