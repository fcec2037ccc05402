package com.brisaro.jobs.table;

import static org.junit.Assert.assertEquals;

import com.brisaro.roulette.activities.RouletteActivity;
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

    /** J12: watch, tap an empty seat, buy in; the server seats the player with the stake taken from the platform. */
    @Test
    public void tappingAnEmptySeatAndBuyingInSeatsThePlayer() {
        table = AppRun.openTable();
        TableGame game = Table.game(table);
        Account me = Table.me();
        long chips = me.chips;
        assertEquals(-1, game.seatOf(me.uid));

        Table.sit(table, 2);

        AppRun.until("the seat at the table server", () -> game.seatOf(me.uid) == 2, 10000);
        assertEquals(chips - game.balanceOf(me.uid), me.chips);
    }
}
