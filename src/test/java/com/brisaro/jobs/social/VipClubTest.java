package com.brisaro.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class VipClubTest {
    @After
    public void unpaid() {
        Lobby.billingPaid(false);
    }

    @Test
    public void theVipBadgeOpensTheClubItsRewardsPageAndPointsAreBought() {
        // The club's status texts pulse in a loop for as long as it shows; frames then run only
        // as the clock is advanced, else one looper idle would run that loop without end.
        ShadowChoreographer.setPaused(true);
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = Lobby.account();
        UserProfileDialog profile = OwnProfileTest.ownProfile(lobby);
        Runnable orig = lobby.vipLoyaltyRunnable; lobby.vipLoyaltyRunnable = () -> { System.err.println("DBG run start"); try { orig.run(); System.err.println("DBG run end"); } catch (Throwable t) { System.err.println("DBG run thrown"); t.printStackTrace(); } }; //DBG
        profile.vipStatusImg.performClick();
        new Thread(() -> { try { com.brisaro.common.platform.responses.VipLoyaltyResponse r = new com.brisaro.common.platform.requests.GetVipLoyaltyRequest(com.brisaro.common.CommonApplication.getInstance().getMainResponse().access_code).call().first; System.err.println("DBG resp " + (r == null ? null : r.code)); } catch (Throwable t) { System.err.println("DBG thrown"); t.printStackTrace(); } }).start(); //DBG
        try { Lobby.dialog(VipLoyaltyDialog.class); } catch (AssertionError e) { System.err.println("DBG latest=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " vip=" + lobby.vipLoyaltyDialog + " shown=" + org.robolectric.shadows.ShadowDialog.getShownDialogs() + " now=" + android.os.SystemClock.uptimeMillis()); Thread.getAllStackTraces().forEach((t, st) -> { if (t.getName().contains("pool")) { System.err.println("DBG T " + t.getName()); for (int i = 0; i < Math.min(12, st.length); i++) System.err.println("DBG    " + st[i]); } }); System.err.println("DBG listener? " + profile.vipStatusImg.hasOnClickListeners()); throw e; } //DBG
        VipLoyaltyDialog vip = Lobby.dialog(VipLoyaltyDialog.class);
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
        Lobby.billingPaid(true);
        vip.getBtn.performClick();
        AppRun.until("the bought points", () -> account.loyaltyPoints > points, 10000);
        AppRun.until("the club brought up to date", () -> vip.vipLoyaltyResponse.points == account.loyaltyPoints, 10000);
    }
}
