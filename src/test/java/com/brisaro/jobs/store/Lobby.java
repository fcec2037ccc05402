package com.brisaro.jobs.store;

import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.testing.AppRun;

/** The way into the store for these tests: guest login, then the lobby with its profile loaded. */
final class Lobby {
    private Lobby() { }

    static MainMenuActivity enter() {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobby = AppRun.started(MainMenuActivity.class, 20000);
        MainMenuActivity activity = AppRun.launch(MainMenuActivity.class, lobby);
        AppRun.until("the profile", () -> CommonApplication.getInstance().getMainResponse() != null
                && activity.chipsText.getText().length() > 0, 20000);
        return activity;
    }
}
