package com.brisaro.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VipClubTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theVipBadgeOpensTheClubItsRewardsPageAndPointsAreBought() {
        // The club's status texts pulse in a loop for as long as it shows; frames then run only
        // as the clock is advanced, else one looper idle would run that loop without end.
        ShadowChoreographer.setPaused(true);
        // The app's sounds load as on a device (the rank change after the purchase plays one).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        UserProfileDialog profile = OwnProfileTest.ownProfile(lobby);
        // The lobby hooks the badge up once the profile has been drawn on screen.
        AppRun.until("the live VIP badge", profile.vipStatusImg::hasOnClickListeners, 10000);
        profile.vipStatusImg.performClick();
        VipLoyaltyDialog vip = AppRun.dialog(VipLoyaltyDialog.class, 10000);
        assertTrue(vip.leftPtsTxt.getText().toString().endsWith(" " + account.loyaltyPoints));
        assertTrue(vip.rightPtsTxt.getText().toString().endsWith("to Silver"));

        AppRun.until("the rewards button", () -> vip.findViewById(com.brisaro.common.R.id.vip_l_rewardsBtn).isEnabled(), 10000);
        vip.findViewById(com.brisaro.common.R.id.vip_l_rewardsBtn).performClick();
        AppRun.until("the rewards table", () -> vip.rewardsAdapter != null, 10000);
        assertEquals(5, vip.rewardsAdapter.getColumnCount());
        assertEquals("Silver", vip.rewardsAdapter.getCellText(-1, 1));
        vip.rewardsTableFixHeaders.listener.onNextPage();
        AppRun.until("the next page", () -> vip.rewardsTableFixHeaders.scrollX == vip.rewardsPageIndicatorStep, 5000);

        long points = account.loyaltyPoints;
        AppRun.billingPaid(true);
        vip.getBtn.performClick();
        AppRun.until("the bought points", () -> account.loyaltyPoints > points, 10000);
        AppRun.until("the club brought up to date", () -> vip.vipLoyaltyResponse.points == account.loyaltyPoints, 10000);
        MediaPlayer swap = vip.mediaPlayer;
        assertNotNull(swap);
        vip.dismiss();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(swap).getState());
    }
}
