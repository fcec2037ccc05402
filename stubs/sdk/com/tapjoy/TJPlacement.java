// Stand-in for a Tapjoy placement (the offerwall). requestContent reports success and content
// ready once Tapjoy is connected (failure otherwise); showContent shows the offerwall and
// dismisses it at once, as a user who closes it would. Offers completed meanwhile are credited
// by the platform, not here.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        handler.post(() -> {
            if (!Tapjoy.connected) {
                listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
                return;
            }
            contentReady = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() { return Tapjoy.connected; }

    public boolean isContentReady() { return contentReady; }

    public void showContent() {
        if (!contentReady) return;
        contentReady = false;
        listener.onContentShow(this);
        handler.post(() -> listener.onContentDismiss(this));
    }

    public String getName() { return name; }
}
