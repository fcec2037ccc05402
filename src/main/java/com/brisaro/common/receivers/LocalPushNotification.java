/*
 * Schedules and shows local reminders for the daily and hourly bonus. schedule packs the
 * notification text, a preference key, a sound flag and an id into a broadcast intent and sets a
 * wake-up alarm for it, and scheduleBonusNotifications derives the trigger times from the main
 * response. When the alarm fires, onReceive shows the notification only if the preference named by
 * prefString is true and the app has no foreground process. The sound flag also turns on
 * vibration, lights and the static wake locks, which acquireWakeLock and releaseWakeLocks share
 * under the class lock.
 */
package com.brisaro.common.receivers;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.crashlytics.android.Crashlytics;

import java.util.List;

public class LocalPushNotification extends BroadcastReceiver {

	public static PowerManager.WakeLock wakeLock;
	public static PowerManager.WakeLock cpuWakeLock;

	/**
	 * Releases only locks that are still held: the 10-second timeouts may already have freed them,
	 * and a lock created while the screen was on was never acquired.
	 */
	public static synchronized void releaseWakeLocks() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
				cpuWakeLock.release();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public static synchronized void acquireWakeLock(Context context) {
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			// A new full wake lock replaces the field on every call but is acquired only when the
			// screen is off; ACQUIRE_CAUSES_WAKEUP makes acquiring it turn the screen on.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getClass().getName());
			if (!isScreenOn) {
				if (Build.VERSION.SDK_INT >= 11) {
					// Both locks time out after 10000 ms, so they are freed even if
					// releaseWakeLocks is never reached; the caller is then held for 2000 ms
					// before this method returns.
					wakeLock.acquire(10000);
					cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
					cpuWakeLock.acquire(10000);
					Thread.sleep(2000);
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Sets an alarm that brings this receiver the extras it reads. A later alarm with the same
	 * notifID replaces the earlier one.
	 */
	public static void schedule(Context context, long triggerAtMillis, int notifID, String title, String content, String prefString, boolean sound) {
		// The extra keys written here are exactly the ones onReceive reads back.
		Intent intent = new Intent(context, LocalPushNotification.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("prefString", prefString);
		intent.putExtra("sound", sound);
		intent.putExtra("notifID", notifID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
	}

	/**
	 * One alarm for the next daily bonus and one for the next hourly bonus, each shown only while
	 * its setting is on. A bonus that is already due gets no alarm.
	 */
	public static void scheduleBonusNotifications(Context context, MainResponse mainResponse) {
		long now = CommonApplication.getCurrentTimeMillis();
		if (mainResponse.daily_bonus_next_global_time > now) {
			// Only the remaining interval is carried over to the device clock the alarm uses: with
			// a next bonus time of 5,000,000 and now at 3,200,000, the alarm fires 1,800,000 ms
			// (30 minutes) after System.currentTimeMillis().
			schedule(context, System.currentTimeMillis() + mainResponse.daily_bonus_next_global_time - now, 1,
					context.getString(R.string.local_push_daily_bonus_title), context.getString(R.string.local_push_daily_bonus_content),
					context.getString(R.string.is_local_daily_push_enabled_preference_key), CommonApplication.isSoundsEnabled());
		}
		// The fixed ids 1 and 2 keep the daily and hourly alarms and their notifications apart.
		if (mainResponse.hourly_bonus_next_global_time > now) {
			schedule(context, System.currentTimeMillis() + mainResponse.hourly_bonus_next_global_time - now, 2,
					context.getString(R.string.local_push_hourly_bonus_title), context.getString(R.string.local_push_hourly_bonus_content),
					context.getString(R.string.is_local_hourly_push_enabled_preference_key), CommonApplication.isSoundsEnabled());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String title = intent.getStringExtra("title");
			String bigText = intent.getStringExtra("content");
			String prefString = intent.getStringExtra("prefString");
			// The sound extra controls sound, vibration, lights and the wake locks together, and a
			// missing extra counts as false.
			boolean vibrate = intent.getBooleanExtra("sound", false);
			int notifID = intent.getIntExtra("notifID", 0);

			// A preference that was never stored reads as false, so nothing is shown until the
			// setting is switched on.
			boolean canShow = CommonApplication.getInstance().getAppPreferences().getBoolean(prefString, false);
			if (canShow) {
				// While the app is in the foreground the alarm is dropped and nothing is shown.
				if (!isAppForeground(context)) {
					Intent showIntent = new Intent(context, DeepLinkHelperActivity.class);
					showIntent.putExtra("notification_parameter", true);
					// Using notifID as the request code keeps one content intent per reminder, and
					// FLAG_UPDATE_CURRENT refreshes its extras.
					PendingIntent contentIntent = PendingIntent.getActivity(context, notifID, showIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					String channelId = context.getString(R.string.default_notification_channel);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						channelManager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
					}
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
					builder.setContentTitle(title);
					builder.setContentText(bigText);
					builder.setTicker(bigText);
					builder.setAutoCancel(true);
					builder.setContentIntent(contentIntent);
					builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
					builder.setSmallIcon(R.drawable.push_notification);

					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText(bigText);
					builder.setStyle(bigTextStyle);
					if (vibrate) {
						builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_push));
						builder.setVibrate(new long[]{0, 1000, 0});
						builder.setLights(0xff0000ff, 1000, 1000);
						PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						boolean isScreenOn = pm.isScreenOn();
						// The wake lock is taken before notify and released right after it, so the
						// screen is woken only around posting the notification.
						acquireWakeLock(context);
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(notifID, builder.build());
						releaseWakeLocks();
					} else {
						// Sound and vibration are cleared explicitly so that the silent variant
						// produces neither.
						builder.setSound((Uri) null);
						builder.setVibrate((long[]) null);
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(notifID, builder.build());
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including a missing system service, is logged, and the notification is
			// skipped.
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Compares the app's package name with each running process name, so only the process named
	 * after the package counts; on any exception it answers false.
	 */
	public final boolean isAppForeground(Context mContext) {
		try {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Only a process of this app with foreground importance counts as foreground.
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// getRunningAppProcesses may return null, which is treated like an empty list.
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& mContext.getPackageName().equals(process.processName)) {
						return true;
					}
				}
			}
			// No foreground process counts as background, so the notification is shown.
			return false;
		} catch (NullPointerException e) {
			Crashlytics.logException(e);
			return false;
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
	}
}
