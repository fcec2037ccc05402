package com.brisaro.jobs.table;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

/** The way to a roulette table as a player takes it: guest login, the lobby, Play. */
final class Table {
    private Table() { }

    /** Starts the stand-ins with short rounds. */
    static void servers(long bettingMs) {
        AppRun.standIns();
        StandIns.tables.setBettingTime(bettingMs);
        StandIns.tables.setTableUpdateInterval(2100);
        StandIns.tables.setFinalUpdateWait(2500);
        StandIns.tables.setSpinTime(1500);
        StandIns.tables.setRoundEndTime(1000);
    }

    /** Logs in as a guest, presses Play in the lobby and opens the table it launches, watching. */
    static RouletteActivity open() {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        AppRun.launch(LoginActivity.class, new Intent());
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, AppRun.started(MainMenuActivity.class, 20000));
        lobby.playButton.performClick();
        RouletteActivity table = AppRun.launch(RouletteActivity.class, AppRun.started(RouletteActivity.class, 20000));
        AppRun.until("the table's state", () -> scene(table) != null && scene(table).lastGameState != null, 20000);
        return table;
    }

    static RouletteScene scene(RouletteActivity table) {
        return table.rouletteView.rouletteThread == null ? null : table.rouletteView.rouletteThread.scene;
    }

    static Account me() {
        Account a = StandIns.store.byToken(CommonApplication.getInstance().getMainResponse().access_code);
        assertNotNull(a);
        return a;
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
        AppRun.until("the tap to be handled", () -> true, 100);
    }
}
