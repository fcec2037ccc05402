package com.brisaro.jobs.store;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The way into the store for these tests: guest login, then the lobby with its profile loaded. */
final class Lobby {
    private Lobby() { }

    static MainMenuActivity enter() {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobby = AppRun.started(MainMenuActivity.class, 20000);
        MainMenuActivity activity = AppRun.launch(MainMenuActivity.class, lobby);
        AppRun.until("the profile", () -> CommonApplication.getInstance().getMainResponse() != null
                && activity.chipsText.getText().length() > 0, 20000);
        return activity;
    }

    static Account account() {
        return StandIns.store.byToken(CommonApplication.getInstance().getMainResponse().access_code);
    }

    /** Waits for a dialog of the given class to be the latest one shown. */
    static <T extends Dialog> T dialog(Class<T> type) {
        AppRun.until(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The text of the latest toast (the app's toasts carry their text in their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        return String.valueOf(((TextView) toast.getView().findViewById(R.id.toastLayoutTextView)).getText());
    }

    /** Sets the Play billing stand-in to answer paid or unpaid (test code only). */
    static void billingPaid(boolean paid) {
        try {
            Field field = Class.forName("com.android.vending.billing.InAppBillingService").getDeclaredField("paid");
            field.setAccessible(true);
            field.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
