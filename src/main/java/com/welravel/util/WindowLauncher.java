package com.welravel.util;

import org.apache.log4j.Logger;

/**
 * Opens a web address in the desktop's browser, or a file such as a generated PDF in the
 * program the desktop uses for it, through the desktop's opener.
 */
public class WindowLauncher {

	private static Logger log = Logger.getLogger(WindowLauncher.class);

	public static void openURL(String url) {
		try {
			Runtime.getRuntime().exec(new String[] {"xdg-open", url});
		} catch (Exception e) {
			log.error("Could not open " + url, e);
		}
	}
}
