/*
 * Carries the winnings of a redeemed coupon: chips, diamonds and tournament tickets with their
 * type. The nested enum names the numeric code.
 */
package com.brisaro.common.platform.responses;

public class CouponRedemptionResponse {
	public int	code;
	public long	wonChips;
	public long	wonDiamonds;
	public int	numberOfTickets;
	public int	tournamentTypeId;

	public enum CouponRedemptionResponseCode {
		/**
		 * Codes 301 to 303 cover promo-code failures. All ten codes are distinct, so at most one
		 * constant matches a given value.
		 */
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), EMAIL_DOESNT_EXIST (204), FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID (104), FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE (103), INVALID_PROMO_CODE (301), EXPIRED_PROMO_CODE (302), USED_PROMO_CODE (303), UNRECOGNIZED (-1);

		public final int	code;

		CouponRedemptionResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static CouponRedemptionResponseCode	valueOf (int code) {
								for (CouponRedemptionResponseCode value : values ()) {
									// -1 matches UNRECOGNIZED directly, the same result the
									// fallback gives.
									if (value.code == code) {
										return value;
									}
								}
								return UNRECOGNIZED;
							}
	}
}
