/*
 * Clears the selected row of the owning invoice customers form's table when the Delete key is
 * released. It does this by writing null through the table into each of the row's eight columns, 0
 * through 7.
 */
package com.welravel.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InvoiceCustomersKeyHandler extends KeyAdapter
{

	final InvoiceCustomersForm form;

	InvoiceCustomersKeyHandler(InvoiceCustomersForm owningForm)
	{
	
		form = owningForm;
	
	}

	public void keyReleased(KeyEvent keyEvent)
	{
	
		int keyCode = keyEvent.getKeyCode();
	
		// 127 is the Delete key: clear the selected row
		if (keyCode == 127) {
	
			form.table.getSelectedRows();
	
			keyEvent.consume();
	
			int row = form.table.getSelectedRow();
			// getSelectedRow returns -1 with no selection, which would be out of range for
			// setValueAt.
			if (row < 0) {
				return;
			}
	
			form.table.getModel();
	
			form.table.setValueAt(null, row, 0);
	
			form.table.setValueAt(null, row, 1);
	
			form.table.setValueAt(null, row, 2);
	
			form.table.setValueAt(null, row, 7);
	
			form.table.setValueAt(null, row, 3);
	
			form.table.setValueAt(null, row, 4);
	
			form.table.setValueAt(null, row, 6);
	
			form.table.setValueAt(null, row, 5);
	
		}
	
	}

}
