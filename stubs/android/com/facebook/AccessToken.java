package com.facebook;

import java.util.Date;

/** Stand-in for a Facebook access token; the current one is held in memory only. */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Unlike the Facebook SDK, which also caches the token and broadcasts the change, this stub
     * only sets the field.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        System.out.println("AccessToken: current " + (accessToken == null ? "none" : "user " + accessToken.userId));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
