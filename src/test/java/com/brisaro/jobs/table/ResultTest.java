/*
 * Fixes the server's draw at 17, bets one chip straight-up on 17 and one on red, and spins. It
 * then checks the payout in the scene's seat balance and in the server's balance, the winning
 * number in the last game state, and the newest entry in the history panel. In the next round it
 * places a chip on black and presses rebet; the balance and the server's bets must show that the
 * last round's two bets replaced the black one.
 */
package com.brisaro.jobs.table;

import static org.junit.Assert.assertEquals;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    private RouletteActivity table;

    @BeforeClass
    public static void servers() {
        Table.servers(60000);
        // This has to run after Table.servers, because that method installs its own Random and
        // would overwrite this one.
        StandIns.tables.setRandom(new Random() {
            @Override
            public int nextInt(int bound) {
                // Every nextInt answers 17 whatever its bound.
                return 17;
            }
        });
    }

    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** The server's number, the straight-up hit paid 35 to 1 on the seat, the history, and rebet in the next round. */
    @Test
    public void aHitIsPaidOnTheSeatAndInTheHistoryAndRebetRepeatsTheBetsNextRound() {
        table = AppRun.openTable();
        Table.sit(table, 3);
        TableGame game = Table.game(table);
        long uid = Table.me().uid;
        AppRun.until("betting", () -> AppRun.scene(table).getBettingRound() == BettingRound.BETTING, 10000);
        // The seat balance is read before any bet is placed, so it serves as the base for the
        // payout check.
        long stake = AppRun.scene(table).playerBalance;
        long chip = AppRun.scene(table).controlChipsBetValue;
        int seventeen = AppRun.straight(17);
        Table.tapSquare(table, seventeen);
        Table.tapSquare(table, AppRun.RED);
        AppRun.until("both bets at the server", () -> game.betsOf(uid).size() == 2, 10000);
        AppRun.tap(table, AllPrecomputations.BUTTON_SPIN_POSITION);

        // Seventeen is black, so the red bet loses and the straight-up bet returns its chip plus
        // 35. With a stake of 10000 and a chip of 100: 10000 − 200 + 3600 = 13400, which is stake
        // + 34 × 100.
        AppRun.until("the payout on the seat", () -> AppRun.scene(table).playerBalance == stake + 34 * chip, 40000);
        RouletteScene scene = AppRun.scene(table);
        assertEquals(17, scene.lastGameState.winningNumber);
        assertEquals(stake + 34 * chip, game.balanceOf(uid));
        // Index 0 of the history holds the newest number.
        assertEquals(17, scene.historyPanel.getPreviousNumbers().numberHistory[0]);

        // Rebet reads the round from the last state, which the scene's thread sets last.
        AppRun.until("the next round", () -> AppRun.scene(table).lastGameState.bettingRound == BettingRound.BETTING, 20000);
        // This base is read after the new round opens, so the payout above is already included in
        // it.
        long before = AppRun.scene(table).playerBalance;
        Table.tapSquare(table, AppRun.BLACK);
        AppRun.tap(table, AllPrecomputations.BUTTON_REPLAY_POSITION);
        // Rebet replaces the chip on black: its stake comes back and only the last round's two chips stay out.
        AppRun.until("the rebet's stake off the balance", () -> AppRun.scene(table).playerBalance == before - 2 * chip, 10000);
        // The black bet is gone and exactly the last round's two bets are back at the server.
        AppRun.until("the same bets again at the server", () -> game.betsOf(uid).equals(Map.of(seventeen, chip, AppRun.RED, chip)), 10000);
    }
}
