package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.views.MmBottomPanel;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HourlyBonusTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theReadyCoinClaimsTheHourlyBonusAndTheStageArcCountsIt() {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        MmBottomPanel panel = lobby.mmBottomPanel;
        // bonusReady and the coin's visibility are set only after the lobby has loaded the account
        // state, so the test polls for them before it reads the balance.
        AppRun.until("the coin", () -> panel.bonusReady && panel.coinBtn.getVisibility() == View.VISIBLE, 5000);
        long chips = account.chips;

        Lobby.click(lobby, R.id.mm_hourlyBonusPanel);

        // Lobby.open set hourlyClaims to 0, so one claim makes it 1 and adds exactly the store's
        // hourlyChips.
        AppRun.until("the bonus credited", () -> account.hourlyClaims == 1 && account.chips == chips + StandIns.store.hourlyChips, 10000);
        // After the claim, the app's main response counts one claim in the row, and the next
        // countdown starts just under an hour, at 00:59:xx.
        AppRun.until("the next countdown", () -> CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 1
                && !panel.bonusReady && panel.timeLeftText.getText().toString().startsWith("00:59:"), 10000);
        assertNotNull(panel.progressBar.getDrawable());
        assertEquals("HOURLY\nBONUS", panel.imgTitle.getText().toString());
    }

    @Test
    public void aBonusNotYetDueCountsDownAndATapClaimsNothing() {
        // hourlyNext is set 30 × 60,000 = 1,800,000 ms ahead, so the panel first shows 00:29:xx.
        MainMenuActivity lobby = Lobby.open(account -> account.hourlyNext = System.currentTimeMillis() + 30 * 60_000L);
        Account account = AppRun.account();
        MmBottomPanel panel = lobby.mmBottomPanel;
        AppRun.until("the countdown", () -> panel.timeLeftText.getText().toString().startsWith("00:29:"), 5000);
        assertFalse(panel.bonusReady);
        long chips = account.chips;

        Lobby.click(lobby, R.id.mm_hourlyBonusPanel);

        // These checks run immediately after the click with no wait: neither the balance nor the
        // claim count has changed when the click returns.
        assertEquals(chips, account.chips);
        assertEquals(0, account.hourlyClaims);
    }

    @Test
    public void theFifthClaimInARowOpensTheMegaBonusOnItsPrize() {
        // With four claims already made, the next claim is the fifth, and the panel's title
        // switches to MEGA BONUS.
        MainMenuActivity lobby = Lobby.open(account -> account.hourlyClaims = 4);
        Account account = AppRun.account();
        MmBottomPanel panel = lobby.mmBottomPanel;
        AppRun.until("the gold coin", () -> panel.bonusReady && panel.coinBtn.getVisibility() == View.VISIBLE, 5000);
        assertEquals("MEGA\nBONUS", panel.imgTitle.getText().toString());
        long chips = account.chips;
        int tickets = account.scratchTickets;

        Lobby.click(lobby, R.id.mm_hourlyBonusPanel);

        MegaBonusDialog dialog = AppRun.dialog(MegaBonusDialog.class, 10000);
        // The mega claim resets the claim count to 0.
        assertEquals(0, account.hourlyClaims);
        // The prize is one of three kinds: coins worth ten times hourlyChips; index 3, a scratch
        // ticket that adds one to the two Lobby.open set; or index 1, a single lucky-wheel spin,
        // since spins were reset to 0.
        if (dialog.isCoins) {
            assertEquals(StandIns.store.hourlyChips * 10, dialog.value);
            assertEquals(chips + dialog.value, account.chips);
        } else if (dialog.index == 3) {
            assertEquals("Scratch Ticket", dialog.text);
            assertEquals(tickets + 1, account.scratchTickets);
        } else {
            assertEquals(1, dialog.index);
            assertEquals(1, account.luckyWheelSpins);
        }
        dialog.next.performClick();
        assertFalse(dialog.isShowing());
        // Closing a scratch-ticket prize must go on to open the scratch card dialog.
        if (dialog.index == 3) {
            AppRun.dialog(com.brisaro.common.dialogs.ScratchDialog.class, 10000);
        }
    }
}
