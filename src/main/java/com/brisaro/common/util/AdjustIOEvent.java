package com.brisaro.common.util;

/**
 * The Adjust events the games track, each with its event token.
 */
public enum AdjustIOEvent {
    FIRST_PURCHASE ("fstpur"), PURCHASE ("purchs"), SESSION ("sessin"), ENTER_TABLE ("entrtb");

    private final String token;

    AdjustIOEvent (String token) {
        this.token = token;
    }

    public String getValue () {
                                return token;
                            }
}
