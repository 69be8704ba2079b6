/*
 * Backs a JTable of sales reps whose column 0 is a Boolean checkbox.
 */
package com.welravel.forms;

import com.welravel.data.SalesRep;

import javax.swing.table.DefaultTableModel;

final class SalesRepTableModel extends DefaultTableModel {

	private final ReportsForm.PopupSalesRepAction action;

	SalesRepTableModel(
			ReportsForm.PopupSalesRepAction action,
			Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
			
		
		if( columnIndex == 0 ) return Boolean.class;
		
		// Every other column reports SalesRep as its class.
		return SalesRep.class;
		
	}
	
	public boolean isCellEditable(int r,int c){
		// Only the checkbox column can be edited, in every row; the row index is ignored.
		if( c == 0 ) return true;
		
		return false;
	}
	
}
