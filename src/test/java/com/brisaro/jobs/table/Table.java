package com.brisaro.jobs.table;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import java.util.Arrays;

/** The way to a roulette table as a player takes it: guest login, the lobby, Play, a seat. */
final class Table {
    /** Layout positions (the app's betting squares) by what they cover. */
    static final int BLACK = 157;
    static final int RED = 156;

    private Table() { }

    /** Starts the stand-ins with short rounds (the wheel's own animation still takes about 12 s). */
    static void servers(long bettingMs) {
        try {
            StandIns.startAll(); // AppRun.standIns() waits for each test: it reaches the main looper
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        StandIns.tables.setBettingTime(bettingMs);
        StandIns.tables.setSpinTime(1500);
        StandIns.tables.setRoundEndTime(1000);
        StandIns.tables.setRandom(new java.util.Random());
    }

    /** Logs in as a guest, presses Play in the lobby and opens the table it launches, watching. */
    static RouletteActivity open() {
        AppRun.standIns(); // each test starts as a new process would, the guest at no table
        AppRun.launch(LoginActivity.class, new Intent());
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, AppRun.started(MainMenuActivity.class, 20000));
        AppRun.until("the lobby's profile", () -> lobby.playButton.isEnabled() && CommonApplication.isNetworkAndMainResponseReady()
                && CommonApplication.getInstance().getSecondaryMainResponse() != null
                && System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS > Constants.BUTTONS_CLICK_ENABLE_DELAY, 20000);
        lobby.playButton.performClick();
        return watch(AppRun.started(RouletteActivity.class, 20000));
    }

    static RouletteActivity watch(Intent intent) {
        RouletteActivity table = AppRun.launch(RouletteActivity.class, intent);
        AppRun.until("the table's state", () -> scene(table) != null && scene(table).lastGameState != null, 20000);
        return table;
    }

    /** Taps the empty seat and buys in with what the dialog offers; waits for the scene to seat the player. */
    static void sit(RouletteActivity table, int seat) {
        tap(table, AllPrecomputations.SEAT_RECT[seat]);
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 5000);
        table.buyIntoGameDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick();
        AppRun.until("the scene to seat the player", () -> scene(table).getPlayerSeat() == seat, 10000);
    }

    static TableGame game(RouletteActivity table) {
        return StandIns.tables.getTable(table.getIntent().getLongExtra("tableId", -1));
    }

    /** Lets the seat go at the server and drops the app's connection, so the next test starts over. */
    static void close(RouletteActivity table) {
        if (table == null) return;
        game(table).unseat(me().uid);
        // As leaving does: the drop is not news to the table, and a retry still under way joins nothing.
        table.running = false;
        if (table.connection != null) table.connection.disconnect();
    }

    static RouletteScene scene(RouletteActivity table) {
        return table.rouletteView == null || table.rouletteView.rouletteThread == null ? null : table.rouletteView.rouletteThread.scene;
    }

    static Account me() {
        Account a = AppRun.account();
        assertNotNull(a);
        return a;
    }

    /** The betting square for a straight-up bet on the number. */
    static int straight(int number) {
        for (int i = AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET; i < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET; i++) {
            if (Arrays.equals(AllPrecomputations.COMBINATION_MAP.get(i), new int[]{number - 1})) return i;
        }
        throw new AssertionError("no square for " + number);
    }

    static void tapSquare(RouletteActivity table, int position) {
        tap(table, AllPrecomputations.BETTING_SQUARES[position]);
    }

    /** A finger down and up in the middle of the rectangle, on the table's view. */
    static void tap(RouletteActivity table, RectF r) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0);
        table.rouletteView.dispatchTouchEvent(down);
        table.rouletteView.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
