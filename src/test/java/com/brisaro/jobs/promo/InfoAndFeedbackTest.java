/*
 * Walks the lobby from a tutorial popup to the info screen and to two feedback mails. The lobby
 * opens with the PLAY_LIVE_TUTORIAL popup, and the test clicks the view added last to the content,
 * which starts the table. It then checks the customer id on the info screen and the mail intent
 * from its feedback button. Finally it sets the account's level to 0, pauses and resumes the lobby
 * to reload the profile, and picks the feedback choice of the leave dialog, restoring the level in
 * finally.
 */
package com.brisaro.jobs.promo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.dialogs.InfoDialog;
import com.brisaro.tango.roulette.R;
import com.brisaro.stubs.Account;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The play tutorial, the info screen and its feedback mail, and the leave dialog's feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndFeedbackTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void theTutorialPlaysTheInfoScreenMailsFeedbackAndANewPlayerLeavingMailsFeedback() {
        ActivityController<MainMenuActivity> controller = AppRun.controller(AppRun.guestLobby(Popup.PLAY_LIVE_TUTORIAL));
        MainMenuActivity lobby = controller.get();
        ViewGroup content = lobby.findViewById(android.R.id.content);
        // The last child of the content view is the one added last, drawn on top of the lobby.
        content.getChildAt(content.getChildCount() - 1).performClick();
        AppRun.started(RouletteActivity.class, 20000);

        // This uid from the main response is what the info screen and both mail subjects must
        // show.
        long uid = CommonApplication.getInstance().getMainResponse().general_uid;
        lobby.findViewById(R.id.mm_infoBtn).performClick();
        InfoDialog info = AppRun.dialog(InfoDialog.class, 10000);
        assertEquals(String.valueOf(uid), info.customerValue.getText().toString());
        info.findViewById(R.id.sendFeedback).performClick();
        Intent mail = AppRun.started(Intent.ACTION_SEND, 10000);
        assertArrayEquals(new String[]{"support@127.0.0.1"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject must hold the player's id as "Id: " plus the uid plus " - ".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Id: " + uid + " - "));

        Account account = AppRun.account();
        int level = account.level;
        account.level = 0;
        try {
            // Pausing and then resuming makes the lobby fetch the profile again, which picks up
            // level 0.
            controller.pause().resume();
            AppRun.until("the new player's profile", () -> CommonApplication.getInstance().getMainResponse().level == 0, 10000);
            lobby.onBackPressed();
            GeneralMessageDialog leave = AppRun.dialog(GeneralMessageDialog.class, 10000);
            ViewGroup buttons = leave.findViewById(R.id.general_message_dialog_buttons);
            // For a new player, the leave dialog's second button sends a feedback mail instead of
            // closing, so the lobby must not be finishing.
            buttons.getChildAt(1).performClick();
            mail = AppRun.started(Intent.ACTION_SEND, 10000);
            assertArrayEquals(new String[]{"support@127.0.0.1"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Id: " + uid + " - "));
            assertFalse(lobby.isFinishing());
        } finally {
            account.level = level;
        }
    }
}
