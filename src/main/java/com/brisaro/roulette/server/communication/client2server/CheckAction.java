/*
 * Immutable holder for the id of a player taking a check action.
 */
package com.brisaro.roulette.server.communication.client2server;

public class CheckAction {
 
	public final long playerId;
	
	public CheckAction(final long playerId){
		this.playerId = playerId;
	}

	public long getPlayerId() {
		return playerId;
	}
}
