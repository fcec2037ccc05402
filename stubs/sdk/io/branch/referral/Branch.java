// Stand-in for the Branch deep-linking SDK: one instance per process, no links resolved.
package io.branch.referral;

import android.content.Context;

public class Branch {
    private static Branch instance;
    private static boolean logging;

    public static void enableLogging() { logging = true; }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }
}
