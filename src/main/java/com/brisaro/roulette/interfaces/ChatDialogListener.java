package com.brisaro.roulette.interfaces;

/**
 * Callback from the chat dialog's report button.
 */
public interface ChatDialogListener {
    void onReportChatClicked();
}
