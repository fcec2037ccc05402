/*
 * Two tests at a table that AppRun opens, with 60 s betting rounds set once for the class. The
 * first test selects chips and taps betting squares and the undo, clear and spin buttons at the
 * centres of AllPrecomputations rectangles. After each action it polls the server's TableGame
 * record of this player's bets until the action shows up there. The second test sends a raw down
 * event and then a cancel event to the chips-off button, and reads the scene's hideOthersChips
 * flag after each one. Both tests take a seat and wait for the BETTING round before touching the
 * layout.
 */
package com.brisaro.jobs.table;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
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
        // A 60 s betting time keeps the round open through all the taps and waits; the spin tap at
        // the end is what closes it.
        Table.servers(60000);
    }

    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** A chip value, bets inside and outside, undo, clear, and SPIN; the server holds what the player left on the layout. */
    @Test
    public void betsPlacedUndoneAndClearedReachTheServerAndSpinClosesBetting() {
        table = AppRun.openTable();
        Table.sit(table, 1);
        TableGame game = Table.game(table);
        long uid = Table.me().uid;
        AppRun.until("betting", () -> AppRun.scene(table).getBettingRound() == BettingRound.BETTING, 10000);

        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[1]);
        // The chip value is read back from the scene after choosing chip 1, so the expected maps
        // follow whatever amount that chip has on the layout.
        long chip = AppRun.scene(table).controlChipsBetValue;
        int seventeen = AppRun.straight(17);
        Table.tapSquare(table, seventeen);
        Table.tapSquare(table, AppRun.BLACK);
        Table.tapSquare(table, AppRun.RED);
        // Undo removes only the last bet, the one on red. With a chip of 100, the server should
        // hold {17's square: 100, BLACK: 100}.
        AppRun.tap(table, AllPrecomputations.BUTTON_UNDO_POSITION);
        // Map equality fails on any extra square or any different amount, so this checks both that
        // the undo reached the server and that nothing else did.
        AppRun.until("17 and black at the server", () -> game.betsOf(uid).equals(Map.of(seventeen, chip, AppRun.BLACK, chip)), 10000);

        AppRun.tap(table, AllPrecomputations.BUTTON_CLEAR_POSITION);
        AppRun.until("no bets at the server", () -> game.betsOf(uid).isEmpty(), 10000);

        // The biggest chip is over a straight-up bet's limit: the code's toast, and no bet.
        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[3]);
        Table.tapSquare(table, seventeen);
        String limit = table.getString(R.string.the_single_bet_limit_is);
        AppRun.until("the limit's toast", () -> String.valueOf(AppRun.toast()).startsWith(limit), 10000);
        // Chip 1 is selected again so the red bet below has the same value as `chip`.
        AppRun.tap(table, AllPrecomputations.CONTROL_CHIPS_POSITIONS[1]);

        Table.tapSquare(table, AppRun.RED);
        AppRun.tap(table, AllPrecomputations.BUTTON_SPIN_POSITION);
        // The server reports its round as a string, while the scene uses the BettingRound enum.
        AppRun.until("the spin to close betting", () -> !game.getBettingRound().equals("BETTING"), 10000);
        // Red is the only bet expected, because clear emptied the layout and the rejected
        // straight-up bet never got through.
        AppRun.until("red, the last bet, at the server", () -> game.betsOf(uid).equals(Map.of(AppRun.RED, chip)), 10000);
    }

    /** Others' chips hide only while the chips-off button is held: a press the system cancels shows them again. */
    @Test
    public void aCancelledPressOnChipsOffShowsTheOthersChipsAgain() {
        table = AppRun.openTable();
        Table.sit(table, 1);
        AppRun.until("betting", () -> AppRun.scene(table).getBettingRound() == BettingRound.BETTING, 10000);
        RouletteScene scene = AppRun.scene(table);
        RectF button = AllPrecomputations.BUTTON_CHIPSOFF_POSITION;
        long t = SystemClock.uptimeMillis();
        // Down and cancel share the down time t; the cancel comes 50 ms later at the same point.
        table.rouletteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        // The flag is set on the down event itself, before any up or cancel arrives.
        assertTrue(scene.hideOthersChips);
        table.rouletteView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, button.centerX(), button.centerY(), 0));
        assertFalse(scene.hideOthersChips);
    }
}
