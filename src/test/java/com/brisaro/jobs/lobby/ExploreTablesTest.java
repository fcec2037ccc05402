package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.dialogs.ExploreTablesDialog;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Explore the tables, sort them, open the one chosen to watch, or let the dialog find a seat. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTablesTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * The lobby sets its exploreTablesDialog field when the button is clicked, so the test waits
     * for the field to be set and showing.
     */
    static ExploreTablesDialog explore(MainMenuActivity lobby) {
        lobby.exploreTablesButton.performClick();
        AppRun.until("the tables", () -> lobby.exploreTablesDialog != null && lobby.exploreTablesDialog.isShowing(), 10000);
        return lobby.exploreTablesDialog;
    }

    @Test
    public void theTablesAreListedSortedAndTheChosenOneOpensToWatch() {
        MainMenuActivity lobby = AppRun.guestLobby();
        ExploreTablesDialog dialog = explore(lobby);
        ListView list = dialog.wListView;
        assertEquals(2, list.getAdapter().getCount());

        dialog.wTV_header01_Tables.performClick();
        // Idling the main looper runs any work the first click posted before the header is clicked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.wTV_header01_Tables.performClick();
        // After two clicks, the header shows a ▼ and table 2 is first in the list.
        assertEquals(lobby.getString(R.string.table) + " \u25BC", dialog.wTV_header01_Tables.getText().toString());
        assertEquals(2L, dialog.adapter.getItem(0).id);

        list.performItemClick(null, 0, 0);
        Intent table = AppRun.started(RouletteActivity.class, 5000);
        assertEquals(2L, table.getLongExtra("tableId", -1));
        assertEquals(StandIns.tables.getPort(), table.getIntExtra("port", -1));
        // The default passed here is true, so the test passes only if the intent carries the flag
        // set to false, which means watching the table.
        assertFalse(table.getBooleanExtra("sitAutomatically", true));
    }
}
