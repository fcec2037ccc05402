// Stand-in for the Facebook SDK's LoginManager, a sign-in service that can't be had here. logIn
// signs the device in at once and hands back a token: the setting brisaro.facebook.token, else one
// derived from the device's ANDROID_ID, valid for 60 days.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.register(callback);
        callbackManager = manager;
    }

    @SuppressWarnings("unchecked")
    public void logIn(Activity activity, Collection<String> permissions) {
        String token = System.getProperty("brisaro.facebook.token");
        if (token == null) {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            token = "fb-" + UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes());
        }
        AccessToken accessToken = new AccessToken(token, System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        AccessToken.setCurrentAccessToken(accessToken);
        CallbackManager manager = callbackManager;
        if (manager != null && manager.callback() != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    ((FacebookCallback<LoginResult>) manager.callback()).onSuccess(new LoginResult(accessToken)));
        }
    }

    public void logOut() { AccessToken.setCurrentAccessToken(null); }
}
