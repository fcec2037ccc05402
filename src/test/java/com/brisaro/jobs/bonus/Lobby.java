package com.brisaro.jobs.bonus;

import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import java.util.function.Consumer;

/** Logs in as a guest from the login screen and opens the lobby with the profile loaded. */
final class Lobby {
    private Lobby() { }

    /**
     * The guest account is the device's, kept by the stand-in across tests: its bonus state is set
     * anew (then changed by the test's own setup) before the lobby loads the profile.
     */
    static MainMenuActivity open(Consumer<Account> setup) {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobby = AppRun.started(MainMenuActivity.class, 20000);
        Account account = StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
        synchronized (account) {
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
        }
        MainMenuActivity activity = AppRun.launch(MainMenuActivity.class, lobby);
        AppRun.until("the profile", () -> !activity.firstProfileLoad, 20000);
        return activity;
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
