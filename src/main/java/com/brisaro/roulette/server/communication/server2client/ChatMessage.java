/*
 * Immutable chat line sent from server to client, carrying the text together with the sender's
 * player id, seat and display name; the fields are public final and also exposed through getters.
 */
package com.brisaro.roulette.server.communication.server2client;

public class ChatMessage{
    
    public final String message;
    public final long playerId;
    public final int seat;
    public final String playerName;
    
    public ChatMessage(String message, long playerId, int seat, String playerName){
        super();
        this.message = message;
        this.playerId = playerId;
        this.seat = seat;
        this.playerName = playerName;
    }
    
    public String getMessage(){
        return message;
    }
    
    public long getPlayerId(){
        return playerId;
    }

    public String getPlayerName(){
        return playerName;
    }

    public int getSeat(){
        return seat;
    }    
    
}
