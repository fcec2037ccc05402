/*
 * A seated player plays a betting strategy, then buys one and plays that too, all from the in-game
 * strategies dialog. The first unlocked strategy must be "Lucky sevens": its chips appear on the
 * layout, its name bubble draws with a reset canvas and alpha 130, and the table server holds bets
 * on 7, 17 and 27. The first locked one is bought for its price in diamonds, turns out to be "Zero
 * game", and must bet exactly 0, 3, 12, 15, 26, 32 and 35. numbers() turns the server's bet
 * positions into wheel numbers for these checks.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.adapters.StrategiesInGameAdapter;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.stubs.TableGame;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

// Real paint and canvas, so that what the bubbles draw with can be read back.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StrategiesAtTableTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aSeatedPlayerPlaysOneStrategyAndBuysAnother() {
        RouletteActivity table = Table.seated();
        Table.betting(table);
        RouletteScene scene = AppRun.scene(table);

        Table.tapNode(table, scene.getStrategiesButton());
        AppRun.until("the strategies dialog", () -> table.exploreStrategiesInGameDialog != null
                && table.exploreStrategiesInGameDialog.isShowing(), 10000);
        StrategiesInGameAdapter adapter = table.exploreStrategiesInGameDialog.adapter;
        int free = -1, locked = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // These are the first unlocked and first locked rows, each left at -1 when there is
            // none.
            if (adapter.getItem(i).locked == 0 && free < 0) free = i;
            if (adapter.getItem(i).locked != 0 && locked < 0) locked = i;
        }

        StrategyResponse played = adapter.getItem(free);
        // getView builds the row's view, and clicking its play button starts that strategy.
        adapter.getView(free, null, table.exploreStrategiesInGameDialog.listView).findViewById(R.id.playButton).performClick();
        AppRun.until("the strategy's chips", () -> {
            // Every bet position of the strategy must hold a chip.
            for (StrategyBetResponse bet : played.strategyBetsResponse) if (scene.playerChips[bet.position] == null) return false;
            return true;
        }, 5000);
        assertEquals("Lucky sevens", played.name);
        // The strategy's name pops up in its bubble; drawing it leaves the canvas unscaled for what comes after.
        AppRun.until("the strategy's bubble", () -> scene.strategyTextOnTable.getScale() >= 1f, 5000);
        Table.Recorder canvas = new Table.Recorder();
        scene.strategyTextOnTable.draw(canvas);
        // An identity matrix after the draw means the bubble restored any scaling it applied.
        assertTrue(canvas.getMatrix().isIdentity());
        assertEquals(130, canvas.textAlpha);
        Account account = AppRun.account();
        TableGame game = StandIns.tables.getTable(table.tableId);
        // The set must match exactly, so a bet on any other square, mapped to -1, fails the wait.
        AppRun.until("7, 17 and 27 at the server", () -> numbers(game.betsOf(account.uid).keySet()).equals(Set.of(7, 17, 27)), 10000);

        long diamonds = account.diamonds;
        long bought = adapter.getItem(locked).id;
        // Diamonds and price are read before the purchase, to check what it costs.
        int price = adapter.getItem(locked).price;
        Table.tapNode(table, scene.getStrategiesButton());
        AppRun.until("the strategies dialog", () -> table.exploreStrategiesInGameDialog.isShowing(), 10000);
        adapter.getView(locked, null, table.exploreStrategiesInGameDialog.listView).findViewById(R.id.buyButton).performClick();
        AppRun.until("the bought strategy unlocked", () -> {
            // The bought strategy is found by id, not by its earlier row index.
            for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).id == bought) return adapter.getItem(i).locked == 0;
            return false;
        }, 10000);
        // The account loses exactly the price, for example 500 diamonds minus a price of 50 leaves
        // 450.
        assertEquals(diamonds - price, account.diamonds);

        // The European table takes every bet of the zero game: zero and its six neighbours on the wheel.
        Table.betting(table);
        // The dialog is tapped open only if the purchase left it closed.
        if (!table.exploreStrategiesInGameDialog.isShowing()) Table.tapNode(table, scene.getStrategiesButton());
        AppRun.until("the strategies dialog", () -> table.exploreStrategiesInGameDialog.isShowing(), 10000);
        int zeroGame = -1;
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).id == bought) zeroGame = i;
        assertEquals("Zero game", adapter.getItem(zeroGame).name);
        adapter.getView(zeroGame, null, table.exploreStrategiesInGameDialog.listView).findViewById(R.id.playButton).performClick();
        AppRun.until("the zero game at the server", () -> numbers(game.betsOf(account.uid).keySet()).equals(Set.of(0, 3, 12, 15, 26, 32, 35)), 10000);
    }

    /** The numbers of straight-up betting squares as the app's layout maps them (-1 for any other square). */
    private static Set<Integer> numbers(Set<Integer> positions) {
        // Position 0 becomes 0. A square in the single-number range with one cell becomes that
        // cell plus one, so cells {6} gives 7. Every other square becomes -1, and the set keeps a
        // single -1 however many there are.
        Set<Integer> numbers = new HashSet<>();
        for (int p : positions) {
            int[] cells = AllPrecomputations.COMBINATION_MAP.get(p);
            boolean single = p >= AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET && p < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET && cells.length == 1;
            numbers.add(p == 0 ? 0 : single ? cells[0] + 1 : -1);
        }
        return numbers;
    }
}
