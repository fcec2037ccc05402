/*
 * Covers work the app does outside its screens. Push messages delivered to C2DMReceiver post a
 * single notification, whose intent goes through DeepLinkHelperActivity to the lobby with a
 * pending_action extra. A refreshed push token is registered again when the lobby loads. The daily
 * bonus alarm notifies only while its setting is on. An install-referrer broadcast is stored and
 * passed to two SDK receivers. The lobby downloads the seasonal resources into files.
 * Notifications are read from the shadow NotificationManager, and Robolectric gives each test a
 * fresh application, so counts start from zero.
 */
package com.brisaro.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.common.receivers.C2DMService;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.dialogs.ExploreStrategiesDialog;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Push messages, local notifications, the install referrer and the seasonal resources. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackgroundTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * The application Robolectric built for the running test.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every notification posted so far through the shadow manager, in posting order.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads the stored registration flag with false as its default, so it stays false until a
     * registration has saved it.
     */
    private static boolean registered() {
        return CommonApplication.getInstance().getBooleanPreference(R.string.has_fcm_been_registered, false);
    }

    @Test
    public void aPushOpensTheScreenItNamesAndARefreshedTokenIsRegisteredAgain() {
        Lobby l = Lobby.enter();
        Account account = AppRun.account();
        // Waiting for the first registration here makes the later check after the token refresh
        // start from a known true.
        AppRun.until("the push token registration", SettingsBackgroundTest::registered, 10000);

        // The promo value is the Popup id that picks the screen to open; payload and alert are the
        // texts.
        Robolectric.setupService(C2DMReceiver.class).deliver(new RemoteMessage("platform",
                Map.of("payload", "Tables are waiting", "alert", "Come and play", "promo", String.valueOf(Popup.PLAY_LIVE.getId()))));
        // One push gives exactly one notification.
        assertEquals(1, notifications().size());
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DeepLinkHelperActivity.class.getName(), open.getComponent().getClassName());
        AppRun.launch(DeepLinkHelperActivity.class, open);
        Intent lobby = AppRun.started(MainMenuActivity.class, 5000);
        // The lobby intent carries the promo id; 0 stands in only when the extra is missing, which
        // fails the check.
        assertEquals(Popup.PLAY_LIVE.getId(), lobby.getIntExtra("pending_action", 0));
        // The intent is handed to the lobby that is already open instead of starting a new one,
        // and that lobby must then start the roulette screen.
        l.lobby.onNewIntent(lobby);
        AppRun.started(RouletteActivity.class, 15000);

        // A second push with another action takes the notification's place and its action.
        Robolectric.setupService(C2DMReceiver.class).deliver(new RemoteMessage("platform",
                Map.of("payload", "New tables", "promo", String.valueOf(Popup.EXPLORE_TABLES.getId()))));
        // Still one notification: the second push replaces the first, and it carries the new
        // action.
        assertEquals(1, notifications().size());
        AppRun.launch(DeepLinkHelperActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        assertEquals(Popup.EXPLORE_TABLES.getId(), AppRun.started(MainMenuActivity.class, 5000).getIntExtra("pending_action", 0));

        synchronized (account) {
            // Push is switched off on the account so the re-registration below has to switch it
            // back on.
            account.pushEnabled = false;
        }
        Robolectric.setupService(C2DMService.class).onTokenRefresh();
        // A token refresh clears the stored flag until the token is registered again.
        assertTrue(!registered());
        Lobby.enter();
        // Entering the lobby again must register the new token and turn push back on.
        AppRun.until("the refreshed token to be registered", () -> account.pushEnabled && registered(), 10000);
    }

    @Test
    public void aPushTappedBeforeTheLoginOpensItsScreenOnceTheLobbyIsIn() {
        // Only the services are set up and no lobby is entered, so the push arrives before any
        // login.
        AppRun.standIns();
        Robolectric.setupService(C2DMReceiver.class).deliver(new RemoteMessage("platform",
                Map.of("payload", "New strategies", "promo", String.valueOf(Popup.ROULETTE_EXPLORE_STRATEGIES.getId()))));
        AppRun.launch(DeepLinkHelperActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        // The deep link leads to the login screen first, and the login then leads to the lobby.
        AppRun.launch(LoginActivity.class, AppRun.started(LoginActivity.class, 5000));
        AppRun.launch(MainMenuActivity.class, AppRun.started(MainMenuActivity.class, 20000));
        // The pending action survives the login and opens its dialog in the lobby.
        AppRun.dialog(ExploreStrategiesDialog.class, 15000);

        // The action is handled once: a later start from the launcher hands the lobby none.
        AppRun.launch(LoginActivity.class, new Intent());
        // The default is also NONE, so a missing extra counts as no action, just as an explicit
        // NONE does.
        assertEquals(Popup.NONE.getId(), AppRun.started(MainMenuActivity.class, 20000).getIntExtra("pending_action", Popup.NONE.getId()));
    }

    @Test
    public void aBonusAlarmNotifiesOnlyWhileItsSettingIsOn() throws PendingIntent.CanceledException {
        Lobby l = Lobby.enter();
        Account account = AppRun.account();
        synchronized (account) {
            // The next daily bonus is set one hour ahead, so an alarm is due to be scheduled for
            // it.
            account.dailyNext = System.currentTimeMillis() + 3_600_000L;
        }
        // Makes the lobby fetch the profile again, so the new dailyNext is read; the test then
        // waits for the alarm.
        l.lobby.getProfileDetailsOnDismiss();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        AppRun.until("the daily bonus alarm", () -> !alarms.getScheduledAlarms().isEmpty(), 10000);
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
        // The alarm's intent names, under prefString, the preference it checks before notifying.
        assertEquals(app().getString(R.string.is_local_daily_push_enabled_preference_key), shadowOf(daily.operation).getSavedIntent().getStringExtra("prefString"));

        // The player has left the app: its task is still listed, its process is no longer in front.
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // A listed task with the lobby on top and a cached-importance process make the app look as
        // if it is running but not in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = l.lobby.getComponentName();
        shadowOf(activityManager).setTasks(List.of(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(List.of(process));
        // Firing the pending intent broadcasts the alarm; idling the looper lets the receiver run.
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals(DeepLinkHelperActivity.class.getName(), shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // This click switches the daily bonus setting off, so the same alarm must now post
        // nothing.
        l.openSettings().dailyBonusNotificationsCheckBox.checkBox.performClick();
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void anInstallReferrerIsStoredAndHandedOn() {
        // The action and the referrer extra are what the Play Store's install broadcast carries.
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        app().sendBroadcast(referral);
        shadowOf(Looper.getMainLooper()).idle();
        // The app stores the value under ref1, prefixed with "receiver: ".
        assertEquals("receiver: utm_source=friend", CommonApplication.getInstance().getAppPreferences().getString("ref1", null));
        // Both SDK receivers get the raw value, without the prefix.
        assertEquals("utm_source=friend", com.adjust.sdk.AdjustReferrerReceiver.lastReferrer);
        assertEquals("utm_source=friend", com.tapjoy.InstallReferrerReceiver.lastReferrer);

        // A second referrer takes the first one's place, and the lobby's profile request hands it to the platform.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        shadowOf(Looper.getMainLooper()).idle();
        // The later referrer replaces the stored one, and the lobby's profile request sends it on,
        // prefix included.
        AppRun.guestLobby();
        assertEquals("receiver: utm_source=ad", AppRun.account().referrer);
    }

    @Test
    public void theLobbyFetchesTheSeasonalResourcesIntoFiles() {
        Lobby.enter();
        // A seasonal id other than 0 means the seasonal data has loaded.
        AppRun.until("the seasonal resources", () -> SeasonalUtils.getSeasonalId() != 0, 15000);
        // All four resources must be saved as files in the app's own file directory.
        assertTrue(Arrays.asList(app().fileList()).containsAll(List.of("seasonal_menu_image", "seasonal_particle_image", "seasonal_purchase_image", "seasonal_sound")));
        assertNotNull(SeasonalUtils.getMenuImage());
        assertNotNull(SeasonalUtils.getSoundStream());
    }
}
