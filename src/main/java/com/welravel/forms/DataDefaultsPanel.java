/*
 * Edits nine persisted lookup lists, one per tab, each as a 100-row table whose first column holds
 * the loaded entity and whose last column is a default check box. Each list has a builder and an
 * ActionListener that share a table field and a list field: the builder loads the list and fills
 * the table, and the action writes rows back or deletes the selected row, then calls the builder
 * again. The actions rely on row i matching list element i. When the tab changes, the tab being
 * left is saved without a popup, using oldIndex. Model edits turn the save button pink until the
 * rebuild replaces that button.
 */
package com.welravel.forms;

import com.welravel.data.ClientGroup;
import com.welravel.data.CustomerMessage;
import com.welravel.data.CustomerRegion;
import com.welravel.data.CustomerType;
import com.welravel.data.SalesRep;
import com.welravel.data.ServiceLevel;
import com.welravel.data.Terms;
import com.welravel.data.Via;
import com.welravel.data.VoidReason;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Extends BasePanel: the title and image go straight to its constructor, and the tab pane and all
 * tab contents are created by buildForm.
 */
public class DataDefaultsPanel extends BasePanel {

	public DataDefaultsPanel(String title, String titleImage) {
		super(title, titleImage);
	}

	/**
	 * Tabs are added first and filled afterwards, which works because each tab panel is a field
	 * object that already exists. The order of the add calls fixes indices 0 to 8, and
	 * TabChangeListener maps those indices to actions by number. Adding or moving a tab means
	 * changing that chain too.
	 */
	public void buildForm() {

		JTabbedPane tabs = new JTabbedPane();
		tabs.setBounds(10, 15, 605, 350);
		tabs.setFont(new Font("Tahoma", Font.BOLD, 12));
		tabs.setBackground(BasePanel.BUTTON_COLOR);

		tabs.add("Cust Types", customerTypesPanel);
		tabs.add("Terms", termsPanel);
		tabs.add("Cust Messages", customerMessagePanel);
		tabs.add("Via", viaPanel);
		tabs.add("Reps", salesRepTypesPanel);
		tabs.add("Regions", regionsPanel);
		tabs.add("Product Loss Reason", voidReasonPanel);
		tabs.add("Client Groups", clientGroupPanel);
		tabs.add("Maint. Tiers", serviceLevelPanel);
		// The listener is attached after all nine tabs are added. Adding the first tab selects it,
		// and with the listener already in place that would have fired a save before any table was
		// built.
		tabs.addChangeListener(new TabChangeListener());
		add(tabs);

		buildCustomerTypesPanel();
		buildViaPanel();
		buildCustomerMessagePanel();
		buildTermsPanel();
		buildRegionsPanel();
		buildRepsPanel();
		buildVoidReasonPanel();
		buildClientGroupPanel();
		buildServiceLevelPanel();

		// Two builders, for client groups and service levels, do not set a background, so these
		// calls cover them. The panel objects persist across rebuilds, so the colour stays.
		customerTypesPanel.setBackground(Color.WHITE);
		termsPanel.setBackground(Color.WHITE);
		customerMessagePanel.setBackground(Color.WHITE);
		viaPanel.setBackground(Color.WHITE);
		salesRepTypesPanel.setBackground(Color.WHITE);
		regionsPanel.setBackground(Color.WHITE);
		voidReasonPanel.setBackground(Color.WHITE);
		clientGroupPanel.setBackground(Color.WHITE);
		serviceLevelPanel.setBackground(Color.WHITE);
	}

	// Saves the tab being left before switching to the newly selected one
	class TabChangeListener implements ChangeListener {
		/**
		 * Example: with Terms (index 1) showing and Via chosen, oldIndex is 1. A TermsAction runs
		 * with plain SAVE, writes every Terms row and rebuilds that tab, and then oldIndex becomes
		 * 3.
		 */
		public void stateChanged(ChangeEvent e) {
			JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			// A new action object per change is enough, since the actions hold no state of their
			// own and work only on the outer table and list fields.
			if (oldIndex == 0) {
				CustomerTypesAction a = new CustomerTypesAction();
				// SAVE passes the startsWith("SAVE") test but not equals("SAVE_CONFIRM"), so the
				// tab is saved without a result popup. The actions never read the event source.
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			} else if (oldIndex == 1) {
				TermsAction a = new TermsAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			} else if (oldIndex == 2) {
				CustomerMessageAction a = new CustomerMessageAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			} else if (oldIndex == 3) {
				ViaAction a = new ViaAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			} else if (oldIndex == 4) {
				SalesRepAction a = new SalesRepAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			} else if (oldIndex == 5) {
				RegionsAction a = new RegionsAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			}
			else if (oldIndex == 6) {
				VoidReasonAction a = new VoidReasonAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			}
			else if (oldIndex == 7) {
				ClientGroupAction a = new ClientGroupAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			}
			else if (oldIndex == 8) {
				ServiceLevelAction a = new ServiceLevelAction();
				ActionEvent ae = new ActionEvent(this, 0, "SAVE");
				a.actionPerformed(ae);
			}
			// Recorded after the save so that the next change saves the tab now showing.
			oldIndex = index;
		}
	}

	/**
	 * Rebuilds the tab from scratch. removeAll drops the old table and buttons, and a new model,
	 * table and button pair replace them, so customerMessageTable always points at what is on
	 * screen. Called once from buildForm and again at the end of each CustomerMessageAction.
	 */
	private void buildCustomerMessagePanel() {
		customerMessagePanel.removeAll();
		customerMessagePanel.setLayout(null);
		customerMessagePanel.setBackground(Color.WHITE);

		// The model has a fixed 100 rows. Rows past the loaded list start as null and act as entry
		// rows for new items.
		String[][] dataValues = new String[100][2];
		String[] columnNames = { "Description", "Default" };
		// Column 1 is declared Boolean, so JTable draws and edits it as a check box. Column 0
		// stays Object so it can hold either the loaded entity or a typed String.
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			// Every cell is editable, including the default check box.
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		customerMessageTable = new JTable(model);
		// Column order is fixed because the actions read cells by view index, for example casting
		// getValueAt(i, 1) to Boolean. A dragged column would hand that cast the text cell
		// instead.
		customerMessageTable.getTableHeader().setReorderingAllowed(false);
		customerMessageTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(customerMessageTable);
		scrollpane.setBounds(10, 10, 450, 200);
		customerMessagePanel.add(scrollpane);

		// findAll's result replaces the shared messagesList. If it throws, the field keeps its
		// earlier list, an empty list on the first build, and the table is filled from that.
		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			messagesList = hp.findAll("CustomerMessage",
					"CUSTOMER_MESSAGE");
		} catch (Exception e) {
			log.error("Error finding Customer messages", e);
		}

		int counter = 0;
		for (Iterator iter = messagesList.iterator(); iter.hasNext();) {
			CustomerMessage ct = (CustomerMessage) iter.next();
			// The entity itself goes into the cell, so the default renderer shows its toString. An
			// unedited cell later hands the same object back to the save code.
			customerMessageTable.setValueAt(ct, counter, 0);
			// Only the exact string "Y" gives a ticked box. Null, "N" or any other value gives an
			// unticked one.
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				customerMessageTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				customerMessageTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new CustomerMessageAction());
		// SAVE_CONFIRM selects the save branch and also the result popup.
		save.setActionCommand("SAVE_CONFIRM");
		customerMessagePanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		// Any command not starting with SAVE, as DELETE here, falls into the action's delete
		// branch.
		delete.addActionListener(new CustomerMessageAction());
		delete.setActionCommand("DELETE");
		customerMessagePanel.add(delete);

		// Attached only after the rows are filled, so loading does not mark the button. Later
		// edits do, including a path written by the file chooser.
		customerMessageTable.getModel().addTableModelListener(
				new TableChangedListener(save));
	}

	JTable salesRepTable = new JTable();
	/**
	 * Loaded message entities. Index i matches table row i, and the save code appends each new
	 * row's entity so the match holds until the tab is rebuilt.
	 */
	List messagesList = new ArrayList();
	JPanel customerTypesPanel = new JPanel();
	JPanel termsPanel = new JPanel();
	JPanel customerMessagePanel = new JPanel();
	JPanel viaPanel = new JPanel();
	JPanel salesRepTypesPanel = new JPanel();
	JPanel regionsPanel = new JPanel();
	JPanel voidReasonPanel = new JPanel();
	JPanel clientGroupPanel = new JPanel();
	JPanel serviceLevelPanel = new JPanel();
	JTable customerMessageTable = new JTable();
	List viaList = new ArrayList();
	List vias = new ArrayList();
	List salesrepList = new ArrayList();
	List termsList = new ArrayList();
	List regionList = new ArrayList();
	List voidReasonsList = new ArrayList();
	List customerTypeList = new ArrayList();
	List clientGroupList = new ArrayList();
	List serviceLevelList = new ArrayList();
	/**
	 * Index of the tab shown before the latest change. It starts at 0 because the first tab added
	 * is the one selected when the pane is built.
	 */
	int oldIndex = 0;

	/**
	 * Same steps as the message tab, for SalesRep rows held in salesrepList. Called from buildForm
	 * and at the end of each SalesRepAction.
	 */
	private void buildRepsPanel() {
		salesRepTypesPanel.removeAll();
		salesRepTypesPanel.setLayout(null);
		salesRepTypesPanel.setBackground(Color.WHITE);

		// The array has one column, but DefaultTableModel pads each row with null up to the two
		// column names, so every row still has a Default cell.
		String[][] dataValues = new String[100][1];
		String[] columnNames = { "Sales Rep Name", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		salesRepTable = new JTable(model);
		salesRepTable.getTableHeader().setReorderingAllowed(false);
		salesRepTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(salesRepTable);
		scrollpane.setBounds(10, 10, 450, 200);
		salesRepTypesPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure salesrepList keeps its earlier contents, and the table is filled from
			// those.
			salesrepList = hp.findAll("SalesRep", "SALES_REP");
		} catch (Exception e) {
			log.error("Error finding Sales Rep", e);
		}

		int counter = 0;
		for (Iterator iter = salesrepList.iterator(); iter.hasNext();) {
			SalesRep ct = (SalesRep) iter.next();
			salesRepTable.setValueAt(ct, counter, 0);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				salesRepTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				salesRepTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new SalesRepAction());
		// The Save button sends SAVE_CONFIRM and so gets the result popup. The tab listener sends
		// plain SAVE.
		save.setActionCommand("SAVE_CONFIRM");
		salesRepTypesPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new SalesRepAction());
		delete.setActionCommand("DELETE");
		salesRepTypesPanel.add(delete);

		// Added after filling, so only user edits turn this button pink.
		salesRepTable.getModel().addTableModelListener(
				new TableChangedListener(save));
	}

	JTable termsTable = new JTable();

	/**
	 * Same steps again, for Terms rows in termsList. Rebuilt after each TermsAction.
	 */
	private void buildTermsPanel() {
		termsPanel.removeAll();
		termsPanel.setLayout(null);
		termsPanel.setBackground(Color.WHITE);

		// One column in the array, but padded to the two named columns by DefaultTableModel.
		String[][] dataValues = new String[100][1];
		String[] columnNames = { "Description", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		termsTable = new JTable(model);
		termsTable.getTableHeader().setReorderingAllowed(false);
		termsTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(termsTable);
		scrollpane.setBounds(10, 10, 450, 200);
		termsPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure termsList keeps its earlier list.
			termsList = hp.findAll("Terms", "TERMS");
		} catch (Exception e) {
			log.error("Error finding Terms", e);
		}

		int counter = 0;
		for (Iterator iter = termsList.iterator(); iter.hasNext();) {
			Terms ct = (Terms) iter.next();
			termsTable.setValueAt(ct, counter, 0);
			// Only "Y" ticks the box. A null flag is treated as not default.
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				termsTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				termsTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new TermsAction());
		save.setActionCommand("SAVE_CONFIRM");
		termsPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new TermsAction());
		delete.setActionCommand("DELETE");
		termsPanel.add(delete);

		termsTable.getModel().addTableModelListener(
				new TableChangedListener(save));

	}

	JTable voidReasonTable = new JTable();

	JTable clientGroupTable = new JTable();
	JTable serviceLevelTable = new JTable();

	/**
	 * Builds the tab titled Product Loss Reason from VoidReason rows held in voidReasonsList.
	 * Rebuilt after each VoidReasonAction.
	 */
	private void buildVoidReasonPanel() {
		voidReasonPanel.removeAll();
		voidReasonPanel.setLayout(null);
		voidReasonPanel.setBackground(Color.WHITE);

		String[][] dataValues = new String[100][2];
		String[] columnNames = { "Reason Text", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		voidReasonTable = new JTable(model);
		voidReasonTable.getTableHeader().setReorderingAllowed(false);
		voidReasonTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(voidReasonTable);
		scrollpane.setBounds(10, 10, 450, 200);
		voidReasonPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			voidReasonsList = hp.findAll("VoidReason", "VOID_REASON");
		} catch (Exception e) {
			log.error("Error finding void reason", e);
		}

		int counter = 0;
		for (Iterator iter = voidReasonsList.iterator(); iter.hasNext();) {
			VoidReason ct = (VoidReason) iter.next();
			// The entity goes into column 0, and an unedited cell returns it to the save code as
			// is.
			voidReasonTable.setValueAt(ct, counter, 0);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				voidReasonTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				voidReasonTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new VoidReasonAction());
		save.setActionCommand("SAVE_CONFIRM");
		voidReasonPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new VoidReasonAction());
		delete.setActionCommand("DELETE");
		voidReasonPanel.add(delete);

		voidReasonTable.getModel().addTableModelListener(
				new TableChangedListener(save));
	}

	JTable regionsTable = new JTable();

	/**
	 * Builds the Regions tab from CustomerRegion rows held in regionList. Rebuilt after each
	 * RegionsAction.
	 */
	private void buildRegionsPanel() {
		regionsPanel.removeAll();
		regionsPanel.setLayout(null);
		regionsPanel.setBackground(Color.WHITE);

		String[][] dataValues = new String[100][2];
		String[] columnNames = { "Description", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		regionsTable = new JTable(model);
		regionsTable.getTableHeader().setReorderingAllowed(false);
		regionsTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(regionsTable);
		scrollpane.setBounds(10, 10, 450, 200);
		regionsPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure regionList keeps its earlier list.
			regionList = hp.findAll("CustomerRegion", "CUSTOMER_REGION");
		} catch (Exception e) {
			log.error("Error finding Terms", e);
		}

		int counter = 0;
		for (Iterator iter = regionList.iterator(); iter.hasNext();) {
			CustomerRegion ct = (CustomerRegion) iter.next();
			regionsTable.setValueAt(ct, counter, 0);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				regionsTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				regionsTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new RegionsAction());
		save.setActionCommand("SAVE_CONFIRM");
		regionsPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new RegionsAction());
		delete.setActionCommand("DELETE");
		regionsPanel.add(delete);

		regionsTable.getModel().addTableModelListener(
				new TableChangedListener(save));

	}

	JTable customerTypeTable = new JTable();

	/**
	 * Builds the first tab, index 0, from CustomerType rows in customerTypeList. Because it is the
	 * first tab, its action is the one run on the first tab change.
	 */
	private void buildCustomerTypesPanel() {

		customerTypesPanel.removeAll();
		customerTypesPanel.setLayout(null);
		customerTypesPanel.setBackground(Color.WHITE);

		String[][] dataValues = new String[100][2];
		String[] columnNames = { "Description", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		customerTypeTable = new JTable(model);
		customerTypeTable.getTableHeader().setReorderingAllowed(false);
		customerTypeTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(customerTypeTable);
		scrollpane.setBounds(10, 10, 450, 200);
		customerTypesPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure customerTypeList keeps its earlier list, empty on the first build.
			customerTypeList = hp.findAll("CustomerType",
					"CUSTOMER_TYPE");
		} catch (Exception e) {
			log.error("Error finding Customer Types", e);
		}

		int counter = 0;
		for (Iterator iter = customerTypeList.iterator(); iter.hasNext();) {
			CustomerType ct = (CustomerType) iter.next();
			customerTypeTable.setValueAt(ct, counter, 0);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				customerTypeTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				customerTypeTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new CustomerTypesAction());
		save.setActionCommand("SAVE_CONFIRM");
		customerTypesPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new CustomerTypesAction());
		delete.setActionCommand("DELETE");
		customerTypesPanel.add(delete);
		customerTypesPanel.setBackground(Color.WHITE);

		customerTypeTable.getModel().addTableModelListener(
				new TableChangedListener(save));

	}

	// Marks the save button once the table has unsaved edits
	class TableChangedListener implements TableModelListener {

		/**
		 * The save button of the watched tab. Each rebuild makes a new button and a new listener,
		 * so a rebuilt tab starts with an unmarked button.
		 */
		JButton b = null;

		public TableChangedListener(JButton b) {
			this.b = b;
		}

		/**
		 * DefaultTableModel fires an update on every setValueAt, even one that writes the same
		 * value, so any committed cell edit marks the button.
		 */
		public void tableChanged(TableModelEvent e) {
			b.setBackground(Color.PINK);
		}
	}

	JTable viaTable = new JTable();

	/**
	 * Builds the Via tab from Via rows in viaList. Rebuilt after each ViaAction.
	 */
	private void buildViaPanel() {

		viaPanel.removeAll();
		viaPanel.setLayout(null);
		viaPanel.setBackground(Color.WHITE);

		// One column in the array; DefaultTableModel pads each row to the two named columns.
		String[][] dataValues = new String[100][1];
		String[] columnNames = { "Description", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		viaTable = new JTable(model);
		viaTable.getTableHeader().setReorderingAllowed(false);
		viaTable.getColumnModel().getColumn(1).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(viaTable);
		scrollpane.setBounds(10, 10, 450, 200);
		viaPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			viaList = hp.findAll("Via", "VIA");
		} catch (Exception e) {
			log.error("Error finding Vias", e);
		}

		int counter = 0;
		for (Iterator iter = viaList.iterator(); iter.hasNext();) {
			Via v = (Via) iter.next();
			// The cell holds the Via object itself, so its toString is what is shown and what is
			// saved if the cell is left alone.
			viaTable.setValueAt(v, counter, 0);
			if (v.getIsDefault() != null && v.getIsDefault().equals("Y")) {
				viaTable.setValueAt(Boolean.TRUE, counter, 1);
			} else {
				viaTable.setValueAt(Boolean.FALSE, counter, 1);
			}
			counter++;
		}

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new ViaAction());
		save.setActionCommand("SAVE_CONFIRM");
		viaPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new ViaAction());
		delete.setActionCommand("DELETE");
		viaPanel.add(delete);

		viaTable.getModel().addTableModelListener(
				new TableChangedListener(save));

	}

	/**
	 * Serves the Via Save and Delete buttons and the silent save on tab change. Save walks all 100
	 * rows: rows inside viaList update the entity at the same index, and later rows with text
	 * create new Via entities. Delete removes the selected saved row after two checks. Apart from
	 * the early returns in delete, both paths end by rebuilding the tab from the database.
	 */
	class ViaAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits a cell that is still open for editing into the model first. Without this,
			// text typed into an open editor is missing from getValueAt and lost when the tab is
			// rebuilt.
			if (viaTable.getCellEditor() != null) {
				viaTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			// Matches both SAVE_CONFIRM from the button and SAVE from the tab listener.
			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < viaTable.getRowCount(); i++) {
					Object o = viaTable.getValueAt(i, 0);
					Boolean b = (Boolean) viaTable.getValueAt(i, 1);

					// Example: with 3 vias loaded, rows 0 to 2 update the loaded entities and rows
					// 3 to 99 are checked for new entries.
					if (i < viaList.size()) {
						Via v = (Via) viaList.get(i);
						// An unedited cell still holds the Via object, so the name written back is
						// that object's toString.
						v.setName(o.toString());
						// A null Boolean, as in a row whose box was never touched, stores "N".
						// Each row's flag is written on its own.
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							// A failed save is logged and reported once the loop ends. The loop goes
							// on with the next row.
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank entry rows are skipped. Most of the 100 rows are null.
						if (o != null && !o.toString().equals("")) {
							Via v = new Via();
							v.setName(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							// Appended even if the save failed, so the list keeps matching the row
							// order until the rebuild.
							viaList.add(v);
						}
					}
				}
				// Plain SAVE, from a tab change, ends here with no popup.
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				Via v = null;
				try {
					// getSelectedRow is -1 with nothing selected, and points past the list for an
					// unsaved entry row. get then throws, and the catch reports the row as
					// unsaved; the same message covers a failure in the check.
					v = (Via) viaList.get(viaTable.getSelectedRow());
					// An item DataService reports as referenced is kept. The early return also
					// skips the rebuild, leaving the table as it is.
					if(new DataService().isViaAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}

				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Only a response of 0 from Popup.confirm deletes. Any other answer keeps the
					// item, and the tab is still rebuilt.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}

				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			// Reloads from the database, which replaces the pink button and the list, so deleted
			// or newly saved rows get fresh indices.
			buildViaPanel();
		}
	}

	/**
	 * Same save and delete flow as ViaAction, on salesRepTable and salesrepList.
	 */
	class SalesRepAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit before the rows are read.
			if (salesRepTable.getCellEditor() != null) {
				salesRepTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < salesRepTable.getRowCount(); i++) {
					Object o = salesRepTable.getValueAt(i, 0);
					Boolean b = (Boolean) salesRepTable.getValueAt(i, 1);

					if (i < salesrepList.size()) {
						SalesRep v = (SalesRep) salesrepList.get(i);
						// The name is the only text field written. An unedited cell gives the
						// entity's own toString.
						v.setName(o.toString());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank rows beyond the list create nothing.
						if (o != null && !o.toString().equals("")) {
							SalesRep v = new SalesRep();
							v.setName(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							// Appended whether or not the save succeeded, keeping list indices in
							// row order.
							salesrepList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				SalesRep v = null;
				try {
					// A missing selection (-1) or an unsaved row makes get throw, which leads to
					// the "not saved" message and no rebuild.
					v = (SalesRep) salesrepList.get(salesRepTable
							.getSelectedRow());
					if(new DataService().isSalesRepAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					if (response == 0) {
						// Deleted only on response 0. The rebuild below runs either way.
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}
			buildRepsPanel();
		}
	}

	/**
	 * Same flow as ViaAction for customer types. Each row sets two fields from one cell: the text
	 * as typed and an upper-cased code.
	 */
	class CustomerTypesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit before saving or deleting.
			if (customerTypeTable.getCellEditor() != null) {
				customerTypeTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < customerTypeTable.getRowCount(); i++) {
					Object o = customerTypeTable.getValueAt(i, 0);
					Boolean b = (Boolean) customerTypeTable.getValueAt(i, 1);

					if (i < customerTypeList.size()) {
						CustomerType v = (CustomerType) customerTypeList.get(i);
						// Example: a cell reading "Retail" stores code "RETAIL" and text "Retail".
						v.setCode(o.toString().toUpperCase());
						v.setText(o.toString());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}

					} else {
						// Only rows past the loaded list with non-empty text become new
						// CustomerType entities.
						if (o != null && !o.toString().equals("")) {
							CustomerType v = new CustomerType();
							v.setCode(o.toString().toUpperCase());
							v.setText(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							// Keeps row i and list element i matched for the rest of the loop.
							customerTypeList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				CustomerType v = null;
				try {
					// A missing selection or an unsaved row throws here and is reported as
					// unsaved.
					v = (CustomerType) customerTypeList.get(customerTypeTable
							.getSelectedRow());
					if(new DataService().isCustomerTypeAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
						// This tab is the only one that confirms a finished delete with a popup.
						Popup.success("Delete Complete!");
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			// Runs after save and after a completed or declined delete, but not after the early
			// returns above.
			buildCustomerTypesPanel();
		}
	}

	/**
	 * Same flow as ViaAction, on customerMessageTable and messagesList, writing a code and a
	 * description.
	 */
	class CustomerMessageAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first.
			if (customerMessageTable.getCellEditor() != null) {
				customerMessageTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < customerMessageTable.getRowCount(); i++) {
					Object o = customerMessageTable.getValueAt(i, 0);
					Boolean b = (Boolean) customerMessageTable.getValueAt(i, 1);

					if (i < messagesList.size()) {
						CustomerMessage v = (CustomerMessage) messagesList
								.get(i);
						// Example: "Thank you" stores code "THANK YOU" and description "Thank
						// you".
						v.setCode(o.toString().toUpperCase());
						v.setDescription(o.toString());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank rows past the list are skipped.
						if (o != null && !o.toString().equals("")) {
							CustomerMessage v = new CustomerMessage();
							v.setCode(o.toString().toUpperCase());
							v.setDescription(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							messagesList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				CustomerMessage v = null;
				try {
					// -1 or an unsaved row index throws, giving the "not saved" message and no
					// rebuild.
					v = (CustomerMessage) messagesList
							.get(customerMessageTable.getSelectedRow());
					if(new DataService().isCustomerMessageAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildCustomerMessagePanel();
		}
	}

	/**
	 * Same flow as ViaAction, on termsTable and termsList, writing a code and a description.
	 */
	class TermsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first.
			if (termsTable.getCellEditor() != null) {
				termsTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < termsTable.getRowCount(); i++) {
					Object o = termsTable.getValueAt(i, 0);
					Boolean b = (Boolean) termsTable.getValueAt(i, 1);

					if (i < termsList.size()) {
						Terms v = (Terms) termsList.get(i);
						// Example: "Net 30" stores code "NET 30" and description "Net 30".
						v.setCode(o.toString().toUpperCase());
						v.setDescription(o.toString());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank rows past the list are skipped.
						if (o != null && !o.toString().equals("")) {
							Terms v = new Terms();
							v.setCode(o.toString().toUpperCase());
							v.setDescription(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							termsList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				Terms v = null;
				try {
					// No selection (-1) or an unsaved row throws and is reported as unsaved.
					v = (Terms) termsList.get(termsTable.getSelectedRow());
					if(new DataService().isTermsAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildTermsPanel();
		}
	}

	/**
	 * Same flow as ViaAction, on voidReasonTable and voidReasonsList, writing reason text and an
	 * upper-cased reason code.
	 */
	class VoidReasonAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first.
			if (voidReasonTable.getCellEditor() != null) {
				voidReasonTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < voidReasonTable.getRowCount(); i++) {
					Object o = voidReasonTable.getValueAt(i, 0);
					Boolean b = (Boolean) voidReasonTable.getValueAt(i, 1);

					if (i < voidReasonsList.size()) {
						VoidReason v = (VoidReason) voidReasonsList.get(i);
						// Example: "Damaged" stores text "Damaged" and code "DAMAGED".
						v.setReasonText(o.toString());
						v.setReasonCode(o.toString().toUpperCase());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank rows past the list are skipped.
						if (o != null && !o.toString().equals("")) {
							VoidReason v = new VoidReason();
							v.setReasonText(o.toString());
							v.setReasonCode(o.toString().toUpperCase());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							voidReasonsList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				VoidReason v = null;
				try {
					// -1 or an unsaved row index throws, which is reported as an unsaved row.
					v = (VoidReason) voidReasonsList.get(voidReasonTable
							.getSelectedRow());
					if(new DataService().isVoidReasonAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildVoidReasonPanel();
		}
	}

	/**
	 * Same flow as ViaAction, on regionsTable and regionList, writing a code and text.
	 */
	class RegionsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first.
			if (regionsTable.getCellEditor() != null) {
				regionsTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < regionsTable.getRowCount(); i++) {
					Object o = regionsTable.getValueAt(i, 0);
					Boolean b = (Boolean) regionsTable.getValueAt(i, 1);

					if (i < regionList.size()) {
						CustomerRegion v = (CustomerRegion) regionList.get(i);
						// Example: "North" stores code "NORTH" and text "North".
						v.setCode(o.toString().toUpperCase());
						v.setText(o.toString());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// Blank rows past the list are skipped.
						if (o != null && !o.toString().equals("")) {
							CustomerRegion v = new CustomerRegion();
							v.setCode(o.toString().toUpperCase());
							v.setText(o.toString());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							regionList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				CustomerRegion v = null;
				try {
					// No selection or an unsaved row throws and is reported as unsaved.
					v = (CustomerRegion) regionList.get(regionsTable
							.getSelectedRow());
					if(new DataService().isRegionAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildRegionsPanel();
		}
	}

	/**
	 * Same flow as ViaAction, but client group rows have three columns: name, logo path and the
	 * default flag at index 2.
	 */
	class ClientGroupAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first, including a typed logo path.
			if (clientGroupTable.getCellEditor() != null) {
				clientGroupTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < clientGroupTable.getRowCount(); i++) {
					Object clientGroupName = clientGroupTable.getValueAt(i, 0);
					// The logo cell holds a String or null, filled from getLogo, typed text or the
					// chooser's path. A null is passed to setLogo as it is.
					String logo = (String) clientGroupTable.getValueAt(i, 1);
					Boolean b = (Boolean) clientGroupTable.getValueAt(i, 2);

					if (i < clientGroupList.size()) {
						ClientGroup v = (ClientGroup) clientGroupList.get(i);
						v.setText(clientGroupName.toString());
						v.setLogo(logo);
						// Example: "Gold Club" stores text "Gold Club" and code "GOLD CLUB".
						v.setCode(clientGroupName.toString().toUpperCase());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// A row needs a non-empty name to become a new group. A logo alone creates
						// nothing.
						if (clientGroupName != null
								&& !clientGroupName.toString().equals("")) {
							ClientGroup v = new ClientGroup();
							v.setText(clientGroupName.toString());
							v.setLogo(logo);
							v.setCode(clientGroupName.toString().toUpperCase());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							clientGroupList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				ClientGroup v = null;
				try {
					// No selection or an unsaved row throws and is reported as unsaved.
					v = (ClientGroup) clientGroupList.get(clientGroupTable
							.getSelectedRow());
					if(new DataService().isClientGroupAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildClientGroupPanel();
		}
	}

	/**
	 * Differs from the two-column builders: the Default box is in column 2, column 1 holds a logo
	 * path, and a BrowseTable listener fills that path from a file chooser.
	 */
	private void buildClientGroupPanel() {
		clientGroupPanel.removeAll();
		clientGroupPanel.setLayout(null);
		// The array already has three columns, matching the three names.
		String[][] dataValues = new String[100][3];
		String[] columnNames = { "Text", "Logo", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			// Only column 2 is Boolean, so Text and Logo both edit as plain text.
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 2) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		clientGroupTable = new JTable(model);
		clientGroupTable.getTableHeader().setReorderingAllowed(false);
		// Widens the name column; the default column is capped at 50 below.
		clientGroupTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		clientGroupTable.getColumnModel().getColumn(2).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(clientGroupTable);
		scrollpane.setBounds(10, 10, 450, 200);
		clientGroupPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure clientGroupList keeps its earlier list.
			clientGroupList = hp.findAll("ClientGroup", "CLIENT_GROUP");
		} catch (Exception e) {
			log.error("Error finding client groups", e);
		}

		int counter = 0;
		for (Iterator iter = clientGroupList.iterator(); iter.hasNext();) {
			ClientGroup ct = (ClientGroup) iter.next();
			clientGroupTable.setValueAt(ct, counter, 0);
			// The logo column gets the stored path, or null when there is none.
			clientGroupTable.setValueAt(ct.getLogo(), counter, 1);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				clientGroupTable.setValueAt(Boolean.TRUE, counter, 2);
			} else {
				clientGroupTable.setValueAt(Boolean.FALSE, counter, 2);
			}
			counter++;
		}

		// false selects the chooser's default start directory. Each rebuild attaches a new
		// listener to the new table.
		clientGroupTable.addMouseListener(new BrowseTable(clientGroupTable,
				false));

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new ClientGroupAction());
		save.setActionCommand("SAVE_CONFIRM");
		clientGroupPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new ClientGroupAction());
		delete.setActionCommand("DELETE");
		clientGroupPanel.add(delete);
		clientGroupTable.getModel().addTableModelListener(
				new TableChangedListener(save));
	}

	// Opens a file chooser when the logo column is clicked
	public class BrowseTable implements MouseListener {
		/**
		 * The table whose logo column this listener fills.
		 */
		private JTable table = null;
		/**
		 * True for the service level table; picks the chooser's start directory.
		 */
		private boolean isServiceLevel = false;

		public BrowseTable(JTable table, boolean b) {
			this.table = table;
			this.isServiceLevel = b;
		}

		/**
		 * Acts on the table's current selection rather than the click point. With no selected row
		 * it falls back to row 0. Only column 1, the logo column in both tables using this
		 * listener, opens a chooser.
		 */
		public void mouseClicked(MouseEvent e) {
			int row = table.getSelectedRow();
			if (row == -1) {
				row = 0;
			}
			int column = table.getSelectedColumn();
			if (column == 1) {
				JFileChooser fc = null;
				if (isServiceLevel) {
					// Service level choosers open in a fixed image directory; client group
					// choosers open in the chooser's default directory.
					fc = new JFileChooser(
							"C:/Program Files/SFMS/images/serviceicons/");
				} else {
					fc = new JFileChooser();
				}
				// The chosen path is read from getSelectedFile; a null there leaves the cell
				// unchanged.
				fc.showOpenDialog(getPanel());
				File selFile = fc.getSelectedFile();
				if (selFile != null) {
					// Writing the path fires the model listener and marks the save button. Nothing
					// is stored until Save or a tab change.
					table.setValueAt(selFile.getPath(), row, 1);
				}
			}
		}

		/**
		 * The other MouseListener methods have no work to do.
		 */
		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	/**
	 * Same flow as ClientGroupAction, on serviceLevelTable and serviceLevelList, with name, logo
	 * path and default at column 2.
	 */
	class ServiceLevelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Commits an open cell edit first, including a typed logo path.
			if (serviceLevelTable.getCellEditor() != null) {
				serviceLevelTable.getCellEditor().stopCellEditing();
			}
			String action = e.getActionCommand();

			if (action.startsWith("SAVE")) {
				boolean saved = true;
				for (int i = 0; i < serviceLevelTable.getRowCount(); i++) {
					Object name = serviceLevelTable.getValueAt(i, 0);
					// The logo cell holds a String path or null.
					String logo = (String) serviceLevelTable.getValueAt(i, 1);
					Boolean b = (Boolean) serviceLevelTable.getValueAt(i, 2);

					if (i < serviceLevelList.size()) {
						ServiceLevel v = (ServiceLevel) serviceLevelList.get(i);
						v.setText(name.toString());
						v.setLogo(logo);
						// Example: "Premium" stores text "Premium" and code "PREMIUM".
						v.setCode(name.toString().toUpperCase());
						v.setIsDefault(b != null && b.booleanValue() ? "Y"
								: "N");
						try {
							HibernatePersistenceService.getInstance().save(v);
						} catch (Exception e1) {
							log.error("", e1);
							saved = false;
						}
					} else {
						// A row needs a non-empty name to become a new service level.
						if (name != null
								&& !name.toString().equals("")) {
							ServiceLevel v = new ServiceLevel();
							v.setText(name.toString());
							v.setLogo(logo);
							v.setCode(name.toString().toUpperCase());
							v.setIsDefault(b != null && b.booleanValue() ? "Y"
									: "N");
							try {
								HibernatePersistenceService.getInstance()
										.save(v);
							} catch (Exception e1) {
								log.error("", e1);
								saved = false;
							}
							serviceLevelList.add(v);
						}
					}
				}
				if (action.equals("SAVE_CONFIRM")) {
					if (saved) {
						Popup.success("Save Complete!");
					} else {
						Popup.error("Some rows could not be saved.");
					}
				}
			} else {
				ServiceLevel v = null;
				try {
					// No selection (-1) or an unsaved row throws and is reported as unsaved.
					v = (ServiceLevel) serviceLevelList.get(serviceLevelTable
							.getSelectedRow());
					if(new DataService().isServiceLevelAssociated(v)) {
						Popup.error("This item cannot be deleted since it <br>has already been associated with an Invoice");
						return;
					}
				} catch (Exception e2) {
					log.error("", e2);
					Popup.error("Cannot delete because this row has not be saved.");
					return;
				}
				try {
					int response = Popup
							.confirm("Are you sure you wish to delete this item?");
					// Deleted only on response 0.
					if (response == 0) {
						HibernatePersistenceService.getInstance().delete(v);
					}
				} catch (Exception e1) {
					log.error("", e1);
					Popup.error("The item could not be deleted.");
				}
			}

			buildServiceLevelPanel();
		}
	}

	/**
	 * Three-column builder like the client group one, for ServiceLevel rows, shown under the
	 * Maint. Tiers tab.
	 */
	private void buildServiceLevelPanel() {
		serviceLevelPanel.removeAll();
		serviceLevelPanel.setLayout(null);
		// Three array columns match the three names.
		String[][] dataValues = new String[100][3];
		String[] columnNames = { "Text", "Logo", "Default" };
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 2) {
					return Boolean.class;
				} else {
					return Object.class;
				}
			}

			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		serviceLevelTable = new JTable(model);
		serviceLevelTable.getTableHeader().setReorderingAllowed(false);
		serviceLevelTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		serviceLevelTable.getColumnModel().getColumn(2).setMaxWidth(50);
		JScrollPane scrollpane = new JScrollPane(serviceLevelTable);
		scrollpane.setBounds(10, 10, 450, 200);
		serviceLevelPanel.add(scrollpane);

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		try {
			// On failure serviceLevelList keeps its earlier list.
			serviceLevelList = hp.findAll("ServiceLevel", "SERVICE_LEVEL");
		} catch (Exception e) {
			log.error("Error finding service levels", e);
		}

		int counter = 0;
		for (Iterator iter = serviceLevelList.iterator(); iter.hasNext();) {
			ServiceLevel ct = (ServiceLevel) iter.next();
			serviceLevelTable.setValueAt(ct, counter, 0);
			// Stored logo path, or null.
			serviceLevelTable.setValueAt(ct.getLogo(), counter, 1);
			if (ct.getIsDefault() != null && ct.getIsDefault().equals("Y")) {
				serviceLevelTable.setValueAt(Boolean.TRUE, counter, 2);
			} else {
				serviceLevelTable.setValueAt(Boolean.FALSE, counter, 2);
			}
			counter++;
		}

		// true makes the chooser open in the fixed service icon directory.
		serviceLevelTable.addMouseListener(new BrowseTable(serviceLevelTable, true));

		JButton save = new JButton();
		save.setBounds(475, 10, 100, 20);
		save.setText("Save");
		save.addActionListener(new ServiceLevelAction());
		save.setActionCommand("SAVE_CONFIRM");
		serviceLevelPanel.add(save);

		JButton delete = new JButton();
		delete.setBounds(475, 35, 100, 20);
		delete.setText("Delete");
		delete.addActionListener(new ServiceLevelAction());
		delete.setActionCommand("DELETE");
		serviceLevelPanel.add(delete);
		// Attached after filling, so only later edits and chosen paths mark the button.
		serviceLevelTable.getModel().addTableModelListener(
				new TableChangedListener(save));
	}


	/**
	 * Gives inner classes the outer panel. Inside BrowseTable, this would be the listener, so the
	 * chooser gets its parent component from here.
	 */
	private JPanel getPanel() {
		return this;
	}
}
