package com.brisaro.jobs.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisaro.common.R;
import com.brisaro.common.views.SettingsCheckBox;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.SettingsActivity;
import com.brisaro.testing.AppRun;

/** The guest's lobby and, from its button, the settings. */
final class Lobby {
    MainMenuActivity lobby;
    Intent settingsIntent;
    SettingsActivity settings;

    static Lobby enter() {
        Lobby l = new Lobby();
        l.lobby = AppRun.guestLobby();
        return l;
    }

    SettingsActivity openSettings() {
        lobby.findViewById(R.id.mm_settingsBtn).performClick();
        settingsIntent = AppRun.started(SettingsActivity.class, 5000);
        settings = AppRun.launch(SettingsActivity.class, settingsIntent);
        return settings;
    }

    /** The general tab's toggle with the given title (the roulette screen adds its own ones there). */
    SettingsCheckBox toggle(String title) {
        for (int i = 0; i < settings.generalTabHolder.getChildCount(); i++) {
            android.view.View v = settings.generalTabHolder.getChildAt(i);
            if (v instanceof SettingsCheckBox && title.equals(((SettingsCheckBox) v).titleText.getText().toString())) return (SettingsCheckBox) v;
        }
        throw new AssertionError("no toggle " + title);
    }

    /** Hands the settings screen's result back to the lobby, as the system does when it finishes. */
    void returnToLobby() {
        shadowOf(lobby).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }
}
