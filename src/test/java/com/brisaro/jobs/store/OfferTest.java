/*
 * Covers the ways an offer dialog reaches the lobby: pressing play with no chips, a SKU whose
 * price point type is changed to 2, a push notification that names a SKU, and a bundle dialog
 * built by hand. Before each test, frame callbacks are paused and the default time zone is set to
 * one half an hour off UTC. After each test the saved zone is put back. Where billing is set to
 * pay, the test waits for the balance that the purchase should produce.
 */
package com.brisaro.jobs.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * The device's default zone is saved when the test instance is built, so deviceZone can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void pacedFrames() {
        // The offer's glows and texts pulse in a loop for as long as it shows; frames then run only
        // as the clock is advanced, else one looper idle would run that loop until the offer expires.
        ShadowChoreographer.setPaused(true);
        // A device in a zone half an hour off UTC: the offer's countdown is a duration all the same.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void deviceZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void playingWithoutChipsShowsTheInstantOfferAndItsBuyBuysIt() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        synchronized (account) {
            account.chips = 0;
        }
        AppRun.billingPaid(true);

        // With zero chips, the play button opens the instant offer instead of a game. The test
        // waits until the button is enabled so the tap is not lost.
        AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
        lobby.playButton.performClick();
        OfferDialog offer = AppRun.dialog(OfferDialog.class, 20000);
        assertEquals("chips_2", offer.getItemToBuy().mixed_price_point_id);
        AppRun.until("the countdown", () -> offer.simpleOfferView.expireTimeText.getText().length() > 0, 10000);
        // The countdown starts under an hour, which shows that the half-hour zone offset does not
        // change the remaining time.
        assertTrue(offer.simpleOfferView.expireTimeText.getText().toString().startsWith("59:"));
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
            MainMenuActivity lobby = AppRun.guestLobby();
            lobby.executor.submit(lobby.new GetPricePointBySkuRunnable("diamonds_3"));
            OfferDialog offer = AppRun.dialog(OfferDialog.class, 20000);
            assertNotNull(offer.crazyOfferView);
            AppRun.until("the sparkles", () -> offer.crazyOfferView.rightParticles != null
                    && offer.crazyOfferView.rightParticles.activeParticles() > 0, 10000);
            // The child count is taken while the sparkles run, and the later assertion expects two
            // fewer children once the failed purchase has closed the offer.
            int children = offer.parentLayout.getChildCount();

            offer.findViewById(R.id.crazyBuyBtn).performClick();
            AppRun.until("the failed purchase", () -> lobby.getString(R.string.your_purchase_is_failed).equals(AppRun.toast()), 10000);
            assertTrue(!offer.isShowing());
            assertEquals(children - 2, offer.parentLayout.getChildCount());
        } finally {
            pricePoint.put("price_point_type", 0);
        }
    }

    @Test
    public void aPushNamingAnSkuOpensItsOfferInTheLobby() {
        MainMenuActivity lobby = AppRun.guestLobby();
        // A push is delivered whose promo id is the SKU offer popup and whose extra names
        // diamonds_2. The notification it posts is then followed to find the intent that opens the
        // offer.
        Robolectric.setupService(C2DMReceiver.class).deliver(new RemoteMessage("platform", Map.of("payload", "An offer for you",
                "promo", String.valueOf(Popup.SKU_OFFER.getId()), "promoExtra", "diamonds_2")));
        NotificationManager notifications = (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.launch(DeepLinkHelperActivity.class, shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // The lobby receives the intent that the deep-link activity started it with, as an already
        // running activity would.
        lobby.onNewIntent(AppRun.started(MainMenuActivity.class, 5000));
        OfferDialog offer = AppRun.dialog(OfferDialog.class, 20000);
        assertEquals("diamonds_2", offer.getItemToBuy().mixed_price_point_id);
    }

    @Test
    public void aBundleOfferBuysItsParentPricePoint() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        long diamonds = account.diamonds;
        AppRun.billingPaid(true);

        BundleOfferDialog.BundleOffer bundle = new BundleOfferDialog.BundleOffer();
        bundle.parentPricePoint = CommonApplication.getGson().fromJson(CommonApplication.getGson().toJson(StandIns.store.pricePoint("diamonds_1")), CheckoutPricePointResponse.class);
        // The dialog is assigned to the lobby's field with the lobby's own listener, so the buy
        // goes through the lobby's purchase path.
        lobby.wBundleOfferDialog = new BundleOfferDialog(lobby, bundle, lobby.wIListener_bundleOfferDialog);
        lobby.wBundleOfferDialog.show();
        lobby.wBundleOfferDialog.findViewById(R.id.bundle_offer_dialog_buy).performClick();
        AppRun.until("the bundle's diamonds", () -> account.diamonds == diamonds + 50, 10000);
    }
}
