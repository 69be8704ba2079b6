/*
 * Backs a JTable of products whose column 0 is a Boolean checkbox that users can toggle.
 */
package com.welravel.forms;

import com.welravel.data.Product;

import javax.swing.table.DefaultTableModel;

final class ProductTableModel extends DefaultTableModel {

	private final ReportsForm.PopupProductsAction action;
	

	ProductTableModel(
			ReportsForm.PopupProductsAction action,
			Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		
		
		if( columnIndex == 0 ) return Boolean.class;
		
		// Every other column reports Product as its class.
		return Product.class;
		
	}
	
	public boolean isCellEditable(int r,int c){
		// Only column 0 is editable in every row, whatever the row index; all other cells are
		// read-only.
		if( c == 0 ) return true;
		
		return false;
	}
	
}
