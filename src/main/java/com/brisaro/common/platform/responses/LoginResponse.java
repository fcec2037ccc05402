/*
 * The result of a login, such as the guest login. It holds the access code later requests use,
 * plus the released apps and the links shown in the game.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class LoginResponse {
	public int							code;
	public String						access_code;
	public String						segmentId;
	public List <ReleasedAppResponse>	releasedAppsResponse;
	public String						facebookPageId;
	public String						gameMarketUrl;
	public String						feedbackEmail;
	public int							testFbUser;
	public String						termsUrl;
	public String						privacyUrl;

	public enum LoginResponseCode {
		/**
		 * Codes 101 and 102 mean WRONG_USERNAME and WRONG_PASSWORD here, while GeneralResponse
		 * reads 101 as GENERAL_USER_NOT_FOUND. Each reply must therefore be decoded with its own
		 * enum.
		 */
		SUCCESS (200), MISSING_FIELDS (201), WRONG_USERNAME (101), WRONG_PASSWORD (102), FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE (103), FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID (104), UDID_IS_ALREADY_REGISTERED (105), USERNAME_EXISTS (106), EMAIL_EXISTS (107), UNRECOGNIZED (-1);

		public final int	code;

		LoginResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Unknown codes fall through the scan to UNRECOGNIZED.
		 */
		public static LoginResponseCode	valueOf (int code) {
											for (LoginResponseCode value : values ()) {
												if (value.code == code) {
													return value;
												}
											}
											return UNRECOGNIZED;
										}
	}
}
