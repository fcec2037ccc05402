package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MysteryBoxTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * The box views are filled in after the dialog loads its data, so the helper waits until the
     * fourth and last box, index 3, exists.
     */
    private static MysteryBoxDialog openMysteryBox(MainMenuActivity lobby) {
        lobby.findViewById(R.id.mm_mysteryBoxBtn).performClick();
        MysteryBoxDialog dialog = AppRun.dialog(MysteryBoxDialog.class, 10000);
        AppRun.until("the boxes", () -> dialog.box[3] != null, 5000);
        return dialog;
    }

    /**
     * Box i is active at streak step i + 1, and a purchase advances the step by one, so the wait
     * is for step i + 2. For example, box 0 at step 1 waits for step 2, and box 3 at step 4 waits
     * for step 5.
     */
    private static void buy(MysteryBoxDialog dialog, int box) throws Exception {
        AppRun.billingPaid(true);
        try {
            dialog.box[box].performClick();
            AppRun.until("the box bought", () -> dialog.purchaseStreakDetails.currentStep == box + 2, 10000);
        } finally {
            AppRun.billingPaid(false);
        }
    }

    @Test
    public void theActiveBoxBuysThroughTheStoreAndShowsItsReward() throws Exception {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);
        // These are the top labels of the first two boxes.
        assertEquals("10K", ((TextView) dialog.box[0].findViewById(R.id.mystery_b_topTxt)).getText().toString());
        assertEquals("40K", ((TextView) dialog.box[1].findViewById(R.id.mystery_b_topTxt)).getText().toString());
        long chips = account.chips;

        buy(dialog, 0);

        // The streak moves from 1 to 2 on the account as well.
        assertEquals(2, account.streakStep);
        assertEquals(chips + 60_000, account.chips);
        // The reveal is animated, and Robolectric plays an animation to its end within one idle of
        // the looper: the label has already shown "+10K" for its 3 s and faded out (GONE).
        TextView reward = dialog.box[0].findViewById(R.id.myster_b_rewardTxt);
        assertEquals("+10K", reward.getText().toString());
    }

    @Test
    public void theFourthBoxOpensTheBigBoxOnItsMysteryBonus() throws Exception {
        // Streak step 4 makes box index 3 the active one.
        MainMenuActivity lobby = Lobby.open(account -> account.streakStep = 4);
        Account account = AppRun.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);
        long chips = account.chips;

        buy(dialog, 3);

        // The fourth box adds the price point's mysteryBonus on top of the same 60,000 that a
        // plain box credits.
        long bonus = dialog.purchaseStreakDetails.googleCheckoutPricePointResponse.mysteryBonus;
        assertEquals(chips + 60_000 + bonus, account.chips);
        // The big box's reward text counts up to its final value, so the test polls until it reads
        // "+250,000".
        AppRun.until("the big box counted up", () -> dialog.rewardTxt.getText().toString().equals("+250,000"), 5000);
        assertEquals(View.GONE, dialog.endsInTxt.getVisibility());
    }

    @Test
    public void anUnpaidPurchaseLeavesTheStreakWhereItWas() {
        MainMenuActivity lobby = Lobby.open();
        Account account = AppRun.account();
        MysteryBoxDialog dialog = openMysteryBox(lobby);

        // Billing was not turned on, so the purchase fails.
        dialog.box[0].performClick();
        AppRun.until("the failed-purchase toast", () -> ShadowToast.getLatestToast() != null, 5000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastLayoutTextView);
        assertEquals(lobby.getString(R.string.your_purchase_is_failed), toast.getText().toString());

        // Neither the account nor the dialog moves the streak past step 1.
        assertEquals(1, account.streakStep);
        assertEquals(1, dialog.purchaseStreakDetails.currentStep);
    }
}
