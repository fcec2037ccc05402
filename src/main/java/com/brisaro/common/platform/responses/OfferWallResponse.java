/*
 * Holds an offer wall reply as an int status code and a quantity, and its nested enum turns that
 * code into a named constant by searching the constants in order.
 */
package com.brisaro.common.platform.responses;

public class OfferWallResponse {
	public int	code;
	public long	quantity;

	public enum OfferWallResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), UNRECOGNIZED (-1);

		public final int	code;

		OfferWallResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static OfferWallResponseCode	valueOf (int code) {
								for (OfferWallResponseCode value : values ()) {
									if (value.code == code) {
										return value;
									}
								}
								// -1 is UNRECOGNIZED's own code, so valueOf(-1) also ends up here.
								return UNRECOGNIZED;
							}
	}
}
