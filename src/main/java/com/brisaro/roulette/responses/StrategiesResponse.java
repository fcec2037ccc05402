/*
 * Carries a result code and a list of strategy responses, both fixed at construction, with an enum
 * that maps the code to a named outcome.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class StrategiesResponse {
	public final List<StrategyResponse> strategiesResponse;
	public final int code;
	
	public StrategiesResponse(int code, List<StrategyResponse> _strategiesResponse) {
		this.code = code;
		// The list is kept by reference, so later changes the caller makes to it show through this
		// field.
		strategiesResponse = _strategiesResponse;
	}

	@Override
	public String toString() {
		return "StrategiesResponse [code=" + code + ", strategies=" + strategiesResponse + "]";
	}
	
	public enum StrategiesResponseCode {
		SUCCESS, AUTHENTICATION_ERROR_USER_NOT_FOUND, MISSING_FIELDS, UNRECOGNIZED;
		/**
		 * Code 102 gives the user-not-found outcome; unlisted codes give UNRECOGNIZED.
		 */
		public static StrategiesResponseCode valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 102:
				return AUTHENTICATION_ERROR_USER_NOT_FOUND;
			default:
				return UNRECOGNIZED;
			}
		}
	}
}
