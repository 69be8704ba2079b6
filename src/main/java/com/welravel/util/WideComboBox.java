package com.welravel.util;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box whose drop-down list takes the preferred width even when the box itself is laid
 * out narrower, so long product names show whole.
 */
public class WideComboBox extends JComboBox {

	private boolean layingOut = false;

	public WideComboBox(Vector items) {
		super(items);
	}

	public void doLayout() {
		layingOut = true;
		super.doLayout();
		layingOut = false;
	}

	/**
	 * The popup sizes itself from getSize; the box's own layout sees the real size.
	 */
	public Dimension getSize() {
		Dimension size = super.getSize();
		if (!layingOut)
			size.width = Math.max(size.width, getPreferredSize().width);
		return size;
	}
}
