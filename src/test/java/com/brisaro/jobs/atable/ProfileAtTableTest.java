/*
 * Drives UserProfileDialog as opened by tapping a seat at the table. The first test checks that
 * the player's own profile has no edit buttons, then seats a second account that is a friend both
 * ways and uses each profile button in turn. Follow, message, report, mute and unfriend must each
 * land in the platform's Account records. The second test fixes the StandIns table random, plays a
 * straight bet on 7 and a bet on red, and checks the profile's statistics, both the summary and
 * the shown texts. openProfile waits for the seat and then for a fresh profile response for that
 * player.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.Seat;
import com.brisaro.roulette.views.StatisticsSpecificView;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ProfileAtTableTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @After
    public void randomNumbers() {
        // StandIns.tables lasts beyond each test, so the fixed random is replaced here and later
        // tests get ordinary spins.
        StandIns.tables.setRandom(new Random());
    }

    @Test
    public void aTapOnAnotherPlayersSeatOpensTheProfileAndItsButtonsReachThePlatform() throws Exception {
        RouletteActivity table = Table.seated();
        Account me = AppRun.account();
        Account other = StandIns.store.create(0);
        me.friends.add(other.uid);
        // Being friends both ways is what lets the message button show and the friend button offer
        // unfriending.
        other.friends.add(me.uid);
        // At the table one's own profile offers no edits: the table takes none.
        UserProfileDialog own = openProfile(table, me);
        assertEquals(View.GONE, own.editNameBtn.getVisibility());
        assertEquals(View.GONE, own.editAvatarBtn.getVisibility());
        // The own profile is closed first, so the next seat tap opens the other player's profile.
        own.dismiss();
        // The profile drops a refresh within BUTTONS_CLICK_ENABLE_DELAY of its last one.
        AppRun.until("the profile's refresh pause", () -> System.currentTimeMillis() - own.lastUpdateTime >= Constants.BUTTONS_CLICK_ENABLE_DELAY, 5000);

        // The seating of the other player is an AutoCloseable, which the block closes even when an
        // assertion fails.
        try (AutoCloseable seated = Table.otherPlayer(table, other)) {
            UserProfileDialog profile = openProfile(table, other);
            assertEquals(other.name, profile.nameTxt.getText().toString());
            // A non-null summary shows that the other player's statistics reached the dialog.
            assertNotNull(((StatisticsSpecificView) profile.statisticsView).summary);

            profile.favoriteBtn.performClick();
            // The profile the platform answers with comes after: it must not land on a later step.
            AppRun.until("the follow at the platform", () -> me.favorites.contains(other.uid)
                    && profile.profileResponse.favorite_status == FavoriteStatus.FAVORITE, 10000);

            assertEquals(View.VISIBLE, profile.messageBtn.getVisibility());
            profile.messageBtn.performClick();
            AppRun.until("the message dialog", () -> table.sendPrivateMessageDialog.isShowing(), 5000);
            table.sendPrivateMessageDialog.messageText.setText("nice spin");
            table.sendPrivateMessageDialog.findViewById(R.id.send_private_message_dialog_send).performClick();
            // Exactly one message must arrive, with the typed text.
            AppRun.until("the message at the platform", () -> other.messages.size() == 1 && "nice spin".equals(other.messages.get(0).get("message")), 10000);

            openProfile(table, other).reportBtn.performClick();
            AppRun.until("the report dialog", () -> table.reportUserDialog.isShowing(), 5000);
            table.reportUserDialog.findViewById(R.id.report_user_dialog_send).performClick();
            AppRun.until("the report at the platform", () -> {
                synchronized (me) { // the platform stand-in adds it under the account's lock
                    return me.reports.stream().anyMatch(r -> r.startsWith("user:" + other.uid + ":"));
                }
            }, 10000);

            profile.muteBtn.performClick();
            // The wait also needs profile.blocked to be 1, so the dialog has taken in the mute.
            AppRun.until("the mute at the platform", () -> me.muted.contains(other.uid) && profile.blocked == 1, 10000);

            profile.friendBtn.performClick();
            AppRun.until("the unfriend question", () -> table.removeFriendDialog.isShowing(), 5000);
            table.removeFriendDialog.findViewById(R.id.yes_no_dialog_yes).performClick();
            // Unfriending must drop the link from both accounts.
            AppRun.until("the unfriend at the platform", () -> !me.friends.contains(other.uid) && !other.friends.contains(me.uid), 10000);
        }
    }

    /** A round played at the table counts in the player's statistics, as the profile at the table shows them. */
    @Test
    public void aRoundPlayedCountsInThePlayersStatistics() {
        RouletteActivity table = Table.seated();
        StandIns.tables.setRandom(new Random() {
            @Override
            public int nextInt(int bound) {
                // Every nextInt call returns 7, which the round below relies on as the spin's
                // result.
                return 7;
            }
        });
        Account me = AppRun.account();
        // The statistics are taken before the round, so the checks compare differences and not
        // absolute values.
        StatisticsSpecificView.SummaryStatistics before = ((StatisticsSpecificView) openProfile(table, me).statisticsView).summary;
        table.userProfileDialog.dismiss();

        Table.betting(table);
        RouletteScene scene = AppRun.scene(table);
        // The balance is taken before any chip, so the payout check includes both stakes.
        long stake = scene.playerBalance;
        long chip = scene.controlChipsBetValue;
        int seven = AppRun.straight(7);
        for (int position : new int[]{seven, AppRun.RED}) {
            // One chip is placed on the straight 7 and one on red.
            AppRun.tap(table, AllPrecomputations.BETTING_SQUARES[position]);
        }
        AppRun.until("both chips on the layout", () -> scene.playerChips[seven] != null && scene.playerChips[AppRun.RED] != null, 5000);
        AppRun.tap(table, AllPrecomputations.BUTTON_SPIN_POSITION);
        // 7 is red: 36 chips back on the number and 2 on red.
        AppRun.until("the payout on the seat", () -> AppRun.scene(table).playerBalance == stake + 36 * chip, 60000);

        StatisticsSpecificView shown = (StatisticsSpecificView) openProfile(table, me).statisticsView;
        StatisticsSpecificView.SummaryStatistics after = shown.summary;
        // The shown values must be the compact-formatted summary values.
        assertEquals(FormatMoney.formatCompact(after.totalBetted),
                ((TextView) shown.totalBettedItem.findViewById(R.id.statistics_item_value)).getText().toString());
        assertEquals(FormatMoney.formatCompact(after.totalWon),
                ((TextView) shown.totalWonItem.findViewById(R.id.statistics_item_value)).getText().toString());
        assertEquals(before.roundsPlayed + 1, after.roundsPlayed);
        assertEquals(before.roundsWon + 1, after.roundsWon);
        assertEquals(before.totalBetted + 2 * chip, after.totalBetted);
        // For example, a chip of 100 adds 200 to the total bet and 3800 to the total won, that is
        // 36 + 2 chips.
        assertEquals(before.totalWon + 38 * chip, after.totalWon);
        assertEquals(before.redCount + 1, after.redCount);
        assertEquals(before.blackCount, after.blackCount);
        // Index 6 holds number 7, since the counts start at number 1.
        assertEquals(before.numberCounts[6] + 1, after.numberCounts[6]);
    }

    /** Taps the player's seat once the table shows it seated. */
    private static UserProfileDialog openProfile(RouletteActivity table, Account player) {
        // A one-element array lets the lambda hand the found seat back out.
        Seat[] seat = new Seat[1];
        AppRun.until("the player seated", () -> {
            for (Seat s : AppRun.scene(table).getSeats()) {
                // A seat matches when the last game state puts this player's uid there and the
                // seat is not empty. The last match wins.
                if (AppRun.scene(table).lastGameState.seats[s.seatNo] == player.uid && s.getState() != Seat.State.EMPTY) seat[0] = s;
            }
            return seat[0] != null;
        }, 10000);
        // The response shown before the tap is kept, so the wait accepts only a newly loaded one.
        GeneralUserProfileResponse shown = table.userProfileDialog.profileResponse;
        Table.tapNode(table, seat[0]);
        AppRun.until("the player's profile", () -> table.userProfileDialog.isShowing() && table.userProfileDialog.profileResponse != shown
                && Long.valueOf(player.uid).equals(table.userProfileDialog.userId), 10000);
        return table.userProfileDialog;
    }
}
