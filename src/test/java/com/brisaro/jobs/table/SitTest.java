/*
 * Covers taking a seat and the buy-in dialog. The first test opens the table as an unseated
 * watcher, buys into seat 2, and checks the server's seat and that the platform chips fell by
 * exactly the table balance. The second test sets the chips in the main response directly before
 * each dialog opens. It then calls the dialog's minus and plus touch handlers with down/up pairs
 * and reads its currentBuyIn, step, minBuyIn and maxBuyIn fields.
 */
package com.brisaro.jobs.table;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.dialogs.BuyIntoGameDialog_Roulette;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.TableGame;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SitTest {
    private RouletteActivity table;

    @BeforeClass
    public static void servers() {
        Table.servers(20000);
    }

    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** Watch, tap an empty seat, buy in; the server seats the player with the stake taken from the platform. */
    @Test
    public void tappingAnEmptySeatAndBuyingInSeatsThePlayer() {
        table = AppRun.openTable();
        TableGame game = Table.game(table);
        Account me = Table.me();
        long chips = me.chips;
        // A seat of -1 means the player is not seated before the buy-in.
        assertEquals(-1, game.seatOf(me.uid));

        Table.sit(table, 2);

        AppRun.until("the seat at the table server", () -> game.seatOf(me.uid) == 2, 10000);
        // Chips before minus the table balance must equal the chips now: for example 50000 − 20000
        // leaves 30000 on the platform.
        assertEquals(chips - game.balanceOf(me.uid), me.chips);
    }

    /** The buy-in opens at the balance and the minus and plus buttons step within the table's range. */
    @Test
    public void theBuyInStepsExactlyAndStaysWithinItsRange() {
        table = AppRun.openTable();
        // The chips are set before the seat is tapped because the dialog opens at this value, as
        // the next check shows.
        CommonApplication.getInstance().getMainResponse().chips = 123_456_789;
        BuyIntoGameDialog_Roulette dialog = buyInDialog(2);
        assertEquals(123_456_789, dialog.currentBuyIn);
        press(dialog, false);
        // One press moves the buy-in down by exactly `step`.
        assertEquals(123_456_789 - dialog.step, dialog.currentBuyIn);
        // Dismissing first means the next wait can only succeed once the dialog is shown again;
        // otherwise it could pass at once on the dialog that is still showing.
        dialog.dismiss();

        CommonApplication.getInstance().getMainResponse().chips = 12_345;
        dialog = buyInDialog(2);
        // If 200 steps cover the range, the value ends at minBuyIn, which shows that presses past
        // the bound never take it below.
        for (int i = 0; i < 200; i++) press(dialog, false);
        assertEquals(dialog.minBuyIn, dialog.currentBuyIn);
        for (int i = 0; i < 200; i++) press(dialog, true);
        // In the same way, presses past the top keep the value at maxBuyIn.
        assertEquals(dialog.maxBuyIn, dialog.currentBuyIn);
    }

    private BuyIntoGameDialog_Roulette buyInDialog(int seat) {
        AppRun.tap(table, AllPrecomputations.SEAT_RECT[seat]);
        // The tap does not show the dialog by itself; polling runs the main looper until it
        // appears.
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 5000);
        return table.buyIntoGameDialog;
    }

    /** A tap: down, then up before the hold repeats. */
    private static void press(BuyIntoGameDialog_Roulette dialog, boolean plus) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // The up event comes 10 ms after the down, which keeps each press a single step.
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0);
        if (plus) {
            dialog.doOnTouchBTN_plus(null, down);
            dialog.doOnTouchBTN_plus(null, up);
        } else {
            dialog.doOnTouchBTN_minus(null, down);
            dialog.doOnTouchBTN_minus(null, up);
        }
    }
}
