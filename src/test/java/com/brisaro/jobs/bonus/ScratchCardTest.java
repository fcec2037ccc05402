package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.ScratchDialog;
import com.brisaro.common.views.ScratchTextView;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    private static ScratchDialog openScratch(MainMenuActivity lobby) {
        Lobby.click(lobby, R.id.mm_bottom_scratchBtn);
        AppRun.until("the scratch card", () -> ShadowDialog.getLatestDialog() instanceof ScratchDialog, 10000);
        return (ScratchDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWinningCardIsRevealedAndItsWinCreditedThroughThePlatform() {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        long chips = account.chips;
        ScratchDialog dialog = openScratch(lobby);
        // The two tickets from Lobby.open are shown as "Cards left: 2".
        assertEquals("Cards left: 2", dialog.countText.getText().toString());
        // The expected win is read from the engine's current response before the reveal.
        long won = dialog.engine.getResponse().amount_won;
        assertTrue(won > 0);

        dialog.revealButton.performClick();

        assertEquals("+" + com.brisaro.common.util.FormatMoney.formatCompact(won), dialog.titleText.getText().toString());
        assertEquals(ScratchTextView.ScratchTextViewMode.NORMAL_TO_WIN, dialog.titleText.getMode());
        // A ticket is used (2 → 1) and exactly the amount won is credited.
        AppRun.until("the win credited", () -> account.chips == chips + won && account.scratchTickets == 1, 10000);
    }

    @Test
    public void aLosingCardShowsNoWinAndTheLastCardLeavesNoNextCard() {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        ScratchDialog dialog = openScratch(lobby);
        dialog.revealButton.performClick();
        // The next button stays visible because one ticket remains.
        assertEquals(View.VISIBLE, dialog.nextButton.getVisibility());
        AppRun.until("the first card claimed", () -> account.scratchTickets == 1, 10000);
        long chips = account.chips;

        dialog.nextButton.performClick();
        assertEquals(0, dialog.engine.getResponse().amount_won);
        dialog.revealButton.performClick();

        assertEquals("No win", dialog.titleText.getText().toString());
        assertEquals(ScratchTextView.ScratchTextViewMode.NORMAL_TO_LOSE, dialog.titleText.getMode());
        // After the last card, the next button is hidden, the tickets reach 0 and the balance is
        // unchanged.
        assertEquals(View.GONE, dialog.nextButton.getVisibility());
        AppRun.until("the second card used", () -> account.scratchTickets == 0, 10000);
        assertEquals(chips, account.chips);
        // The engine has no card responses left queued.
        assertFalse(dialog.engine.responses.size() > 0);
    }
}
