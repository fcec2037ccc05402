/*
 * Callbacks from a purchase dialog: cancel, buy tap, and the purchase result with a bonus-offer
 * flag.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

public interface BuyChipsDiamondsDialogListener {
	void onCancelled();

	void onPurchaseResult(CheckoutPricePointResponse itemToBuy, Boolean isBonusOfferItem);

	void onBuyClicked();
}
