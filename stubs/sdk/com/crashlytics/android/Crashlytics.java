// Stand-in for the Crashlytics crash reporter: logs to Logcat instead of sending reports.
package com.crashlytics.android;

public class Crashlytics {
    private static Crashlytics instance;

    public Crashlytics() { instance = this; }

    public static Crashlytics getInstance() { return instance; }

    public static void logException(Throwable throwable) {
        android.util.Log.e("Crashlytics", "logException", throwable);
    }

    public static void log(String message) {
        android.util.Log.i("Crashlytics", message);
    }
}
