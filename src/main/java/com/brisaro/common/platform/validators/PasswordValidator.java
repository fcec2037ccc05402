package com.brisaro.common.platform.validators;

/**
 * A password: 6 to 32 characters, no white space.
 */
public class PasswordValidator {

	public static boolean	isValid (String password) {
								return password != null && password.length () >= 6 && password.length () <= 32 && !password.matches (".*\\s.*");
							}
}
