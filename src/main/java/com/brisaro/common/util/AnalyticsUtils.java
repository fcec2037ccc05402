/*
 * Sends game analytics to Firebase and to Answers behind one switch. init creates the Firebase
 * instance only when the application allows analytics. isEnabled only checks that instance, so the
 * Answers track methods are gated on Firebase having been set up as well. The log overloads each
 * build an optional Bundle and funnel into logEvent(event, Bundle). The track overloads build a
 * CustomEvent named after the enum constant and funnel into trackEvent(CustomEvent).
 */
package com.brisaro.common.util;

import android.content.Context;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Game analytics. The log* methods send Firebase Analytics events, the track* methods Answers
 * custom events. Nothing is sent before init or when the application has analytics disabled.
 */
public class AnalyticsUtils {

    /**
     * Each constant's name is sent as written, mixed case included, so renaming a constant changes
     * the event name in the reports.
     */
    public enum AnalyticsEvents {
        PURCHASE_CANCELLED, PURCHASE_COMPLETED, PURCHASE_STARTED, FIRST_PURCHASE, SECOND_PURCHASE, THIRD_PURCHASE,
        EMAIL_NEWSLETTER_ACTIVATED, EMAIL_NEWSLETTER_DEACTIVATED, CLAIM_COUPON,
        PUSH_NOTIFICATIONS_ACTIVATED, PUSH_NOTIFICATIONS_DEACTIVATED,
        LEADERBOARDS_OPEN, EXPLORE_TABLES, PLAY, SIT, ROULETTE_STRATEGY_PURCHASED, VIRTUAL_GIFT_SENT,
        SL_Start, SL_StartFail, SL_BuyIn_500, SL_BuyIn_1000, SL_BuyIn_2000, SL_Opp_Found_INLT_10, SL_Opp_Found_INMT_10,
        SL_ReJoin_Game, SL_Rebuy_Press, SL_Rebuy_Success, SL_Moves_to_Finish, SL_Cancel_Game_BF, SL_Exit_Game_Normal
    }

    /**
     * Null until init runs with analytics enabled; whether it is set is the enabled flag for both
     * channels.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * The field is only ever set, never cleared, so a later call with analytics off keeps an
     * instance made earlier.
     */
    public static void init (Context context) {
        if (CommonApplication.getInstance ().isAnalyticsEnabled ()) {
            firebaseAnalytics = FirebaseAnalytics.getInstance (context);
        }
    }

    public static boolean isEnabled () {
        return firebaseAnalytics != null;
    }

    /**
     * Stored as the Firebase user property "segment_id" on later events.
     */
    public static void setSegmentId (String segmentId) {
        if (isEnabled ()) {
            firebaseAnalytics.setUserProperty ("segment_id", segmentId);
        }
    }

    public static void logEvent (AnalyticsEvents event) {
        // A null Bundle sends the event without parameters.
        logEvent (event, null);
    }

    /**
     * One int parameter under a key the caller chooses, for example key "moves" and value 12.
     */
    public static void logEvent (AnalyticsEvents event, String key, int value) {
        Bundle params = new Bundle ();
        params.putInt (key, value);
        logEvent (event, params);
    }

    /**
     * The two methods differ only in the parameter key: "value" here, "amount" below.
     */
    public static void logEventWithValue (AnalyticsEvents event, long value) {
        Bundle params = new Bundle ();
        params.putLong ("value", value);
        logEvent (event, params);
    }

    public static void logEventWithAmount (AnalyticsEvents event, long amount) {
        Bundle params = new Bundle ();
        params.putLong ("amount", amount);
        logEvent (event, params);
    }

    public static void logEvent (AnalyticsEvents event, Bundle params) {
        if (isEnabled ()) {
            firebaseAnalytics.logEvent (event.name (), params);
        }
    }

    public static void trackEvent (AnalyticsEvents event) {
        trackEvent (new CustomEvent (event.name ()));
    }

    /**
     * Reads three fields of coupon, so coupon must not be null.
     */
    public static void trackEvent (AnalyticsEvents event, CouponRedemptionResponse coupon) {
        trackEvent (new CustomEvent (event.name ())
                .putCustomAttribute ("wonChips", coupon.wonChips)
                .putCustomAttribute ("wonDiamonds", coupon.wonDiamonds)
                .putCustomAttribute ("numberOfTickets", coupon.numberOfTickets));
    }

    public static void trackEventWithValue (AnalyticsEvents event, long value) {
        trackEvent (new CustomEvent (event.name ()).putCustomAttribute ("value", value));
    }

    public static void trackPurchaseStarted (CheckoutPricePointResponse pricePoint) {
        trackEvent (new CustomEvent (AnalyticsEvents.PURCHASE_STARTED.name ())
                .putCustomAttribute ("value", pricePoint.value)
                .putCustomAttribute ("price", pricePoint.price));
    }

    public static void trackPurchaseStartedBySku (String sku) {
        // The SKU is appended to the name, so "pack1" gives the event PURCHASE_STARTED_pack1 with
        // no attributes.
        trackEvent (new CustomEvent (AnalyticsEvents.PURCHASE_STARTED.name () + "_" + sku));
    }

    /**
     * Every track method ends here, so the isEnabled check covers all of them.
     */
    public static void trackEvent (CustomEvent customEvent) {
        if (isEnabled ()) {
            Answers.getInstance ().logCustom (customEvent);
        }
    }
}
