/*
 * Carries only a numeric code, which the nested enum maps to a named outcome.
 */
package com.brisaro.common.platform.responses;

public class FriendshipStatusResponse {
	public int	code;

	public enum FriendshipStatusResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), UNRECOGNIZED (-1);

		public final int	code;

		FriendshipStatusResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static FriendshipStatusResponseCode	valueOf (int code) {
								// A linear scan in declaration order; no two constants share a
								// code.
								for (FriendshipStatusResponseCode value : values ()) {
									if (value.code == code) {
										return value;
									}
								}
								return UNRECOGNIZED;
							}
	}
}
