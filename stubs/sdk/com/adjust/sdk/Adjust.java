// Stand-in for the Adjust attribution SDK (com.adjust.sdk): keeps the configuration and the
// tracked events in memory; nothing is sent anywhere.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<AdjustEvent> events = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null) events.add(event);
    }

    public static void onResume() { resumed = true; }

    public static void onPause() { resumed = false; }

    public static synchronized void gdprForgetMe(Context context) {
        events.clear();
        config = null;
    }
}
