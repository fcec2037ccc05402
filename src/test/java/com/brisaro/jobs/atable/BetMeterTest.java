/*
 * Drives a seated roulette table under Robolectric to check who gets the bet meter. A player with
 * no purchases gets the paying-user upsell, whether from the history panel or from the bet meter
 * area. Its yes button starts a chip purchase, and once the platform records that purchase, the
 * next table shows the meter with no dialog. The third test seats a guest who already has a
 * purchase at the American table and reads the meter for a zero split. The @Before clears every
 * account's purchases, so each test decides for itself whether the player counts as gold. The
 * upsell helper waits for a new yes/no dialog and checks its title.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.RectF;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.engine.structures.GameRouletteType;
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

import java.util.Map;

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
        // Before any tap the meter is hidden, so a later visible meter can only come from the
        // meter area tap.
        assertFalse(scene.betMeter.visible);

        // For a player without purchases, this tap opens the upsell instead of the history panel.
        AppRun.tap(table, AllPrecomputations.HISTORY_PANEL_RECT);
        // Passing null lets any showing yes/no dialog count, since no earlier one exists to skip.
        YesNoDialog upsell = upsell(null);
        assertEquals(table.getString(R.string.ingame_payinguser_dialog_content), upsell.contentText.getText().toString());
        // Declining closes this dialog, so the next upsell must be a different, newly shown one.
        upsell.findViewById(R.id.yes_no_dialog_no).performClick();

        Table.tapNode(table, scene.betMeterAreaButton);
        // Passing the first dialog makes the wait fail if the meter area tap opened nothing new.
        upsell = upsell(upsell);
        assertFalse(scene.betMeterBalloon.visible);
        // The default of true makes a missing key fail the check, so the tap must have stored
        // false.
        assertFalse(CommonApplication.getInstance().getAppPreferences().getBoolean(table.getString(R.string.show_bet_meter_balloon_preference_key), true));
        upsell.findViewById(R.id.yes_no_dialog_yes).performClick();
        // Accepting the upsell buys the main response's offline instant chip offer, which the
        // activity records as its successful item.
        assertEquals(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google, table.itemThatPurchasedSuccess);
    }

    /** The upsell's purchase makes the player gold; at the next table the meter area shows the bet meter. */
    @Test
    public void afterTheUpsellsPurchaseTheBetMeterShows() {
        RouletteActivity table = Table.seated();
        Account me = AppRun.account();
        Table.betting(table);
        AppRun.tap(table, AllPrecomputations.HISTORY_PANEL_RECT);
        // Billing is set to report payment before the yes click, so the purchase reaches the
        // platform.
        AppRun.billingPaid(true);
        upsell(null).findViewById(R.id.yes_no_dialog_yes).performClick();
        // The wait ends once the account holds the purchase, which makes it gold for the next
        // table.
        AppRun.until("the purchase at the platform", () -> !me.purchases.isEmpty(), 10000);
        table.onBackPressed();
        table.leaveTableDialog.findViewById(R.id.yes_no_dialog_yes).performClick();
        // The table must finish before Table.seated, so the next activity is a new one that reads
        // the new purchase state.
        AppRun.until("the table to close", table::isFinishing, 10000);

        RouletteActivity next = Table.seated();
        RouletteScene scene = AppRun.scene(next);
        Table.betting(next);
        Dialog before = Table.latestDialog();
        Table.tapNode(next, scene.betMeterAreaButton);
        AppRun.until("the bet meter", () -> scene.betMeter.visible, 5000);
        // The latest dialog is unchanged after the tap, so a gold player gets the meter with no
        // upsell.
        assertEquals(before, Table.latestDialog());
    }

    /** A gold player's chip on the American table's 0/00 split: the meter shows 18x and one number in 37. */
    @Test
    public void onTheAmericanTableTheZeroSplitShowsEighteenTimesAndOneChanceIn37() {
        // The purchase is added to the guest's account before the lobby opens, so the player is
        // gold from the start.
        MainMenuActivity lobby = AppRun.guestLobby(Popup.NONE, me -> me.purchases.add(Map.of("timestamp", 1_600_000_000_000L,
                "virtualGoodType", "CHIPS", "value", 20_000, "price", 1.99)));
        lobby.handleJoinFriendOnSpecificTable(3); // the stand-in's American table, as a push naming it opens it
        // This waits up to 20 s for the activity the lobby started and then drives it.
        RouletteActivity table = AppRun.launch(RouletteActivity.class, AppRun.started(RouletteActivity.class, 20000));
        // The scene stays null until the table's state arrives, and the type check below needs it.
        AppRun.until("the table's state", () -> AppRun.scene(table) != null, 20000);
        assertEquals(GameRouletteType.AMERICAN, AppRun.scene(table).gameRouletteType);
        Table.seated(table);
        Table.betting(table);
        RouletteScene scene = AppRun.scene(table);
        // The split's strip lies mostly under the 00 square, which takes a touch first: aim below that square.
        RectF split = AllPrecomputations.BETTING_SQUARES[3];
        // The x is the split's centre. The y is halfway between the bottom of square 1 and the
        // split's bottom.
        AppRun.tapAt(table, split.centerX(), (AllPrecomputations.BETTING_SQUARES[1].bottom + split.bottom) / 2);
        assertTrue(scene.betMeter.visible);
        assertEquals(18f, scene.betMeter.min, 0f);
        // Min and max are both 18, since the split has one payout.
        assertEquals(18f, scene.betMeter.max, 0f);
        // The chance is compared to 100/37, about 2.703 percent, with a tolerance of 0.001.
        assertEquals(100f / 37, scene.betMeter.winChancePercent, 0.001f);
    }

    /** The paying-user question the table opens, a new one after the given one. */
    private static YesNoDialog upsell(Dialog before) {
        // The wait runs up to 10 s. It needs the latest dialog to be a showing YesNoDialog that is
        // not the one passed in.
        AppRun.until("the paying-user question", () -> Table.latestDialog() instanceof YesNoDialog && Table.latestDialog() != before
                && Table.latestDialog().isShowing(), 10000);
        YesNoDialog question = (YesNoDialog) Table.latestDialog();
        // The title check tells the upsell apart from other yes/no dialogs at the table, such as
        // the leave-table question.
        assertEquals(CommonApplication.getInstance().getString(R.string.ingame_payinguser_dialog_title), question.titleText.getText().toString());
        return question;
    }
}
