/*
 * Backs a JTable listing unsold products whose column 0 is an editable Boolean checkbox.
 */
package com.welravel.forms;

import com.welravel.data.Product;

import javax.swing.table.DefaultTableModel;

final class UnSoldProductTableModel extends DefaultTableModel {

	private final ReportsForm.PopupUnSoldProductsAction action;

	UnSoldProductTableModel(
			ReportsForm.PopupUnSoldProductsAction action,
			Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
				
		if( columnIndex == 0 ) return Boolean.class;
		
		// Every column other than 0 reports Product, so those cells render by that type.
		return Product.class;
		
	}
	
	public boolean isCellEditable(int r,int c){
		// Only column 0 is editable, whatever the row; all other cells are read-only.
		if( c == 0 ) return true;
		
		return false;
	}
	
}
