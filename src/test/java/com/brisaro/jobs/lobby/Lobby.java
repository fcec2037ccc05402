package com.brisaro.jobs.lobby;

import android.content.Intent;

import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.testing.AppRun;

/** Logs in as a guest from the app's start and opens the lobby the login leads to. */
final class Lobby {
    private Lobby() { }

    static MainMenuActivity open() {
        return open(Popup.NONE);
    }

    /** As a notification's deep link does, the lobby may be asked to open a screen once the profile is in. */
    static MainMenuActivity open(Popup pendingAction) {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent lobbyIntent = AppRun.started(MainMenuActivity.class, 20000);
        lobbyIntent.putExtra("pending_action", pendingAction.getId());
        MainMenuActivity lobby = AppRun.launch(MainMenuActivity.class, lobbyIntent);
        AppRun.until("the profile", () -> !lobby.firstProfileLoad, 20000);
        return lobby;
    }
}
