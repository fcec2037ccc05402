// Stand-in for the Facebook SDK's CallbackManager: holds the login callback registered with it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    FacebookCallback<?> callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public FacebookCallback<?> callback() { return callback; }

    public void register(FacebookCallback<?> facebookCallback) { callback = facebookCallback; }
}
