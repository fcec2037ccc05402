package com.brisaro.jobs.bonus;

import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

/** Logs in as a guest from the login screen and opens the lobby with the profile loaded. */
final class Lobby {
    private Lobby() { }

    static MainMenuActivity open() {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobby = AppRun.started(MainMenuActivity.class, 20000);
        MainMenuActivity activity = AppRun.launch(MainMenuActivity.class, lobby);
        AppRun.until("the profile", () -> !activity.firstProfileLoad, 20000);
        return activity;
    }

    static Account account() {
        return StandIns.store.byToken(CommonApplication.getInstance().getMainResponse().access_code);
    }

    /** A click on a bottom-bar button, past the bar's shared debounce. */
    static void click(MainMenuActivity activity, int id) {
        com.brisaro.common.platform.Constants.BUTTONS_LAST_CLICK_TS = 0;
        activity.findViewById(id).performClick();
    }
}
