package com.brisaro.common.platform.validators;

import java.util.regex.Pattern;

/**
 * A user name: 3 to 20 letters, digits, dots, dashes or underscores.
 */
public class UserNameValidator {

	private static final Pattern	PATTERN	= Pattern.compile ("^[A-Za-z0-9._-]{3,20}$");

	public static boolean	isValid (String userName) {
								return userName != null && PATTERN.matcher (userName).matches ();
							}
}
