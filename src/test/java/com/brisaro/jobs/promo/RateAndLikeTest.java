package com.brisaro.jobs.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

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
        // The rate dialog's star bobs in a loop while it shows; frames then run only as the clock is
        // advanced, else one looper idle would run that loop without end.
        ShadowChoreographer.setPaused(true);
        AppRun.standIns();
        StandIns.store.popup = Popup.RATE_GAME.getId();
        ActivityController<MainMenuActivity> controller = AppRun.controller(AppRun.guestLobby(Popup.NONE));
        ReviewGameDialog rate = AppRun.dialog(ReviewGameDialog.class, 10000);
        AppRun.until("the stars", () -> rate.stars != null, 10000);
        // Five stars, then two at once: the five's timer no longer opens a panel.
        rate.stars[4].performClick();
        rate.stars[1].performClick();
        runFor(1000);
        assertEquals(View.GONE, rate.ufWrapper.getVisibility());
        assertEquals(View.GONE, rate.anim45Wrapper.getVisibility());
        rate.stars[4].performClick();
        AppRun.until("the store panel", () -> rate.anim45Wrapper.getVisibility() == View.VISIBLE && rate.anim45BtnOK.getAlpha() == 1f, 10000);
        // The stars and the rate button lie unseen under the panel: tapping them changes nothing.
        rate.starRateBtn.performClick();
        rate.stars[0].performClick();
        assertEquals(2, rate.starsContainer.getChildCount());
        assertEquals(5, rate.rating);
        rate.anim45BtnOK.performClick();
        assertEquals("market://details?id=com.brisaro.tango.roulette", AppRun.started(Intent.ACTION_VIEW, 10000).getDataString());
        assertFalse(rate.isShowing());
        // The star's bob ends with its turn once the dialog is gone.
        runFor(6000);
        float bob = rate.starImageView.getTranslationY();
        runFor(500);
        assertEquals(bob, rate.starImageView.getTranslationY(), 0f);

        StandIns.store.popup = Popup.FACEBOOK_LIKE_PAGE.getId();
        controller.pause().resume();
        FacebookLikePageDialog like = AppRun.dialog(FacebookLikePageDialog.class, 10000);
        like.findViewById(R.id.btn_like).performClick();
        assertEquals("https://www.facebook.com/pages/0", AppRun.started(Intent.ACTION_VIEW, 10000).getDataString());
        assertFalse(like.isShowing());
    }

    /** Runs the main looper until the clock the animations go by has moved on by the given time. */
    private static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        AppRun.until(millis + " ms", () -> SystemClock.uptimeMillis() >= end, millis + 10000);
    }
}
