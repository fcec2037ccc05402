package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetMeterTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /** The platform stand-in counts a player who has bought as gold: each test starts from one who has not. */
    @Before
    public void noPurchases() {
        AppRun.standIns();
        for (Account a : StandIns.store.accounts) a.purchases.clear();
    }

    @Test
    public void aPlayerWhoIsNotGoldGetsTheUpsellFromTheHistoryPanelAndTheBetMeter() {
        RouletteActivity table = Table.seated();
        RouletteScene scene = AppRun.scene(table);
        Table.betting(table);
        assertFalse(scene.betMeter.visible);

        AppRun.tap(table, AllPrecomputations.HISTORY_PANEL_RECT);
        YesNoDialog upsell = upsell(null);
        assertEquals(table.getString(R.string.ingame_payinguser_dialog_content), upsell.contentText.getText().toString());
        upsell.findViewById(R.id.yes_no_dialog_no).performClick();

        Table.tapNode(table, scene.betMeterAreaButton);
        upsell = upsell(upsell);
        assertFalse(scene.betMeterBalloon.visible);
        assertFalse(CommonApplication.getInstance().getAppPreferences().getBoolean(table.getString(R.string.show_bet_meter_balloon_preference_key), true));
        upsell.findViewById(R.id.yes_no_dialog_yes).performClick();
        assertEquals(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google, table.itemThatPurchasedSuccess);
    }

    /** The upsell's purchase makes the player gold; at the next table the meter area shows the bet meter. */
    @Test
    public void afterTheUpsellsPurchaseTheBetMeterShows() {
        RouletteActivity table = Table.seated();
        Account me = AppRun.account();
        Table.betting(table);
        AppRun.tap(table, AllPrecomputations.HISTORY_PANEL_RECT);
        AppRun.billingPaid(true);
        upsell(null).findViewById(R.id.yes_no_dialog_yes).performClick();
        AppRun.until("the purchase at the platform", () -> !me.purchases.isEmpty(), 10000);
        table.onBackPressed();
        table.leaveTableDialog.findViewById(R.id.yes_no_dialog_yes).performClick();
        AppRun.until("the table to close", table::isFinishing, 10000);

        RouletteActivity next = Table.seated();
        RouletteScene scene = AppRun.scene(next);
        Table.betting(next);
        Dialog before = Table.latestDialog();
        Table.tapNode(next, scene.betMeterAreaButton);
        AppRun.until("the bet meter", () -> scene.betMeter.visible, 5000);
        assertEquals(before, Table.latestDialog());
    }

    /** The paying-user question the table opens, a new one after the given one. */
    private static YesNoDialog upsell(Dialog before) {
        AppRun.until("the paying-user question", () -> Table.latestDialog() instanceof YesNoDialog && Table.latestDialog() != before
                && Table.latestDialog().isShowing(), 10000);
        YesNoDialog question = (YesNoDialog) Table.latestDialog();
        assertEquals(CommonApplication.getInstance().getString(R.string.ingame_payinguser_dialog_title), question.titleText.getText().toString());
        return question;
    }
}
