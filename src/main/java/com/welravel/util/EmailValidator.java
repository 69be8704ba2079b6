package com.welravel.util;

/**
 * Checks the form of an e-mail address: a name, one @, and a domain with a dot.
 */
public class EmailValidator {

	public static boolean isValidEmailAddress(String address) {
		return address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
}
