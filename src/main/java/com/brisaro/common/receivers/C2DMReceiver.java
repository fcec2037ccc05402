/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification.
 * onMessageReceived passes any message with a non-empty data map to showNotification.
 * showNotification first stores the omAction id, and the promo action with its extra, as app
 * preferences. It then builds a notification whose tap opens DeepLinkHelperActivity with the
 * notification_parameter flag. The notification id does not depend on the message, so each new
 * push replaces the one still on screen.
 */
package com.brisaro.common.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.platform.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class C2DMReceiver extends FirebaseMessagingService {

	public final static String TAG = C2DMReceiver.class.getSimpleName();

	public C2DMReceiver() {
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String firebase = "onMessageReceived() from: " + remoteMessage.getFrom();

		// An empty data map shows no notification, because every field the notification reads
		// comes from that map.
		if (remoteMessage.getData().size() > 0) {

			String firebase2 = "onMessageReceived() payload: " + remoteMessage.getData();
			showNotification(remoteMessage.getData());
		}
	}

	public final void showNotification(Map<String, String> extra) {
		String payload = extra.get("payload");
		String title = extra.get("title");
		String promo = extra.get("promo");
		String promoExtra = extra.get("promoExtra");
		String omAction = extra.get("omAction");

		// omAction is optional, but when present it must be a decimal number: Long.valueOf throws
		// NumberFormatException for anything else, and nothing in this method catches it.
		if(omAction != null){
			long omNotificationId = Long.valueOf(omAction);
			CommonApplication.getInstance().saveLongPreference(getString(R.string.omAction), omNotificationId);
		}

		String logString = "Received message, " + " payload: " + payload + " promo: " + promo + " promoExtra: " + promoExtra + " - " + extra.toString();

		// A missing or non-numeric promo makes parseInt throw, so the pending action falls back to
		// 0 and the promoExtra preference keeps its old value; for promo "3" both the action 3 and
		// its extra are stored.
		try {
			CommonApplication.getInstance().saveIntPreference(getString(R.string.pending_action_from_intent), Integer.parseInt(promo));
			CommonApplication.getInstance().saveStringPreference(getString(R.string.pending_action_from_intent_extra), promoExtra);
		} catch (NumberFormatException e) {
			CommonApplication.getInstance().saveIntPreference(getString(R.string.pending_action_from_intent), 0);
		}

		// The same id is used for notify and as the PendingIntent request code, so a later push
		// overwrites both.
		int notificationId = Integer.parseInt(Constants.GAME_ID.getId() + Constants.GAME_SUB_ID.getId() + "9");
		String newMessage = getString(R.string.you_have_a_notification);
		String appName = getString(R.string.app_name);

		Intent intent = new Intent(this, DeepLinkHelperActivity.class);
		intent.putExtra("notification_parameter", true);

		// FLAG_IMMUTABLE exists only from API 23, hence the version check; FLAG_ONE_SHOT lets the
		// tap intent fire once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
		final String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
		builder.setSmallIcon(R.drawable.push_notification);
		// The payload value serves as title, text and ticker, while the expanded view shows the
		// separate alert value.
		builder.setContentTitle(payload);
		builder.setContentText(payload);
		builder.setTicker(payload);
		builder.setAutoCancel(true);
		builder.setSound(soundUri);
		builder.setContentIntent(contentIntent);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(extra.get("alert"));

		builder.setStyle(bigTextStyle);
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		builder.setSmallIcon(R.drawable.push_notification);
		builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound_push));
		builder.setVibrate(new long[]{0, 1000, 0});
		builder.setLights(0xff0000ff, 1000, 1000);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification channels exist only from Android 8.0, where a notification posted to an
		// unregistered channel is not shown; creating a channel whose id already exists leaves
		// that channel in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		notificationManager.notify(notificationId, builder.build());
	}
}
