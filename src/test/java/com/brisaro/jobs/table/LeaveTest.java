package com.brisaro.jobs.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private RouletteActivity table;

    @BeforeClass
    public static void servers() {
        Table.servers(20000);
    }

    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** The exit button, Yes; LEAVE_TABLE frees the seat, the stake goes back to the platform, the table closes. */
    @Test
    public void leavingGivesTheStakeBackAndClosesTheTable() {
        table = AppRun.openTable();
        Account me = Table.me();
        long chips = me.chips;
        Table.sit(table, 0);
        TableGame game = Table.game(table);

        AppRun.tap(table, AllPrecomputations.SIT_OUT_BUTTON_RECT);
        AppRun.until("the leave question", () -> table.leaveTableDialog.isShowing(), 5000);
        table.leaveTableDialog.findViewById(R.id.yes_no_dialog_yes).performClick();

        AppRun.until("the table to close", table::isFinishing, 5000);
        assertEquals(-1, game.seatOf(me.uid));
        assertEquals(chips, me.chips);
    }

    /** A connection lost for longer than the app retries shows the network dialog; Retry brings the player back to the seat. */
    @Test
    public void aLostConnectionShowsTheNetworkDialogAndRetryReturnsToTheSeat() throws IOException {
        table = AppRun.openTable();
        Table.sit(table, 4);

        RouletteScene cut = AppRun.scene(table);
        StandIns.tables.cut(6000);
        AppRun.until("the network dialog", () -> table.networkProblemDialog.isShowing(), 10000);
        AppRun.until("the server to come back", LeaveTest::canConnect, 10000);
        ((ViewGroup) table.networkProblemDialog.findViewById(R.id.general_message_dialog_buttons)).getChildAt(2).performClick();

        // A new connection's state builds a new scene; the old one still shows the seat.
        AppRun.until("the player back in the seat", () -> AppRun.scene(table) != cut && AppRun.scene(table).getPlayerSeat() == 4
                && !table.networkProblemDialog.isShowing(), 10000);
    }

    /** A cut far inside the app's 4 s reconnect window heals by itself: back in the same seat, no network dialog. */
    @Test
    public void aShortCutReconnectsByItselfToTheSameSeat() throws IOException {
        table = AppRun.openTable();
        Table.sit(table, 4);

        RouletteScene cut = AppRun.scene(table);
        // The empty seats' arrows bounce without end on the table's own looper, and each of its
        // frames moves Robolectric's SystemClock 15 ms: seconds per real second, which used up the
        // app's window (SystemClock against a real Thread.sleep) at its first retry. Held while the
        // server is away, the clock moves only as AppRun idles, in step with real time.
        ShadowLooper frames = shadowOf(table.rouletteView.rouletteThread.looper);
        frames.pause();
        StandIns.tables.cut(800);
        AppRun.until("the connection back", () -> table.connectionEventCounts[0] == 2, 10000);
        frames.unPause();
        AppRun.until("the player back in the seat", () -> AppRun.scene(table) != cut && AppRun.scene(table).getPlayerSeat() == 4, 10000);
        assertFalse(ShadowDialog.getShownDialogs().contains(table.networkProblemDialog));
    }

    private static boolean canConnect() {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", StandIns.tables.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
