/*
 * Holds a purchase result as a numeric status code and a diamond count, plus an enum that turns
 * the code into a named outcome.
 */
package com.brisaro.roulette.responses;

public class GeneralPurchaseResponse {

	public int code;
	public long diamonds;

	public enum GeneralPurchaseResponseCode {
		SUCCESS, MISSING_FIELDS, GENERAL_USER_NOT_FOUND, NOT_ENOUGH_DIAMONDS, ALREADY_PURCHASED, ITEM_NOT_FOUND, UNRECOGNIZED;
		/**
		 * Unlisted codes, such as 202 or 0, give UNRECOGNIZED instead of throwing.
		 */
		public static GeneralPurchaseResponseCode valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 101:
				return ITEM_NOT_FOUND;
			case 102:
				return GENERAL_USER_NOT_FOUND;
			case 203:
				return NOT_ENOUGH_DIAMONDS;
			case 204:
				return ALREADY_PURCHASED;
			default:
				return UNRECOGNIZED;
			}
		}
	}

}
