/*
 * Sends a chosen gift, either to one player or to all players.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.VirtualGiftResponse;

public interface GiftsDialogListener {
	void onSendGift(VirtualGiftResponse gift, boolean forAllPlayers);
}
