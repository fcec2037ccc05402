/*
 * Checks an email address against one pattern; null gives false.
 */
package com.brisaro.common.platform.validators;

import java.util.regex.Pattern;

public class EmailValidator {

	private static final Pattern	PATTERN	= Pattern.compile ("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean	isValid (String email) {
								return email != null && PATTERN.matcher (email).matches ();
							}
}
