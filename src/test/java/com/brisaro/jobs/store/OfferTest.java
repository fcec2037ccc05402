package com.brisaro.jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    @After
    public void unpaid() {
        Lobby.billingPaid(false);
    }

    @Test
    public void playingWithoutChipsShowsTheInstantOfferAndItsBuyBuysIt() {
        MainMenuActivity lobby = Lobby.enter();
        Account account = Lobby.account();
        synchronized (account) {
            account.chips = 0;
        }
        Lobby.billingPaid(true);

        AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
        System.out.println("DBGCLK before " + android.os.SystemClock.elapsedRealtime() + " up " + android.os.SystemClock.uptimeMillis());
        Thread spy = new Thread(() -> { long last = android.os.SystemClock.elapsedRealtime(); while (true) { long now = android.os.SystemClock.elapsedRealtime(); if (now - last > 100000) { System.out.println("DBGJUMP " + last + "->" + now); for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("DBGT " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) if (el.toString().contains("brisaro") || el.toString().contains("Clock") || el.toString().contains("sleep")) System.out.println("   " + el); } return; } last = now; } });
        spy.setDaemon(true); spy.start();
        lobby.playButton.performClick();
        for (int i = 0; i < 20; i++) { try { AppRun.until("y", () -> false, 200); } catch (AssertionError e) { } System.out.println("DBGCLK " + android.os.SystemClock.elapsedRealtime() + " latest=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()); }
        try { AppRun.until("x", () -> false, 5000); } catch (AssertionError e) { OfferDialog d = (OfferDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(); System.out.println("DBG showing=" + d.isShowing() + " item=" + d.getItemToBuy() + " simple=" + d.simpleOfferView + " exp=" + d.expireTime + " toast=" + Lobby.toast() + " started=" + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()); }
        OfferDialog offer = Lobby.dialog(OfferDialog.class);
        assertEquals("chips_2", offer.getItemToBuy().mixed_price_point_id);
        offer.findViewById(R.id.simpleBuyBtn).performClick();
        AppRun.until("the offer's chips", () -> account.chips == 60_000, 10000);
        assertTrue(!offer.isShowing());
    }

    @Test
    public void aCrazySkuOfferSparklesWhileShownAndItsBuyStartsThePurchase() {
        AppRun.standIns();
        Map<String, Object> pricePoint = StandIns.store.pricePoint("diamonds_3");
        pricePoint.put("price_point_type", 2);
        try {
            MainMenuActivity lobby = Lobby.enter();
            lobby.executor.submit(lobby.new GetPricePointBySkuRunnable("diamonds_3"));
            OfferDialog offer = Lobby.dialog(OfferDialog.class);
            assertNotNull(offer.crazyOfferView);
            AppRun.until("the sparkles", () -> offer.crazyOfferView.rightParticles != null
                    && offer.crazyOfferView.rightParticles.activeParticles() > 0, 10000);
            int children = offer.parentLayout.getChildCount();

            offer.findViewById(R.id.crazyBuyBtn).performClick();
            AppRun.until("the failed purchase", () -> lobby.getString(R.string.your_purchase_is_failed).equals(Lobby.toast()), 10000);
            assertTrue(!offer.isShowing());
            assertEquals(children - 2, offer.parentLayout.getChildCount());
        } finally {
            pricePoint.put("price_point_type", 0);
        }
    }

    @Test
    public void aBundleOfferBuysItsParentPricePoint() {
        MainMenuActivity lobby = Lobby.enter();
        Account account = Lobby.account();
        long diamonds = account.diamonds;
        Lobby.billingPaid(true);

        BundleOfferDialog.BundleOffer bundle = new BundleOfferDialog.BundleOffer();
        bundle.parentPricePoint = CommonApplication.getGson().fromJson(CommonApplication.getGson().toJson(StandIns.store.pricePoint("diamonds_1")), CheckoutPricePointResponse.class);
        lobby.wBundleOfferDialog = new BundleOfferDialog(lobby, bundle, lobby.wIListener_bundleOfferDialog);
        lobby.wBundleOfferDialog.show();
        lobby.wBundleOfferDialog.findViewById(R.id.bundle_offer_dialog_buy).performClick();
        AppRun.until("the bundle's diamonds", () -> account.diamonds == diamonds + 50, 10000);
    }
}
