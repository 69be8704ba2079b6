package com.welravel.forms;

import com.welravel.data.ClientGroup;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.render.SFMSCellRender;
import com.welravel.util.DateChooser;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Screen for viewing the recognition rule, recognition date and activation date of each invoice
 * transaction, and saving them back. Column positions below must match the header order in
 * buildTopPanel.
 */
public class RevenueRecognitionForm extends BasePanel implements HTMLConstants{

	private Company c = null;
	JTable table = null;
	DefaultTableModel model = null;
	private final static int ActiveDateCol = 5;
	private final static int CustomerCol = 0;
	private final static int ItemCol = 1;
	private final static int InvoiceNumCol = 6;
	private final static int AmountCol = 7;
	private final static int SoldDateCol = 8;
	private final static int RecRuleCol = 2;
	private final static int RecDateCol = 3;
	private final static int StatusCol = 4;
	
	public RevenueRecognitionForm(String title, String titleImage) {
		super(title, titleImage);
	}
	
	JComboBox customers = null;
	JComboBox clientGroups = null;
	JCheckBox productsFilter = null;
	JCheckBox serviceFilter = null;
	JCheckBox activeFilter = null;
	JCheckBox inactiveFilter = null;
	JCheckBox recognizedFilter = null;
	JCheckBox pendingFilter = null;
	
	public void buildForm() {
		
		// A null layout means every component relies on the absolute bounds given to it.
		this.setLayout(null);
		
		// The first entry is a plain String, so getCustomerList can tell "All Customers" from a
		// real Customer by an instanceof check.
		Vector vector = new Vector();
		vector.add("All Customers");
		vector.addAll(getAllCustomers());
		customers = buildSearchableComboBox(25, 95, 250, 20, vector);

		productsFilter = buildCheckBox(30, 125, 150, 20, "Display Product Sales");
		serviceFilter = buildCheckBox(30, 145, 150, 20, "Display Service Sales");
		activeFilter = buildCheckBox(195, 125, 150, 20, "Display Active Sales");
		inactiveFilter = buildCheckBox(195, 145, 150, 20, "Display Inactive Sales");
		recognizedFilter = buildCheckBox(360, 125, 200, 20, "Display Recognized Sales");
		pendingFilter = buildCheckBox(360, 145, 200, 20, "Display Pending Sales");
		
		productsFilter.setSelected(true);
		serviceFilter.setSelected(true);
		activeFilter.setSelected(true);
		inactiveFilter.setSelected(true);
		pendingFilter.setSelected(true);
		recognizedFilter.setSelected(true);
		
		Vector vect = new Vector();
		vect.add("All Client Groups");
		vect.addAll(getAllClientGroups());
		clientGroups = buildSearchableComboBox(295, 95, 200, 20, vect);
		
		buildIconButton("Load Transactions", 560, 90, 170, 35, new CustomerSelectionAction(), null);
		buildIconXButton("Clear Form", 600, 130, 130, 35, new ClearFormAction(), null);
		this.buildTitleBorder("Transactions", 10, 70, 730, 500, this, true);
		
		buildTopPanel();
		buildImageLabel(13, 80, 683,474, "background.gif");

	}

	JComboBox configs = null;
	
	private void buildTopPanel() {
		
		try{
			
			// Set the data for the transaction table, table model, sorter and table
			String data[][]= new String[1000][9];
			Object header[]= { 	"Customer", 
								"Item", 
								"Rec Rule", 
								"Rec Date", 
								"Status", 
								"Active Date",
								"Invoice#", 
								"Amount", 
								"Sold Date" };
			
			model = new DefaultTableModel(data, header) {
				
				public Class getColumnClass(int columnIndex) {
				  // Column 1 holds the Transaction object itself, not text. The renderer, tooltip,
				  // SaveAction and rule handling all read it back from this column.
				  if (columnIndex == 1){
					  return Transaction.class;
				  }
				  return Object.class;
				}
				  
				public boolean isCellEditable(int row, int col) {
					// Only the rule and recognition date columns accept edits. The activation date
					// is set through DatePopupListener instead.
					if (col == RecDateCol || col == RecRuleCol) {
						return true;
					} else {
						return false;
					}
				}
			};
			
			TableSorter sorter = new TableSorter(model);
			
			table = new JTable(sorter) {
				// For drawing the background of the table with a nice pink or blue tint
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (row>=0) {
						// The row is looked up through table.getModel(), which is the sorter
						// rather than the DefaultTableModel. Empty rows hold no Transaction and
						// are painted white.
						Transaction t = (Transaction) table.getModel().getValueAt(row, ItemCol);
						if (t != null) {
							// Reoccurring products are pink and others blue, matching the legend
							// boxes drawn below the table.
							if (t.getProduct().getIsReoccurring()) {
						         c.setBackground(new Color(255,204,204));
							} else {
								c.setBackground(new Color(204,204,255));
							}
						} else {
								c.setBackground(Color.WHITE);
						}
					}
			        return(c);
			    }
				
				public String getToolTipText (MouseEvent event) {
					String toolTip = "";
					// Any exception, such as a point outside all rows, yields an empty tooltip.
					try {
						Point point = event.getPoint();
						int rowIndex = rowAtPoint(point);
						int colIndex = columnAtPoint(point);
						if (colIndex == ItemCol) {
							if (table.getValueAt(rowIndex, ItemCol) instanceof Transaction) {
								Transaction t = (Transaction)table.getValueAt(rowIndex, colIndex);
										toolTip = new StringBuffer("Customer: ").append(t.getInvoice().getCustomer().getCompanyName()).toString();
								}
							}
					} catch (Exception e) {
					}
					return toolTip;
				}
			};
			sorter.addMouseListenerToHeaderInTable(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getColumnModel().getColumn(1).setCellRenderer(new SFMSCellRender());
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setBackground(new Color(208, 225, 240));
		// The default header renderer is a JLabel; its preferred size sets the header height to
		// 25.
		JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
		head.setPreferredSize(new Dimension(0, 25));		

        // Set the preferred column widths for the table
		table.getColumnModel().getColumn(ActiveDateCol).setPreferredWidth(90);
		table.getColumnModel().getColumn(CustomerCol).setPreferredWidth(200);
		table.getColumnModel().getColumn(ItemCol).setPreferredWidth(200);
		table.getColumnModel().getColumn(InvoiceNumCol).setPreferredWidth(80);
		table.getColumnModel().getColumn(AmountCol).setPreferredWidth(80);
		table.getColumnModel().getColumn(SoldDateCol).setPreferredWidth(90);
		table.getColumnModel().getColumn(RecRuleCol).setPreferredWidth(100);
		table.getColumnModel().getColumn(RecDateCol).setPreferredWidth(90);
		table.getColumnModel().getColumn(StatusCol).setPreferredWidth(80);
		
		// Setup cell rendering for the AmountCol
		table.getColumnModel().getColumn(AmountCol).setCellRenderer(new RightAlignTableCellRenderer());
			
		// Create the date popup listener for the date columns
		table.addMouseListener(new DatePopupListener());
	
		
		// Create a combo box to add to the table
		Vector rules = new Vector();
		rules.add("On Invoice");
		rules.add("After Waranty");
		rules.add("On Activation");
		rules.add("Specified Duration");
		JComboBox rulesList = new JComboBox(rules);
		rulesList.setPreferredSize(new Dimension(250, 25));
		rulesList.setMinimumSize(new Dimension(250, 25));
		rulesList.setBackground(Color.WHITE);
		
		// Set the action listener to  a combo box to trigger an action
		rulesList.addActionListener(new SelectNewRuleAction());
		
		// Add the list to the table
		TableColumn ruleColumn = table.getColumnModel().getColumn(RecRuleCol);
		// JComboBox.setSelectedItem notifies the combo's action listeners, so SelectNewRuleAction
		// also runs each time this editor opens on a cell. That includes popping the date chooser
		// when the cell already holds "Specified Duration".
		ruleColumn.setCellEditor(new DefaultCellEditor(rulesList) {
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				rulesList.setSelectedItem(value);
				return rulesList;
			}
		});

		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setBounds(30, 170, 690, 300);
		this.add(scrollpane);

		} catch(RuntimeException e){
			log.error("", e);
		}
		
		JLabel pinkBox = new JLabel();
		pinkBox.setOpaque(true);
		pinkBox.setBackground(new Color(255, 204, 204));
		pinkBox.setBounds(35,480,25,25);
		pinkBox.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		this.add(pinkBox);
		this.buildLabel("Service Transactions (Amortized after date of recognition)", false, 70, 480, 400, 20);
		
		JLabel blueBox = new JLabel();
		blueBox.setOpaque(true);
		blueBox.setBackground(new Color(204, 204, 255));
		blueBox.setBounds(35,510,25,25);
		this.add(blueBox);
		blueBox.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		this.buildLabel("Product Transactions", false, 70, 510, 200, 20);
		
		this.buildIconButton("Save", 630, 480, 90, 35, new SaveAction(), "");
	}
	
	class SaveAction implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			// Each row holding a Transaction is copied from the table and saved in turn. The first
			// failure stops the loop, and rows saved before it stay saved. The success popup
			// appears only when every row saved.
			for (int i=0; i< table.getRowCount(); i++) {
				if (table.getValueAt(i, ItemCol) instanceof Transaction) {
					Transaction t = (Transaction)table.getValueAt(i, ItemCol);
					String rule = (String)table.getValueAt(i, RecRuleCol);
					String dateOfRecognition = (String)table.getValueAt(i, RecDateCol);
					String activeDate = (String)table.getValueAt(i, ActiveDateCol);
					t.setRecognitionRule(rule);
					t.setRecognitionDate(DateUtil.parseDate(dateOfRecognition));
					t.setActivationDate(DateUtil.parseDate(activeDate));
					try {
						service.save(t);
					} catch (Exception e) {
						log.error("", e);
						Popup.error("Could not save form.  Please<br>consult the logs.");
						return;
					}
				}
			}
			Popup.success("Save Complete");
		}
	}
	
	/**
	 * Action to be called when a combo box is selected from and item is selected.
	 */
	
	class SelectNewRuleAction implements ActionListener {
		/**
		 * 0: On Invoice
		 * 1: After Waranty
		 * 2: On Activation
		 * 3: Specified Duration
		 */
		public void actionPerformed(ActionEvent e) {
			
			TableColumn ruleColumn = table.getColumnModel().getColumn(RecRuleCol);
			// The rule is read from the shared editor, not from the table cell, which may not be
			// updated yet.
			String rule = (String) ruleColumn.getCellEditor().getCellEditorValue();
			
			if (rule == null) {
				rule = "";
			}
			
			int row= table.getSelectedRow(); 
			
			// Fall back to the first row when no row is selected
			if (row==-1) {
				row = 0;
			}
			
			Transaction t = (Transaction)table.getValueAt(row, ItemCol);
			// An empty row cannot carry a rule, so both rule and date are blanked.
			if (t==null) {
				table.setValueAt(null, row, RecRuleCol);
				table.setValueAt(null, row, RecDateCol);
				return;
			}
			
			if (rule.equals("On Invoice")) {
				t.setRecognitionDate(t.getCreateDate());
				table.setValueAt(DateUtil.formatDate(t.getRecognitionDate()), row, RecDateCol);
			} else if (rule.equals("After Waranty")) {
				Product p = t.getProduct();
				if (p.getHasWarranty() == null || !p.getHasWarranty().equals("Y")) {
					Popup.error("This product does not have a warranty");
					// Without a warranty, the previous rule and date are put back and nothing on
					// the Transaction changes.
					table.setValueAt(t.getRecognitionRule(), row, RecRuleCol);
					table.setValueAt(DateUtil.formatDate(t.getRecognitionDate()), row, RecDateCol);
					return;
				}
				String warrentyPeriod = p.getWarrantyPeriod();
				String warrantyCycleType = p.getWarrantyPeriodType();
				// The warranty length is turned into days and added to the creation date. For
				// example, 90 days from the 10th day of the year gives the 100th; add() carries
				// over into the next year when needed.
				int daysOfWarranty = DayCounter.getDaysFromCycle(warrentyPeriod, warrantyCycleType);
				Calendar cal = new GregorianCalendar();
				cal.setTime(t.getCreateDate());
				cal.add(Calendar.DAY_OF_YEAR, daysOfWarranty);
				table.setValueAt(DateUtil.formatDate(cal.getTime()), row, RecDateCol);
				t.setRecognitionDate(cal.getTime());
			} else if (rule.equals("On Activation")) {
				if (t.getActivationDate() != null) {
					table.setValueAt(DateUtil.formatDate(t.getActivationDate()), row, RecDateCol);
					t.setRecognitionDate(t.getActivationDate());
				} else {	
					t.setRecognitionDate(null);
					table.setValueAt(null, row, RecDateCol);
				}
			} else if (rule.equals("Specified Duration")) {
				DateChooser dc = new DateChooser((JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
				center(dc, true);
				Date defaultDate = new Date();
				Date theDate = dc.select(defaultDate);
				// A cancelled chooser leaves the Transaction's rule and date as they were.
				if (theDate == null) {
					return;
				}
				table.setValueAt(DateUtil.formatDate(theDate), row, RecDateCol);
				t.setRecognitionDate(theDate);
			} else {
				// Any text other than the four preset rules is stored as a null rule.
				rule = null; // make the paramater null, since the rule selected wasn't one of the pre-set one
			}
			
			// Update display based on calculated recognition date
			if (t.isRecognized(new Date())) {
				table.setValueAt("Recognized", row, StatusCol);
			} else {
				table.setValueAt("Pending", row, StatusCol);
			}
			
			if (t!=null) {
				t.setRecognitionRule(rule);
			}
		}
	}

	List selectedCustomer = new ArrayList();

	/**
	 * Action for the Load Transactions button. Fills the table on a background
	 * thread while a progress dialog is shown.
	 */
	class CustomerSelectionAction implements ActionListener, Runnable {
		JDialog inProgressDialog = null;
		public void actionPerformed(ActionEvent e) {
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Loading Invoices");
            ipw.setOptions(new Object[0]);
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            
            ipw.setMessage("RPM Invoicing\u2122 is loading Invoices...\n" +
                    "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);
            // The worker thread hands the table fill to the event thread, which runs it once the
            // modal dialog is showing and then hides the dialog.
            new Thread(this).start();
            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        populateTable();
                    } finally {
                        inProgressDialog.hide();
                    }
                }
            });
        }
	}

	/**
	 * Determines if this transaction should be displayed on the revenue
	 * recognition screen.  The decision is made based on the current options
	 * selected by the filters of this screen and the properties of this transaction.
	 * @param t the transaction to inspect
	 * @return true if this transaction should be displayed on the screen
	 */
	private boolean shouldDisplay(Transaction t) {
		
		// Transactions whose renewal is canceled are never shown, whatever the filters say.
		if (t.isRenewalCanceled()) {
			return false;
		}
		
		// Special case if this is a blanket request to display each transaction, then break out
		// of conditional logic early
		if (activeFilter.isSelected() && inactiveFilter.isSelected() && productsFilter.isSelected() && 
				serviceFilter.isSelected() && pendingFilter.isSelected() && recognizedFilter.isSelected()) {
			return true;
		}
		
		// If the active filter is selected then we should check if this transaction is active.
		// If not this transaction should not be displayed unless the inactive filter is also
		// selected.
		if (activeFilter.isSelected()) {
			boolean isTransactionActive = t.isTransactionActive(new Date());
			if (!isTransactionActive) {
				if (!inactiveFilter.isSelected()) {
					// This transaction is inactive and the inactive filter is not on
					// so don't display this transaction
					return false;
				}
			}
		}
		
		if (inactiveFilter.isSelected() && !activeFilter.isSelected()) {
			if (t.isTransactionActive(new Date())) {
				return false;
			}
		}
		
		if (productsFilter.isSelected()) {
			// If we are looking for products only then hide
			// transactions related to a reoccurring product
			if (t.getProduct().getIsReoccurring() && !serviceFilter.isSelected()) {
				return false;
			}
		}
		
		if (serviceFilter.isSelected()) {
			// If we are looking for services only then check to see
			// if this is transaction is related to a service
			if (!productsFilter.isSelected()) {
				if (!t.getProduct().getIsReoccurring()) {
					return false;
				}
			}
		}
		
		if (recognizedFilter.isSelected()) {
			if (!t.isRecognized(new Date())) {
				if (!pendingFilter.isSelected()) {
					return false;
				}
			}
		}
		
		if (pendingFilter.isSelected()) {
			if (!recognizedFilter.isSelected()) {
				if (t.isRecognized(new Date())) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Populate the table with all transactions associated with the selected customers
	 */
	public void populateTable() {
		
		selectedCustomer = this.getCustomerList();
		clearTable();
		int counter = 0;		// Counter used to make sure we are entering into the correct rows
		double totalAmount = 0;
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		
		// Iterate over all the customers
		for (Iterator iter = selectedCustomer.iterator(); iter.hasNext();) {
			Customer cust = (Customer)iter.next();
			Customer c = null;
			// Lite customers are reloaded in full before their invoices are read. A customer that
			// fails to load is skipped.
			if (cust.isLite()) {
				try {
					c = (Customer)service.read(Customer.class, cust.getKey().toString());
				} catch (Exception e) {
					continue;
				}
			} else {
				c = cust;
			}
			
			// Customers with status "I" are skipped.
			if (c.getStatus().equals("I")) {
				continue;
			}
			
			List invoices = c.getActiveInvoices();

			// Iterate over all the active invoices since we are displaying transactions
			// this will give us a reference to those transactions
			for (int i=0; i<invoices.size(); i++) {
				Invoice invoice = (Invoice) invoices.get(i);
				
				// Skip invoices that are marked as void
				if (!(invoice.getIsVoid() == null || invoice.getIsVoid().equals(""))) {
					continue;
				}

				List trans = invoice.getTransactions();
				
				Iterator iter2 = trans.iterator();
				while (iter2.hasNext()) {
					Transaction t = (Transaction)iter2.next();
					
					// Check to see if this transaction should be displayed based on
					// the current settings
					if (!shouldDisplay(t)) {
						continue;
					}


					double cost = 0.00;
					
					cost = Double.parseDouble(t.getFee().getCost());

					// Calculation based on the quantity of the fee
					float qty = Float.parseFloat(t.getFee().getQty());
					double total = cost * qty;
					totalAmount += total;
					
					// Past the last row, the table grows by one.
					if (counter >= table.getRowCount()) {
						model.addRow(new Object[table.getColumnCount()]);
					}
					Date activationDate = t.getActivationDate();
					if (activationDate != null) {
						// Rows are filled only for shown transactions, so counter packs them from
						// row 0 with no gaps.
						table.setValueAt(DateUtil.formatDate(activationDate), counter, ActiveDateCol);
					}
					table.setValueAt(t.getInvoice().getCustomer().getCompanyName(), counter, 0);
					table.setValueAt(t, counter, 1);
                    table.setValueAt(invoice.getCode(), counter, InvoiceNumCol);
					table.setValueAt(fmt.format(total), counter, AmountCol);
					table.setValueAt(DateUtil.formatDate(invoice.getCreateDate()), counter, SoldDateCol);
					table.setValueAt(t.getRecognitionRule(), counter, RecRuleCol);
					table.setValueAt(t.getRecognitionDate() == null ? "" : DateUtil.formatDate(t.getRecognitionDate()), counter, RecDateCol);
					// A transaction counts as recognized here only when its recognition date is
					// strictly before now. A missing date counts as pending.
					table.setValueAt((t.getRecognitionDate() != null && t.getRecognitionDate().before(new Date())) ? "Recognized" : "Pending", counter, StatusCol);
					counter++;
				}
			}
			
		}

	}
	
	private JPanel getPanel() {
		return this;
	}
	
	class DatePopupListener implements MouseListener{
		public void mouseClicked(MouseEvent e) {
			if (table.getSelectedColumn()==RecDateCol && table.getValueAt(table.getSelectedRow(), ItemCol) instanceof Transaction) {
				
				// If there is no recognition rule disply a message and return
				if (table.getValueAt(table.getSelectedRow(), RecRuleCol)==null || table.getValueAt(table.getSelectedRow(), RecRuleCol).equals("")) {
					Popup.hint("Recognition Rules must be set before setting a recognitized date.");
					return;
				}
				
				DateChooser dc = new DateChooser((JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
				center(dc, true);
				String dateString = (String)table.getValueAt(table.getSelectedRow(), RecDateCol);
				
				Date defaultDate = new Date();
				if (dateString != null && !dateString.equals("")) {
					defaultDate = DateUtil.parseDate(dateString);
				}
				Date theDate = dc.select(defaultDate);
				if (theDate == null) {
					return;
				}
				// Only the table cell changes here. SaveAction copies it into the Transaction.
				table.setValueAt(DateUtil.formatDate(theDate), table.getSelectedRow(), table.getSelectedColumn());
				
				// A chosen date at or before the current moment marks the row recognized.
				if (theDate.before(new Date()) || theDate.equals(new Date())) {
					table.setValueAt("Recognized", table.getSelectedRow(), StatusCol);
				} else {
					table.setValueAt("Pending", table.getSelectedRow(), StatusCol);
				}
				
			} else if (table.getSelectedColumn()==ActiveDateCol && table.getValueAt(table.getSelectedRow(), ItemCol) instanceof Transaction) {
				
				// An activation date can be set once, only while the cell is empty. It is also
				// written to the table only and reaches the Transaction on save.
				if (table.getValueAt(table.getSelectedRow(), ActiveDateCol) != null && !table.getValueAt(table.getSelectedRow(), ActiveDateCol).equals("")) {
					Popup.hint("Activation date cannot be updated");
					return;
				}
				
				DateChooser dc = new DateChooser((JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
				Point p = table.getLocationOnScreen();
				int x = (int)p.getX();
				int y = (int)p.getY();
				// The chooser is placed 400 pixels right of the table's top-left corner.
				dc.setLocation(x+400, y);
				Date defaultDate = new Date();
				Date theDate = dc.select(defaultDate);
				if (theDate == null) {
					return;
				}
				table.setValueAt(DateUtil.formatDate(theDate), table.getSelectedRow(), table.getSelectedColumn());
				
			}
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}

	/**
	 * Action to be called when the clear form button is pressed.
	 * Clears the contents of the transaction table.
	 */

	class ClearFormAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clearTable();
		}
	}
	
	private void clearTable() {
		// Clear table contents
		int rows = table.getRowCount();
		for (int i=0; i<rows; i++) {
			table.setValueAt(null, i, ActiveDateCol);
			table.setValueAt(null, i, CustomerCol);
			table.setValueAt(null, i, ItemCol);
			table.setValueAt(null, i, InvoiceNumCol);
			table.setValueAt(null, i, AmountCol);
			table.setValueAt(null, i, SoldDateCol);
			table.setValueAt(null, i, RecRuleCol);
			table.setValueAt(null, i, RecDateCol);
			table.setValueAt(null, i, StatusCol);
		}
	}
	
    private List getAllCustomers() {
        List list = new ArrayList();
        try {
        	list = new DataService().getCustomersList(true);
			Collections.sort(list);
        } catch(Exception e) {
            log.error("", e);
        }
        return list;
    }
	
    private List getAllClientGroups() {
        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        List list = new ArrayList();
        try {
        	// On failure this returns an empty list, like getAllCustomers.
        	list = service.findAll("ClientGroup", "CLIENT_GROUP");
			Collections.sort(list);
        } catch(Exception e) {
            log.error("", e);
        }
        return list;
    }
    
    private List getCustomerList() {
        List list = new ArrayList();
        try {
        	// A single chosen customer takes precedence over the client group filter. Otherwise
        	// all customers are loaded and, if a group is chosen, those outside it are removed. On
        	// failure, whatever list was built so far is returned.
        	if (customers.getSelectedItem() instanceof Customer) {
        		list.add(customers.getSelectedItem());
        	} else {
        		list = HibernatePersistenceService.getInstance().findAll("Customer", "CUSTOMER");
        		if (clientGroups.getSelectedItem() instanceof ClientGroup) {
        			ClientGroup cg = (ClientGroup)clientGroups.getSelectedItem();
        			for (java.util.Iterator iter = list.iterator(); iter.hasNext();) {
        				Customer c = (Customer)iter.next();
        				if (c.getClientGroup() == null || !c.getClientGroup().equals(cg)) {
        					iter.remove();
        				}
        			}
        		}
				Collections.sort(list);
        	}
        } catch(Exception e) {
            log.error("", e);
        }
        return list;
    }
}
