/*
 * Immutable pair of a player id and a stakes amount; both are longs, so swapping them in the
 * constructor still compiles.
 */
package com.brisaro.roulette.server.communication.client2server;

public class SitInAction {
 
	public final long playerId;
	public final long stakes;
	
	public SitInAction(final long playerId, final long stakes){
		this.playerId = playerId;
		this.stakes = stakes;
	}

	public long getPlayerId() {
		return playerId;
	}

	public long getStakes() {
		return stakes;
	}
}
