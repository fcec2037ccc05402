/*
 * Receives a chat report: the player's own words and the chat text.
 */
package com.brisaro.common.interfaces;

public interface ReportChatDialogListener {
	void onReportChat(String customText, String chatText);
}
