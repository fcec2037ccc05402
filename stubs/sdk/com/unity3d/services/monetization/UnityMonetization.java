// Stand-in for Unity monetization (rewarded video), an ad service that can't be had here.
// initialize makes a "rewardedVideo" placement that becomes ready on the main thread; before
// that, every placement answers NOT_AVAILABLE.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {
    public enum PlacementContentState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    private static final Map<String, PlacementContent> placements = new HashMap<>();

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ShowAdPlacementContent video = new ShowAdPlacementContent("rewardedVideo");
            PlacementContentState previous = getPlacementContent("rewardedVideo").getState();
            synchronized (placements) {
                placements.put("rewardedVideo", video);
            }
            listener.onPlacementContentReady("rewardedVideo", video);
            listener.onPlacementContentStateChange("rewardedVideo", video, previous, video.getState());
        });
    }

    public static PlacementContent getPlacementContent(String placementId) {
        synchronized (placements) {
            PlacementContent content = placements.get(placementId);
            return content != null ? content : new PlacementContent(placementId, PlacementContentState.NOT_AVAILABLE);
        }
    }
}
