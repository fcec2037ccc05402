/*
 * Checks app startup on a device whose own advertising id LoginScreen sets before the class and
 * clears after it. The single test clears this device's accounts, creates an email account,
 * launches from the launcher and waits for the email button on the login menu. It then polls for
 * the background startup work (HTTP client, bold font, graphics-resources thread) before asserting
 * the lobby class, the sound manager, the table resources, the precomputed width and which login
 * buttons are visible.
 */
package com.brisaro.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.testing.AppRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @BeforeClass
    public static void device() {
        LoginScreen.device();
    }

    @AfterClass
    public static void release() {
        LoginScreen.release();
    }

    @Test
    public void theLauncherShowsTheLoginScreenOnceStartupHasRun() {
        LoginScreen.forget();
        // With only an email account on this device, the menu is expected to hide the guest and
        // Facebook buttons.
        LoginScreen.account(2);
        LoginActivity login = LoginScreen.menuWith(l -> l.abzorbaLoginButton);

        CommonApplication app = CommonApplication.getInstance();
        AppRun.until("the startup tasks", () -> app.getHttpClient() != null && app.getBoldFont() != null, 10000);
        // graphicsResources is a Thread; waiting for TERMINATED means its work, and the static
        // fields it fills, are finished before they are read.
        AppRun.until("the graphics resources", () -> CommonApplication.graphicsResources != null
                && CommonApplication.graphicsResources.getState() == Thread.State.TERMINATED, 20000);
        assertEquals(MainMenuActivity.class, CommonApplication.getLobbyActivityClass());
        assertNotNull(app.soundManager);
        assertNotNull(RouletteResources.table);
        // WIDTH must equal the longer screen side whatever the orientation; a 1080x1920 screen
        // gives 1920.
        assertEquals(Math.max(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT), AllPrecomputations.WIDTH);
        assertTrue(AllPrecomputations.WIDTH > 0);

        assertEquals(View.VISIBLE, login.copyrightText.getVisibility());
        assertEquals(View.GONE, login.guestLoginButton.getVisibility());
        assertEquals(View.GONE, login.facebookButtonLayout.getVisibility());
    }
}
