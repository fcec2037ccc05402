package com.brisaro.jobs.promo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.testing.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logs in as a guest from the app's start and opens the lobby, keeping its controller to leave and come back. */
final class Promo {
    private Promo() { }

    static ActivityController<MainMenuActivity> lobby(Popup pendingAction) {
        AppRun.standIns();
        AppRun.launch(LoginActivity.class, new Intent());
        Intent intent = AppRun.started(MainMenuActivity.class, 20000).putExtra("pending_action", pendingAction.getId());
        ActivityController<MainMenuActivity> lobby = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        AppRun.until("the profile", () -> !lobby.get().firstProfileLoad, 20000);
        return lobby;
    }

    /** The next activity the app starts for the given action, past any others. */
    static Intent started(String action) {
        Intent[] found = new Intent[1];
        AppRun.until(action, () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && !action.equals(next.getAction())) { }
            return (found[0] = next) != null;
        }, 10000);
        return found[0];
    }
}
