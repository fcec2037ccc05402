/*
 * The reply shape shared by several requests, such as mute, report, and send gift. It carries only
 * a numeric code, which the nested enum maps to a named outcome.
 */
package com.brisaro.common.platform.responses;

public class GeneralResponse {
	public int	code;

	public enum GeneralResponseCode {
		/**
		 * A code of 500 is SERVER_ERROR here, and 206 means there are not enough diamonds.
		 */
		SUCCESS (200), MISSING_FIELDS (201), AUTHENTICATION_FAILED (100), GENERAL_USER_NOT_FOUND (101), USER_NOT_ELIGIBLE_FOR_DAILY_BONUS (202), INVALID_USER_NAME (203), EMAIL_DOESNT_EXIST (204), NOT_ENOUGH_DIAMONDS (206), SERVER_ERROR (500), UNRECOGNIZED (-1);

		public final int	code;

		GeneralResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static GeneralResponseCode	valueOf (int code) {
												for (GeneralResponseCode value : values ()) {
													if (value.code == code) {
														return value;
													}
												}
												return UNRECOGNIZED;
											}
	}
}
