package com.brisaro.roulette.messages;

/**
 * Sent by the scene thread when an empty seat is tapped: the seat and the table's buy-in range.
 */
public class OpenDialogMessage {

    public final int seat;
    public final long minBuyIn;
    public final long maxBuyIn;

    public OpenDialogMessage(final int seat, final long minBuyIn, final long maxBuyIn) {
        this.seat = seat;
        this.minBuyIn = minBuyIn;
        this.maxBuyIn = maxBuyIn;
    }

    public long getMinBuyIn() {
        return minBuyIn;
    }

    public long getMaxBuyIn() {
        return maxBuyIn;
    }

    /**
     * The activity passes this as the buy-in dialog's buyInIndex, which comes back as the seat of
     * JOIN_CURRENT_TABLE, so it is the tapped seat.
     */
    public int getDefaultBuyIn() {
        return seat;
    }
}
