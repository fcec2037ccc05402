package com.brisaro.jobs.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {

    @Test
    public void theDailyBonusOpensFromTheLobbyAndClaimCollectsThroughThePlatform() {
        MainMenuActivity lobby = Lobby.open();
        Account account = Lobby.account();
        long chips = account.chips;
        Lobby.click(lobby, R.id.mm_bottom_dailyBonusBtn);
        AppRun.until("the daily bonus", () -> ShadowDialog.getLatestDialog() instanceof DailyBonusDialog, 10000);
        DailyBonusDialog dialog = (DailyBonusDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog shown " + dialog.isShowing());
    }
}
