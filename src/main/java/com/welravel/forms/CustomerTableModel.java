/*
 * Backs a JTable of customers whose column 0 is a Boolean checkbox and the only editable cell in
 * each row.
 */
package com.welravel.forms;

import com.welravel.data.Customer;

import javax.swing.table.DefaultTableModel;

final class CustomerTableModel extends DefaultTableModel {

	private final ReportsForm.PopupCustomersAction action;
	
	CustomerTableModel(
			ReportsForm.PopupCustomersAction action,
			Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
						
		if( columnIndex == 0 ) return Boolean.class;
		
		// Every column other than 0, including out-of-range indexes, reports Customer, so the
		// table renders those cells by that type.
		return Customer.class;
		
	}
	
	public boolean isCellEditable(int r,int c){
		if( c == 0 ) return true;
		
		return false;
	}
	
}
