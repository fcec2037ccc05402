/*
 * Runs the app's Facebook login through one CallbackManager that is registered with LoginManager
 * once. At any time one activity and its listener are registered. The activity calls
 * registerListener, then login, and must pass its onActivityResult here. That lets the
 * CallbackManager hand the result to the callback, which turns success, cancel and error into
 * listener calls. The activity is held weakly, so the single instance does not keep it alive.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Intent;

import com.brisaro.common.interfaces.FacebookSDKWrapperListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * One Facebook login for the whole app. The registered activity starts the login and gets the
 * resulting token, or null on cancel, through its listener.
 */
public class FacebookSDKWrapper {

    /**
     * Created when the class is first used, which also registers the login callback just once.
     */
    public static final FacebookSDKWrapper instance = new FacebookSDKWrapper ();

    public final CallbackManager callbackManager;

    /**
     * Weak, so the activity may be gone by the time login runs; login checks for that.
     */
    public WeakReference <Activity> activity;

    /**
     * Only one listener is held: registering replaces the previous one without telling it.
     */
    public FacebookSDKWrapperListener listener;

    public static FacebookSDKWrapper getInstance () {
        return instance;
    }

    public FacebookSDKWrapper () {
        callbackManager = CallbackManager.Factory.create ();
        // The callback reads the listener field when the result arrives, so the result goes to
        // whoever is registered then, or nowhere.
        LoginManager.getInstance ().registerCallback (callbackManager, new FacebookCallback <LoginResult> () {
            @Override
            public void onSuccess (LoginResult loginResult) {
                if (listener != null) {
                    listener.onCurrentAccessTokenChanged (loginResult.getAccessToken ());
                }
            }

            @Override
            public void onCancel () {
                if (listener != null) {
                    listener.onCurrentAccessTokenChanged (null);
                }
            }

            @Override
            public void onError (FacebookException error) {
                if (listener != null) {
                    listener.onError ();
                }
            }
        });
    }

    public void registerListener (Activity activity, FacebookSDKWrapperListener listener) {
        this.activity = new WeakReference <> (activity);
        this.listener = listener;
    }

    public void unregisterListener (FacebookSDKWrapperListener listener) {
        // Only the current listener can unregister, so a late call from a replaced activity leaves
        // the newer registration in place.
        if (this.listener == listener) {
            this.listener = null;
            this.activity = null;
        }
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Without this forwarding the CallbackManager never sees the login result and no listener
        // call follows.
        callbackManager.onActivityResult (requestCode, resultCode, data);
    }

    /**
     * A still valid token is handed on at once; otherwise the Facebook login is started.
     */
    public void login () {
        AccessToken accessToken = getAccessToken ();
        // An expired token falls through and starts a new login.
        if (accessToken != null && !accessToken.isExpired ()) {
            if (listener != null) {
                listener.onCurrentAccessTokenChanged (accessToken);
            }
            return;
        }
        Activity current = activity == null ? null : activity.get ();
        // Never registered, unregistered, or the activity was garbage collected: reported as an
        // error rather than starting a login.
        if (current == null) {
            if (listener != null) {
                listener.onError ();
            }
            return;
        }
        // Asks for the public profile and email permissions; the answer comes back through
        // onActivityResult.
        LoginManager.getInstance ().logIn (current, Arrays.asList ("public_profile", "email"));
    }

    public void logout () {
        // The listener is not told; it clears the current token, so the next login starts the
        // login flow again.
        LoginManager.getInstance ().logOut ();
    }

    public AccessToken getAccessToken () {
        return AccessToken.getCurrentAccessToken ();
    }
}
