package com.brisaro.common.platform.responses;

/**
 * The platform's answer to a store purchase: what was credited and any bonus on top.
 */
public class GeneralGoogleCheckoutResponse {
	public int							code;
	public long							chips;
	public long							diamonds;
	public int							total_number_of_purchases;
	public CheckoutPricePointResponse	purchasedGoogleCheckoutPricePoint;
	public CheckoutPricePointResponse	bonusGoogleCheckoutPricePoint;
}
