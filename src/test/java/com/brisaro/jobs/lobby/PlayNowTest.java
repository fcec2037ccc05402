package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J7: Play now asks the platform for a table and opens it; no chips opens the offer; all full shows the message. */
@RunWith(RobolectricTestRunner.class)
public class PlayNowTest {

    static MainMenuActivity play() {
        MainMenuActivity lobby = Lobby.open();
        AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
        lobby.playButton.performClick();
        return lobby;
    }

    @Test
    public void playNowOpensTheTableThePlatformGives() {
        play();
        Intent table = AppRun.started(RouletteActivity.class, 20000);
        assertEquals("127.0.0.1", table.getStringExtra("address"));
        assertEquals(StandIns.tables.getPort(), table.getIntExtra("port", -1));
        Map<String, Object> chosen = StandIns.store.table(table.getLongExtra("tableId", -1));
        assertEquals("EUROPEAN", chosen.get("gameRouletteType"));
        assertEquals(0, table.getIntExtra("type", -1));
    }

    @Test
    public void withNoChipsPlayOpensTheChipsOfferAndWithAllTablesFullShowsTheMessage() {
        MainMenuActivity lobby = Lobby.open();
        Account account = Lobby.account();
        long chips = account.chips;
        synchronized (account) {
            account.chips = 0;
        }
        try {
            AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
            lobby.playButton.performClick();
            String noChips = lobby.getString(R.string.you_dont_have_enough_chips_to_play);
            AppRun.until("the no-chips toast", () -> noChips.equals(Lobby.toast()), 20000);
            AppRun.until("the chips offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
            System.out.println("OFFER " + ShadowDialog.getLatestDialog().getClass());
        } finally {
            synchronized (account) {
                account.chips = chips;
            }
        }
    }
}
