/*
 * Exercises the email part of the login screen: sign-up, log-in, the validation and platform
 * messages, and password recovery. Before each test, this device's accounts are cleared and one
 * email account is created with a known name, password and address. loginForm launches the app,
 * opens the email form and checks that it is the displayed child. Each error is awaited as a
 * message dialog by its string resource and dismissed with okay before the next attempt, so the
 * form keeps what has been typed.
 */
package com.brisaro.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.activities.LoginActivity.DisplayedChild;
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
public class EmailAccountTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * Created fresh before each test; its name includes the uid, so it differs from every earlier
     * account's name.
     */
    private Account known;

    @BeforeClass
    public static void device() {
        LoginScreen.device();
    }

    @AfterClass
    public static void release() {
        LoginScreen.release();
    }

    @Before
    public void anEmailAccountOnThisDevice() {
        LoginScreen.forget();
        known = LoginScreen.account(2);
        // The fields are written under the account's lock, as the other writers in these tests do.
        synchronized (known) {
            known.name = "known" + known.uid;
            known.password = "secret1";
            known.email = known.name + "@example.com";
        }
    }

    /** The menu, then the email button: the log-in form. */
    private static LoginActivity loginForm() {
        LoginActivity login = LoginScreen.menuWith(l -> l.abzorbaLoginButton);
        LoginScreen.tap(login.abzorbaLoginButton);
        // Compares ordinals because the animator reports its displayed child as an index.
        assertEquals(DisplayedChild.ABZORBA_LOGIN.ordinal(), login.contentAnimator.getDisplayedChild());
        return login;
    }

    private static void okay() {
        // Dismisses the latest dialog through its OK button; tap fails unless that button is on
        // screen and enabled.
        LoginScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_ok));
    }

    @Test
    public void aSignUpWithABadAddressShowsItsMessageAndWithGoodInputReachesTheLobby() {
        LoginActivity login = loginForm();
        LoginScreen.tap(login.moveToSignUpButton);
        assertEquals(DisplayedChild.ABZORBA_SIGN_UP.ordinal(), login.contentAnimator.getDisplayedChild());
        // The suffix is nanoTime mod 100000 (123456789 gives 56789), so reruns rarely reuse a name
        // already in the store.
        String name = "newbie" + System.nanoTime() % 100000;
        LoginScreen.type(login.signUpUsernameField, name);
        LoginScreen.type(login.signUpPasswordField, "hunter22");
        LoginScreen.type(login.signUpConfirmPasswordField, "hunter22");
        LoginScreen.type(login.signUpEmailField, "not-an-address");
        LoginScreen.tap(login.signUpButton);
        LoginScreen.awaitMessage(R.string.invalid_email);
        okay();

        // Only the address changes; the other fields keep their values after the message closes.
        LoginScreen.type(login.signUpEmailField, name + "@example.com");
        LoginScreen.tap(login.signUpButton);
        AppRun.started(MainMenuActivity.class, 15000);
        Account account = StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
        assertEquals(name, account.name);
        assertEquals(name + "@example.com", account.email);
        // userType 2 is the email kind, as LoginScreen.account numbers them.
        assertEquals(2, account.userType);
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndTheRightOneThenLogsIn() {
        LoginActivity login = loginForm();
        LoginScreen.type(login.loginUsernameField, known.name);
        LoginScreen.type(login.loginPasswordField, "wrong-one");
        LoginScreen.tap(login.loginButton);
        LoginScreen.awaitMessage(R.string.wrong_password);
        okay();

        LoginScreen.type(login.loginPasswordField, "secret1");
        LoginScreen.tap(login.loginButton);
        AppRun.started(MainMenuActivity.class, 15000);
        // assertSame shows the session belongs to the existing account, not to a newly created
        // one.
        assertSame(known, StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code));
    }

    @Test
    public void badValuesAndTakenNamesShowTheCodesMessages() {
        LoginActivity login = loginForm();
        // The space makes the name invalid while the password is valid, so the name's message is
        // the one expected.
        LoginScreen.type(login.loginUsernameField, "a b");
        LoginScreen.type(login.loginPasswordField, "secret1");
        LoginScreen.tap(login.loginButton);
        LoginScreen.awaitMessage(R.string.invalid_username);
        okay();
        LoginScreen.type(login.loginUsernameField, known.name);
        // A three-character password with a valid name brings up the password message instead.
        LoginScreen.type(login.loginPasswordField, "123");
        LoginScreen.tap(login.loginButton);
        LoginScreen.awaitMessage(R.string.invalid_password);
        okay();

        LoginScreen.tap(login.moveToSignUpButton);
        LoginScreen.type(login.signUpUsernameField, "someone");
        LoginScreen.type(login.signUpPasswordField, "hunter22");
        // The passwords differ by one character, and every other field is valid.
        LoginScreen.type(login.signUpConfirmPasswordField, "hunter23");
        LoginScreen.type(login.signUpEmailField, "someone@example.com");
        LoginScreen.tap(login.signUpButton);
        LoginScreen.awaitMessage(R.string.passwords_dont_match);
        okay();
        // With matching passwords and the known name, the request reaches the platform, which
        // answers that the name is taken.
        LoginScreen.type(login.signUpUsernameField, known.name);
        LoginScreen.type(login.signUpConfirmPasswordField, "hunter22");
        LoginScreen.tap(login.signUpButton);
        LoginScreen.awaitMessage(R.string.username_exists);
    }

    @Test
    public void passwordRecoveryAnswersUnknownAndKnownAddresses() {
        LoginActivity login = loginForm();
        LoginScreen.tap(login.remindPasswordButton);
        assertEquals(DisplayedChild.REMIND_PASSWORD.ordinal(), login.contentAnimator.getDisplayedChild());
        // An address with no account gets the not-found message.
        LoginScreen.type(login.forgotPasswordEmailField, "nobody@example.com");
        LoginScreen.tap(login.forgotPasswordSendButton);
        LoginScreen.awaitMessage(R.string.email_does_not_exist);
        okay();

        LoginScreen.type(login.forgotPasswordEmailField, known.email);
        LoginScreen.tap(login.forgotPasswordSendButton);
        LoginScreen.awaitMessage(R.string.success);
        // message() joins the title and body with a newline, so the body must end with the
        // sent-password text; the form then goes back to the menu.
        assertTrue(LoginScreen.message().endsWith(login.getString(R.string.your_password_has_been_sent_to_your_mailbox)));
        assertEquals(DisplayedChild.MENU.ordinal(), login.contentAnimator.getDisplayedChild());
    }
}
