/*
 * Lists, adds and removes the notes of one selected customer and lets each note carry a reminder
 * date. buildForm creates the four-column model, the scrolling table, the new-note text area and
 * the Add and Remove buttons; populateTable must then be called with a customer to fill it. Add
 * and Remove change the customer's notes list and save the customer through
 * HibernatePersistenceService, undoing the list change if the save fails, then redraw from the
 * list. Two mouse listeners handle clicks in the reminder column: one saves the note's reminder
 * state, the other unticks rows that hold no note.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.Note;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.render.SFMSCellRender;
import com.welravel.util.DateChooser;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Notes for one customer in a table of at least 100 rows with the columns date, Note, reminder
 * flag and reminder date as text.
 */
public class NotesCustomerForm extends BasePanel implements TitlelessPanel {

	/**
	 * Customer whose notes are shown; set by populateTable and read by the add action, which
	 * refuses to add while it is null, and by the remove action.
	 */
	Customer selectedCustomer = null;

	public Customer getSelectedCustomer() {
		return selectedCustomer;
	}

	public void setSelectedCustomer(Customer selectedCustomer) {
		this.selectedCustomer = selectedCustomer;
	}

	public NotesCustomerForm(String title, String titleImage) {
		super(title, titleImage);
	}

	/**
	 * Grows the model when the customer has more notes than rows and blanks every row. It then
	 * writes each note's date, the Note object itself, its reminder tick and its formatted
	 * reminder date into row k. For example, 120 notes on the 100-row table first raise the row
	 * count to 120.
	 */
	public void populateTable(Customer c) {
		try {
			// Rows are only ever added, never removed, so extra rows from a customer with many
			// notes stay and are simply blanked.
			if (c != null && c.getNotes() != null && c.getNotes().size() > table.getRowCount())
				((DefaultTableModel) table.getModel()).setRowCount(c.getNotes().size());
			// first clear the values out of the table
			for (int k = 0; k < this.table.getRowCount(); k++) {
				this.table.setValueAt("", k, 0);
				this.table.setValueAt("", k, 1);
				this.table.setValueAt(Boolean.FALSE, k, 2);
				this.table.setValueAt(null, k, 3);
			}
			selectedCustomer = c;
			List notes = c.getNotes();
			if (notes != null && notes.size() >= 1) {
				// set the values
				for (int k = 0; k < notes.size(); k++) {
					Note note = (Note) notes.get(k);
					this.table.setValueAt(note.getDate(), k, 0);
					// Column 1 holds the Note object itself, which the reminder and remove
					// handlers read back and cast to Note.
					this.table.setValueAt(note, k, 1);
					// The tick is set only when true, because the clearing loop has already put
					// FALSE in every row.
					if (note.isReminder()) {
						this.table.setValueAt(Boolean.TRUE, k, 2);
					}
					this.table.setValueAt(DateUtil.formatDate(note
							.getReminderDate()), k, 3);
				}
			}
		} catch (RuntimeException e) {
			log.error("", e);
		}
		SwingUtilities.updateComponentTreeUI(table);
	}

	JTable table = null;

	public void buildForm() {
		String columnNames[] = new String[] { "Date", "Note", "Remind Me",
				"Date" };

		// The model starts with 100 empty rows; populateTable adds more when a customer has more
		// notes.
		Object cells[][] = new Object[100][4];
		TableModel model = new DefaultTableModel(cells, columnNames) {
			// Declaring column 2 as Boolean makes JTable render and edit it as a check box; column
			// 1 is typed as Note and the rest as String.
			public Class getColumnClass(int column) {
				if (column == 1) {
					return Note.class;
				}
				if (column == 2) {
					return Boolean.class;
				}
				return String.class;
			}

			public boolean isCellEditable(int row, int column) {
				// Only the reminder tick and its date can be edited in place; the note text and
				// creation date are read-only.
				if (column == 2) {
					return true;
				} else if (column == 3) { // select date
					return true;
				}
				return false;
			}
		};
		buildLabel("Notes", false, 35, 120, 100, 20);
		table = new JTable(model);
		// Both listeners fire on every mouse release; the reminder one acts only when column 2 is
		// the selected column.
		table.addMouseListener(new ReminderAction());
		table.addMouseListener(new CheckBoxAction());
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setCellSelectionEnabled(true);
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setPreferredWidth(330);
		table.getColumnModel().getColumn(1).setCellRenderer(new SFMSCellRender());
		JLabel r = (JLabel) table
				.getTableHeader().getDefaultRenderer();

		table.getTableHeader().setBackground(new java.awt.Color(208, 225, 240));
		// Casting the default header renderer to JLabel lets the header height be set to 25
		// pixels.
		r.setPreferredSize(new java.awt.Dimension(0, 25));

		JScrollPane scrollpane = new JScrollPane(table);

		scrollpane.setBounds(35, 140, 570, 160);
		this.add(scrollpane);

		buildLabel("Add a New Note", true, 35, 15, 100, 20);
		newNote = buildTextArea(35, 35, 395, 75);
		newNote.setBackground(Color.YELLOW);
		buildIconButton("Add Note", 445, 35, 125, 25, new AddNoteAction(), "");
		removeButton = buildIconButton("Remove Note", 445, 75, 125, 25, new RemoveNoteAction(), "");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				newNote.requestFocus();
			}
		});

	}

	private JPanel getPanel() {
		return this;
	}

	JButton removeButton = null;

	class ReminderAction implements MouseListener {

		// implements java.awt.event.MouseListener
		public void mouseClicked(java.awt.event.MouseEvent e) {
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
		}

		// implements java.awt.event.MouseListener
		public void mouseReleased(java.awt.event.MouseEvent e) {
			int col = table.getSelectedColumn();
			if (col == 2) {
				// The work is deferred to a later event so the toggled check box value is read
				// after the editor has stored it in the model.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int row = table.getSelectedRow();
						Object o = table.getValueAt(row, 1);
						if (o != null && o instanceof Note) {
							Note note = (Note) o;
							Boolean b = (Boolean) table.getValueAt(row, 2);
							// The flag is stored as Y or N, with an empty cell counting as
							// unticked.
							note.setRemindMe((b != null && b.booleanValue()) ? "Y" : "N");
							// now see if a date should be set
							String dateToRemind = (String) table.getValueAt(row, 3);
							if (b != null && b.booleanValue()) {
								if (dateToRemind == null || dateToRemind.equals("")) {
									DateChooser dc = new DateChooser((JFrame) getPanel().getTopLevelAncestor(), null,"Select a Date to be Reminded");
									dc.setLocation(table.getLocationOnScreen());
									Date theDate = dc.select(new Date());
									note.setReminderDate(theDate);
									table.setValueAt(DateUtil.formatDate(theDate), row, 3);
								} else {
									try {
										note.setReminderDate(DateUtil.parseDate(dateToRemind));
									} catch (Exception e2) {
										Popup.error("Invalid Date Format.  Should be MM/DD/YYYY.");
										return;
									}
								}
							} else {
								// Unticking clears the reminder date both on the note and in the
								// table.
								note.setReminderDate(null);
								table.setValueAt("", row, 3);
							}
							try {
								// The Note is saved on its own here, not through its customer as
								// the add and remove actions do.
								HibernatePersistenceService.getInstance().save(note);
							} catch (Exception e1) {
								// A failed save is logged and reported to the user.
								log.error(e1);
								Popup.error("The reminder could not be saved.");
							}
						}
					}
				});
			}
		}

		// implements java.awt.event.MouseListener
		public void mouseEntered(java.awt.event.MouseEvent e) {
		}

		// implements java.awt.event.MouseListener
		public void mouseExited(java.awt.event.MouseEvent e) {
		}

	}

	class CheckBoxAction implements MouseListener {

		// implements java.awt.event.MouseListener
		public void mouseClicked(java.awt.event.MouseEvent e) {
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
		}

		// implements java.awt.event.MouseListener
		public void mouseReleased(java.awt.event.MouseEvent e) {
			// Any selected row without a note in column 1 is forced back to unticked. An open
			// editor is cancelled first so it cannot write its value back over the FALSE.
			int[] rows = table.getSelectedRows();
			for (int k = 0; k < rows.length; k++) {
				int row = rows[k];
				if (table.getValueAt(row, 1) == null
						|| table.getValueAt(row, 1).equals("")) {
					if (table.getCellEditor() != null) {
						table.getCellEditor().cancelCellEditing();
					}
					table.setValueAt(Boolean.FALSE, row, 2);
				}
			}
		}

		// implements java.awt.event.MouseListener
		public void mouseEntered(java.awt.event.MouseEvent e) {
		}

		// implements java.awt.event.MouseListener
		public void mouseExited(java.awt.event.MouseEvent e) {
		}

	}

	JTextArea newNote = null;

	class AddNoteAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The creation date is formatted once and used both as the note's date and inside its
			// text, which reads company name, the date in brackets, a dash, then the typed text.
			String date = DateUtil.formatDate(new Date());
			String text = newNote.getText();
			if (text == null || text.equals("")) {
				Popup.error("You must enter a value for your new Note");
				return;
			}
			if (selectedCustomer == null) {
				Popup.error("You must first select a Customer from the list");
				return;
			}
			Note note = new Note();
			note.setDate(date);
			note.setNote(selectedCustomer.getCompanyName() + " (" + date + ") - " + text);
			int response = Popup
					.confirm("Would you like to be reminded of this note at application startup?");
			// Popup.confirm returning 0 is taken as yes; any other answer leaves the note without
			// a reminder.
			if (response == 0) {
				note.setRemindMe("Y");
				DateChooser dc = new DateChooser((JFrame) getPanel()
						.getTopLevelAncestor(), null,
						"Select a Date to be Reminded");
				dc.setLocation(table.getLocationOnScreen());
				Date theDate = dc.select(new Date());
				note.setReminderDate(theDate);
			}
			if (selectedCustomer != null) {
				selectedCustomer.getNotes().add(note);
				HibernatePersistenceService s = HibernatePersistenceService.getInstance();
				try {
					// If the save fails, the note is taken out of the in-memory list again.
					s.save(selectedCustomer);
				} catch (Exception e1) {
					log.error("", e1);
					selectedCustomer.getNotes().remove(note);
					Popup.error("The note could not be saved.");
				}
			} else {
				Popup.error("You must first select a Customer from the list");
			}
			// The table is rebuilt and the text area emptied whether or not the save succeeded.
			populateTable(selectedCustomer);
			newNote.setText("");
		}
	}

	class RemoveNoteAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Removal needs a selected row whose column 1 holds a Note; blank or padded rows are
			// refused.
			if (table.getSelectedRowCount() == 0
					|| !(table.getValueAt(table.getSelectedRow(), 1) instanceof Note)) {
				Popup.error("Please select a Note to be removed");
				return;
			}
			int response = Popup
					.confirm("Are you sure you wish to remove this note?");
			if (response == 0) {
				if (selectedCustomer != null) {
					Note note = (Note) table.getValueAt(table.getSelectedRow(),
							1);
					// The note leaves the list before saving and is added back if the save fails,
					// the reverse of the add action's undo.
					selectedCustomer.getNotes().remove(note);
					HibernatePersistenceService s = HibernatePersistenceService.getInstance();
					try {
						s.save(selectedCustomer);
					} catch (Exception e1) {
						log.error("", e1);
						selectedCustomer.getNotes().add(note);
						Popup.error("The note could not be removed.");
					}
				}
				populateTable(selectedCustomer);
				newNote.setText("");
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

}
