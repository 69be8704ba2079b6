package com.welravel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Handle the title.properties file
 */
public class TitleProperties {

	private static Properties props = null;

	/**
	 *  Load the properties file
	 */

	private static void init() {
		// props is assigned before loading, so after a failed load later calls find it empty and
		// return null.
		props = new Properties();
		// The file is looked up next to this class, in its package.
		try (InputStream in = TitleProperties.class.getResourceAsStream("title.properties")) {
			props.load(in);
		} catch (IOException ioe) {
			throw new RuntimeException("Could not load title.properties", ioe);
		}

	}

	/**
	 * Gets the string value associated with the key
	 * @param key
	 * @return the value, or null if the key is not present
	 */

	public static synchronized String get(String key) {
		String value = "";
		if (props == null) {
			init();
		}
		value = props.getProperty(key);
		return value;
	}
}
