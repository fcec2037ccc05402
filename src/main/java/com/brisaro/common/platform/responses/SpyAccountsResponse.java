/*
 * Holds the account check reply: a status code, a migration flag and int flags for each account
 * kind. Its nested enum maps the code, and any code other than 200 or 201 gives UNRECOGNIZED.
 */
package com.brisaro.common.platform.responses;

/**
 * Which kinds of account the device's UDID already has; each flag is 0 or 1.
 */
public class SpyAccountsResponse {
	public int		code;
	/**
	 * Unlike the other flags, this one is a boolean.
	 */
	public boolean	androidMigrated;
	public int		is_facebook;
	public int		is_abzorba;
	public int		is_guest;
	public int		is_new_user;

	public enum SpyAccountsResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), UNRECOGNIZED (-1);

		public final int	code;

		SpyAccountsResponseCode (int code) {
			this.code = code;
		}

		public static SpyAccountsResponseCode	valueOf (int code) {
													for (SpyAccountsResponseCode value : values ()) {
														if (value.code == code) {
															return value;
														}
													}
													return UNRECOGNIZED;
												}
	}
}
