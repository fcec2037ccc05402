/*
 * Immutable holder for one chat message's text.
 */
package com.brisaro.roulette.server.communication.client2server;

public class ChatMessage {
 
	public final String message;
	
	public ChatMessage(final String message){
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
