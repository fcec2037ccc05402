/*
 * Opens the explore-strategies dialog through a platform popup and buys a strategy from its list.
 * strategies asks AppRun for a guest lobby that carries the ROULETTE_EXPLORE_STRATEGIES popup, and
 * returns the dialog once it is both the latest dialog and showing. positionOf and row read the
 * adapter directly.
 */
package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.dialogs.ExploreStrategiesDialog;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The strategies list, and unlocking one with diamonds. */
@RunWith(RobolectricTestRunner.class)
public class StrategiesTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    static ExploreStrategiesDialog strategies() {
        AppRun.guestLobby(Popup.ROULETTE_EXPLORE_STRATEGIES);
        // Both checks are needed: the latest dialog may be a different one, or this one may not be
        // shown yet.
        AppRun.until("the strategies", () -> ShadowDialog.getLatestDialog() instanceof ExploreStrategiesDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return (ExploreStrategiesDialog) ShadowDialog.getLatestDialog();
    }

    /** The row of the list's position, as the list draws it. */
    static View row(ExploreStrategiesDialog dialog, int position) {
        // Passing a null convertView builds a new row on each call, so the row reflects the item's
        // current state.
        return dialog.adapter.getView(position, null, dialog.listView);
    }

    static int positionOf(ExploreStrategiesDialog dialog, long id) {
        // Linear search by id; an id that is absent fails the test instead of returning a
        // position.
        for (int i = 0; i < dialog.adapter.getCount(); i++) if (dialog.adapter.getItem(i).id == id) return i;
        throw new AssertionError("no strategy " + id);
    }

    @Test
    public void aLockedStrategyIsUnlockedWithDiamonds() {
        ExploreStrategiesDialog dialog = strategies();
        Account account = AppRun.account();
        synchronized (account) {
            // Takes strategy 2 out of what the account owns, so there is something to unlock.
            account.strategies.remove(2L);
        }
        long diamonds = account.diamonds;
        int position = positionOf(dialog, 2);
        row(dialog, position).findViewById(R.id.buyButton).performClick();

        // The position is looked up again on every poll, since the adapter's items may be replaced
        // after the purchase.
        AppRun.until("the unlock", () -> dialog.adapter.getItem(positionOf(dialog, 2)).locked == 0, 10000);
        // The unlock costs 10 diamonds (50 before leaves 40), and the app's main response must
        // show the same balance as the account.
        assertEquals(diamonds - 10, account.diamonds);
        assertEquals(account.diamonds, CommonApplication.getInstance().getMainResponse().diamonds);
        assertEquals(View.VISIBLE, row(dialog, positionOf(dialog, 2)).findViewById(R.id.boughtImg).getVisibility());
    }
}
