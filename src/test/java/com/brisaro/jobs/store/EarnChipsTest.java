/*
 * Gives the platform account 700 pending offerwall chips, then uses the store's Earn tab. The test
 * checks that the lobby message reports 700 chips and that the account grew by exactly that much.
 */
package com.brisaro.jobs.store;

import static org.junit.Assert.assertEquals;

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
public class EarnChipsTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theOfferwallCreditsTheOffersThePlatformCounted() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        long chips;
        synchronized (account) {
            chips = account.chips;
            account.offerWallPending = 700;
        }

        lobby.findViewById(R.id.mm_buyChipsBtn).performClick();
        BuyChipsDiamondsDialog store = AppRun.dialog(BuyChipsDiamondsDialog.class, 20000);
        store.findViewById(R.id.buy_chips_diamonds_dialog_tabEarn).performClick();
        store.findViewById(R.id.buy_chips_diamonds_dialog_earnBtn).performClick();
        AppRun.until("the offerwall message", () -> lobby.messageDialog.isShowing(), 10000);
        // The expected text is the string resource with its $1 placeholder replaced by the
        // credited amount.
        assertEquals(lobby.getString(R.string.you_have_received__from_offer_wall).replace("$1", "700"), lobby.messageDialog.messageText.getText().toString());
        assertEquals(chips + 700, account.chips);
    }
}
