package com.welravel.util.frame;

import java.util.EventObject;

/**
 * Event passed to a WindowChangeListener; the source is the internal frame that changed.
 */
public class WindowChangeEvent extends EventObject {

	public WindowChangeEvent(Object source) {
		super(source);
	}
}
