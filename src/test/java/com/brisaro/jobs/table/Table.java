package com.brisaro.jobs.table;

import static org.junit.Assert.assertNotNull;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

/** At the table AppRun opens: short rounds at the stand-in, a seat, the betting squares. */
final class Table {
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

    /** Taps the empty seat and buys in with what the dialog offers; waits for the scene to seat the player. */
    static void sit(RouletteActivity table, int seat) {
        AppRun.tap(table, AllPrecomputations.SEAT_RECT[seat]);
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 5000);
        table.buyIntoGameDialog.findViewById(R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick();
        AppRun.until("the scene to seat the player", () -> AppRun.scene(table).getPlayerSeat() == seat, 10000);
    }

    static TableGame game(RouletteActivity table) {
        return StandIns.tables.getTable(table.getIntent().getLongExtra("tableId", -1));
    }

    static Account me() {
        Account a = AppRun.account();
        assertNotNull(a);
        return a;
    }

    static void tapSquare(RouletteActivity table, int position) {
        AppRun.tap(table, AllPrecomputations.BETTING_SQUARES[position]);
    }
}
