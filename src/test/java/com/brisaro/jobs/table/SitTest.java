package com.brisaro.jobs.table;

import static org.junit.Assert.assertEquals;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SitTest {
    @BeforeClass
    public static void servers() {
        Table.servers(20000);
    }

    /** J12: watch, tap an empty seat, buy in; the table server seats the player with the stake taken from the platform. */
    @Test
    public void tappingAnEmptySeatAndBuyingInSeatsThePlayer() {
        RouletteActivity table = Table.open();
        long tableId = table.getIntent().getLongExtra("tableId", -1);
        TableGame game = StandIns.tables.getTable(tableId);
        Account me = Table.me();
        long chips = me.chips;
        assertEquals(-1, game.seatOf(me.uid));

        Table.tap(table, AllPrecomputations.SEAT_RECT[2]);
        AppRun.until("the buy-in dialog", () -> table.buyIntoGameDialog.isShowing(), 5000);
        table.buyIntoGameDialog.findViewById(com.brisaro.tango.roulette.R.id.buyIntoGameDialogRoulette_btnBuyIntoGame).performClick();

        AppRun.until("the seat at the table server", () -> game.seatOf(me.uid) == 2, 10000);
        AppRun.until("the scene to seat the player", () -> Table.scene(table).getPlayerSeat() == 2, 10000);
        assertEquals(chips - game.balanceOf(me.uid), me.chips);
    }
}
