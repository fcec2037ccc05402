package com.brisaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Robolectric runs an installed app, against the stand-in servers on 127.0.0.1.
 */
public final class AppRun {
    private AppRun() { }

    /** Starts the stand-in servers (once per process) and points the app's settings at them. */
    public static void standIns() {
        // Tests share one process, so what the app keeps in statics starts as a new process has it.
        CommonApplication.ready = false;
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        CommonApplication.ntpSync = null;
        RouletteApplication.tablesResponse = null;
        RouletteApplication.strategiesResponse = null;
        // ButterKnife's click debounce re-enables itself through a main-looper message that a test's
        // end drops (outside a test, before any looper, there is nothing to reset).
        if (Looper.getMainLooper() != null) {
            try {
                Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            StandIns.startAll();
            // Earlier tests leave the device's guest seated: it leaves first, its chips back.
            for (TableGame game : StandIns.tables.getTables()) for (Account a : StandIns.store.accounts) game.unseat(a.uid);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, in step with the real clock, until the condition holds. */
    public static void until(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity of the given class and hands back its intent. */
    public static Intent started(Class<? extends Activity> type, long timeoutMillis) {
        Intent[] found = new Intent[1];
        until(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        }, timeoutMillis);
        return found[0];
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** From the launcher, logs this device in as guest and opens the lobby, its profile loaded. */
    public static MainMenuActivity guestLobby() {
        standIns();
        launch(LoginActivity.class, new Intent());
        MainMenuActivity lobby = launch(MainMenuActivity.class, started(MainMenuActivity.class, 20000));
        until("the lobby's profile", CommonApplication::isMainResponseLoaded, 20000);
        return lobby;
    }

    /** The stand-in's record of the logged-in player. */
    public static Account account() {
        return StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
    }

    /** The latest shown dialog of the type that is still showing (a progress dialog may come after it). */
    public static <T extends Dialog> T dialog(Class<T> type, long timeoutMillis) {
        Object[] found = new Object[1];
        until(type.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) found[0] = d;
            }
            return found[0] != null;
        }, timeoutMillis);
        return type.cast(found[0]);
    }

    /** The text of the latest toast (the app's toasts carry their text in their own layout). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        return String.valueOf(((TextView) toast.getView().findViewById(R.id.toastLayoutTextView)).getText());
    }

    /** Sets the Play billing stand-in to answer paid or unpaid (test code only). */
    public static void billingPaid(boolean paid) {
        try {
            Field field = InAppBillingService.class.getDeclaredField("paid");
            field.setAccessible(true);
            field.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
