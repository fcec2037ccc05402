/*
 * The platform with the string id that getId returns; ANDROID gives "2".
 */
package com.brisaro.common.platform;

public enum PlatformId {
	ANDROID ("2");

	private final String	id;

	PlatformId (String id) {
		this.id = id;
	}

	public String	getId () {
						return id;
					}
}
