package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.RectF;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetMeterTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aPlayerWhoIsNotGoldGetsTheUpsellFromTheHistoryPanelAndTheBetMeter() {
        RouletteActivity table = Table.seated();
        RouletteScene scene = AppRun.scene(table);
        Table.betting(table);
        assertFalse(scene.betMeter.visible);

        RectF history = AllPrecomputations.HISTORY_PANEL_RECT;
        AppRun.tapAt(table, history.centerX(), history.centerY());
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

    /** The paying-user question the table opens, a new one after the given one. */
    private static YesNoDialog upsell(Dialog before) {
        AppRun.until("the paying-user question", () -> Table.latestDialog() instanceof YesNoDialog && Table.latestDialog() != before
                && Table.latestDialog().isShowing(), 10000);
        YesNoDialog question = (YesNoDialog) Table.latestDialog();
        assertEquals(CommonApplication.getInstance().getString(R.string.ingame_payinguser_dialog_title), question.titleText.getText().toString());
        return question;
    }
}
