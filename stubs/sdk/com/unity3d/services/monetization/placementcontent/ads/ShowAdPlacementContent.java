// Stand-in for a Unity rewarded-video placement: show() starts the video and finishes it
// (COMPLETED) on the main thread; the placement is then used up until initialize runs again.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, UnityMonetization.PlacementContentState.READY);
    }

    @Override
    public String getType() { return "SHOW_AD"; }

    public void show(Activity activity, ShowAdListenerAdapter listener) {
        state = UnityMonetization.PlacementContentState.WAITING;
        listener.onAdStarted(placementId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED));
    }
}
