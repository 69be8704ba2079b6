/*
 * A Swing panel for editing tax tables. A combo box lists the stored tables after two fixed
 * entries, and a grid of 500 rows holds one tax line per row: the name, three rates, and the
 * backing TaxLine in a narrow fifth column. Choosing a table fills the grid through populateTable,
 * and choosing the "--" entry creates an unsaved table after prompting for a unique name. Any
 * change to the grid tints Save pink, and clearTable restores its colour. Save rebuilds the
 * table's lines from the rows and persists them, and Delete removes the selected table.
 * buildTopPanel must run before clearTable, because it creates both the grid and the Save button.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.TaxLine;
import com.welravel.data.TaxTable;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class TaxTablePanel extends BasePanel implements TitlelessPanel{
	public TaxTablePanel(String title, String imageTitle) {
		super(title, imageTitle);
	}

	private Company c = null;
	private String titleImg = "";

	JTable table = null;
	JComboBox taxTables = null;

	/**
	 * A TaxTable item loads its lines. A string beginning with "--" prompts in a loop until the
	 * name is unused. An empty or cancelled prompt returns without adding anything, and the
	 * placeholder entry does nothing. The new table exists only in the combo until Save persists
	 * it.
	 */
	class TableSelectionAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			Object o = taxTables.getSelectedItem();
			//		-- existing table was selected
			if(o instanceof TaxTable)
				populateTable();
			//		-- create a new tax table
			else if(o != null && o.toString().startsWith("--")){
				TaxTable tt = new TaxTable();
				String name = "";
				while(true){
					name = Popup.input("Enter the name to reference this Tax Table");
					if(name == null || name.equals(""))
						return;
					// This ds is the panel field; the local declared in buildForm is not visible
					// here.
					if(!ds.taxTableExist(name)){
						tt.setName(name);
						taxTables.addItem(tt);
						taxTables.setSelectedItem(tt);
						clearTable();
						break;
					}else{
						Popup.error("That name already exist!");
					}
				}
			}
		}
	}

	@Override
	public void buildForm() {
		setLayout(null);
		// This local shadows the ds field for the rest of buildForm only.
		DataService ds = new DataService();

		// The placeholder stays at index 0 because Save and Delete reset the combo to that index.
		// The "--New Table--" entry sits at index 1, and stored tables follow in sorted order.
		Vector vector = new Vector();
		vector.add("Select a Tax Table");
		vector.add("--New Table--");
		vector.addAll(getAllTaxTables());
		taxTables = buildComboBox(15, 20, 200, 20,vector);
		taxTables.addActionListener(new TableSelectionAction());
		buildIconXButton("Clear", 15, 45, 100, 35, new ClearFormAction(), null);


		JLabel label = buildLabel("<html>Tax tables are completly customizable by you.  Simply select '--New Tax Table-- "+
			"from the drop down, and enter each Tax Line that are applicable and their coresponding tax rate for the different "+
			"product types.  If tax does not apply to a certain product type simply leave the field blank or enter 0 "+
			"for that field.  It is important to note that that the tax summary report is detailed, and grouped down to the "+
			"specific Tax Line so be very specific with your Tax Line descriptions.  This will make the tax summary reports much easier to read.</html>",
			false, 235, 15, 480, 90);
		label.setFont(new Font("Tahoma", Font.PLAIN, 10));

		buildTopPanel();


		JLabel img = buildImageLabel(40, 350, 160, 50, "avalara.jpg");
		img.setBorder(BorderFactory.createLineBorder(Color.black, 1));

		/**
		 * give the tax table selector the focus
		 */
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taxTables.requestFocus();
			}
		});

	}

	private void buildTopPanel(){
		try{
			// The grid has a fixed 500 rows, so populateTable assumes a table has no more than 500
			// lines.
			String[][] dataValues = new String[500][5];
			Object[] columnNames = {"Tax Line", "Product %", "Service %", "Admin %", ""};
			// Column 4 holds the TaxLine object behind each row, which lets Save update existing
			// lines instead of always creating new ones.
			TableModel model = new DefaultTableModel(dataValues, columnNames){
				public Class<?> getColumnClass(int columnIndex) {
					if(columnIndex == 4)
						return TaxLine.class;
					return String.class;
				}
			};

			table = new JTable(model){
				// Selection always goes to a single cell and starts editing at once, selecting the
				// current text so that typing replaces it.
				public void changeSelection(final int row, int column, boolean toggle, boolean extend) {
					super.changeSelection(row, column, false, false);
					if (editCellAt(row, column)) {
						Component editor = getEditorComponent();
						if (editor instanceof JTextComponent) {
							editor.requestFocusInWindow();
							((JTextComponent) editor).selectAll();
						}
					}
					
			        // When the name cell of a row with no product rate is clicked, all three rates
			        // are pre-filled with "0". These writes fire model events, so the click alone
			        // turns Save pink.
			        if(column == 0 && table.getValueAt(row, 1) == null){
			        	table.setValueAt("0", row, 1);
			        	table.setValueAt("0", row, 2);
			        	table.setValueAt("0", row, 3);
			        }
			}
			};
			table.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().setBackground(new Color(208,225,240));
			// The cast relies on the header's default renderer being a JLabel. Only the 25-pixel
			// height matters here.
			JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
			head.setPreferredSize(new Dimension(0,25));
			table.getColumnModel().getColumn(0).setPreferredWidth(290);
			table.getColumnModel().getColumn(1).setPreferredWidth(100);
			table.getColumnModel().getColumn(2).setPreferredWidth(100);
			table.getColumnModel().getColumn(3).setPreferredWidth(100);
			table.getColumnModel().getColumn(4).setPreferredWidth(1);
			table.getColumnModel().getColumn(1).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(2).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());

			JScrollPane scrollpane = new JScrollPane(table);
			scrollpane.setBounds(15, 105, 690, 240);
			add(scrollpane);
			// This assigns the save field; clearTable and TableChangedListener both use it.
			save = buildIconButton("Save", 600, 360, 100, 30, new SaveAction(), "");
			super.setActionButton(save);
			// Every model change turns Save pink. populateTable writes rows after its own clear,
			// so a freshly loaded table also leaves Save pink.
			table.getModel().addTableModelListener(new TableChangedListener(save));
			buildIconXButton("Delete", 490, 360, 100, 30, new DeleteAction(), "");
		}catch(RuntimeException e){
			log.error("", e);
		}
	}

	JButton save = null;
	/**
	 * The pink background marks edits that have not been saved.
	 */
	class TableChangedListener implements TableModelListener{
		JButton b = null;
		public TableChangedListener(JButton b){
			this.b = b;
		}
		@Override
		public void tableChanged(TableModelEvent e) {
			b.setBackground(Color.PINK);
		}
	}

	JButton actionButton = null;
	/**
	 * Runs populateTable on a new thread while the dialog created by JOptionPane, which is modal,
	 * is shown. run() hides the dialog once loading finishes.
	 */
	class TaxTableSelectionAction implements ActionListener, Runnable{
		JDialog inProgressDialog = null;
		public void actionPerformed(ActionEvent e) {
			JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION,
					new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif"))
			);
			inProgressDialog = ipw.createDialog(null, "Loading Tax Lines");
			// An empty options array removes all buttons from the pane.
			ipw.setOptions(new Object[0]);
			Rectangle rect = getCenterRectangle();
			ipw.setBounds(0, 0, 450, 150);
			ipw.setMessage("RPM Invoicing™ is is loading Tax Tables...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
			inProgressDialog.getContentPane().setLayout(null);

			Thread t = new Thread(this);
			t.start();
			center(inProgressDialog, true);
			inProgressDialog.show();
		}
		@Override
		public void run() {
			populateTable();
			inProgressDialog.hide();
		}
	}


	DecimalFormat dc2 = new DecimalFormat("#################0.00");
	DataService ds = new DataService();
	Map productCostMap = new HashMap();
	/**
	 * Row i receives the table's i-th line. For example, a table with two lines fills rows 0 and 1
	 * and leaves the rest null.
	 */
	public void populateTable(){
		clearTable();
		int counter = 0;

		HibernatePersistenceService hibernate = HibernatePersistenceService.getInstance();
		Object val = taxTables.getSelectedItem();
//		-- fill the table with the tax lines of the selected tax table
		if(val instanceof TaxTable){
			TaxTable tt = (TaxTable)val;
			List lines = tt.getTaxLines();
			for(int i=0;i<lines.size(); i++){
				TaxLine line = (TaxLine)lines.get(i);
				table.setValueAt(line, counter, 4);
				table.setValueAt(line.getName(), counter, 0);
				table.setValueAt(line.getProductRate(), counter, 1);
				table.setValueAt(line.getServiceRate(), counter, 2);
				table.setValueAt(line.getAdminRate(), counter, 3);
				counter++;
			}
		}
	}

	class ClearFormAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			clearTable();
		}
	}

	/**
	 * Every cell of every row is nulled, and each write fires the pink listener. For that reason
	 * the Save colour is reset only after the loop.
	 */
	private void clearTable(){
		for(int i=0; i<table.getRowCount(); i++){
			table.setValueAt(null, i, 0);
			table.setValueAt(null, i, 1);
			table.setValueAt(null, i, 2);
			table.setValueAt(null, i, 3);
			table.setValueAt(null, i, 4);
		}
		save.setBackground(BUTTON_COLOR);
	}

	/**
	 * If findAll throws, the empty list is returned and the combo holds only the two fixed
	 * entries. If the sort throws, the results are returned unsorted.
	 */
	private List getAllTaxTables(){
		List list = new ArrayList();
		try{
			list = HibernatePersistenceService.getInstance().findAll("TaxTable", "TAX_TABLE");
			Collections.sort(list);
		}catch(Exception e){
			log.error("", e);
		}
		return list;
	}


	/**
	 * The selected table's line list is replaced by lines built only from rows with a non-empty
	 * name. Each row reuses its backing TaxLine when there is one.
	 */
	class SaveAction implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			Object val = taxTables.getSelectedItem();
			if(val instanceof TaxTable){
				TaxTable tt = (TaxTable)val;
				// The list is replaced in memory before the rows are validated. A cancelled rename
				// therefore leaves tt holding a partly rebuilt list.
				tt.setTaxLines(new ArrayList());
				for(int i=0; i<table.getRowCount(); i++){
					if(table.getValueAt(i, 0) == null || table.getValueAt(i, 0).toString().equals(""))
						continue;
					TaxLine line = new TaxLine();
					if(table.getValueAt(i, 4) != null && table.getValueAt(i, 4) instanceof TaxLine)
						line = (TaxLine)table.getValueAt(i, 4);
					String name = (String)table.getValueAt(i, 0);
					while(true){
						// Suppose a row named "GST" backs a line already called "GST": the name is
						// kept unchanged. A new row named "GST" has a line with no name, so the
						// user is prompted. An empty reply prompts again.
						if(name == null || name.equals("") ||  ds.taxLineExist(name)){
							if(line.getName() != null && name.equals(line.getName()))
								break;
							name = Popup.input(name+" already exists.  Please enter another Name");
							// A cancelled prompt abandons the save.
							if(name == null)
								return;
						}else{
							line.setName(name);
							break;
						}
					}
					// The casts require the rate cells to hold Strings. The default String editor
					// and the "0" pre-fill both store Strings.
					line.setProductRate((String)table.getValueAt(i, 1));
					line.setServiceRate((String)table.getValueAt(i, 2));
					line.setAdminRate((String)table.getValueAt(i, 3));
					line.setTaxTable(tt);
					tt.getTaxLines().add(line);
				}

//				--  save the tax table together with its tax lines
				try{
					service.save(tt);
				}catch(Exception e){
					log.error("", e);
					Popup.error("Could not save Tax lines due to: "+e.getMessage());
					return;
				}

//				clear data and reset for another entry
				taxTables.setSelectedIndex(0);
				// Selecting the placeholder first makes TableSelectionAction do nothing.
				// clearTable then empties the grid and resets Save.
				clearTable();
				Popup.success("Save Complete!");
			}

		}
	}

	/**
	 * Acts only when a real TaxTable is selected, and only after confirmation.
	 */
	class DeleteAction implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			Object val = taxTables.getSelectedItem();
			if(!(val instanceof TaxTable))
				return;
			TaxTable tt = (TaxTable)val;

			int result = Popup.confirm("Are you sure you wish to remove this Tax Table<br>and all it's tax lines?");
			// Any answer other than OK leaves the table and the grid unchanged.
			if(result == JOptionPane.OK_OPTION){
				try{
					service.delete(tt);
				}catch(Exception e){
					log.error("", e);
					Popup.error("Could not delete Tax Table due to: "+e.getMessage());
					return;
				}
				clearTable();
				Popup.success("Delete Complete!");
				// The placeholder is selected before the removal, so the removed entry is no
				// longer the current selection and removing it does not move the selection onto
				// another table.
				taxTables.setSelectedIndex(0);
				taxTables.removeItem(tt);
			}
		}
	}

}
