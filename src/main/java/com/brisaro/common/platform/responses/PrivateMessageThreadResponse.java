/*
 * Holds the reply to a private message thread request: an int status code and the thread id. Its
 * nested enum maps that code to a constant, and 205 means the action is not allowed.
 */
package com.brisaro.common.platform.responses;

public class PrivateMessageThreadResponse {
	public int	code;
	public long	threadId;

	public enum PrivateMessageThreadResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), ACTION_IS_NOT_ALLOWED (205), UNRECOGNIZED (-1);

		public final int	code;

		PrivateMessageThreadResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static PrivateMessageThreadResponseCode	valueOf (int code) {
								for (PrivateMessageThreadResponseCode value : values ()) {
									if (value.code == code) {
										return value;
									}
								}
								return UNRECOGNIZED;
							}
	}
}
