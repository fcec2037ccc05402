package com.brisaro.jobs.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login tests' device: its own advertising id (so its accounts on the platform stand-in are
 * its own), and the app started from the launcher as a player starts it.
 */
final class LoginScreen {
    static final String DEVICE = "login-tests-device-0001";

    private LoginScreen() { }

    /** Before the class: the stand-ins run and this device's advertising id is set. */
    static void device() {
        AppRun.standIns();
        System.setProperty("brisaro.advertising.id", DEVICE);
    }

    /** After the class: later tests get the default device again. */
    static void release() {
        System.clearProperty("brisaro.advertising.id");
        Constants.UDID = null;
        forget();
    }

    /** Removes every account the platform knows for this device. */
    static void forget() {
        StandIns.store.accounts.removeIf(a -> DEVICE.equals(a.udid));
    }

    /** An account of the given type (0 guest, 1 Facebook, 2 email) on this device. */
    static Account account(int userType) {
        Account a = StandIns.store.create(userType);
        synchronized (a) {
            a.udid = DEVICE;
        }
        return a;
    }

    /** Starts the app's launcher activity, once the app has resolved this device's id. */
    static LoginActivity launch() {
        AppRun.until("the device id", () -> DEVICE.equals(Constants.UDID), 10000);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return (LoginActivity) AppRun.launch(type, launcher);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches and waits until the login menu shows the given button. */
    static LoginActivity menuWith(java.util.function.Function<LoginActivity, View> button) {
        LoginActivity login = launch();
        AppRun.until("the login menu", () -> login.contentAnimator.getDisplayedChild() == LoginActivity.DisplayedChild.MENU.ordinal()
                && button.apply(login).getVisibility() == View.VISIBLE, 15000);
        return login;
    }

    /** The title and message of the message dialog on screen, "" when none shows. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView title = dialog.findViewById(R.id.message_dialog_title);
        TextView message = dialog.findViewById(R.id.message_dialog_message);
        if (title == null) return "";
        return title.getText() + (message != null && message.getVisibility() == View.VISIBLE ? "\n" + message.getText() : "");
    }

    /** Waits for a message dialog with the text of the given string. */
    static void awaitMessage(int title) {
        String expected = RuntimeEnvironment.getApplication().getString(title);
        AppRun.until("message \"" + expected + "\"", () -> message().startsWith(expected), 15000);
    }

    /** Taps a view as a player can: it must be on screen and enabled. */
    static void tap(View view) {
        org.robolectric.Shadows.shadowOf(view).checkedPerformClick();
    }

    static void type(TextView field, String text) {
        field.setText(text);
    }
}
