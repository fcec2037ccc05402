/*
 * Each game sub-variant with the string id that getId returns; ABZORBA_AMAZON gives "3".
 */
package com.brisaro.common.platform;

public enum GameSubId {
	ABZORBA_ANDROID ("1"), ABZORBA_ANDROID_CLASSIC ("2"), ABZORBA_AMAZON ("3"), ABZORBA_AMAZON_PRO ("4"), TANGO ("5");

	private final String	id;

	GameSubId (String id) {
		this.id = id;
	}

	public String	getId () {
						return id;
					}
}
