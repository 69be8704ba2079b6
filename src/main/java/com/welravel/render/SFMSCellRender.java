package com.welravel.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell's text and shows the whole text as its tooltip, so a long note or description
 * cut off by the column can still be read.
 */
public class SFMSCellRender extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value == null || value.toString().equals("")) {
			setToolTipText(null);
		} else {
			setToolTipText("<html><p width='300'>" + value.toString().replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;") + "</p></html>");
		}
		return this;
	}
}
