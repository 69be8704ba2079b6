/*
 * Loads key/value settings from the application.properties resource beside this class and writes
 * changes back to that same file. Every public method is synchronized and static, works on one
 * shared Properties object and calls init first. set and remove rewrite the whole file with store,
 * then clear the initialized flag so that the next call reads the file again.
 */
package com.welravel.data.props;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ApplicationProperties {

    private static Logger log = Logger.getLogger(ApplicationProperties.class);
    private static boolean isInitialized = false;
    private static Properties props = null;

    private synchronized static void init() {
	if(!isInitialized) {
	    props = new Properties();
	    try {
		// The resource name has no leading slash, so it is looked up in this class's own package
		// directory.
		InputStream in = ApplicationProperties.class.getResourceAsStream("application.properties");
		try {
		    props.load(in);
		} finally {
		    in.close();
		}
	    } catch (IOException e) {
		// If loading fails, props keeps the new, possibly partly filled Properties, so get returns
		// null for missing keys instead of throwing.
		log.error("Could not load application.properties", e);
	    }
	}
    }


    public synchronized static String get(String key) {
	init();
	String val = "";
	// getProperty returns null when the key is absent.
	val = props.getProperty(key);
	return val;
    }


    public synchronized static void remove(String key) {
	init();
	props.remove(key);
	try {
	    // getFile keeps URL escapes such as %20 for spaces, and URLDecoder turns them back into a
	    // file system path before the file is opened for writing.
	    FileOutputStream fos = new FileOutputStream(URLDecoder.decode(ApplicationProperties.class.getResource("application.properties").getFile()));
	    try {
		props.store(fos, "Application properties");
	    } finally {
		fos.close();
	    }
	} catch (IOException e) {
	    log.error("COuld not remove string", e);
	}
	// Clearing the flag makes the next access reload the file that was just written.
	isInitialized = false;
    }



    public synchronized static void set(String key, String value) {
	init();
	props.setProperty(key, value);
	try {
	    FileOutputStream fos = new FileOutputStream(URLDecoder.decode(ApplicationProperties.class.getResource("application.properties").getFile()));
	    try {
		props.store(fos, "Application properties");
	    } finally {
		fos.close();
	    }
	} catch (IOException e) {
	    log.error("", e);
	}
	isInitialized = false;
    }
}
