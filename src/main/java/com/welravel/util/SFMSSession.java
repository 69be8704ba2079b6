package com.welravel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The one session of the running program; the forms keep the logged-in user under "USER".
 */
public class SFMSSession {

	private static SFMSSession instance = new SFMSSession();

	private Map values = new HashMap();

	private SFMSSession() {
	}

	public static SFMSSession getInstance() {
		return instance;
	}

	public void add(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
