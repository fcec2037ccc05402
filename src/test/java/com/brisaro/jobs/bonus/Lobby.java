package com.brisaro.jobs.bonus;

import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import java.util.function.Consumer;

/** The guest's lobby with the bonus state of its account set anew (then changed by the test's own setup). */
final class Lobby {
    private Lobby() { }

    /** The guest account is the device's, kept by the stand-in across tests. */
    static MainMenuActivity open(Consumer<Account> setup) {
        return AppRun.guestLobby(Popup.NONE, account -> {
            account.dailyDay = 1;
            account.dailyNext = 0;
            account.hourlyClaims = 0;
            account.hourlyNext = 0;
            account.scratchTickets = 2;
            account.luckyWheelSpins = 0;
            account.streakStep = 1;
            account.streakEnds = System.currentTimeMillis() + 3 * 24 * 3600_000L;
            account.loyaltyPoints = 0;
            setup.accept(account);
        });
    }

    static MainMenuActivity open() {
        return open(account -> { });
    }

    /** A click on a bottom-bar button, past the bar's shared debounce. */
    static void click(MainMenuActivity activity, int id) {
        com.brisaro.common.platform.Constants.BUTTONS_LAST_CLICK_TS = 0;
        activity.findViewById(id).performClick();
    }
}
