/*
 * Checks the profile that opens from the lobby's social button. One test saves a new name and
 * email and waits for them on both the platform account and the dialog. The other sets enough
 * loyalty points for VIP level 3. It then hides the level through the edit dialog and shows it
 * again, checking the account flag and the refreshed profile after each save. The ownProfile and
 * edit helpers are package-visible static methods, so other tests in the package can reuse them.
 */
package com.brisaro.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.EditNameEmailGprDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.DialogEditText;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    /**
     * Returns the first UserProfileDialog that shows within 10 seconds of the tap.
     */
    static UserProfileDialog ownProfile(MainMenuActivity lobby) {
        lobby.findViewById(R.id.mm_bottom_socialBtn).performClick();
        return AppRun.dialog(UserProfileDialog.class, 10000);
    }

    /**
     * Fills the edit dialog's name and email and ticks the terms and privacy box before saving.
     * The dialog is returned so the caller can check that it closed.
     */
    static EditNameEmailGprDialog edit(UserProfileDialog profile, String name, String email) {
        // The profile drops a refresh within BUTTONS_CLICK_ENABLE_DELAY of its last one; a person
        // takes longer than that to type.
        AppRun.until("the profile's refresh pause", () -> System.currentTimeMillis() - profile.lastUpdateTime >= Constants.BUTTONS_CLICK_ENABLE_DELAY, 5000);
        profile.editNameBtn.performClick();
        EditNameEmailGprDialog edit = AppRun.dialog(EditNameEmailGprDialog.class, 10000);
        ((DialogEditText) edit.findViewById(R.id.profile_edit_dialog_nameEditTxt)).editText.setText(name);
        ((DialogEditText) edit.findViewById(R.id.profile_edit_dialog_emailEditTxt)).editText.setText(email);
        ((CheckBox) edit.findViewById(R.id.profile_edit_dialog_termsPrivacyChk)).setChecked(true);
        edit.findViewById(R.id.profile_edit_dialog_saveBtn).performClick();
        return edit;
    }

    @Test
    public void theSocialButtonOpensOnesOwnProfileWhereNameAndEmailAreSaved() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        UserProfileDialog profile = ownProfile(lobby);
        assertEquals(account.name, profile.nameTxt.getText().toString());

        EditNameEmailGprDialog edit = edit(profile, "Rosalind", "rosalind@example.org");
        // Saving closes the edit dialog at once, while the platform and the profile text catch up
        // later and are waited for separately.
        assertFalse(edit.isShowing());
        AppRun.until("the saved name", () -> "Rosalind".equals(account.name), 10000);
        assertEquals("rosalind@example.org", account.email);
        AppRun.until("the profile with the new name", () -> "Rosalind".equals(profile.nameTxt.getText().toString()), 10000);
    }

    @Test
    public void aHiddenVipLevelCanBeShownAgain() {
        MainMenuActivity lobby = AppRun.guestLobby();
        Account account = AppRun.account();
        // The original points are kept so the finally block can put them back; 500 points should
        // lead to loyaltyLevel 3 in the main response.
        long points = account.loyaltyPoints;
        account.loyaltyPoints = 500;
        try {
            // Asks the lobby to fetch the profile details again, which is what brings the new
            // level into the main response.
            lobby.getProfileDetailsOnDismiss();
            AppRun.until("the VIP level", () -> CommonApplication.getInstance().getMainResponse().loyaltyLevel == 3, 10000);
            UserProfileDialog profile = ownProfile(lobby);
            AppRun.until("the profile", () -> profile.profileResponse != null, 10000);
            // The first pass hides the level, so the box starts checked (!false is true) and is
            // cleared. The second pass finds it unchecked and ticks it again.
            for (boolean show : new boolean[]{false, true}) {
                // Each pass waits out the profile's refresh pause again, because the previous save
                // refreshed the profile and reset lastUpdateTime.
                AppRun.until("the profile's refresh pause", () -> System.currentTimeMillis() - profile.lastUpdateTime >= Constants.BUTTONS_CLICK_ENABLE_DELAY, 5000);
                profile.editNameBtn.performClick();
                EditNameEmailGprDialog edit = AppRun.dialog(EditNameEmailGprDialog.class, 10000);
                CheckBox vip = edit.findViewById(R.id.profile_edit_dialog_showVipStatusChk);
                assertEquals(!show, vip.isChecked());
                vip.setChecked(show);
                ((CheckBox) edit.findViewById(R.id.profile_edit_dialog_termsPrivacyChk)).setChecked(true);
                edit.findViewById(R.id.profile_edit_dialog_saveBtn).performClick();
                AppRun.until("the VIP level's visibility", () -> account.showVipLevel == show, 10000);
                // A hidden level comes back as a null loyaltyLevel in the profile response, and a
                // shown level comes back as non-null.
                AppRun.until("the profile brought up to date", () -> (profile.profileResponse.loyaltyLevel != null) == show, 10000);
            }
        } finally {
            account.loyaltyPoints = points;
            account.showVipLevel = true;
        }
    }
}
