/*
 * A seated player sends gifts from the virtual gifts dialog and is checked both at the platform's
 * account records and at the seat. One test sends a free rose from the bottom list, then checks a
 * box and sends a cocktail from the top list, which must cost diamonds. The other empties the
 * account's diamonds, expects the not-enough-diamonds toast with no cocktail recorded, and
 * restores the diamonds in a finally block. Gift counts are compared with their value before each
 * send, because the account keeps its gifts from earlier tests.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;

import com.brisaro.common.dialogs.VirtualGiftsDialog;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.SendGiftButton;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiftsAtTableTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aSeatedPlayerSendsAGiftToOneAndAGiftToAll() {
        RouletteActivity table = Table.seated();
        RouletteScene scene = AppRun.scene(table);
        int seat = scene.getPlayerSeat();
        Account account = AppRun.account();

        // Category 1 lists Cocktail (id 2, 2 diamonds) above and Rose (id 1, free) below.
        int roses = received(account, 1), cocktails = received(account, 2);
        VirtualGiftsDialog dialog = openGifts(table);
        // Index 0 of the bottom list is the rose, the free gift.
        dialog.bottomListView.performItemClick(null, 0, 0);
        dialog.confirmBtn.performClick();
        AppRun.until("the rose at the platform", () -> received(account, 1) > roses, 10000);
        // The gift must also appear in giftsReceived for the player's own seat.
        AppRun.until("the gift shown at the seat", () -> scene.giftsReceived[seat].currentGift != null, 10000);

        long diamonds = account.diamonds;
        openGifts(table);
        // openGifts shows the dialog again, and the one captured earlier is reused here. Checking
        // the box comes before choosing the gift.
        dialog.checkBoxes.performClick();
        dialog.topListView.performItemClick(null, 0, 0);
        dialog.confirmBtn.performClick();
        AppRun.until("the cocktail for all at the platform", () -> received(account, 2) > cocktails, 10000);
        // Only a drop in diamonds is asserted, not the cocktail's exact price.
        assertEquals(true, account.diamonds < diamonds);
    }

    @Test
    public void aGiftWithoutEnoughDiamondsGetsTheCodesAnswer() {
        RouletteActivity table = Table.seated();
        Account account = AppRun.account();
        long diamonds;
        int cocktails = received(account, 2);
        // The diamonds are swapped under the account's lock, the same one that received() takes.
        synchronized (account) {
            diamonds = account.diamonds;
            account.diamonds = 0;
        }
        try {
            VirtualGiftsDialog dialog = openGifts(table);
            dialog.topListView.performItemClick(null, 0, 0);
            dialog.confirmBtn.performClick();
            AppRun.until("the toast", () -> table.getString(R.string.you_dont_have_enough_diamonds).equals(AppRun.toast()), 10000);
            // The cocktail count is unchanged, so the refused gift never reached the platform.
            assertEquals(cocktails, received(account, 2));
        } finally {
            // The guest and the stand-in store outlive this test: later tests spend these diamonds.
            synchronized (account) {
                account.diamonds = diamonds;
            }
        }
    }

    /** The text of the app's latest toast (its own layout). */
    private static VirtualGiftsDialog openGifts(RouletteActivity table) {
        int seat = AppRun.scene(table).getPlayerSeat();
        for (SendGiftButton button : AppRun.scene(table).getSendGiftButtons()) {
            // Only the button whose which matches the player's seat is tapped. If none matches,
            // nothing is tapped and the wait below times out.
            if (button.which == seat) {
                AppRun.until("the seat's gift button", () -> button.visible, 10000);
                Table.tapNode(table, button);
            }
        }
        VirtualGiftsDialog dialog = table.virtualGiftsDialog;
        // The wait also needs a non-empty top adapter, so the item clicks that follow land on real
        // gifts.
        AppRun.until("the gifts dialog", () -> dialog.isShowing() && dialog.topAdapter != null && dialog.topAdapter.getCount() > 0, 10000);
        return dialog;
    }

    /** How many of this gift the stand-in holds for the account (the guest outlives each test). */
    private static int received(Account account, int giftId) {
        int n = 0;
        synchronized (account) {
            // giftId is read as a Number, so both integer and long values compare.
            for (Map<String, Object> g : account.giftsReceived) if (((Number) g.get("giftId")).intValue() == giftId) n++;
        }
        return n;
    }
}
