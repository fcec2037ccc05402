package com.brisaro.common.platform.responses.enumerations;

/**
 * How the player logged in.
 */
public enum UserType {
	IS_GUEST (0), IS_FACEBOOK (1), IS_ABZORBA (2);

	private final int	id;

	UserType (int id) {
		this.id = id;
	}

	public int				getId () {
								return id;
							}

	/**
	 * An unknown id gives IS_GUEST.
	 */
	public static UserType	fromId (int id) {
								for (UserType value : values ()) {
									if (value.id == id) {
										return value;
									}
								}
								return IS_GUEST;
							}
}
