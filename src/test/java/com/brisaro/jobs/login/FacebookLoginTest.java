/*
 * Checks Facebook login against the account store, with the Facebook token passed through the
 * brisaro.facebook.token system property. Each test starts with this device's accounts removed and
 * no current AccessToken, and both the property and the token are cleared afterwards so no login
 * carries over into the next test.
 */
package com.brisaro.jobs.login;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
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

    @Before
    public void signedOutOfFacebook() {
        LoginScreen.forget();
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void noFacebookToken() {
        System.clearProperty("brisaro.facebook.token");
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void anAccountOnlyLinkedToFacebookLogsInByItselfAndReachesTheLobby() {
        // With only a Facebook account on the device and a property token that matches its
        // facebookToken, launching is expected to reach the lobby without any tap.
        Account facebook = LoginScreen.account(1);
        synchronized (facebook) {
            // The uid makes the token differ for each account.
            facebook.facebookToken = "fb-token-" + facebook.uid;
        }
        System.setProperty("brisaro.facebook.token", facebook.facebookToken);

        LoginScreen.launch();
        AppRun.started(MainMenuActivity.class, 20000);
        assertSame(facebook, StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code));
    }

    @Test
    public void anExpiredFacebookSessionShowsItsMessageAndLetsThePlayerTryAgain() {
        LoginScreen.account(1).facebookToken = "fb-linked";
        // The email account keeps the menu up, and the token in the property is not the linked
        // account's token.
        LoginScreen.account(2);
        System.setProperty("brisaro.facebook.token", "expired-session");

        LoginActivity login = LoginScreen.menuWith(l -> l.facebookButtonLayout);
        LoginScreen.tap(login.facebookLoginButton);
        LoginScreen.awaitMessage(R.string.facebook_session_has_expired_plz_try_again);
        // The button is enabled again once the failed attempt ends, which is what lets the player
        // retry.
        AppRun.until("the Facebook button again", () -> login.facebookLoginButton.isEnabled(), 5000);
        // No Facebook token is left after the failure.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(login.abzorbaLoginButton.isShown());
    }
}
