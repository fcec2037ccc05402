/*
 * Makes a second account the guest's friend and seats it at table 2, then checks two ways of
 * joining that table from the lobby. The first is a tap on the friend's row in the online-friends
 * panel; the second is a push notification followed through the deep-link activity back into the
 * lobby. The finally block takes the friend off the table and removes the friend from the guest's
 * list.
 */
package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The lobby lists the friends seated at tables; a tap joins the friend's table. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFriendsTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aTapOnASeatedFriendJoinsTheFriendsTable() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account me = AppRun.account();
        Account friend = StandIns.store.create(2);
        // The friendship is recorded in both directions, with each friend list changed while
        // holding that account's lock.
        synchronized (me) {
            me.friends.add(friend.uid);
        }
        synchronized (friend) {
            friend.friends.add(me.uid);
        }
        StandIns.store.seatedAt.put(friend.uid, 2L);
        try {
            // The lobby's profile-details task is submitted again so that the panel reloads now,
            // with the friend in it.
            lobby.executor.submit(lobby.getProfileDetailsRunnable);
            AppRun.until("the friend in the panel", () -> lobby.onlineFriendsPanel.list.getChildCount() == 1, 10000);
            TextView row = (TextView) lobby.onlineFriendsPanel.list.getChildAt(0);
            assertTrue(row.getText().toString().startsWith(friend.name));

            row.performClick();
            Intent table = AppRun.started(RouletteActivity.class, 5000);
            assertEquals(2L, table.getLongExtra("tableId", -1));
            assertEquals(StandIns.tables.getPort(), table.getIntExtra("port", -1));
            // Unlike a table chosen from the explore dialog, following a friend sets
            // sitAutomatically to true.
            assertTrue(table.getBooleanExtra("sitAutomatically", false));

            // A push naming the friend's table joins it from the lobby.
            Robolectric.setupService(C2DMReceiver.class).deliver(new RemoteMessage("platform", Map.of("payload", friend.name + " is playing",
                    "promo", String.valueOf(Popup.JOIN_FRIEND_TABLE.getId()), "promoExtra", "2")));
            // The push posts a notification. Its content intent opens DeepLinkHelperActivity,
            // which starts MainMenuActivity. That intent is handed to the running lobby, which
            // then starts table 2.
            NotificationManager notifications = (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE);
            AppRun.launch(DeepLinkHelperActivity.class, shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
            lobby.onNewIntent(AppRun.started(MainMenuActivity.class, 5000));
            assertEquals(2L, AppRun.started(RouletteActivity.class, 10000).getLongExtra("tableId", -1));
        } finally {
            // The guest account is kept across tests, so the seating and the friend entry are
            // undone even when an assertion fails.
            StandIns.store.seatedAt.remove(friend.uid);
            synchronized (me) {
                me.friends.remove(friend.uid);
            }
        }
    }
}
