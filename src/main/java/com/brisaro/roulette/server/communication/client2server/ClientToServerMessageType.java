/*
 * Lists the kinds of message a client can send; ClientToServerMessage carries one as its type.
 */
package com.brisaro.roulette.server.communication.client2server;

public enum ClientToServerMessageType {
	JOIN_TABLE, JOIN_CURRENT_TABLE, LEAVE_TABLE, START_WATCHING_TABLE, ACTION_BET, TABLE_UPDATE, CHAT_MESSAGE, HEARTBEAT, SPIN, BYE
}
