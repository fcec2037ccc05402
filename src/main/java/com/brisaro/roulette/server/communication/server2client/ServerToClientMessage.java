/*
 * Envelope for server-to-client messages: a type tag that tells the receiver how to read the
 * string payload, plus a sequence number passed up to GeneralMessage, whose sent time and sequence
 * toString also prints.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GeneralMessage;

public class ServerToClientMessage extends GeneralMessage {

    /**
     * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    public static final long serialVersionUID = 1L;
    
    public final ServerToClientMessageType type;
    
    public final String payload;

    public ServerToClientMessage(final ServerToClientMessageType type, final String payload, final long sequence) {
        super(sequence);
        this.type = type;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public ServerToClientMessageType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ServerToClientMessage [type=" + type + ", payload=" + payload
                + ", getSentTime()=" + getSentTime() + ", getSequence()="
                + getSequence() + "]";
    }
    
}
