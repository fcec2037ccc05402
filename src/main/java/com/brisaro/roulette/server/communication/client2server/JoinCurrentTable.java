/*
 * Immutable request to take a seat at the current table with an amount; the constructor takes seat
 * before amount.
 */
package com.brisaro.roulette.server.communication.client2server;

public class JoinCurrentTable {
 
	public final long amount;
	public final int seat;
	
	public JoinCurrentTable(final int seat, final long amount){
		this.seat = seat;
		this.amount = amount;
	}

	public long getAmount() {
		return amount;
	}

	public int getSeat() {
		return seat;
	}
}
