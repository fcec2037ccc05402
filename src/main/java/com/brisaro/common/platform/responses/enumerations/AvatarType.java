/*
 * Lists the kinds of avatar, each with an int id. fromId searches the constants for that id and
 * falls back to DEFAULT_AVATAR, so fromId(5) gives DEFAULT_AVATAR.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum AvatarType {
	DEFAULT_AVATAR (0), FACEBOOK_AVATAR (1), ABZORBA_PERSONALIZED_AVATAR (2);

	private final int	id;

	AvatarType (int id) {
		this.id = id;
	}

	public int					getId () {
									return id;
								}

	/**
	 * An unknown id gives DEFAULT_AVATAR.
	 */
	public static AvatarType	fromId (int id) {
									for (AvatarType value : values ()) {
										if (value.id == id) {
											return value;
										}
									}
									return DEFAULT_AVATAR;
								}
}
