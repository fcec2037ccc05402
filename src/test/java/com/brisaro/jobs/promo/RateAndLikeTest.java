package com.brisaro.jobs.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.brisaro.common.R;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The platform's main response asks for the rate dialog and the Facebook page promo; their buttons open the store and the page. */
@RunWith(RobolectricTestRunner.class)
public class RateAndLikeTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void fiveStarsOpenTheStorePageAndLikeOpensTheFacebookPage() {
        // The rate dialog's star bobs in a loop for good; frames then run only as the clock is
        // advanced, else one looper idle would run that loop without end.
        ShadowChoreographer.setPaused(true);
        AppRun.standIns();
        StandIns.store.popup = Popup.RATE_GAME.getId();
        ActivityController<MainMenuActivity> controller = AppRun.controller(AppRun.guestLobby(Popup.NONE));
        ReviewGameDialog rate = AppRun.dialog(ReviewGameDialog.class, 10000);
        AppRun.until("the stars", () -> rate.stars != null, 10000);
        rate.stars[4].performClick();
        AppRun.until("the store panel", () -> rate.anim45BtnOK.getAlpha() == 1f, 10000);
        rate.anim45BtnOK.performClick();
        assertEquals("market://details?id=com.brisaro.tango.roulette", AppRun.started(Intent.ACTION_VIEW, 10000).getDataString());
        assertFalse(rate.isShowing());

        StandIns.store.popup = Popup.FACEBOOK_LIKE_PAGE.getId();
        controller.pause().resume();
        FacebookLikePageDialog like = AppRun.dialog(FacebookLikePageDialog.class, 10000);
        like.findViewById(R.id.btn_like).performClick();
        assertEquals("https://www.facebook.com/pages/0", AppRun.started(Intent.ACTION_VIEW, 10000).getDataString());
        assertFalse(like.isShowing());
    }
}
