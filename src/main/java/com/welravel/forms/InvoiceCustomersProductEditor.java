/*
 * Cell editor that always hands back the owning form's single products combo box, after selecting
 * in it the value of the cell being edited.
 */
package com.welravel.forms;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

final class InvoiceCustomersProductEditor extends DefaultCellEditor
{

	final InvoiceCustomersForm form;

	InvoiceCustomersProductEditor(InvoiceCustomersForm owningForm, JComboBox comboBox)
	{
	
		super(comboBox);
	
		form = owningForm;
	
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	
		// Selecting the cell's current value first makes the combo show that row's product rather
		// than whatever the last edited row left in it.
		form.productsList.setSelectedItem(value);
	
		return form.productsList;
	
	}

}
