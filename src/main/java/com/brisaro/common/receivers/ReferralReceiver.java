/*
 * Handles the install referrer broadcast. It records the referrer in the ref1 preference, prefixed
 * with "receiver: ", or stores "its empty" when the extra is missing. It then hands the same
 * intent to AdjustReferrerReceiver and InstallReferrerReceiver.
 */
package com.brisaro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.crashlytics.android.Crashlytics;
import com.tapjoy.InstallReferrerReceiver;

public class ReferralReceiver extends BroadcastReceiver {

    public final static String TAG = ReferralReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(CommonApplication.getInstance().debugLogging) Log.logInfo(TAG, "onReceive");

        CommonApplication.getInstance().initPreferences();

        String referrer = intent.getStringExtra("referrer");
        if(referrer != null) {
            CommonApplication.getInstance().saveStringPreference("ref1", "receiver: " + referrer);
        } else {
            CommonApplication.getInstance().saveStringPreference("ref1", "its empty");
        }

        // Each forward has its own try block, so an exception in the first receiver still lets the
        // second one run; an exception is reported to Crashlytics only when its instance exists.
        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Exception ex) {
            if (CommonApplication.getInstance().debugLogging)
                Log.logErrorWithThrowable(TAG, "adjust onReceive ex: ", ex);
            if(Crashlytics.getInstance() != null) Crashlytics.logException(ex);
        }

        try {
            new InstallReferrerReceiver().onReceive(context, intent);
        } catch (Exception ex) {
            if(Crashlytics.getInstance() != null) Crashlytics.logException(ex);
        }

    }

}
