package com.brisaro.jobs.table;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BetTest {
    private RouletteActivity table;

    @BeforeClass
    public static void servers() {
        Table.servers(60000);
    }

    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** J13: a chip value, bets inside and outside, undo, clear, and SPIN; the server holds what the player left on the layout. */
    @Test
    public void betsPlacedUndoneAndClearedReachTheServerAndSpinClosesBetting() {
        table = AppRun.openTable();
        Table.sit(table, 1);
        TableGame game = Table.game(table);
        long uid = Table.me().uid;
        AppRun.until("betting", () -> AppRun.scene(table).getBettingRound() == BettingRound.BETTING, 10000);

        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[1]);
        long chip = AppRun.scene(table).controlChipsBetValue;
        int seventeen = AppRun.straight(17);
        Table.tapSquare(table, seventeen);
        Table.tapSquare(table, AppRun.BLACK);
        Table.tapSquare(table, AppRun.RED);
        AppRun.tap(table, AllPrecomputations.BUTTON_UNDO_POSITION);
        AppRun.until("17 and black at the server", () -> game.betsOf(uid).equals(Map.of(seventeen, chip, AppRun.BLACK, chip)), 10000);

        AppRun.tap(table, AllPrecomputations.BUTTON_CLEAR_POSITION);
        AppRun.until("no bets at the server", () -> game.betsOf(uid).isEmpty(), 10000);

        // The biggest chip is over a straight-up bet's limit: the code's toast, and no bet.
        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[3]);
        Table.tapSquare(table, seventeen);
        String limit = table.getString(R.string.the_single_bet_limit_is);
        AppRun.until("the limit's toast", () -> String.valueOf(AppRun.toast()).startsWith(limit), 10000);
        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[1]);

        Table.tapSquare(table, AppRun.RED);
        AppRun.tap(table, AllPrecomputations.BUTTON_SPIN_POSITION);
        AppRun.until("the spin to close betting", () -> !game.getBettingRound().equals("BETTING"), 10000);
        AppRun.until("red, the last bet, at the server", () -> game.betsOf(uid).equals(Map.of(AppRun.RED, chip)), 10000);
    }
}
