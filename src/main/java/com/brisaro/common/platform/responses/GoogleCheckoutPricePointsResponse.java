package com.brisaro.common.platform.responses;

/**
 * The price points of the Google Play store.
 */
public class GoogleCheckoutPricePointsResponse extends CheckoutPricePointsResponse {

	public CheckoutPricePointsResponse	getCheckoutPricePointsResponse () {
											return this;
										}
}
