/*
 * Receives a private message and the id of the player it is for.
 */
package com.brisaro.common.interfaces;

public interface SendPrivateMessageDialogListener {
	void onSendMessage(long userId, String message);
}
