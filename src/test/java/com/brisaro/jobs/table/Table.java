package com.brisaro.jobs.table;

import static org.junit.Assert.assertNotNull;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import java.util.Arrays;

/** At the table AppRun opens: short rounds at the stand-in, a seat, the betting squares. */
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

    /** The betting square for a straight-up bet on the number. */
    static int straight(int number) {
        for (int i = AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET; i < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET; i++) {
            if (Arrays.equals(AllPrecomputations.COMBINATION_MAP.get(i), new int[]{number - 1})) return i;
        }
        throw new AssertionError("no square for " + number);
    }

    static void tapSquare(RouletteActivity table, int position) {
        AppRun.tap(table, AllPrecomputations.BETTING_SQUARES[position]);
    }
}
