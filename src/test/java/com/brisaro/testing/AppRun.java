package com.brisaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app as Robolectric runs an installed app, against the stand-in servers on 127.0.0.1.
 */
public final class AppRun {
    private AppRun() { }

    /** The activities this test launched, with their controllers, in launch order. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Ends each test as the end of its process would: the activities it launched are finished and
     * destroyed (a table's connection dropped first) while its main looper still runs, so none of
     * their threads reaches into the next test.
     */
    public static final class Activities extends ExternalResource {
        @Override
        protected void after() {
            for (int i = launched.size() - 1; i >= 0; i--) {
                Activity activity = launched.get(i).get();
                if (activity instanceof RouletteActivity && ((RouletteActivity) activity).connection != null) {
                    ((RouletteActivity) activity).running = false;
                    ((RouletteActivity) activity).connection.disconnect();
                }
                activity.finish();
                launched.get(i).close();
            }
            launched.clear();
        }
    }

    /** Starts the stand-in servers (once per process) and points the app's settings at them. */
    public static void standIns() {
        // Tests share one process, so what the app keeps in statics starts as a new process has it.
        CommonApplication.ready = false;
        Constants.BUTTONS_LAST_CLICK_TS = 0;
        CommonApplication.ntpSync = null;
        billingPaid(false);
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

    /** Waits for the app to start an activity for the given action (past any others) and hands back its intent. */
    public static Intent started(String action, long timeoutMillis) {
        Intent[] found = new Intent[1];
        until(action, () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && !action.equals(next.getAction())) { }
            return (found[0] = next) != null;
        }, timeoutMillis);
        return found[0];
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
        launched.add(controller);
        return controller.get();
    }

    /** The controller of an activity this test launched, to move it through its lifecycle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : launched) if (c.get() == activity) return (ActivityController<T>) c;
        throw new AssertionError("not launched: " + activity);
    }

    /** From the launcher, logs this device in as guest and opens the lobby, its profile loaded. */
    public static MainMenuActivity guestLobby() {
        return guestLobby(Popup.NONE, account -> { });
    }

    /** As a notification's deep link does, the lobby may be asked to open a screen once the profile is in. */
    public static MainMenuActivity guestLobby(Popup pendingAction) {
        return guestLobby(pendingAction, account -> { });
    }

    /** The guest's record at the stand-in platform can be set after the login, before the lobby loads the profile. */
    public static MainMenuActivity guestLobby(Popup pendingAction, Consumer<Account> beforeProfile) {
        standIns();
        launch(LoginActivity.class, new Intent());
        Intent intent = started(MainMenuActivity.class, 20000).putExtra("pending_action", pendingAction.getId());
        Account account = account();
        synchronized (account) {
            beforeProfile.accept(account);
        }
        MainMenuActivity lobby = launch(MainMenuActivity.class, intent);
        until("the lobby's profile", () -> !lobby.firstProfileLoad, 20000);
        return lobby;
    }

    /** Guest login, the lobby, Play: the table the lobby opens, watched, with its scene built. */
    public static RouletteActivity openTable() {
        MainMenuActivity lobby = guestLobby();
        until("the play button", () -> lobby.playButton.isEnabled() && CommonApplication.isNetworkAndMainResponseReady()
                && CommonApplication.getInstance().getSecondaryMainResponse() != null
                && System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS > Constants.BUTTONS_CLICK_ENABLE_DELAY, 20000);
        lobby.playButton.performClick();
        RouletteActivity table = launch(RouletteActivity.class, started(RouletteActivity.class, 20000));
        until("the table's state", () -> scene(table) != null && scene(table).lastGameState != null, 20000);
        return table;
    }

    /** Layout positions (the table's betting squares) by what they cover. */
    public static final int BLACK = 157;
    public static final int RED = 156;

    /** The betting square for a straight-up bet on the number. */
    public static int straight(int number) {
        for (int i = AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET; i < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET; i++) {
            if (Arrays.equals(AllPrecomputations.COMBINATION_MAP.get(i), new int[]{number - 1})) return i;
        }
        throw new AssertionError("no square for " + number);
    }

    public static RouletteScene scene(RouletteActivity table) {
        return table.rouletteView == null || table.rouletteView.rouletteThread == null ? null : table.rouletteView.rouletteThread.scene;
    }

    /** A finger down and up in the middle of the rectangle, on the table's view. */
    public static void tap(RouletteActivity table, RectF r) {
        tapAt(table, r.centerX(), r.centerY());
    }

    /** A finger down and up at a point of the table's view. */
    public static void tapAt(RouletteActivity table, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        table.rouletteView.dispatchTouchEvent(down);
        table.rouletteView.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Runs the step with the platform out of reach (its address at a closed port), then points the app back at it. */
    public static void platformDown(Runnable step) {
        String platform = System.getProperty("brisaro.platform.url");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("brisaro.platform.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            step.run();
        } finally {
            System.setProperty("brisaro.platform.url", platform);
        }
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
