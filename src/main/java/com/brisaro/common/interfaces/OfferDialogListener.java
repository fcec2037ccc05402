/*
 * A single callback for the buy button of an offer dialog.
 */
package com.brisaro.common.interfaces;

public interface OfferDialogListener {
	void onBuyClicked();
}
