/*
 * Wraps another table model and maps each view row to a model row through the indexes array, and
 * every cell read or write goes through that array. The constructor listens to the wrapped model
 * and starts in model order. sortByColumn reorders the array in place and fires a full data
 * change. tableChanged returns to model order when the row count changes, and otherwise passes the
 * event on. A single-cell update is mapped to its view row. addMouseListenerToHeaderInTable turns
 * a header click into a model column and sorts by it.
 */
package com.welravel.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows another model's rows in sorted order. A click on a column header sorts
 * by that column; a second click on the same column reverses the order. Empty cells sort last.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private TableModel model;
	/**
	 * indexes[viewRow] is the model row shown there; its length is the model's row count at the
	 * last rebuild.
	 */
	private int[] indexes;
	/**
	 * -1 means unsorted; compare reads this field, so sortByColumn sets it before sorting.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	private void reallocateIndexes() {
		indexes = new int[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
	}

	public void tableChanged(TableModelEvent e) {
		// A new row count makes the old mapping invalid, so the view falls back to model order and
		// forgets the sort column; the next header click therefore sorts ascending.
		if (indexes.length != model.getRowCount()) {
			reallocateIndexes();
			sortColumn = -1;
			fireTableChanged(new TableModelEvent(this));
		} else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && e.getFirstRow() >= 0) {
			// One edited cell: repaint the view row that shows it, so edits keep the order.
			for (int i = 0; i < indexes.length; i++) {
				if (indexes[i] == e.getFirstRow()) {
					fireTableChanged(new TableModelEvent(this, i, i, e.getColumn()));
				}
			}
		} else {
			fireTableDataChanged();
		}
	}

	public void sortByColumn(int column) {
		// Clicking column 2 twice gives ascending, then descending; clicking any other column
		// starts ascending again.
		ascending = column == sortColumn ? !ascending : true;
		sortColumn = column;
		// Insertion sort keeps rows with equal values in their current order.
		for (int i = 1; i < indexes.length; i++) {
			int row = indexes[i];
			int j = i - 1;
			// Worst case is about n²/2 comparisons, each reading two cells from the model.
			while (j >= 0 && compare(indexes[j], row) > 0) {
				indexes[j + 1] = indexes[j];
				j--;
			}
			indexes[j + 1] = row;
		}
		fireTableDataChanged();
	}

	private int compare(int row1, int row2) {
		Object o1 = model.getValueAt(row1, sortColumn);
		Object o2 = model.getValueAt(row2, sortColumn);
		boolean empty1 = o1 == null || o1.toString().equals("");
		boolean empty2 = o2 == null || o2.toString().equals("");
		// An empty cell against "A" gives 1 - 0 = 1, so the empty one goes after; two empties give
		// 0 and keep their order. This returns before the ascending flip, so empties stay last in
		// both directions.
		if (empty1 || empty2)
			return (empty1 ? 1 : 0) - (empty2 ? 1 : 0);
		int result;
		// Both cells must be the same class to compare natively, so two Integers order 9 before
		// 10. An Integer and a String fall back to text, where "10" sorts before "9".
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			result = ((Comparable) o1).compareTo(o2);
		else
			result = o1.toString().compareTo(o2.toString());
		return ascending ? result : -result;
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				// getColumnIndexAtX gives -1 for a click past the last column.
				if (viewColumn != -1)
					sortByColumn(table.convertColumnIndexToModel(viewColumn));
			}
		});
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		// The table passes view rows, and each is translated to its model row before reaching the
		// wrapped model.
		return model.isCellEditable(indexes[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, indexes[row], column);
	}
}
