package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.VipRewardsReviewDialog;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * Lobby.click clears the bar's shared click timestamp first, so a click made moments earlier
     * cannot swallow this one. The wait then polls for up to 10 s until ShadowDialog's most
     * recently shown dialog is a DailyBonusDialog, and only then casts it.
     */
    private static DailyBonusDialog openDailyBonus(MainMenuActivity lobby) {
        Lobby.click(lobby, R.id.mm_bottom_dailyBonusBtn);
        AppRun.until("the daily bonus", () -> ShadowDialog.getLatestDialog() instanceof DailyBonusDialog, 10000);
        return (DailyBonusDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDailyBonusOpensFromTheLobbyAndClaimCollectsThroughThePlatform() {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        long chips = account.chips;
        DailyBonusDialog dialog = openDailyBonus(lobby);
        assertEquals(StandIns.store.dailyChips.length, dialog.dayPanels.length);
        assertEquals(View.VISIBLE, dialog.claimButton.getVisibility());

        dialog.claimButton.performClick();

        // Lobby.open set dailyDay to 1, so claiming credits the first entry of dailyChips and
        // moves the account to day 2.
        long dayOne = StandIns.store.dailyChips[0];
        AppRun.until("the bonus collected", () -> account.dailyDay == 2 && account.chips == chips + dayOne, 10000);
        // The dialog must be dismissed and the lobby's chip label must read the compact format of
        // the old balance plus the day-one prize.
        AppRun.until("the dialog closed and the balance shown", () -> !dialog.isShowing()
                && lobby.chipsText.getText().toString().equals(FormatMoney.formatCompact(chips + dayOne)), 10000);
    }

    @Test
    public void aBonusNotYetDueShowsTheCollectInCountdownInsteadOfClaim() {
        // dailyNext is set 2 × 3,600,000 = 7,200,000 ms ahead, so once the lobby has loaded,
        // slightly less than two hours remain and the countdown reads 01:59:xx.
        MainMenuActivity lobby = Lobby.open(account -> account.dailyNext = System.currentTimeMillis() + 2 * 3600_000L);
        DailyBonusDialog dialog = openDailyBonus(lobby);
        assertEquals(View.GONE, dialog.claimButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        AppRun.until("the countdown", () -> dialog.txtExpire.getText().toString().startsWith("Collect in:\n01:59:"), 3000);
        String shown = dialog.txtExpire.getText().toString();
        // A second reading must differ from the first within 3 s, which shows that the countdown
        // keeps updating after it is first drawn.
        AppRun.until("the countdown to tick", () -> !dialog.txtExpire.getText().toString().equals(shown), 3000);
    }

    @Test
    public void theVipBoostOffersTheNextLevelAndItsPurchaseCelebratesTheNewLevel() throws Exception {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        DailyBonusDialog dialog = openDailyBonus(lobby);
        // The fourth of the dialog's extra panels is the VIP boost; a click on its inner dbp_panel
        // view opens the unlock offer.
        View vipPanel = dialog.morePanels[3].findViewById(R.id.dbp_panel);
        vipPanel.performClick();
        AppRun.until("the unlock offer", () -> ShadowDialog.getLatestDialog() instanceof VipRewardsReviewDialog, 5000);
        VipRewardsReviewDialog unlock = (VipRewardsReviewDialog) ShadowDialog.getLatestDialog();
        // Lobby.open reset loyaltyPoints to 0, so the level offered is SILVER.
        assertEquals("Unlock SILVER", unlock.titleText.getText().toString());

        AppRun.billingPaid(true);
        try {
            unlock.okButton.performClick();
            AppRun.until("the VIP points", () -> account.loyaltyPoints > 0, 10000);
        } finally {
            // Billing is turned back to unpaid even when the wait times out, so later tests still
            // see purchases fail unless they turn it on themselves.
            AppRun.billingPaid(false);
        }

        // The offer is itself a VipRewardsReviewDialog, so the wait also requires a different
        // instance before it accepts the celebration.
        AppRun.until("the new level celebrated", () -> ShadowDialog.getLatestDialog() != unlock
                && ShadowDialog.getLatestDialog() instanceof VipRewardsReviewDialog, 10000);
        VipRewardsReviewDialog congrats = (VipRewardsReviewDialog) ShadowDialog.getLatestDialog();
        assertFalse(congrats.isUnlockReward);
        assertEquals("Congratulations on your new rank!", congrats.titleText.getText().toString());
        assertTrue(congrats.confetiContainer.getChildCount() > 0);
        // The dialog's own status response must now report level id 2, the level just bought.
        assertEquals(2, dialog.dailyBonusStatusReponse.currentLoyaltyLevel.id);
    }
}
