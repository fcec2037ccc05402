/*
 * Flips every settings toggle once and checks that each new value survives closing and reopening
 * the screen, and that it reaches the place where it is read: the account for push and profiling,
 * the app's sound and vibration switches, and the preferences. Push and profiling are compared
 * against their values before the click, because the account may start either way. Each local
 * toggle is expected to read false afterwards, so it must start on. A second test shows that push
 * still works after the user status failed to load behind a network error.
 */
package com.brisaro.jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.SettingsActivity;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

/** The settings toggles, from the lobby's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsToggleTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void eachToggleIsKeptAcrossARestartAndReachesWhereItIsRead() {
        Lobby l = Lobby.enter();
        SettingsActivity s = l.openSettings();
        Account account = AppRun.account();
        // The user status must be loaded before any click, so the boxes already show the account's
        // values when they are flipped.
        AppRun.until("the user status", () -> !s.progressDialog.isShowing() && s.userResponse != null, 10000);
        boolean pushBefore = account.pushEnabled;
        boolean profilingBefore = account.acceptedProfiling;

        s.soundFxCheckBox.checkBox.performClick();
        s.backgroundMusicCheckBox.checkBox.performClick();
        s.seasonalThemeCheckBox.checkBox.performClick();
        s.dailyBonusNotificationsCheckBox.checkBox.performClick();
        s.hourlyBonusNotificationsCheckBox.checkBox.performClick();
        // The roulette screen adds these toggles to the general tab, so they are found by their
        // titles.
        l.toggle("Vibration Effects").checkBox.performClick();
        l.toggle("Strategy actions in chat").checkBox.performClick();
        s.pushNotificationsCheckBox.checkBox.performClick();
        // Push and profiling each wait for the account to change before the next click.
        AppRun.until("push to reach the platform", () -> account.pushEnabled != pushBefore, 10000);
        s.profilingCheckBox.checkBox.performClick();
        AppRun.until("profiling consent to reach the platform", () -> account.acceptedProfiling != profilingBefore, 10000);
        // Profiling must also reach the app's cached main response.
        AppRun.until("the requests to finish", () -> !s.progressDialog.isShowing()
                && CommonApplication.getInstance().getMainResponse().acceptedProfiling != profilingBefore, 10000);

        // Finishing the screen and opening a new one makes the checks read the stored state rather
        // than the old views.
        s.finish();
        SettingsActivity again = l.openSettings();
        AppRun.until("the user status again", () -> !again.progressDialog.isShowing() && again.userResponse != null, 10000);
        assertFalse(again.soundFxCheckBox.getChecked());
        assertFalse(again.backgroundMusicCheckBox.getChecked());
        assertFalse(again.seasonalThemeCheckBox.getChecked());
        assertFalse(again.dailyBonusNotificationsCheckBox.getChecked());
        assertFalse(again.hourlyBonusNotificationsCheckBox.getChecked());
        assertFalse(l.toggle("Vibration Effects").getChecked());
        assertFalse(l.toggle("Strategy actions in chat").getChecked());
        assertTrue(again.pushNotificationsCheckBox.getChecked() != pushBefore);
        assertTrue(again.profilingCheckBox.getChecked() != profilingBefore);

        // These are the places the flipped values are read from.
        assertFalse(CommonApplication.isSoundsEnabled());
        assertFalse(CommonApplication.isBackgroundSoundsEnabled());
        assertFalse(RouletteApplication.isVibrationEnabled());
        // With true as the default, a missing preference also fails the check.
        assertFalse(CommonApplication.getInstance().getAppPreferences().getBoolean(again.getString(R.string.quick_settings_strategy_actionsinchat_preference_key), true));
    }

    @Test
    public void pushCanBeToggledAfterTheUserStatusFailedToLoad() {
        Lobby l = Lobby.enter();
        // Settings are opened while the platform cannot be reached, so the status request fails
        // and the network dialog shows.
        AppRun.platformDown(() -> {
            l.openSettings();
            AppRun.until("the network dialog", () -> l.settings.networkErrorDialog.isShowing(), 20000);
        });
        SettingsActivity s = l.settings;
        ViewGroup buttons = s.networkErrorDialog.findViewById(R.id.general_message_dialog_buttons);
        // The first button closes the network dialog and leaves the screen open.
        buttons.getChildAt(0).performClick();
        Account account = AppRun.account();
        boolean pushBefore = account.pushEnabled;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) s.executor;
        // Baseline for the screen's executor: the push request is done once the completed-task
        // count grows.
        long done = executor.getCompletedTaskCount();

        s.pushNotificationsCheckBox.checkBox.performClick();
        AppRun.until("the push request", () -> executor.getCompletedTaskCount() > done, 10000);
        // Runs what the finished request posted, so the box shows the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account.pushEnabled != pushBefore);
        assertTrue(s.pushNotificationsCheckBox.getChecked() != pushBefore);
    }
}
