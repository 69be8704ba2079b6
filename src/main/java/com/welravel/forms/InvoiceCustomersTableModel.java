/*
 * Table model for the invoice customers grid. It locks any cell that already holds a Product or
 * text starting with Misc, and otherwise leaves columns 0 through 7 editable. Column 0 is typed as
 * Product, columns 4 and 6 as Boolean and the rest as Object.
 */
package com.welravel.forms;

import com.welravel.data.Product;

import javax.swing.table.DefaultTableModel;

final class InvoiceCustomersTableModel extends DefaultTableModel
{

	final InvoiceCustomersForm form;

	InvoiceCustomersTableModel(InvoiceCustomersForm owningForm, Object data[][], Object columnNames[])
	{
	
		super(data, columnNames);
	
		form = owningForm;
	
	}

	public boolean isCellEditable(int row, int col)
	{
	
		// The content check needs the form's table, which can be null; in that case only the
		// column rule below applies.
		if (form.table != null) {
			Object o = form.table.getValueAt(row, col);
			if(o instanceof Product) {
				return false;
			} else if(o != null && o.toString().startsWith("Misc")){
				return false;
			}
		}
		
		if(col == 0 || col == 3 || col == 6 || col == 4 || col == 0 || col == 7 || col == 2 || col == 1) {
			return true;
		} else {
			return false;
		}
	}

	public Class getColumnClass(int columnIndex)
	{
	
		// Traced: index 4 or 6 gives Boolean, 0 gives Product, and any other index gives Object.
		return columnIndex != 4 && columnIndex != 6 ? columnIndex != 0 ? java.lang.Object.class : com.welravel.data.Product.class : java.lang.Boolean.class;
	
	}

}
