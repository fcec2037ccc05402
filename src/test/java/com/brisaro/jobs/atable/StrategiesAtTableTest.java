package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.adapters.StrategiesInGameAdapter;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            if (adapter.getItem(i).locked == 0 && free < 0) free = i;
            if (adapter.getItem(i).locked != 0 && locked < 0) locked = i;
        }

        StrategyResponse played = adapter.getItem(free);
        adapter.getView(free, null, table.exploreStrategiesInGameDialog.listView).findViewById(R.id.playButton).performClick();
        AppRun.until("the strategy's chips", () -> {
            for (StrategyBetResponse bet : played.strategyBetsResponse) if (scene.playerChips[bet.position] == null) return false;
            return true;
        }, 5000);

        Account account = AppRun.account();
        long diamonds = account.diamonds;
        long bought = adapter.getItem(locked).id;
        int price = adapter.getItem(locked).price;
        Table.tapNode(table, scene.getStrategiesButton());
        AppRun.until("the strategies dialog", () -> table.exploreStrategiesInGameDialog.isShowing(), 10000);
        adapter.getView(locked, null, table.exploreStrategiesInGameDialog.listView).findViewById(R.id.buyButton).performClick();
        AppRun.until("the bought strategy unlocked", () -> {
            for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).id == bought) return adapter.getItem(i).locked == 0;
            return false;
        }, 10000);
        assertEquals(diamonds - price, account.diamonds);
    }
}
