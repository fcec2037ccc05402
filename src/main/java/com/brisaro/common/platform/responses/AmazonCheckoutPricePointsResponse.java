package com.brisaro.common.platform.responses;

/**
 * The price points of the Amazon store.
 */
public class AmazonCheckoutPricePointsResponse extends CheckoutPricePointsResponse {

	public CheckoutPricePointsResponse	getCheckoutPricePointsResponse () {
											return this;
										}
}
