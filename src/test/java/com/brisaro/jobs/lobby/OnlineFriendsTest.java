package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the lobby lists the friends seated at tables; a tap joins the friend's table. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFriendsTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aTapOnASeatedFriendJoinsTheFriendsTable() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account me = AppRun.account();
        Account friend = StandIns.store.create(2);
        synchronized (me) {
            me.friends.add(friend.uid);
        }
        synchronized (friend) {
            friend.friends.add(me.uid);
        }
        StandIns.store.seatedAt.put(friend.uid, 2L);
        try {
            lobby.executor.submit(lobby.getProfileDetailsRunnable);
            AppRun.until("the friend in the panel", () -> lobby.onlineFriendsPanel.list.getChildCount() == 1, 10000);
            TextView row = (TextView) lobby.onlineFriendsPanel.list.getChildAt(0);
            assertTrue(row.getText().toString().startsWith(friend.name));

            row.performClick();
            Intent table = AppRun.started(RouletteActivity.class, 5000);
            assertEquals(2L, table.getLongExtra("tableId", -1));
            assertEquals(StandIns.tables.getPort(), table.getIntExtra("port", -1));
            assertTrue(table.getBooleanExtra("sitAutomatically", false));
        } finally {
            StandIns.store.seatedAt.remove(friend.uid);
            synchronized (me) {
                me.friends.remove(friend.uid);
            }
        }
    }
}
