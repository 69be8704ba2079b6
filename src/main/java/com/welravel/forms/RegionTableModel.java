/*
 * Backs a JTable for regions whose column 0 is a Boolean checkbox; the other columns are typed as
 * SalesRep.
 */
package com.welravel.forms;

import com.welravel.data.SalesRep;

import javax.swing.table.DefaultTableModel;

final class RegionTableModel extends DefaultTableModel {

	private final ReportsForm.PopupRegionsAction action;
	
	

	RegionTableModel(
			ReportsForm.PopupRegionsAction action,
			Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
							
		// Boolean makes JTable show a checkbox for column 0.
		if( columnIndex == 0 ) return Boolean.class;
		
		return SalesRep.class;
		
	}
	
	public boolean isCellEditable(int r,int c){
		// The row index is ignored, so only the checkbox column can be edited.
		if( c == 0 ) return true;
		
		return false;
	}
	
}
