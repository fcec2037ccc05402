/*
 * Drives the lobby's play button and checks what the app does with the platform's answer. play
 * logs in as a guest, waits for the button to be enabled and clicks it. The first test reads the
 * extras of the intent that starts the table and matches them against the store's table record.
 * The second test changes shared state, first the account's chips and then every European table's
 * seatsPlaying, and puts each value back in a finally block so later tests see the store as it
 * was.
 */
package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Play now asks the platform for a table and opens it; no chips opens the offer; all full shows the message. */
@RunWith(RobolectricTestRunner.class)
public class PlayNowTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    static MainMenuActivity play() {
        MainMenuActivity lobby = AppRun.guestLobby();
        // Waits up to 20 s for the button to be enabled, so the click lands on a lobby whose guest
        // login and profile have finished.
        AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
        lobby.playButton.performClick();
        return lobby;
    }

    @Test
    public void playNowOpensTheTableThePlatformGives() {
        play();
        // Waits up to 20 s for an intent that starts RouletteActivity; the assertions only read
        // that intent's extras.
        Intent table = AppRun.started(RouletteActivity.class, 20000);
        assertEquals("127.0.0.1", table.getStringExtra("address"));
        assertEquals(StandIns.tables.getPort(), table.getIntExtra("port", -1));
        // The tableId extra is used to look up the store's own record, which ties the table the
        // app opens to the platform's choice: it must be a European one.
        Map<String, Object> chosen = StandIns.store.table(table.getLongExtra("tableId", -1));
        assertEquals("EUROPEAN", chosen.get("gameRouletteType"));
        assertEquals(0, table.getIntExtra("type", -1));
    }

    @Test
    public void withNoChipsPlayOpensTheChipsOfferAndWithAllTablesFullShowsTheMessage() {
        MainMenuActivity lobby = AppRun.guestLobby();
        AppRun.until("the play button", () -> lobby.playButton.isEnabled(), 20000);
        Account account = AppRun.account();
        long chips = account.chips;
        // The chips are written under the account's lock, the same lock the other tests take
        // before writing account fields.
        synchronized (account) {
            account.chips = 0;
        }
        try {
            lobby.playButton.performClick();
            String noChips = lobby.getString(R.string.you_dont_have_enough_chips_to_play);
            AppRun.until("the no-chips toast", () -> noChips.equals(AppRun.toast()), 10000);
            // The toast comes first, then the test checks that an OfferDialog is among every
            // dialog shown so far, not only the latest one.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OfferDialog));
        } finally {
            // Restores the chips even when an assertion fails, so the all-full half and later
            // tests start from the original balance.
            synchronized (account) {
                account.chips = chips;
            }
        }

        List<Map<String, Object>> european = new ArrayList<>();
        for (Map<String, Object> t : StandIns.store.tables) if ("EUROPEAN".equals(t.get("gameRouletteType"))) european.add(t);
        List<Object> playing = new ArrayList<>();
        // Map.put returns the old value, so playing keeps each table's previous seatsPlaying at
        // the same index as in european; a table with seats 5 and seatsPlaying 2 now holds 5, and
        // 2 is saved.
        for (Map<String, Object> t : european) playing.add(t.put("seatsPlaying", t.get("seats")));
        try {
            // Waits until more than BUTTONS_CLICK_ENABLE_DELAY ms have passed since
            // BUTTONS_LAST_CLICK_TS, so this second click does not fall inside the delay that the
            // first click started.
            AppRun.until("the click delay", () -> System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS > Constants.BUTTONS_CLICK_ENABLE_DELAY, 2000);
            lobby.playButton.performClick();
            AppRun.until("the all-full message", () -> lobby.messageDialog.isShowing(), 10000);
            assertEquals(lobby.getString(R.string.all_tables_are_full), lobby.messageDialog.titleText.getText().toString());
        } finally {
            // Writes each saved value back by index; a table that had no seatsPlaying gets null
            // back.
            for (int i = 0; i < european.size(); i++) european.get(i).put("seatsPlaying", playing.get(i));
        }
    }
}
