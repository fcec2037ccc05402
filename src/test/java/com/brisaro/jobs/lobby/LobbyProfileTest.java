/*
 * Checks that the lobby shows the guest's chips and diamonds in compact format. It then signs out
 * through Settings and checks that the app goes back to login. Settings is launched by hand from
 * the intent the lobby recorded, and its result is fed back into the lobby.
 */
package com.brisaro.jobs.lobby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;
import com.brisaro.stubs.Account;
import com.brisaro.tango.roulette.R;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The lobby shows the player's balance; sign-out in Settings returns to login. */
@RunWith(RobolectricTestRunner.class)
public class LobbyProfileTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theLobbyShowsTheBalanceAndSignOutReturnsToLogin() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        assertEquals(FormatMoney.formatCompact(account.chips), lobby.chipsText.getText().toString());
        assertEquals(FormatMoney.formatCompact(account.diamonds), lobby.diamondsText.getText().toString());

        lobby.findViewById(R.id.mm_settingsBtn).performClick();
        // Robolectric records an activity started for a result without launching it, so the test
        // launches SettingsActivity from the recorded intent itself.
        ShadowActivity.IntentForResult request = shadowOf(lobby).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        SettingsActivity settings = AppRun.launch(SettingsActivity.class, request.intent);
        settings.findViewById(R.id.settings_btnSignOut).performClick();
        // Settings' result code and intent are handed back to the lobby as the answer to its
        // request.
        shadowOf(lobby).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // Handling that result makes the lobby start LoginActivity.
        AppRun.started(LoginActivity.class, 5000);
    }
}
