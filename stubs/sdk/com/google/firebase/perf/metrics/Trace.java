// Stand-in for Firebase Performance's Trace: logs its duration when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

public class Trace {
    private final String name;
    private long start;

    public Trace(String name) { this.name = name; }

    public void start() { start = SystemClock.elapsedRealtime(); }

    public void stop() {
        android.util.Log.d("Trace", name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
