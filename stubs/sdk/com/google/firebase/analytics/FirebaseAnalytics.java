// Stand-in for Firebase Analytics: one instance per process; events and user properties go to
// Logcat, and reset clears the user properties.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    private final Map<String, String> userProperties = new HashMap<>();

    public void logEvent(String name, Bundle params) {
        android.util.Log.i("FirebaseAnalytics", name + " " + params + " " + userProperties);
    }

    public synchronized void setUserProperty(String name, String value) { userProperties.put(name, value); }

    public synchronized void resetAnalyticsData() { userProperties.clear(); }
}
