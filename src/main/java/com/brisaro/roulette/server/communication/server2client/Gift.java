package com.brisaro.roulette.server.communication.server2client;

/**
 * A virtual gift sent at the table, from one player to one or more others.
 */
public class Gift {

    public final long giftId;
    public final long fromPlayerId;
    public final long[] toPlayerIds;

    public Gift(final long giftId, final long fromPlayerId, final long[] toPlayerIds) {
        super();
        this.giftId = giftId;
        this.fromPlayerId = fromPlayerId;
        this.toPlayerIds = toPlayerIds;
    }
}
