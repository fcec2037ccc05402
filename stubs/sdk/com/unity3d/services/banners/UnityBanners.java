// Stand-in for Unity banners, an ad service that can't be had here: loadBanner hands back a
// plain grey strip of a banner's size (320 x 50 dp) as the banner view, on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class UnityBanners {
    private static IUnityBannerListener listener;
    private static String loaded;

    public static void setBannerListener(IUnityBannerListener bannerListener) { listener = bannerListener; }

    public static IUnityBannerListener getBannerListener() { return listener; }

    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            View banner = new View(activity);
            banner.setBackgroundColor(Color.GRAY);
            float dp = activity.getResources().getDisplayMetrics().density;
            banner.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * dp), (int) (50 * dp)));
            loaded = placementId;
            listener.onUnityBannerLoaded(placementId, banner);
            listener.onUnityBannerShow(placementId);
        });
    }

    public static void destroy() {
        if (loaded != null && listener != null) listener.onUnityBannerUnloaded(loaded);
        loaded = null;
    }
}
