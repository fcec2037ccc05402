// Stand-in for the Unity Ads SDK, an ad service that can't be had here: show() shows nothing.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public static void show(Activity activity, String placementId) { }
}
