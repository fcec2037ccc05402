// Stand-in for the Answers analytics kit: custom events go to Logcat.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }

    public void logCustom(CustomEvent event) {
        android.util.Log.i("Answers", event.name + " " + event.attributes);
    }
}
