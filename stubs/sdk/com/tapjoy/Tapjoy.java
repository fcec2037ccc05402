// Stand-in for the Tapjoy offerwall SDK, a service that can't be had here: connect succeeds at
// once and calls back on the main thread; the user id is kept for placements.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static volatile boolean connected;
    static volatile String userId;

    public static void setDebugEnabled(boolean enabled) { }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = sdkKey != null && !sdkKey.isEmpty();
            if (connected) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
    }

    public static void setUserID(String id) { userId = id; }

    public static boolean isConnected() { return connected; }
}
