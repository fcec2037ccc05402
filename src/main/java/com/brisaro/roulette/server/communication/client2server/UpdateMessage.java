/*
 * Wraps one BetPosition; despite the field name amount, the value held is a BetPosition, not a
 * number.
 */
package com.brisaro.roulette.server.communication.client2server;

import com.brisaro.roulette.engine.structures.BetPosition;

public class UpdateMessage {
 
	public final BetPosition amount;
	
	public UpdateMessage(final BetPosition amount){
		this.amount = amount;
	}

	public BetPosition getAmount() {
		return amount;
	}
}
