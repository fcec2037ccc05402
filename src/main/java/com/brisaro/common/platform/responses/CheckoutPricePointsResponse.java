/*
 * Holds a store's price points plus the loyalty level they came with. The nested enum turns the
 * numeric code into a named outcome.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class CheckoutPricePointsResponse {
	public int									code;
	public LoyaltyLevelDetails					loyaltyLevelDetails;
	public List <CheckoutPricePointResponse>	checkoutPricePointsResponse;

	public enum CheckoutPricePointsResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), PRICE_POINT_NOT_FOUND (102), UNRECOGNIZED (-1);

		public final int	code;

		CheckoutPricePointsResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) and scans values in declaration order. For
		 * example, 102 gives PRICE_POINT_NOT_FOUND, and 404 finds no match and gives UNRECOGNIZED.
		 */
		public static CheckoutPricePointsResponseCode	valueOf (int code) {
															for (CheckoutPricePointsResponseCode value : values ()) {
																if (value.code == code) {
																	return value;
																}
															}
															return UNRECOGNIZED;
														}
	}
}
