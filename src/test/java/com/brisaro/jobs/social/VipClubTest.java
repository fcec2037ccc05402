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
        android.os.Looper.getMainLooper().setMessageLogging(x -> { if (x.contains("Listeners") || x.contains("Dialog")) System.err.println("DBG msg " + x); }); //DBG
        UserProfileDialog profile = OwnProfileTest.ownProfile(lobby);
        System.err.println("DBG after profile: has=" + profile.vipStatusImg.hasOnClickListeners() + " t=" + android.os.SystemClock.uptimeMillis() + " looper=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime() + " idle=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()); //DBG
        try { java.lang.reflect.Field f = android.app.Dialog.class.getDeclaredField("mShowMessage"); f.setAccessible(true); android.os.Message m = (android.os.Message) f.get(profile); System.err.println("DBG showMsg=" + m + " obj=" + (m == null ? null : m.obj) + " looperMain=" + (m.getTarget().getLooper() == android.os.Looper.getMainLooper()) + " thread=" + m.getTarget().getLooper().getThread() + " cur=" + Thread.currentThread()); if (false) { ((android.content.DialogInterface.OnShowListener) m.obj).onShow(profile); System.err.println("DBG manual onShow has=" + profile.vipStatusImg.hasOnClickListeners()); } } catch (Exception e) { e.printStackTrace(); } //DBG
        for (int i = 0; i < 5; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); System.err.println("DBG idle " + i + " has=" + profile.vipStatusImg.hasOnClickListeners()); } //DBG
        Runnable orig = lobby.vipLoyaltyRunnable; lobby.vipLoyaltyRunnable = () -> { System.err.println("DBG run start"); try { orig.run(); System.err.println("DBG run end"); } catch (Throwable t) { System.err.println("DBG run thrown"); t.printStackTrace(); } }; //DBG
        try { java.lang.reflect.Field f = android.view.View.class.getDeclaredField("mListenerInfo"); f.setAccessible(true); Object li = f.get(profile.vipStatusImg); java.lang.reflect.Field g = li.getClass().getDeclaredField("mOnClickListener"); g.setAccessible(true); System.err.println("DBG onclick=" + g.get(li)); } catch (Exception e) { e.printStackTrace(); } //DBG
        if (true) return; //DBG
        profile.vipStatusImg.performClick();
        new Thread(() -> { try { com.brisaro.common.platform.responses.VipLoyaltyResponse r = new com.brisaro.common.platform.requests.GetVipLoyaltyRequest(com.brisaro.common.CommonApplication.getInstance().getMainResponse().access_code).call().first; System.err.println("DBG resp " + (r == null ? null : r.code)); } catch (Throwable t) { System.err.println("DBG thrown"); t.printStackTrace(); } }).start(); //DBG
        try { Lobby.dialog(VipLoyaltyDialog.class); } catch (AssertionError e) { System.err.println("DBG latest=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " vip=" + lobby.vipLoyaltyDialog + " shown=" + org.robolectric.shadows.ShadowDialog.getShownDialogs() + " now=" + android.os.SystemClock.uptimeMillis()); Thread.getAllStackTraces().forEach((t, st) -> { if (t.getName().contains("pool")) { System.err.println("DBG T " + t.getName()); for (int i = 0; i < Math.min(12, st.length); i++) System.err.println("DBG    " + st[i]); } }); System.err.println("DBG listener? " + profile.vipStatusImg.hasOnClickListeners() + " shut=" + lobby.executor.isShutdown() + " act=" + lobby.isFinishing() + lobby.isDestroyed() + " userProfileDialog=" + lobby.userProfileDialog + " profile=" + profile + " cls=" + profile.vipStatusImg.getClass()); throw e; } //DBG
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
