/*
 * Drives the settings screen opened from the guest lobby through coupon redemption, purchase
 * history, sign-out, the email subscription, the terms gate in front of support mail, and the
 * outward links and invites. Each test enters the lobby with Lobby, opens settings and calls idle
 * before tapping anything, so the screen's first request has finished and its results have been
 * applied. Seed data goes straight into the account from AppRun.account() and into StandIns.store,
 * taking the account's lock where other code may read it at the same time. Checks then read back
 * either the account, the latest toast or the activity the screen started.
 */
package com.brisaro.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.activities.SettingsActivity;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The rest of the settings screen, from the lobby's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * Opens the coupon dialog, types the code and submits it. The dialog is fetched as the latest
     * one shown, so this must run right after the button click with no other dialog opening in
     * between, or the cast fails.
     */
    private static void redeem(SettingsActivity s, String code) {
        s.redeemCouponButton.performClick();
        RedeemCouponDialog dialog = (RedeemCouponDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.redeem_coupon_dialog_code)).setText(code);
        dialog.findViewById(R.id.redeem_coupon_dialog_submit).performClick();
    }

    /**
     * Waits up to ten seconds for the progress dialog to hide, then runs every pending main-looper
     * task, so whatever the finished request posted (toasts, list updates, visibility) is in place
     * before the next step.
     */
    private static void idle(SettingsActivity s) {
        AppRun.until("the request", () -> !s.progressDialog.isShowing(), 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCouponCreditsItsChipsThePurchasesAreListedAndSignOutReturnsToLogin() {
        Lobby l = Lobby.enter();
        Account account = AppRun.account();
        // The uid and nanoTime make the code unique to this run, so a coupon already in the store
        // is never hit. It is redeemed in lower case below, so the test expects the match to
        // ignore case.
        String code = "SETTINGS" + account.uid + System.nanoTime();
        // The coupon's first value, 7,000, is the chip credit checked below; the other two values
        // are zero.
        StandIns.store.coupons.put(code, new long[]{7_000, 0, 0});
        long chips;
        // The balance is read and the purchases are added under the account's lock, so another
        // reader of the account sees both purchases or neither.
        synchronized (account) {
            chips = account.chips;
            // These two records of different goods are what the history list must show: two rows.
            account.purchases.add(Map.of("timestamp", 1_600_000_000_000L, "virtualGoodType", "CHIPS", "value", 10_000, "price", 1.99));
            account.purchases.add(Map.of("timestamp", 1_600_000_100_000L, "virtualGoodType", "DIAMONDS", "value", 50, "price", 4.99));
        }
        SettingsActivity s = l.openSettings();
        idle(s);

        redeem(s, code.toLowerCase());
        // A balance of 50,000 before the redemption must become exactly 57,000.
        AppRun.until("the coupon's chips", () -> account.chips == chips + 7_000, 10000);
        idle(s);
        // String.valueOf turns a missing toast into the text "null", so the prefix check simply
        // fails until the message appears instead of throwing.
        AppRun.until("the coupon's message", () -> String.valueOf(AppRun.toast()).startsWith(s.getString(R.string.couponSuccessMsg)), 10000);

        s.purchaseHistoryButton.performClick();
        AppRun.until("the purchase history", () -> s.purchaseHistoryRecyclerView.getAdapter() != null, 10000);
        // The row count must equal the account's purchase list, here 2.
        assertEquals(account.purchases.size(), s.purchaseHistoryRecyclerView.getAdapter().getItemCount());

        s.signOutButton.performClick();
        // Sign-out finishes the settings screen; returnToLobby passes its result on, and the lobby
        // must then start the login screen within five seconds.
        assertTrue(s.isFinishing());
        l.returnToLobby();
        AppRun.started(LoginActivity.class, 5000);
    }

    @Test
    public void badInputShowsTheCodesMessages() {
        Lobby l = Lobby.enter();
        SettingsActivity s = l.openSettings();
        idle(s);

        // An unknown code must produce exactly the invalid-coupon text, not just any toast.
        redeem(s, "NO-SUCH-COUPON");
        idle(s);
        AppRun.until("the coupon's error", () -> s.getString(R.string.couponErrorInvalid).equals(AppRun.toast()), 10000);

        s.mailSubscribeButton.performClick();
        ((CheckBox) s.emailSubscribeDialog.findViewById(R.id.edit_txt_dialog_termsPrivacyChk)).setChecked(true);
        // The terms box is already ticked, so the malformed address is the input the save turns
        // down.
        s.emailSubscribeDialog.editField.editText.setText("not-an-address");
        s.emailSubscribeDialog.saveButton.performClick();
        AppRun.until("the address's error", () -> "Please enter a valid email address!".equals(AppRun.toast()), 10000);
        // A rejected address keeps the dialog open, and the next attempt reuses it.
        assertTrue(s.emailSubscribeDialog.isShowing());

        Account account = AppRun.account();
        s.emailSubscribeDialog.editField.editText.setText("player@example.com");
        s.emailSubscribeDialog.saveButton.performClick();
        // A valid address must reach the account and clear its unsubscribed flag to 0.
        AppRun.until("the subscription", () -> "player@example.com".equals(account.email) && account.unsubscribedFromEmails == 0, 10000);
        // The newsletter box appears only after the subscription has gone through.
        AppRun.until("the newsletter box", () -> s.newsletterCheckBox.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void supportMailOpensOnlyAfterTheTermsAreAccepted() {
        Lobby l = Lobby.enter();
        Account account = AppRun.account();
        synchronized (account) {
            account.acceptedGtc = false;
        }
        // The app's cached main response is cleared as well, so neither the platform's copy nor
        // the local one lets the mail through.
        CommonApplication.getInstance().getMainResponse().acceptedGtc = false;
        SettingsActivity s = l.openSettings();
        idle(s);

        s.contactSupportButton.performClick();
        GDPRDialog terms = (GDPRDialog) ShadowDialog.getLatestDialog();
        // Until the terms are accepted, the support button only shows the terms dialog and starts
        // nothing.
        assertNull(shadowOf(s).getNextStartedActivity());
        ((CheckBox) terms.findViewById(R.id.gdpr_dialog_acceptChk)).setChecked(true);
        terms.findViewById(R.id.gdpr_dialog_accept).performClick();
        // Acceptance must be saved on the account and also copied into the app's main response
        // before the second tap can succeed.
        AppRun.until("the terms to reach the platform and come back", () -> account.acceptedGtc
                && CommonApplication.getInstance().getMainResponse().acceptedGtc, 10000);
        idle(s);

        s.contactSupportButton.performClick();
        Intent mail = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first recipient of the mail is the feedback address from the login response.
        assertEquals(CommonApplication.getInstance().getLoginResponse().feedbackEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theRulesLinksInvitesAndTheSupportMailWithTheDeviceIdOpenWhatTheyName() throws java.io.IOException {
        Lobby l = Lobby.enter();
        SettingsActivity s = l.openSettings();
        idle(s);
        // Both invite texts below must carry this store address.
        String market = CommonApplication.getInstance().getLoginResponse().gameMarketUrl;

        s.gamesRulesButton.performClick();
        GameRulesDialog rules = (GameRulesDialog) ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/European_Rules.html", shadowOf(rules.webView).getLastLoadedUrl());
        // The web view shadow only records the URL, so opening the asset checks that the rules
        // file really exists; it throws if it is missing.
        s.getAssets().open("European_Rules.html").close();
        rules.dismiss();
        s.termsButton.performClick();
        // Terms and privacy each start a view of the URL given by the login response.
        assertEquals(CommonApplication.getInstance().getLoginResponse().termsUrl, shadowOf(s).getNextStartedActivity().getDataString());
        s.privacyPolicyButton.performClick();
        assertEquals(CommonApplication.getInstance().getLoginResponse().privacyUrl, shadowOf(s).getNextStartedActivity().getDataString());
        s.inviteViaMailButton.performClick();
        assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT).contains(market));
        s.inviteViaSmsButton.performClick();
        assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra("sms_body").contains(market));

        // A long press asks for the phone state first. Denied for good, it is not asked again at
        // once (the system would deny that at once too); the next long press asks again, and once
        // granted, one support mail opens.
        s.contactSupportButton.performLongClick();
        // Robolectric answers the permission request as a started activity with this action, so
        // its result can be fed back by hand.
        Intent request = shadowOf(s).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The extras mimic the system's answer: the phone-state permission, denied.
        shadowOf(s).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // After the denial nothing further is started.
        assertNull(shadowOf(s).getNextStartedActivity());
        s.contactSupportButton.performLongClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(s).getNextStartedActivity().getAction());
        // The shadow application grants the permission first, so the screen's own permission check
        // passes when the result arrives.
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is delivered straight to the screen's callback together with the request code
        // the test passes.
        s.onRequestPermissionsResult(11225, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_SEND, shadowOf(s).getNextStartedActivity().getAction());
        // Exactly one mail is started for the grant.
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
