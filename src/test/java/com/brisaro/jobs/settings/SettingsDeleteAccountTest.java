/*
 * Deletes the account from the settings screen and checks that the account is gone from
 * StandIns.store, that the access code preference is wiped and that the app exits with status 0.
 * Exiting would end the JVM, so a temporary SecurityManager records the status and throws in
 * checkExit; the old manager is restored in a finally block.
 */
package com.brisaro.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.SettingsActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Deleting the account; the app then closes itself, which this test catches instead of ending the JVM. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDeleteAccountTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * Null until checkExit runs; volatile because it may be written on another thread while the
     * test polls it.
     */
    private static volatile Integer exitStatus;

    @SuppressWarnings("removal")
    @Test
    public void deletingTheAccountRemovesItWipesThePreferencesAndClosesTheApp() {
        Lobby l = Lobby.enter();
        Account account = AppRun.account();
        SettingsActivity s = l.openSettings();
        AppRun.until("the user status", () -> !s.progressDialog.isShowing(), 10000);

        s.deleteProfileButton.performClick();
        GeneralMessageDialog confirm = (GeneralMessageDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, which records the status and throws so the
        // JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("the test keeps the JVM");
            }
        });
        try {
            ((ViewGroup) confirm.findViewById(R.id.general_message_dialog_buttons)).getChildAt(0).performClick();
            AppRun.until("the app to close", () -> exitStatus != null, 15000);
        } finally {
            // Restoring in finally keeps the replacement manager from outliving this test even
            // when the wait fails.
            System.setSecurityManager(before);
        }
        assertEquals(0, (int) exitStatus);
        assertTrue(!StandIns.store.accounts.contains(account));
        // After the wipe the access code key is absent, so its lookup gives the null default.
        assertNull(CommonApplication.getInstance().getAppPreferences().getString(s.getString(R.string.access_code_preference_key), null));
    }
}
