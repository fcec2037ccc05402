// Stand-in for Fabric, which starts the Crashlytics kit: it only keeps the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    public static void with(Context context, Object... kitsToStart) { kits = kitsToStart; }
}
