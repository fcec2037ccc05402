package com.brisaro.roulette.messages;

/**
 * Sent by the scene thread when an occupied seat is tapped: the player whose profile to show.
 */
public class OpenInGamePlayerDialog {

    public final long userId;

    public OpenInGamePlayerDialog(final long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
