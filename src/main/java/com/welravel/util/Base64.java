package com.welravel.util;

/**
 * Base64 text encoding of the licence key and discount codes.
 */
public class Base64 {

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static String encodeString(String text) {
		return encodeBytes(text.getBytes());
	}

	/**
	 * Text that is not Base64 throws IllegalArgumentException.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
