package com.brisaro.jobs.social;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What these tests share: the guest's account at the stand-in, dialogs, toasts, billing. */
final class Lobby {
    private Lobby() { }

    static Account account() {
        return StandIns.store.byToken(CommonApplication.getInstance().getMainResponse().access_code);
    }

    /** Waits for a dialog of the given class to be the latest one shown. */
    static <T extends Dialog> T dialog(Class<T> type) {
        AppRun.until(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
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
