/*
 * Holds the gift list reply: a status code, the main category id and the gifts. Its nested enum
 * maps the code, and 203 means there are not enough chips.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class VirtualGiftsResponse {
	public int							code;
	public int							main_category_id;
	public List <VirtualGiftResponse>	virtualGiftsResponse;

	public enum VirtualGiftsResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), NOT_ENOUGH_CHIPS (203), UNRECOGNIZED (-1);

		public final int	code;

		VirtualGiftsResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static VirtualGiftsResponseCode	valueOf (int code) {
								for (VirtualGiftsResponseCode value : values ()) {
									if (value.code == code) {
										return value;
									}
								}
								// A server code such as 204, which is not listed, ends here.
								return UNRECOGNIZED;
							}
	}
}
