package com.zenvovel.asdk.track.entity.inner;

/**
 * The init answer: the token the reports must carry.
 */
public class ReportInitResult {
    private String token;

    public String getToken() {
        return token;
    }
}
