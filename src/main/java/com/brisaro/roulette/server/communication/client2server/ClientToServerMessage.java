/*
 * Wraps a message as a type tag and a string payload, passing the send time up to the
 * GeneralMessage base, which also supplies the sequence shown in toString.
 */
package com.brisaro.roulette.server.communication.client2server;

import com.brisaro.roulette.engine.structures.GeneralMessage;

public class ClientToServerMessage extends GeneralMessage {
	public static final long serialVersionUID = 1L;
	public final ClientToServerMessageType type;
	public final String payload;

	public ClientToServerMessage(final ClientToServerMessageType type, final String payload, final long sentTime){
		// The base constructor must run first, so the send time is set before type and payload.
		super(sentTime);
		this.type = type;
		this.payload = payload;
	}
	
	public String getPayload() {
		return payload;
	}
	
	public ClientToServerMessageType getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return "ClientToServerMessage [type=" + type + ", payload=" + payload
				+ ", getSentTime()=" + getSentTime() + ", getSequence()="
				+ getSequence() + "]";
	}
}
