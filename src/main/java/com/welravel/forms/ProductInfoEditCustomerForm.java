/*
 * Shows a customer's billed products from active invoices in a fixed six-column table and lets the
 * user move a renewal date or cancel a renewal for one selected row. buildForm must run first
 * because it creates the table, and populateTable must run next because it fills the table and
 * sets the customer field that every action reads. Each action finds the selected row's
 * Transaction in column 0 and its renewal text in column 3, saves the change through
 * HibernatePersistenceService, adds a Note to the customer and saves it, then calls populateTable
 * again to redraw the rows.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Note;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.User;
import com.welravel.data.VoidReason;
import com.welravel.data.comparator.TransactionCustomerComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.DateChooser;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.SFMSSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

	public class ProductInfoEditCustomerForm extends BasePanel implements TitlelessPanel {
		
		/**
		 * Only passes the title and image to BasePanel; the table does not exist until buildForm
		 * is called.
		 */
		public ProductInfoEditCustomerForm(String title, String titleImage) {
			super(title, titleImage);
		}
		
		class SelectProductAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				if (productComboBox.getSelectedItem() instanceof Product) {
					Product p = (Product)productComboBox.getSelectedItem();
					table.setValueAt(DateUtil.formatDate(new Date()), table.getSelectedRow(), 1);
					Calendar cal = new GregorianCalendar();
					cal.roll(Calendar.YEAR, 1);
					table.setValueAt(DateUtil.formatDate(cal.getTime()), table.getSelectedRow(), 2);
					table.setValueAt(p.getCost(), table.getSelectedRow(), 4);
					
				}
			}
			
		}
		
		JComboBox productComboBox = new JComboBox();
		
		/**
		 * Stays null until buildForm runs, so populateTable and every button action must only be
		 * used after buildForm.
		 */
		JTable table = null; 
		
		/**
		 * Builds the read-only table, the two buttons beneath it and a red notice.
		 */
		public void buildForm() {
			String columnNames[] = { "Product", "Qty", "Orig. Date", "Renewal Date", "Sales Rep", "Amount" };
			// The table has a fixed 100 rows; populateTable stops at the row count, so rows past
			// the hundredth are not shown, and unused rows stay blank.
			Object data[][] = new Object[100][6];
			table = new JTable(data, columnNames) {
				// Column 0 reports Transaction as its class. JTable has no renderer registered for
				// Transaction, so it falls back to the Object renderer, which draws the
				// transaction's toString.
				public Class getColumnClass(int columnIndex) {
					Class c;
					if (columnIndex == 0)
						try {
							// The class is looked up once and kept in a static field that every
							// table of this form shares.
							c = transactionClass == null ? (transactionClass = Class.forName("com.welravel.data.Transaction")) : transactionClass;	
						}catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					else
						try {
							c = objectClass == null ? (objectClass = Class.forName("java.lang.Object")) : objectClass;	
						}catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						} 
	      			return c;
	              }
				// No cell can be edited in place; rows change only through the buttons, which save
				// and then rebuild the table.
				public boolean isCellEditable(int row, int column) {      			
	      			return false;
	              }
	        };
	        
			JScrollPane scrollpane = new JScrollPane(table);
			scrollpane.setBounds(35, 35, 570, 250);
			add(scrollpane);
					
			// The header's default renderer is a JLabel, so setting its preferred height makes the
			// header 25 pixels tall.
			JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
			table.getTableHeader().setBackground(new Color(208, 225, 240));
			head.setPreferredSize( new Dimension(0,25) );
			
			TableColumn productColumn = table.getColumnModel().getColumn(0);
			table.getColumnModel().getColumn(0).setPreferredWidth(200);

			table.getColumnModel().getColumn(1).setPreferredWidth(50);
			
			// Columns 1 to 5 are right-aligned; the product column keeps the default alignment.
			table.getColumnModel().getColumn(1).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(2).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());
			table.getColumnModel().getColumn(5).setCellRenderer(new RightAlignTableCellRenderer());
			
			productComboBox.setVisible(true);
			productComboBox.addActionListener(new SelectProductAction());
			productColumn.setCellEditor(new DefaultCellEditor(productComboBox));
			
			// The scroll pane starts at y 35 and is 250 high, ending at 285, so buttons placed at
			// y 290 sit just below it.
			buildIconButton("Edit Renewal Date", 290, 290, 160, 25, new ChangeRenewalAction(), "");
			buildIconXButton("Cancel Renewal", 460, 290, 150, 25, new CancelRenewalAction(), "");
			
			
			JLabel info2 = buildLabel("Note: Some changes will not post until the next viewing of this customer", false, 0+35, 325, 500, 20);
			info2.setForeground(Color.RED);
		}

		public JPanel getPanel() {
			return this;
		}
		
		/**
		 * Asks for a reason, lets the user pick a new next-invoice date for the selected row,
		 * saves it, and records the old and new dates in a customer note.
		 */
		class ChangeRenewalAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRowCount() != 1) {
					Popup.error("Please select one row from the table");
					return;
				}
				// populateTable leaves column 3 empty for blank rows and writes an HTML CANCELED
				// marker for canceled renewals, so this check rejects both.
				String renewalDate = (String)table.getValueAt(table.getSelectedRow(), 3);
				if (renewalDate == null || renewalDate.equals("") || renewalDate.startsWith("<html>")) {
					Popup.error("The selected row is not a renewable product");
				}
				else {
					String noteText = Popup.input("Enter reason for extending renewal");
					Transaction t = (Transaction)table.getValueAt(table.getSelectedRow(), 0);
					java.util.Date date = t.getNextInvoiceDate();
					DateChooser dc = new DateChooser((JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
					center(dc, true);
					// The chooser opens on the current next-invoice date; a null result means the
					// user picked nothing, and the method returns before anything is saved.
					java.util.Date theDate = dc.select(date);
					if (theDate == null) {
						return;
					}
					t.setNextInvoiceDate(theDate);
					// The transaction is saved first; if that save fails the method returns, so no
					// note is written and the table is not refreshed.
					try {
						HibernatePersistenceService.getInstance().save(t);
					}catch (Exception e1) {
						log.error("", e1);
						Popup.error("Could not update renewal date.");
						return;
					}
					
					//now update the notes
					try {
						// The username stays empty when the session holds no USER.
						String username = ""; 
						User u = (User)SFMSSession.getInstance().get("USER");
						if (u != null) {
							username = u.getUsername();
						}
						java.util.Date today = new java.util.Date();
						Note note = new Note();
						note.setDate(DateUtil.formatDate(today));
						// The note holds company name, today's date in parentheses, the user, the
						// old renewal text, the new date and the typed reason.
						note.setNote(customer.getCompanyName() + " (" + DateUtil.formatDate(today) + ") " + username + " - Updated Renewal Date from " + renewalDate + " to " + DateUtil.formatDate(theDate) + " Reason: " + noteText);
						
						customer.getNotes().add(note);
						HibernatePersistenceService.getInstance().save(customer);
					}catch (Exception e2) {
						log.error("Could not add note for renewal", e2);
					}
					
					populateTable(customer);
				}
			}
		}

		class EditQtyAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRowCount() != 1) {
					Popup.error("Please select one row from the table");
					return;
				}
				String renewalDate = (String)table.getValueAt(table.getSelectedRow(), 3);
				if (renewalDate == null || renewalDate.equals("") || renewalDate.startsWith("<html>")) {
					Popup.error("The selected row is not a renewable product<br>hence you cannot change qty for past invoices");
				}
				else {
					String noteText = Popup.input("Enter reason for changing qty");
					Transaction t = (Transaction)table.getValueAt(table.getSelectedRow(), 0);
					// close the current transaction, then save a copy with the new qty
					t.setCanceledRenewal("Y");
					try {						
						HibernatePersistenceService.getInstance().save(t);
					}catch (Exception e1) {
						log.error("", e1);
						Popup.error("Could not update qty due to:" + e1);
						return;
					}
					t.setKey(null);
					t.getFee().setKey(null);
					t.setCanceledRenewal(null);
					t.getFee().setQty((String)table.getValueAt(table.getSelectedRow(), 1));
					try {						
						HibernatePersistenceService.getInstance().save(t);
					}catch (Exception e1) {
						log.error("", e1);
						Popup.error("Could not update qty due to:" + e1);
						return;
					}
					try {
						String username = ""; 
						User u = (User)SFMSSession.getInstance().get("USER");
						if (u != null) {
							username = u.getUsername();
						}
						java.util.Date today = new java.util.Date();
						Note note = new Note();
						note.setDate(DateUtil.formatDate(today));
						note.setNote(customer.getCompanyName() + " (" + DateUtil.formatDate(today) + ") " + username + " - Updated Qty for " + t.getDescription() + " Reason: " + noteText);
						
						customer.getNotes().add(note);
						HibernatePersistenceService.getInstance().save(customer);
					}catch (Exception e2) {
						log.error("Could not add note for renewal", e2);
					}
					
					populateTable(customer);
				}
			}
		}
		
		/**
		 * Offers two ways to cancel: as part of an upgrade, which is kept off the lost renewal
		 * report, or with a void reason, which marks the renewal canceled.
		 */
		class CancelRenewalAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRowCount() != 1) {
					Popup.error("Please select one row from the table");
					return;
				}
				String renewalDate = (String)table.getValueAt(table.getSelectedRow(), 3);
				if (renewalDate == null || renewalDate.equals("") || renewalDate.startsWith("<html>")) {
					Popup.error("The selected row is not a renewable product");
				}
				else {
					int ans = 0;
					HibernatePersistenceService service = HibernatePersistenceService.getInstance();
					Transaction t = (Transaction)table.getValueAt(table.getSelectedRow(), 0);
					
					// upgrades are not reported as lost renewals
					ans = Popup.confirm("Are you canceling this renewal as part of a product upgrade?<br>This means that cancelling this renewal will not be reported as a loss.");
					// An answer of 0 from Popup.confirm is the first option, which this code
					// treats as yes.
					if (ans == 0) {
						// One try block holds the save, the refresh and the note, so a failed save
						// skips the success message and the note and is only logged; the method
						// returns either way.
						try {						
							t.setCanceledForUpgradedProduct("Y");
							service.save(t);
							Popup.success("This Service will no longer be shown for renewal,<br>but will NOT be added to the lost renewal report");
							populateTable(customer);
							String username = ""; 
							User u = (User)SFMSSession.getInstance().get("USER");
							if (u != null) {
								username = u.getUsername();
							}
							Note note = new Note();
							note.setDate(DateUtil.formatDate(new Date()));
							note.setNote(customer.getCompanyName() + " (" + DateUtil.formatDate(new Date()) + ") " + username + " - Canceled Renewal due to: Product Upgrade");
							
							customer.getNotes().add(note);
							HibernatePersistenceService.getInstance().save(customer);
						}catch (Exception e2) {
							log.error("Could not add note for renewal cancelation", e2);
						}
						return;
					}
					
					// Any answer other than 0 aborts, leaving the transaction unchanged.
					ans = Popup.confirm("Are you sure you want to cancel the renewal of this Service?<br>This means that invoices will no longer be<br>generated for this Customer and Service.");
					if (ans != 0) {
						return;
					}
					
					JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
					// The dialog is created from a JOptionPane, its option buttons are cleared and
					// its content pane is replaced with the custom panel. JOptionPane.createDialog
					// gives a modal dialog, so show blocks until HideAlert hides it or the window
					// is closed.
					JOptionPane ipw  = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
					JDialog inProgressDialog = ipw.createDialog(null, "Void Customer Invoice");
					ipw.setOptions(new Object[] { });
					inProgressDialog.setContentPane(mainPanel);
					inProgressDialog.setSize(350, 200);
					
					JLabel hint = new JLabel("<html><p><b>HINT:</b> This transaction will be added to the Renewal Lost Report.<br></p></html>");
					mainPanel.add(hint);

					JLabel label = new JLabel("Why is this customer discontinuing this Product?");
					mainPanel.add(label);
					Vector reasons = new Vector();
					// The first entry is a String placeholder; choosing it is what runs
					// AddReasonAction, and while it is selected Submit is refused.
					reasons.add("--Add new Reason--");
					try {
						// If loading the reasons fails, the error is logged and the list holds
						// only the placeholder.
						List list = service.findAll("VoidReason", "VOID_REASON");
						reasons.addAll(list);
					}catch (Exception e1) {
						log.error("", e1);
					}
					cb = new JComboBox(reasons);
					cb.setBackground(Color.WHITE);
					// The listener is added after the combo box is built, so the first item being
					// selected at construction does not start the add-reason prompt.
					cb.addActionListener(new AddReasonAction());
					mainPanel.add(cb);
					
					JButton save = new JButton("Submit");
					save.addActionListener(new HideAlert(inProgressDialog));
					mainPanel.add(save);
					mainPanel.setBackground(Color.WHITE);
					inProgressDialog.show();
					
					try {
						// If the dialog was closed with the placeholder still selected, this cast
						// throws ClassCastException, which is caught below and reported as a
						// missing reason.
						VoidReason vr = (VoidReason)cb.getSelectedItem();
						// Swaps the chosen reason for an equal-coded one already held by a listed
						// transaction, if there is one.
						vr = getVoidReasonAlreadyAttachedToCustomer(vr);
						t.setCancelRenewalReason(vr);
						t.setCanceledRenewal("Y");
					}catch (Exception e4) {
						log.error("", e4);
						Popup.error("You must select a reason for canceling the renewal.");
						return;
					}
										
					try {
						service.save(t);
						Popup.success("<b>Attention!</b><br><br>When you remove a service or product from<br>this section, it does not remove it from financial<br>Information. You must do a credit or debit under<br>invoicing if the payment has been received or<br>void the transaction under financial information.");
						populateTable(customer);
					}catch (Exception e2) {
						// A failed save returns before the cancellation note below is written.
						Popup.error("Could not disable customer due to " + e2.getMessage());
						log.error("", e2);
						return;
					}
					try {
						String username = ""; 
						User u = (User)SFMSSession.getInstance().get("USER");
						if (u != null) {
							username = u.getUsername();
						}
						
						Note note = new Note();
						note.setDate(DateUtil.formatDate(new Date()));
						// The note ends with the text of the reason now attached to the
						// transaction.
						note.setNote(customer.getCompanyName() + " (" + DateUtil.formatDate(new Date()) + ") " + username + " - Canceled Renewal due to: " + t.getCancelRenewalReason().getReasonText());
						
						customer.getNotes().add(note);
						HibernatePersistenceService.getInstance().save(customer);
					}catch (Exception e2) {
						log.error("Could not add note for renewal cancelation", e2);
					}
				}
			}

			/**
			 * Shared by AddReasonAction and HideAlert, and replaced each time the cancel dialog is
			 * built.
			 */
			JComboBox cb = null;
			class AddReasonAction implements ActionListener {
				/**
				 * Runs on every selection change, but acts only when the selected item is a
				 * String, which here is only the placeholder.
				 */
				public void actionPerformed(ActionEvent e) {
					Object o = cb.getSelectedItem();
					if (o instanceof String && o.toString() != null && !o.toString().equals("")) {
						VoidReason reason = new VoidReason();
						String reasonText = Popup.input("Please enter new Reason<br> Try to be specific, and brief");
						// A blank or absent answer returns with the placeholder still selected, so
						// Submit stays refused.
						if (reasonText == null || reasonText.trim().equals("")) {
							return;
						}
						// The code is the upper-cased text; for example, "too expensive" gives the
						// code "TOO EXPENSIVE".
						String reasonCode = reasonText.toUpperCase();
						reason.setReasonCode(reasonCode);
						reason.setReasonText(reasonText);
						
						HibernatePersistenceService service = HibernatePersistenceService.getInstance();
						try {
							service.save(reason);
						}catch (Exception e1) {
							Popup.error("Could not save message due to " + e1.getMessage());
							log.error("", e1);
							return;
						}
						// The new reason is added and selected only when the save above succeeds.
						cb.addItem(reason);
						// Selecting the new reason fires this listener again, but the selection is
						// now a VoidReason, so nothing more happens.
						cb.setSelectedItem(reason);
					}
				}
			}

			/**
			 * Hides the modal dialog only once a VoidReason is selected, which lets show in
			 * actionPerformed return.
			 */
			class HideAlert implements ActionListener {
				JDialog d = null;
				public HideAlert(JDialog j) { d = j;}
				public void actionPerformed(ActionEvent e) {
					if (cb.getSelectedItem() instanceof String) {
						Popup.error("You must select an item from the list!");
						return;
					}
					d.hide();
				}
			}
		}
		
		/**
		 * Set by populateTable; the actions use it to add notes and to rebuild the table.
		 */
		Customer customer = null;
		/**
		 * Clears every row, then writes one row per qualifying transaction of the customer's
		 * active invoices, in invoice order, until the table is full.
		 */
		public void populateTable(Customer c) {
			this.customer = c;
			for (int i = 0; i < table.getRowCount(); i++) {
				// Column 0 is cleared to null so that lookups over the rows skip blank rows, and
				// the text columns are cleared to empty strings so that the renewal check rejects
				// them.
				table.setValueAt(null, i, 0);
				table.setValueAt("", i, 1);
				table.setValueAt("", i, 2);
				table.setValueAt("", i, 3);
				table.setValueAt("", i, 4);
				table.setValueAt("", i, 5);
			}
			List invoices = c.getActiveInvoices();
			int row = 0;
			DataService ds = new DataService();
			for (int i = 0; i < invoices.size(); i++) {
				Invoice invoice = (Invoice)invoices.get(i);
				List trans = invoice.getTransactions();
				// Sorts the invoice's own transaction list in place by product type before the
				// rows are written.
				Collections.sort(trans, new TransactionCustomerComparator(TransactionCustomerComparator.PRODUCT_TYPE));
				
				for (Iterator iter = trans.iterator(); iter.hasNext() && row < table.getRowCount(); ) {
					Transaction t = (Transaction)iter.next();
					// Rebilled transactions, those without a product, and ADMIN-type products get
					// no row.
					if (!t.getIsRebilled() && t.getProduct() != null && !t.getProduct().getProductType().equals("ADMIN")) {
						double tranactionCost = t.getFee().getTotalWithoutTax();
						table.setValueAt(t, row, 0);
						java.util.Date createDate = t.getCreateDate();
						// Recurring products show the original invoice date that DataService finds
						// from the product code and the customer key; other products show the
						// transaction's create date.
						if (t.getProduct().getIsReoccurring()) {
							createDate = ds.getOriginalInvoiceDate(t.getProduct().getCode(), invoice.getCustomer().getKey().toString());
						}
						table.setValueAt(t.getFee().getQty(), row, 1);
						table.setValueAt(DateUtil.formatDate(createDate), row, 2);
						// The HTML marker starts with "<html>", which is how the actions recognize
						// a row whose renewal is already canceled.
						if (t.isRenewalCanceled()) {
							table.setValueAt("<html><font color='red'>CANCELED</font></html>", row, 3);
						}
						else {
							table.setValueAt(t.getNextInvoiceDate() != null ? DateUtil.formatDate(t.getNextInvoiceDate()) : "", row, 3);
						}
						table.setValueAt(invoice.getCustomer().getSalesRep(), row, 4);
						// Formats with two decimals and no grouping; for example, 1234.5 becomes
						// "1234.50" and 0.5 becomes "0.50".
						table.setValueAt(money.format(tranactionCost), row, 5);
						row++;
					}
				}
			}
		}

		// reuse the reason instance already attached to a listed transaction with the same code
		private VoidReason getVoidReasonAlreadyAttachedToCustomer(VoidReason vr) {
			// Returns the first listed reason whose code matches, so the transaction is linked to
			// that same reason object; if none matches, the one passed in is returned.
			for (int i = 0; i < table.getRowCount(); i++) {
				Transaction t = (Transaction)table.getValueAt(i, 0);
				if (t != null && t.getCancelRenewalReason() != null && t.getCancelRenewalReason().getReasonCode().equals(vr.getReasonCode())) {
					return t.getCancelRenewalReason();
				}
			}
			return vr;
		}
		
		/**
		 * A single static formatter is shared by every instance of this form.
		 */
		private static final DecimalFormat money = new DecimalFormat("###########0.00");
		/**
		 * Caches for getColumnClass, filled on first use.
		 */
		static Class transactionClass;
		static Class objectClass;
}
