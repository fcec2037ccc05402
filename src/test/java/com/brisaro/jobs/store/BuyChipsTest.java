/*
 * Opens the lobby's chip store and taps the second package twice. The first time billing is not
 * set to pay, so a failed-purchase toast appears and the balance stays the same. The second time
 * AppRun.billingPaid(true) is set, and the test waits for 60,000 more chips in the main response
 * and on the account, then for the success toast.
 */
package com.brisaro.jobs.store;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyChipsTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theLobbyStoreSellsChipsOnlyWhenPlayPays() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        long chips = account.chips;

        lobby.findViewById(R.id.mm_buyChipsBtn).performClick();
        BuyChipsDiamondsDialog store = AppRun.dialog(BuyChipsDiamondsDialog.class, 20000);
        ListView list = store.list;
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        AppRun.until("the failed toast", () -> lobby.getString(R.string.your_purchase_is_failed).equals(AppRun.toast()), 10000);
        // A failed purchase must leave the platform balance untouched.
        assertEquals(chips, account.chips);

        AppRun.billingPaid(true);
        // The store is opened again, because the first purchase attempt leaves a fresh dialog to
        // be looked up.
        lobby.findViewById(R.id.mm_buyChipsBtn).performClick();
        store = AppRun.dialog(BuyChipsDiamondsDialog.class, 20000);
        store.list.getAdapter().getView(1, null, store.list).performClick();
        // The app's cached main response is waited on, since the account balance alone would not
        // show that the lobby learned of the purchase.
        AppRun.until("the new balance", () -> CommonApplication.getInstance().getMainResponse().chips == chips + 60_000, 10000);
        assertEquals(chips + 60_000, account.chips);
        assertEquals(lobby.getString(R.string.your_payment_has_been_completed_successfully_), AppRun.toast());
    }
}
