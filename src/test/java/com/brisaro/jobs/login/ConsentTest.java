/*
 * Covers terms and profiling consent, both on the platform's account record and in the app's main
 * response. The first test opens the terms dialog from the settings contact-support button,
 * declines it, then ticks and accepts, and afterwards flips the profiling checkbox. The second
 * test has the store send GTC and then PROFILING popups and accepts the dialog each one opens.
 * Each consent is awaited first on the Account found by the login's access code, then on
 * CommonApplication's main response.
 */
package com.brisaro.jobs.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @BeforeClass
    public static void device() {
        LoginScreen.device();
    }

    @AfterClass
    public static void release() {
        LoginScreen.release();
    }

    @Test
    public void theTermsDialogRecordsConsentOnlyOnceTickedAndAcceptedAndProfilingConsentIsRecorded() {
        LoginScreen.forget();
        LoginScreen.launch();
        // The lobby is built from the intent that login started.
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, AppRun.started(MainMenuActivity.class, 20000));
        // Finding the account by the session's access code ties the platform-side checks to the
        // account this session uses.
        Account account = StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
        AppRun.until("the lobby's profile", CommonApplication::isMainResponseLoaded, 10000);
        // A fresh guest starts without terms consent, which is why contact support shows the terms
        // dialog.
        assertFalse(CommonApplication.getInstance().getMainResponse().acceptedGtc);

        LoginScreen.tap(lobby.findViewById(R.id.mm_settingsBtn));
        SettingsActivity settings = AppRun.launch(SettingsActivity.class, AppRun.started(SettingsActivity.class, 5000));
        LoginScreen.tap(settings.supportTabLabel);
        LoginScreen.tap(settings.contactSupportButton);
        GDPRDialog terms = (GDPRDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Accept stays disabled until the checkbox is ticked.
        assertFalse(terms.findViewById(R.id.gdpr_dialog_accept).isEnabled());
        LoginScreen.tap(terms.findViewById(R.id.gdpr_dialog_decline));
        // A decline sends nothing to wait for, so the test waits a fixed 300 ms before checking
        // that no consent reached the platform.
        AppRun.until("a moment", () -> true, 300);
        assertFalse(account.acceptedGtc);

        // After the decline, consent is still missing, so the same button opens a new dialog;
        // getLatestDialog picks up that new instance.
        LoginScreen.tap(settings.contactSupportButton);
        terms = (GDPRDialog) ShadowDialog.getLatestDialog();
        LoginScreen.tap(terms.findViewById(R.id.gdpr_dialog_acceptChk));
        LoginScreen.tap(terms.findViewById(R.id.gdpr_dialog_accept));
        AppRun.until("the terms consent on the platform", () -> account.acceptedGtc, 10000);
        AppRun.until("the terms consent in the app", () -> CommonApplication.getInstance().getMainResponse().acceptedGtc, 5000);

        LoginScreen.tap(settings.profileTabLabel);
        CheckBox profiling = settings.profilingCheckBox.findViewById(R.id.chkSetsCheckBox);
        // The wanted value is the opposite of the current one, so the check holds whichever way
        // the account starts.
        boolean wanted = !account.acceptedProfiling;
        LoginScreen.tap(profiling);
        AppRun.until("the profiling consent on the platform", () -> account.acceptedProfiling == wanted, 10000);
    }

    @Test
    public void thePlatformsTermsAndProfilingPopupsOpenTheConsentInTheLobby() {
        LoginScreen.forget();
        // The store's popup field puts the GTC popup into the next profile answer, which the lobby
        // shows as a GDPRDialog.
        StandIns.store.popup = Popup.GTC.getId();
        LoginScreen.launch();
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, AppRun.started(MainMenuActivity.class, 20000));
        Account account = StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
        GDPRDialog terms = AppRun.dialog(GDPRDialog.class, 10000);
        LoginScreen.tap(terms.findViewById(R.id.gdpr_dialog_acceptChk));
        LoginScreen.tap(terms.findViewById(R.id.gdpr_dialog_accept));
        AppRun.until("the terms consent on the platform", () -> account.acceptedGtc, 10000);
        AppRun.until("the terms consent in the app", () -> CommonApplication.getInstance().getMainResponse().acceptedGtc, 5000);

        StandIns.store.popup = Popup.PROFILING.getId();
        // Gives the account an email before the profile is fetched again, so the newsletter choice
        // has an address.
        account.email = "consent@example.org";
        // Calls the lobby's profile reload directly so it fetches again, now carrying the
        // PROFILING popup.
        lobby.getProfileDetailsOnDismiss();
        GDPRDialog profiling = AppRun.dialog(GDPRDialog.class, 10000);
        LoginScreen.tap(profiling.findViewById(R.id.gdpr_dialog_profilingChk));
        LoginScreen.tap(profiling.findViewById(R.id.gdpr_dialog_newsletterChk));
        LoginScreen.tap(profiling.findViewById(R.id.gdpr_dialog_accept));
        AppRun.until("the profiling consent on the platform", () -> account.acceptedProfiling, 10000);
        // unsubscribedFromEmails reaches 0 once the newsletter box has been ticked and accepted.
        AppRun.until("the newsletter subscription on the platform", () -> account.unsubscribedFromEmails == 0, 10000);
        AppRun.until("the profiling consent in the app", () -> CommonApplication.getInstance().getMainResponse().acceptedProfiling, 5000);
    }
}
