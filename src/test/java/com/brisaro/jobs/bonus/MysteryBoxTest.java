package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MysteryBoxTest {

    private static MysteryBoxDialog openMysteryBox(MainMenuActivity lobby) {
        lobby.findViewById(R.id.mm_mysteryBoxBtn).performClick();
        MysteryBoxDialog dialog = Lobby.dialog(MysteryBoxDialog.class, 10000);
        AppRun.until("the boxes", () -> dialog.box[3] != null, 5000);
        return dialog;
    }

    private static void buy(MysteryBoxDialog dialog, int box) throws Exception {
        Billing.paid(true);
        try {
            dialog.box[box].performClick();
            AppRun.until("the box bought", () -> { android.view.View r = dialog.box[box].findViewById(R.id.myster_b_rewardTxt); System.out.println("DBG t=" + android.os.SystemClock.uptimeMillis() + " step=" + dialog.purchaseStreakDetails.currentStep + " vis=" + r.getVisibility() + " a=" + r.getAlpha() + " txt=" + ((TextView) r).getText()); return dialog.purchaseStreakDetails.currentStep == box + 2; }, 10000);
        } finally {
            Billing.paid(false);
        }
    }

    @Test
    public void theActiveBoxBuysThroughTheStoreAndShowsItsReward() throws Exception {
        MainMenuActivity lobby = Lobby.open();
        Account account = Lobby.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);
        assertEquals("10K", ((TextView) dialog.box[0].findViewById(R.id.mystery_b_topTxt)).getText().toString());
        assertEquals("40K", ((TextView) dialog.box[1].findViewById(R.id.mystery_b_topTxt)).getText().toString());
        long chips = account.chips;

        buy(dialog, 0);

        assertEquals(2, account.streakStep);
        assertEquals(chips + 60_000, account.chips);
        TextView reward = dialog.box[0].findViewById(R.id.myster_b_rewardTxt);
        System.out.println("DEBUG " + reward.getText() + " " + reward.getVisibility() + " " + reward.getAlpha());
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals("+10K", reward.getText().toString());
    }

    @Test
    public void theFourthBoxOpensTheBigBoxOnItsMysteryBonus() throws Exception {
        MainMenuActivity lobby = Lobby.open(account -> account.streakStep = 4);
        Account account = Lobby.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);
        long chips = account.chips;

        buy(dialog, 3);

        long bonus = dialog.purchaseStreakDetails.googleCheckoutPricePointResponse.mysteryBonus;
        assertEquals(chips + 60_000 + bonus, account.chips);
        AppRun.until("the big box counted up", () -> dialog.rewardTxt.getText().toString().equals("+250,000"), 5000);
        assertEquals(View.GONE, dialog.endsInTxt.getVisibility());
    }

    @Test
    public void anUnpaidPurchaseLeavesTheStreakWhereItWas() {
        MainMenuActivity lobby = Lobby.open();
        Account account = Lobby.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);

        dialog.box[0].performClick();
        AppRun.until("the purchase flow to end", () -> !lobby.isFinishing() && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 5000);

        assertEquals(1, account.streakStep);
        assertEquals(1, dialog.purchaseStreakDetails.currentStep);
    }
}
