/*
 * Covers guest login on a device with its own advertising id. The tests cover a first launch that
 * creates a guest account, a guest who connects as guest from the leave dialog, and a platform
 * outage with its network dialog and retry. Each test starts with this device's accounts removed,
 * so only the accounts a test creates can be found for it.
 */
package com.brisaro.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.ViewGroup;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @BeforeClass
    public static void servers() {
        LoginScreen.device();
    }

    @AfterClass
    public static void release() {
        LoginScreen.release();
    }

    @Before
    public void aNewDevice() {
        LoginScreen.forget();
    }

    @Test
    public void aNewDeviceLogsInAsGuestAndReachesTheLobby() {
        LoginScreen.launch();
        AppRun.started(MainMenuActivity.class, 20000);
        String accessCode = CommonApplication.getInstance().getLoginResponse().access_code;
        // The access code ties the session to the store's account, which must belong to this
        // device, be of type 0 and have its code saved in preferences under the access-code key.
        Account account = StandIns.store.byToken(accessCode);
        assertEquals(LoginScreen.DEVICE, account.udid);
        assertEquals(0, account.userType);
        assertEquals(accessCode, CommonApplication.getInstance().getAppPreferences()
                .getString(CommonApplication.getInstance().getString(R.string.access_code_preference_key), null));
    }

    @Test
    public void backOnTheMenuOffersAGuestToConnectAsGuest() {
        Account guest = LoginScreen.account(0);
        LoginScreen.account(1).facebookToken = "fb-linked";
        // The menu is awaited with the guest button visible, with a guest account and a
        // Facebook-linked account on the device.
        LoginActivity login = LoginScreen.menuWith(l -> l.guestLoginButton);
        login.onBackPressed();
        AppRun.until("the leave dialog", () -> login.leaveAppDialog.isShowing(), 5000);
        ViewGroup buttons = login.leaveAppDialog.findViewById(R.id.general_message_dialog_buttons);
        // The leave dialog's first button connects as guest, which must log into the existing
        // guest account rather than a new one.
        LoginScreen.tap(buttons.getChildAt(0));
        AppRun.started(MainMenuActivity.class, 20000);
        assertEquals(guest.accessCode, CommonApplication.getInstance().getLoginResponse().access_code);
    }

    @Test
    public void aPlatformOutageShowsTheNetworkDialogAndItsRetryLogsIn() {
        // The network dialog has to appear while the platform is down, and no login response
        // exists after the outage.
        AppRun.platformDown(() -> {
            LoginActivity login = LoginScreen.launch();
            AppRun.until("the network dialog", () -> login.networkConnectionProblemsDialog.isShowing(), 20000);
        });
        assertNull(CommonApplication.getInstance().getLoginResponse());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.general_message_dialog_buttons);
        // The network dialog's third button retries; with the platform back up, login reaches the
        // lobby with an account for this device.
        LoginScreen.tap(buttons.getChildAt(2));
        AppRun.started(MainMenuActivity.class, 20000);
        assertEquals(LoginScreen.DEVICE, StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code).udid);
    }
}
