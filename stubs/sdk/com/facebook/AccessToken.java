// Stand-in for the Facebook SDK's AccessToken: the token string the sign-in stand-in handed back.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    public String getToken() { return token; }

    public boolean isExpired() { return System.currentTimeMillis() >= expires; }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken accessToken) { current = accessToken; }
}
