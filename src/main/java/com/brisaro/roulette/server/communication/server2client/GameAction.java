/*
 * Server-to-client notice of one game event: the Type says what happened, and a snapshot of the
 * state known to the player travels with it. Player id, seat, amount and round-ended flag are
 * boxed, so any of them can be null.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;

public class GameAction {
    
    public static enum Type {WAIT, BET, BETTING_ROUND_CHANGED, SIT_IN, SIT_OUT, ROULETTE_START, ROULETTE_END};
    
    public final GameStateKnownByPlayer state;
    public final Type type;
    public final Long playerId;
    public final Integer playerSeat;
    public final Long amount;
    public final Boolean roundEnded;

    public GameAction(final GameStateKnownByPlayer state, final Type type, final Long playerId, final Integer playerSeat, final Long amount, final Boolean roundEnded) {
        super();
        this.state = state;
        this.type = type;
        this.playerId = playerId;
        this.playerSeat = playerSeat;
        this.amount = amount;
        this.roundEnded = roundEnded;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * Unboxes playerId, so this throws NullPointerException when the action was built with a null
     * id.
     */
    public long getPlayerId() {
        return playerId;
    }

    public Integer getPlayerSeat() {
        return playerSeat;
    }

    public Boolean getRoundEnded() {
        return roundEnded;
    }

    public GameStateKnownByPlayer getState() {
        return state;
    }

    public Type getType() {
        return type;
    }
   
}
