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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J31: the platform's main response asks for the rate dialog and the Facebook page promo; their buttons open the store and the page. */
@RunWith(RobolectricTestRunner.class)
public class RateAndLikeTest {

    @Test
    public void fiveStarsOpenTheStorePageAndLikeOpensTheFacebookPage() {
        AppRun.standIns();
        StandIns.store.popup = Popup.RATE_GAME.getId();
        ActivityController<MainMenuActivity> controller = Promo.lobby(Popup.NONE);
        ReviewGameDialog rate = Promo.dialog(ReviewGameDialog.class);
        AppRun.until("the stars", () -> rate.stars != null, 10000);
        rate.stars[4].performClick();
        AppRun.until("the store panel", () -> rate.anim45BtnOK.getAlpha() == 1f, 10000);
        rate.anim45BtnOK.performClick();
        assertEquals("market://details?id=com.brisaro.tango.roulette", Promo.started(Intent.ACTION_VIEW).getDataString());
        assertFalse(rate.isShowing());

        StandIns.store.popup = Popup.FACEBOOK_LIKE_PAGE.getId();
        controller.pause().resume();
        FacebookLikePageDialog like = Promo.dialog(FacebookLikePageDialog.class);
        like.findViewById(R.id.btn_like).performClick();
        assertEquals("https://www.facebook.com/pages/0", Promo.started(Intent.ACTION_VIEW).getDataString());
        assertFalse(like.isShowing());
    }
}
