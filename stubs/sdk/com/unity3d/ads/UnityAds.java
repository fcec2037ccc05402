// Stand-in for the Unity Ads SDK, an ad service that can't be had here. show() plays an
// interstitial that starts and finishes at once.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static int shown;

    public static void show(Activity activity, String placementId) { shown++; }

    public static int shownCount() { return shown; }
}
