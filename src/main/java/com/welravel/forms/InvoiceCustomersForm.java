/*
 * Builds and drives a Swing screen for writing a customer invoice or quote. The screen has
 * customer and header fields, an eight-column line-item table, totals, style and delivery options,
 * and buttons to print a preview, save, clear or step to neighbouring saved invoices. buildForm
 * creates every component and attaches the listeners. The InvoiceTable model listener reacts to
 * each cell change by filling tax rates, running the prorate dialog, deriving amounts and
 * recomputing the subtotal, tax and grand total. SaveInvoiceAction walks the table rows into an
 * Invoice with Transactions, credit Payments, customer overrides and notes, then either renders it
 * through InvoiceBuilder or saves customer and invoice through HibernatePersistenceService.
 * Pricing and tax read the shared selectedCustomer and renewalCycle fields. proratedDatesMap
 * carries prorated renewal dates from the table listener to the save, so buildForm must run before
 * any listener fires.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.CustomerMessage;
import com.welravel.data.CustomerOverride;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.InvoiceConfig;
import com.welravel.data.Note;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.ProductData;
import com.welravel.data.ProductGroup;
import com.welravel.data.SalesRep;
import com.welravel.data.TaxLine;
import com.welravel.data.TaxTable;
import com.welravel.data.Terms;
import com.welravel.data.Transaction;
import com.welravel.data.Via;
import com.welravel.data.comparator.AllProductsComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateButton;
import com.welravel.util.DateChooser;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.EmailSender;
import com.welravel.util.HTMLConstants;
import com.welravel.util.InvoiceBuilder;
import com.welravel.util.JSearchableComboBox;
import com.welravel.util.Popup;
import com.welravel.util.RevenueRecognitionUtil;
import com.welravel.util.RightAlignTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * Uses helpers it does not define, such as buildLabel, buildComboBox, buildTextField, center,
 * jContentPane, the fmt number formatter and log. buildForm and clear() add every component
 * straight onto this panel with absolute bounds.
 */
public class InvoiceCustomersForm extends BasePanel implements
   ActionListener, TitlelessPanel, HTMLConstants {

	/**
	 * Computed in int arithmetic as 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before
	 * it is widened to long.
	 */
	private static final long TWENTY_FOUR_HOURS_IN_MILLIS = 1000 * 60 * 60 * 24;
	/**
	 * Mode string for SaveInvoiceAction: the Print button passes it to render the invoice without
	 * saving, while Save passes "SAVE".
	 */
	private static final String PRINT_PREVIEW = "PRINT_PREVIEW";

	/**
	 * These indices must match the order of columnNames in buildForm.
	 */
	private static final int ITEM_COL = 0;
	/**
	 * Column 1 holds free text; SaveInvoiceAction copies it into the transaction description and
	 * requires it for Misc Credit rows.
	 */
	private static final int DESC_COL = 1;
	/**
	 * Quantity is kept as a String and parsed with Integer.parseInt in the table listener, so a
	 * fractional quantity fails to parse there.
	 */
	private static final int QTY_COL = 2;
	/**
	 * An empty (null) price cell marks a row as free for SelectProductAction, which fills only
	 * rows whose price is still null.
	 */
	private static final int PRICE_COL = 3;
	/**
	 * Boolean column; the listener only lets recurring products be prorated, and a ticked row's
	 * price is recalculated from a chosen date.
	 */
	private static final int PRORATE_COL = 4;
	/**
	 * Derived as quantity times price; isCellEditable in the table model refuses edits to this
	 * column alone.
	 */
	private static final int AMOUNT_COL = 5;
	/**
	 * Boolean checkbox column; ticking it asks setTaxes to fill TX_COL, unticking it clears
	 * TX_COL.
	 */
	private static final int TX_SELECT_COL = 6;
	/**
	 * Holds the summed tax rate as a percentage string, for example "7.5", which the totals loop
	 * applies as 0.075 of the line amount.
	 */
	private static final int TX_COL = 7;
	
	/**
	 * Only hands name and icon to BasePanel; nothing is built here, so buildForm must be called
	 * before the panel is shown or any action runs.
	 */
	public InvoiceCustomersForm(String name, String icon) {
		super(name, icon);
	}
	
   /**
    * Table mouse listener with two roles: a single click opens the clicked cell's editor, and a
    * double click on a Product row opens a modal dialog that edits that Product's warranty,
    * revenue recognition rule and activation status. The widget fields are reassigned on each
    * double click, so SaveAction and populateForm work on the dialog that is currently open.
    */
   class UpdateRevenueRecognitionRules implements MouseListener {
		JRadioButton wyes = null;
		JRadioButton wno = null;
		JTextField warrantyPeriod = null;
		JComboBox warrantyPeriodType = null;
		JComboBox recognitionRule = null;
		JTextField recognitionPeriod = null;
		JComboBox recognitionPeriodType = null;
		JRadioButton ayes = null;
		JRadioButton ano = null;
		JDialog inProgressDialog = null;
		
		public void mouseClicked(MouseEvent e) {
			
			// mouseClicked arrives after press and release, by which time JTable's default
			// handling has moved the selection to the clicked cell, so the selection identifies
			// the cell clicked.
			int column = table.getSelectedColumn();
			int row = table.getSelectedRow();
			
			if (e.getClickCount() == 1) {
				/* want to bring the cursor to the cell */
				if (column == QTY_COL || column == DESC_COL || column == PRICE_COL || column == TX_COL) {
					// editCellAt without an event bypasses the editor's click count, so this
					// starts editing on one click even though the Item editor asks for two.
					// selectAll lets typing replace the old text, so clicking a quantity of "1"
					// and typing 3 yields "3" rather than "13".
					if (table.editCellAt(row, column)) {
						Component editor = table.getEditorComponent();
						if (editor instanceof JTextComponent) {
							editor.requestFocusInWindow();
							((JTextComponent)editor).selectAll();
						}
					}
				}
				else if (column == ITEM_COL) {
					// The Item editor is the searchable product combo rather than a text
					// component, so it only receives focus and its text is not selected.
					if (table.editCellAt(row, column)) {
						Component editor = table.getEditorComponent();
						editor.requestFocusInWindow();
					}
				}
			}
			else if (e.getClickCount() == 2) {
				
				// Group header rows, Misc Credit strings and empty rows fail this test and return,
				// so only real Product lines get the dialog.
				if (table.getValueAt(table.getSelectedRow(), ITEM_COL) == null ||
						!(table.getValueAt(table.getSelectedRow(), ITEM_COL) instanceof Product))
					return;
				
				Product p = null;
				
				// The cell holds the Product object placed there by SelectProductAction or by a
				// group, so the dialog edits that shared in-memory object, which SaveInvoiceAction
				// later reads for this line.
				p = ((Product)table.getValueAt(row, ITEM_COL));
				
				JPanel mainPanel = new JPanel();
				mainPanel.setLayout(null);

				// An option pane with an empty option list yields a dialog with no buttons of its
				// own; its content is replaced by mainPanel, which has a null layout and absolute
				// bounds.
				JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
				inProgressDialog = ipw.createDialog(null, "Revenue Recognition & Warranty Information");
				ipw.setOptions(new Object[] {});
				inProgressDialog.setContentPane(mainPanel);
				inProgressDialog.setSize(450, 320);
				// The dialog is built and centred here but only shown at the end, after
				// populateForm has loaded the product's current values.
				center(inProgressDialog, true);
				
				buildImageLabel(2, 2, 48, 48, "target.gif", mainPanel);
				
				JLabel label1 = new JLabel();
				label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
				label1.setForeground(new Color(23, 99, 153));
				label1.setText("Revenue Recognition & Warranty Information");
				label1.setBounds(54,5,400,35);
				
				mainPanel.add(label1);
				
				JLabel label2 = new JLabel();
				label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
				label2.setForeground(new Color(1, 63, 108));
				label2.setText("<html><p>Enter the warranty, and recognition rules you wish " +
						"to set for this transaction.  This only effects this invoice.</p></html>");
				label2.setBounds(47, 26, 300, 45);
				
				mainPanel.add(label2);
				
				// Warranty section: the Yes and No buttons share one group, and both listeners run
				// the same toggle, enabling the period fields only while Yes is selected.
				buildLabel("Is this product warrantied?", false, 25, 80, 200, 20, mainPanel);
				
				ButtonGroup bg = new ButtonGroup();
				wyes = buildRadioButton("Yes", 180, 80, 50, 20, bg, mainPanel);
				wyes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (wyes.isSelected()) {
							warrantyPeriod.setEnabled(true);
							warrantyPeriodType.setEnabled(true);
						}
						else {
							warrantyPeriod.setEnabled(false);
							warrantyPeriodType.setEnabled(false);
						}
					}
				});
				wno = buildRadioButton("No", 230, 80, 50, 20, bg, mainPanel);
				wno.setSelected(true);
				// Same toggle as the Yes button, so choosing No disables and greys out the
				// warranty period fields.
				wno.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (wyes.isSelected()) {
							warrantyPeriod.setEnabled(true);
							warrantyPeriodType.setEnabled(true);
						}
						else {
							warrantyPeriod.setEnabled(false);
							warrantyPeriodType.setEnabled(false);
						}
					}
				});
				
				buildLabel("Warranty Period", false, 25, 105, 120, 20, mainPanel);

				// The warranty period is typed text and is stored as a String on the Product
				// without being converted to a number.
				warrantyPeriod = buildTextField(125, 105, 50, 20, 3, "N", mainPanel); 
				warrantyPeriod.setEnabled(false);
				// These labels are stored verbatim as the Product's warranty period type, and
				// populateForm selects by equal String, so a stored value must match one of these
				// labels exactly to show again.
				Vector warrantyPeriodTypeList = new Vector();
				warrantyPeriodTypeList.add("Day(s)"); //0
				warrantyPeriodTypeList.add("Week(s)"); //1
				warrantyPeriodTypeList.add("Month(s)"); //2
				warrantyPeriodTypeList.add("Year(s)"); //3
				warrantyPeriodType = buildComboBox(180, 105, 100, 20, warrantyPeriodTypeList, mainPanel);
				warrantyPeriodType.setEnabled(false);
				
				buildLabel("Revenue Recognition Rule", false, 25, 125, 170, 20, mainPanel);
				// The rule labels are compared as literal strings: "Specified Duration" here, in
				// SaveAction, in populateForm and at save time, and "On Invoice" at save time. The
				// other two rules get no recognition date when the invoice is saved.
				Vector rules = new Vector();
				rules.add("On Invoice"); //0
				rules.add("After Waranty"); //1
				rules.add("On Activation"); //2
				rules.add("Specified Duration"); //3
				recognitionRule = buildComboBox(175, 135, 150, 20, rules, mainPanel);
				// Enables the recognition period fields only for "Specified Duration". The
				// listener is attached before populateForm runs, so the setSelectedItem call there
				// passes through this same toggle.
				recognitionRule.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String rule = (String)recognitionRule.getSelectedItem();
						if (rule.equals("Specified Duration")) {
							recognitionPeriod.setEnabled(true);
							recognitionPeriodType.setEnabled(true);
						}
						else {
							recognitionPeriod.setEnabled(false);
							recognitionPeriodType.setEnabled(false);
						}
					}
				});
				
				buildLabel("Recognition Period", false, 25, 165, 120, 20, mainPanel);
				// The recognition period stays disabled until "Specified Duration" is chosen,
				// because SaveAction blanks it for every other rule.
				recognitionPeriod = buildTextField(135, 165, 50, 20, 3, "N", mainPanel);
				recognitionPeriod.setEnabled(false);
				
				Vector recognitionPeriodTypeList = new Vector();
				recognitionPeriodTypeList.add("Day(s)"); //0
				recognitionPeriodTypeList.add("Week(s)"); //1
				recognitionPeriodTypeList.add("Month(s)"); //2
				recognitionPeriodTypeList.add("Year(s)"); //3
				recognitionPeriodType = buildComboBox(190, 165, 100, 20, recognitionPeriodTypeList, mainPanel);
				recognitionPeriodType.setEnabled(false);
				
				// Neither activation button starts selected; populateForm selects exactly one of
				// them, so SaveAction sees a definite choice.
				buildLabel("Is this product active upon Invoice?", false, 25, 195, 230, 20, mainPanel);
				ButtonGroup actbg = new ButtonGroup();
				ayes = buildRadioButton("Yes", 230, 195, 50, 20, actbg, mainPanel);
				ano = buildRadioButton("No", 280, 195, 50, 20, actbg, mainPanel);
				
				// SaveAction is the dialog's only button; closing the window some other way leaves
				// the Product unchanged.
				buildButton("Save", 150, 230, 80, 30, new SaveAction(), "", mainPanel);
				
				// Called last, once every widget it touches exists, to copy the product's stored
				// settings into the dialog.
				populateForm(p);
				
				// Blocks while the dialog is open, because dialogs made by
				// JOptionPane.createDialog are modal; SaveAction hides it to return.
				inProgressDialog.show();
			}
		}
		
		/**
		 * Copies the dialog choices onto the Product in the currently selected row and closes the
		 * dialog. It reads the row again from the table selection rather than keeping the Product
		 * captured when the dialog opened.
		 */
		class SaveAction implements ActionListener {
			public void actionPerformed(ActionEvent arg0) {
				Product p = (Product)table.getValueAt(table.getSelectedRow(), ITEM_COL);
				
				// With warranty on, the period text and its type label go to the Product exactly
				// as entered; with warranty off both are set to the empty string.
				if (wyes.isSelected()) {
					String wp = warrantyPeriod.getText();
					String type = (String)warrantyPeriodType.getSelectedItem();
					p.setHasWarranty("Y");
					p.setWarrantyPeriod(wp);
					p.setWarrantyPeriodType(type);
				}
				else {
					// Clearing to "" rather than null keeps later string appends and equals calls
					// on these values from meeting null.
					p.setHasWarranty("N");
					p.setWarrantyPeriod("");
					p.setWarrantyPeriodType("");
				}
				
				// The rule is always stored. Its period and type are kept only for "Specified
				// Duration" and blanked otherwise, which matches the single rule that needs a
				// duration at save time.
				String rule = (String)recognitionRule.getSelectedItem();
				p.setRecognitionRule(rule);
				if (rule.equals("Specified Duration")) {
					String rp = recognitionPeriod.getText();
					String rt = (String)recognitionPeriodType.getSelectedItem();
					p.setRecognitionPeriod(rp);
					p.setRecognitionPeriodType(rt);
				}
				else {
					p.setRecognitionPeriodType("");
					p.setRecognitionPeriod("");
				}
				
				// "A" marks the product active on invoice. SaveInvoiceAction treats "I" as
				// inactive: it clears the transaction's activation date and adds a reminder note
				// for the customer.
				if (ayes.isSelected()) {
					p.setDefaultStatus("A");
				}
				else {
					p.setDefaultStatus("I");
				}
				
				// The edits remain on the in-memory Product, where SaveInvoiceAction picks them up
				// while building this line's transaction.
				inProgressDialog.hide();
			}
		}
		
      public void mouseEntered(MouseEvent arg0) {}
      public void mouseExited(MouseEvent arg0) {}
      public void mousePressed(MouseEvent arg0) {}
      public void mouseReleased(MouseEvent arg0) {}
		
		/**
		 * Loads a product into the dialog. Null-safe checks with equalsIgnoreCase mean that "y" or
		 * "Y" turns warranty on, while null or any other value selects No.
		 */
		private void populateForm(Product p) {
			if (p.getHasWarranty() != null && p.getHasWarranty().equalsIgnoreCase("Y")) {
				wyes.setSelected(true);
				warrantyPeriod.setText(p.getWarrantyPeriod());
				warrantyPeriodType.setSelectedItem(p.getWarrantyPeriodType());
				warrantyPeriod.setEnabled(true);
				warrantyPeriodType.setEnabled(true);
			}
			else
				wno.setSelected(true);
			
			// A null rule leaves the combo on its first entry, "On Invoice", so saving unchanged
			// writes that rule onto the product.
			if (p.getRecognitionRule() != null) {
				recognitionRule.setSelectedItem(p.getRecognitionRule());
				if (p.getRecognitionRule().equals("Specified Duration")) {
					recognitionPeriod.setText(p.getRecognitionPeriod());
					recognitionPeriodType.setSelectedItem(p.getRecognitionPeriodType());
					recognitionPeriod.setEnabled(true);
					recognitionPeriodType.setEnabled(true);
				}
			}
			
			// Any status other than "A" or "a", including null, selects No, so SaveAction will
			// store "I" unless the user changes it.
			if (p.getDefaultStatus() != null && p.getDefaultStatus().equalsIgnoreCase("A"))
				ayes.setSelected(true);
			else
				ano.setSelected(true);
		}
	}
	
	
	/**
	 * Fixed-size panel with a grey-bordered header label above a text area or combo. Three
	 * constructor overloads differ only in the body component and, in the first, in reusing a
	 * caller-supplied header label instead of creating one.
	 */
	static class InfoBox extends JPanel {

		final InvoiceCustomersForm form;

		/**
		 * Takes the header JLabel from the caller, which keeps a reference and can change the
		 * title text later.
		 */
		public InfoBox(InvoiceCustomersForm parent, String title, String text, int width, int height, JTextArea ta, JLabel head) {
			super();
			this.form = parent;
			build(title, text, width, height, ta, head);
		}

		private void build(String title, String text, int width, int height, JTextArea ta, JLabel head) {
			JLabel label = head;
			// The leading space inserts a small gap between the label's border and the title text.
			label.setText(new StringBuffer(" ").append(title).toString());
			label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			
			setLayout(new BorderLayout());
			label.setVisible(true);
			label.setBackground(new Color(233, 230, 230));
			label.setOpaque(true);
			
			this.add(label, BorderLayout.PAGE_START);
			ta.setText(text);
			ta.setFont(new Font("Tahoma", Font.PLAIN, 12));
			ta.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			
			this.add(ta);
			
			// Setting minimum, preferred and maximum size to the same value stops a layout manager
			// from stretching or squeezing the box.
			setMinimumSize(new Dimension(width, height));
			setPreferredSize(new Dimension(width, height));
			setMaximumSize(new Dimension(width, height));
		}
		
		/**
		 * Variant that creates its own header label and places the given text area below it.
		 */
		public InfoBox(InvoiceCustomersForm parent, String title, String text, int width, int height, JTextArea ta) {
			super();
			this.form = parent;
			build(title, text, width, height, ta);
		}

		private void build(String title, String text, int width, int height, JTextArea ta) {
			JLabel label = new JLabel(new StringBuffer(" ").append(title).toString());
			label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			
			setLayout(new BorderLayout());
			label.setVisible(true);
			label.setBackground(new Color(233, 230, 230));
			label.setOpaque(true);
			
			this.add(label, BorderLayout.PAGE_START);
			ta.setText(text);
			ta.setFont(new Font("Tahoma", Font.PLAIN, 12));
			ta.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			
			this.add(ta);
			
			setMinimumSize(new Dimension(width, height));
			setPreferredSize(new Dimension(width, height));
			setMaximumSize(new Dimension(width, height));
		}
		
		/**
		 * Variant whose body is a combo box; the text argument is accepted but the combo keeps its
		 * own items.
		 */
		public InfoBox(InvoiceCustomersForm parent, String title, String text, int width, int height, JComboBox ta) {
			super();
			this.form = parent;
			build(title, text, width, height, ta);
		}

		/**
		 * Builds the same header and border as the text-area variants, with the combo added to the
		 * centre.
		 */
		private void build(String title, String text, int width, int height, JComboBox ta) {
			JLabel label = new JLabel(new StringBuffer(" ").append(title).toString());
			label.setBackground(Color.DARK_GRAY);
			label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			
			setLayout(new BorderLayout());
			label.setVisible(true);
			label.setBackground(new Color(233, 230, 230));
			label.setOpaque(true);
			
			this.add(label, BorderLayout.PAGE_START);
			ta.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			ta.setFont(new Font("Tahoma", Font.PLAIN, 12));
			this.add(ta);
			
			setMinimumSize(new Dimension(width, height));
			setPreferredSize(new Dimension(width, height));
			setMaximumSize(new Dimension(width, height));
		}
	}

	/**
	 * Finds a customer by typed account number and fills the header from it, like a combo
	 * selection. The query uses an equals criterion on accountNumber and takes the first row
	 * returned.
	 */
	class AccountSearchAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String acctNum = Popup.input("Enter customer account number");
			// A cancelled prompt (null) or an empty entry is rejected before any query runs.
			if (acctNum == null || acctNum.equals("")) {
				Popup.error("Invalid account number.  Please re-enter the account number");
				return;
			}
			
			Class customerType = Customer.class;
			SearchCriteria sc = new SearchCriteria(customerType);
			sc.addEqualsCriteria("accountNumber", acctNum);
			
			Customer c1 = null;
			
			try {
				// An empty or null result list is reported as an invalid number and stops the
				// action.
				List list = HibernatePersistenceService.getInstance().find(sc);
				if (list == null || list.size() <= 0) {
					Popup.error("Invalid account number.  Please re-enter the account number");
					return;
				}
				
				// When several customers share the number, whichever the query returns first is
				// used.
				c1 = (Customer)list.iterator().next();
				selectedCustomer = c1;
				// Sets both the shared selectedCustomer and the combo selection; the combo change
				// may also fire CustomerSelectionAction, and the fields below are filled from c1
				// in either case.
				customers.setSelectedItem(c1);
			} catch (Exception ex) {
				log.error("Could not find customer", ex);
			}

			// Codes M, Q, S and A select indexes 1 to 4 of the renewal combo (None, Monthly,
			// Quarterly, Semi-annual, Annual). The renewal widgets appear and the shaded img2 box
			// grows from 70 to 105 pixels high to enclose them.
			if (c1.getRenewalCycle() != null && !c1.getRenewalCycle().equals("")) {
				renewalCycle.setVisible(true);
				contractTerms.setVisible(true);
				renewallabel.setVisible(true);
				contract.setVisible(true);
				img2.setSize(img2.getWidth(), 105);
				
				String cycle = c1.getRenewalCycle();
				// Any other non-empty code leaves the combo on its current index while still
				// showing the renewal widgets.
				if (cycle.equals("M")) {
					renewalCycle.setSelectedIndex(1);
				}
				else if (cycle.equals("Q")) {
					renewalCycle.setSelectedIndex(2);
				}
				else if (cycle.equals("S")) {
					renewalCycle.setSelectedIndex(3);
				}
				else if (cycle.equals("A")) {
					renewalCycle.setSelectedIndex(4);
				}
			}
			else {
				// With no cycle the combo returns to index 0 ("None"), which makes
				// getCostForProduct and getReoccurringSchedule fall back to the product's own
				// price and schedule.
				renewalCycle.setSelectedIndex(0);
				renewalCycle.setVisible(false);
				contractTerms.setVisible(false);
				renewallabel.setVisible(false);
				contract.setVisible(false);
				img2.setSize(img2.getWidth(), 70);
			}
			
			// The address text areas stay editable, so the user can adjust them on screen.
			billToAddress.setText(c1.getFullBillAddress());
			// The account field is read-only; it is made editable only around setText and then
			// locked again.
			acctNumber.setEditable(true);
			acctNumber.setText(c1.getAccountNumber());
			acctNumber.setEditable(false);
			
			// String.valueOf and StringBuffer.append print a null company or contact as "null"
			// instead of throwing, for example "null\nATTN: null" for a customer with neither.
			String b = new StringBuffer(String.valueOf(c1.getBillCompany())).append("\nATTN: ").append(c1.getContact()).toString();
			billToLabel.setText(b);
			
			shipToAddress.setText(c1.getFullShipAddress());

			String s = new StringBuffer(String.valueOf(c1.getShipCompany())).append("\nATTN: ").append(c1.getAltContact()).toString();
			shipToLabel.setText(s);
			
			custNumber.setText(new StringBuffer("Customer #").append(c1.getAccountNumber()).toString());
			
			// A customer without a rep leaves the current rep selection unchanged.
			SalesRep rep = c1.getSalesRep();
			if (rep != null)
				soldBy.setSelectedItem(rep);

			// Deferred with invokeLater so the table receives focus after the current event,
			// including the dialog or combo handling, has finished.
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			        table.requestFocus();
			    }
			});
		}
	}
	
	/**
	 * Runs on each customer combo change. A Customer entry is read again by key through
	 * persistence, and that fresh copy becomes selectedCustomer, whose overrides, tax table and
	 * invoices drive pricing and the prorate dialog. A non-Customer entry such as the "Select a
	 * Customer" placeholder clears the whole form.
	 */
	class CustomerSelectionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (customers.getSelectedItem() instanceof Customer) {
				Customer cust = (Customer)customers.getSelectedItem();
				Customer c = null;
				try {
					HibernatePersistenceService persistence = HibernatePersistenceService.getInstance();
					Class customerType = Customer.class;
					// The key is passed to read as a String.
					c = (Customer)persistence.read(customerType, cust.getKey().toString());
					selectedCustomer = c;
				} catch (Exception ex) {
					log.error("", ex);
				}
				
				// Same renewal mapping as the account search: M, Q, S, A select indexes 1 to 4 and
				// show the renewal widgets; no cycle hides them and resets to "None".
				if (c.getRenewalCycle() != null && !c.getRenewalCycle().equals("")) {
					renewalCycle.setVisible(true);
					contractTerms.setVisible(true);
					renewallabel.setVisible(true);
					contract.setVisible(true);
					img2.setSize(img2.getWidth(), 105);
					
					String cycle = c.getRenewalCycle();
					if (cycle.equals("M")) {
						renewalCycle.setSelectedIndex(1);
					}
					else if (cycle.equals("Q")) {
						renewalCycle.setSelectedIndex(2);
					}
					else if (cycle.equals("S")) {
						renewalCycle.setSelectedIndex(3);
					}
					else if (cycle.equals("A")) {
						renewalCycle.setSelectedIndex(4);
					}
				}
				else {
					renewalCycle.setSelectedIndex(0);
					renewalCycle.setVisible(false);
					contractTerms.setVisible(false);
					renewallabel.setVisible(false);
					contract.setVisible(false);
					img2.setSize(img2.getWidth(), 70);
				}
				
				billToAddress.setText(c.getFullBillAddress());
				acctNumber.setEditable(true);
				acctNumber.setText(c.getAccountNumber());
				acctNumber.setEditable(false);
				
				String b = new StringBuffer(String.valueOf(c.getBillCompany())).append("\nATTN: ").append(c.getContact()).toString();
				billToLabel.setText(b);
				
				shipToAddress.setText(c.getFullShipAddress());
	
				String s = new StringBuffer(String.valueOf(c.getShipCompany())).append("\nATTN: ").append(c.getAltContact()).toString();
				shipToLabel.setText(s);
				
				custNumber.setText(new StringBuffer("Customer #").append(c.getAccountNumber()).toString());
				
				SalesRep rep = c.getSalesRep();
				if (rep != null)
					soldBy.setSelectedItem(rep);
	
				// Deferred so the focus change happens after the combo finishes handling its own
				// selection event.
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
				        table.requestFocus();
				    }
				});
			}
			else {
				// "CLEAR" skips the confirmation prompt. clear() rebuilds the form, which creates
				// a new customer combo at its placeholder.
				ClearFieldsAction cfa = new ClearFieldsAction("CLEAR");
				cfa.actionPerformed(null);
			}
		}
	}
	
	/**
	 * Runs clear() directly for the "CLEAR" command; any other command, such as the Clear button's
	 * "", asks for confirmation first and clears only on OK.
	 */
	class ClearFieldsAction implements ActionListener {
		private String action = "";
		public ClearFieldsAction(String s) {
			this.action = s;
		}
		public void actionPerformed(ActionEvent arg0) {
			if (action.equals("CLEAR"))
				clear();
			else {
				int answer = Popup.confirm("Are you sure you would like to clear this invoice?");
				if (answer == JOptionPane.OK_OPTION)
					clear();
			}
		}
	}
	
	/**
	 * Resets the screen by removing every child and calling buildForm again, so the table, combos
	 * and listeners are created anew and a fresh next invoice number is fetched. Components that
	 * buildForm reuses instead of recreating, such as notes, the checkboxes and the total fields,
	 * are reset by hand below.
	 */
	private void clear() {
		this.getForm().removeAll();
		// buildForm begins with setLayout(null), so this BoxLayout is replaced straight away and
		// the rebuilt form uses absolute bounds.
		this.getForm().setLayout(new BoxLayout(this.getForm(), BoxLayout.PAGE_AXIS));
		this.buildForm();
		
		// notes, printLater, rollup, detailedDisplay and the total fields are field objects that
		// buildForm adds again without recreating, so they would keep old values without these
		// resets.
		notes.setText("");
		printLater.setSelected(false);
		rollup.setSelected(false);
		detailedDisplay.setSelected(false);
		total.setText("0.00");
		grandTotal.setText("0.00");
		taxTotal.setText("0.00");
		custNumber.setText("Customer #");
		// Re-enables Print and Save, which LoadInvoiceAction disables while a saved invoice is
		// displayed.
		if (print.isEnabled() == false)
			print.setEnabled(true);
		if (savePrint.isEnabled() == false)
			savePrint.setEnabled(true);
		
		// Reapplies the current look and feel to the rebuilt component tree.
		SwingUtilities.updateComponentTreeUI(this.getForm());
	}

	/**
	 * Returns this panel, which doubles as the form container.
	 */
	private JPanel getForm() {
		return this;
   }

	/**
	 * Reacts only to the "--Add New Term--" placeholder: it prompts for a term, saves a Terms with
	 * the text uppercased as its code and as typed as its description, then adds and selects it.
	 * For example "net 30" is saved with code "NET 30". A blank or cancelled entry returns with
	 * the placeholder still selected.
	 */
	class TermsSelectionAction implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (terms.getSelectedItem() instanceof String && 
					terms.getSelectedItem().toString().startsWith("--Add")) {
				String s = Popup.input("Please enter new Term");
				if (s == null || s.trim().equals(""))
					return;
				
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				Terms term = new Terms();
				term.setCode(s.toUpperCase());
				term.setDescription(s);
				
				try {
					// On a save failure the message is shown and the combo is left unchanged, so
					// nothing unsaved appears in the list.
					service.save(term);
				} catch (Exception e) {
					Popup.error(new StringBuffer("Could not save new Term due to ").append(e.getMessage()).toString());
					log.error("", e);
					return;
				}
				
				terms.addItem(term);
				terms.setSelectedItem(term);
			}
		}
	}

	/**
	 * Column model listener that starts editing the selected cell whenever the column selection
	 * changes; the other column events are ignored.
	 */
	class EditHelper implements TableColumnModelListener {
		public void columnAdded(TableColumnModelEvent e) {}
		public void columnRemoved(TableColumnModelEvent e) {}
		public void columnMoved(TableColumnModelEvent e) {}
		public void columnMarginChanged(ChangeEvent e) {}

		public void columnSelectionChanged(ListSelectionEvent e) {
			int col = table.getSelectedColumn();
			int row = table.getSelectedRow();
			table.editCellAt(row, col);
		}
	}

	/**
	 * Removes the selected line after an OK confirmation. Removing a row fires a model event whose
	 * column is TableModelEvent.ALL_COLUMNS (-1), so the InvoiceTable listener skips every branch
	 * and just recomputes the totals.
	 */
	class RemoveProductListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			if (row == -1) {
				Popup.error("Select the row to remove!");
				return;
			}
			
			int ans = Popup.confirm("Are you sure you wish to remove this line item?");
			if (ans != JOptionPane.OK_OPTION)
				return;
			
			// Stops any active edit first, so an open editor does not commit its value into
			// whichever row moves up into this index.
			if (table.getCellEditor() != null)
				table.getCellEditor().stopCellEditing();
			
			((DefaultTableModel)table.getModel()).removeRow(row);
		}
	}

	/**
	 * Returns a product's price for this invoice. It starts from the product's cost string; the
	 * first customer override whose product code matches replaces it. With a renewal cycle
	 * selected and an annual product, the yearly price is divided per cycle: 1200.00 gives 100.0
	 * for Monthly, 300.0 for Quarterly, 600.0 for Semi-annual and stays 1200.0 for Annual.
	 * Otherwise the parsed price is returned unchanged. selectedCustomer must be set and the price
	 * text must parse as a double.
	 */
	private double getCostForProduct(Product p) {
		
		Customer customer = selectedCustomer;
		double cost = 0;
		String productCost = p.getCost();
		
		List overrides = customer.getOverrides();
		Iterator iterator = overrides.iterator();
		while (iterator.hasNext()) {
			CustomerOverride over = (CustomerOverride)iterator.next();
			// Matches overrides by product code rather than by object, so any Product instance
			// with the same code gets the customer price.
			if (over.getProduct().getCode().equals(p.getCode())) {
				productCost = over.getPrice();
				break;
			}
		}
		
		// The cycle string is the combo label, such as "M - Monthly", so the startsWith tests look
		// at its first letter.
		if (renewalCycle.getSelectedIndex() > 0) {
			String cycle = (String)renewalCycle.getSelectedItem();
			if (p.isAnnual()) {
				// "A - Annual" passes none of the tests below and keeps the full yearly price.
				cost = Double.parseDouble(productCost);
				
				if (cycle.startsWith("M")) {
					cost = cost / 12;
				}
				else if (cycle.startsWith("Q")) {
					cost = cost / 4;
				}
				else if (cycle.startsWith("S")) {
					cost = cost / 2;
				}
			}
			else {
				// A non-annual product keeps its price under any renewal cycle.
				return Double.parseDouble(productCost);
			}
		}
		else {
			return Double.parseDouble(productCost);
		}
		
		return cost;
	}
	
	/**
	 * Inverse of the per-cycle division in getCostForProduct: a Quarterly price of 25.00 becomes
	 * 100.0, a Monthly 100.00 becomes 1200.0, and Annual or no cycle returns the value unchanged.
	 * The table listener uses it to store an annual override as a yearly figure.
	 */
	private double getCalculatedCostForOverride(double cost) {
		if (renewalCycle.getSelectedIndex() > 0) {
			String cycle = (String)renewalCycle.getSelectedItem();
			
			if (cycle.startsWith("M")) {
				cost = cost * 12;
			}
			else if (cycle.startsWith("Q")) {
				cost = cost * 4;
			}
			else if (cycle.startsWith("S")) {
				cost = cost * 2;
			}
		}
		
		return cost;
	}
	
	/**
	 * Returns the number of days until the next renewal, as a String that callers pass to
	 * Integer.parseInt. With no cycle, or for a non-annual product, it delegates to the product's
	 * own schedule for the invoice date. For an annual product it counts, with DayCounter, the
	 * days from the invoice date to that date plus 1, 3, 6 or 12 calendar months, so the count
	 * follows real month lengths instead of fixed 30-day months.
	 */
	private String getReoccurringSchedule(Product p) {
		String days = "";
		
		// The invoice date field drives the schedule, so a back-dated or future-dated invoice
		// shifts the count accordingly.
		Date id = DateUtil.parseDate(invoiceDate.getText());
		
		if (renewalCycle.getSelectedIndex() > 0) {
			String cycle = (String)renewalCycle.getSelectedItem();
			if (!p.isAnnual()) {
				return p.getReoccurringSchedule(id);
			}
			// The non-None labels all begin with M, Q, S or A, so an annual product gets a day
			// count from one of these four branches.
			if (cycle.startsWith("M")) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(id);
				cal.add(Calendar.MONTH, 1);
				int dayCount = DayCounter.daysUntil(id, cal.getTime());
				days = new StringBuffer(String.valueOf(dayCount)).toString();
			}
			else if (cycle.startsWith("Q")) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(id);
				cal.add(Calendar.MONTH, 3);
				int dayCount = DayCounter.daysUntil(id, cal.getTime());
				days = new StringBuffer(String.valueOf(dayCount)).toString();
			}
			else if (cycle.startsWith("S")) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(id);
				cal.add(Calendar.MONTH, 6);
				int dayCount = DayCounter.daysUntil(id, cal.getTime());
				days = new StringBuffer(String.valueOf(dayCount)).toString();
			}
			else if (cycle.startsWith("A")) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(id);
				cal.add(Calendar.MONTH, 12);
				int dayCount = DayCounter.daysUntil(id, cal.getTime());
				days = new StringBuffer(String.valueOf(dayCount)).toString();
			}
		}
		else {
			return p.getReoccurringSchedule(id);
		}
		
		return days;
	}

	/**
	 * Listener on the product combo that serves as the Item editor. It reads the chosen entry and
	 * fills the selected row, or row 0 when none is selected, provided that row's price is still
	 * empty. A Product fills one row, a ProductGroup fills a header row plus one row per member
	 * below it, and "Misc Credit" fills a zero-priced credit row.
	 */
	class SelectProductAction implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			// A customer is required first because getCostForProduct and setTaxes read
			// selectedCustomer.
			if (!(customers.getSelectedItem() instanceof Customer)) {
				Popup.error("Select a customer from the <br>list before adding products");
				return;
			}
			
			TableColumn productColumn = table.getColumnModel().getColumn(ITEM_COL);
			// The editor's getCellEditorValue, overridden in buildForm, returns the selected
			// Product, ProductGroup or String, or else the text typed into the combo.
			Object o = productColumn.getCellEditor().getCellEditorValue();
			
			int row = table.getSelectedRow();
			if (o instanceof Product) {
				if (row == -1)
               row = 0;
               
            // A non-null price means the row is already filled, so picking another entry over a
            // filled row changes nothing; a line is changed by clearing it with the Delete key
            // first.
            if (table.getValueAt(row, PRICE_COL) == null) {
   				Product p = (Product)o;
					table.setValueAt(p, row, ITEM_COL);
					table.setValueAt(p.getDescription(), row, DESC_COL);
					table.setValueAt("1", row, QTY_COL);
					table.setValueAt(fmt.format(getCostForProduct(p)), row, PRICE_COL);
					table.setValueAt(fmt.format(getCostForProduct(p)), row, AMOUNT_COL);
					setTaxes(row, p);
            }
			}
			else if (o instanceof ProductGroup) {
				if (row == -1)
               row = 0;
               
            if (table.getValueAt(row, PRICE_COL) == null) {
   				// The group object itself goes in the header row with its name as description. The
   				// header gets no quantity or price, and the totals loop counts its null amount as
   				// 0.00.
   				ProductGroup pg = (ProductGroup)o;
					table.setValueAt(pg, row, ITEM_COL);
					table.setValueAt(pg.getName(), row, DESC_COL);
					List products = pg.getProducts();
					Iterator iter = products.iterator();
					// row is advanced before each member, so a group of three products occupies
					// the header row and the three rows below it, overwriting whatever those rows
					// held.
					while (iter.hasNext()) {
						row++;
						Product p = (Product)iter.next();
						table.setValueAt(p, row, ITEM_COL);
						table.setValueAt(p.getDescription(), row, DESC_COL);
						table.setValueAt("1", row, QTY_COL);
						table.setValueAt(fmt.format(getCostForProduct(p)), row, PRICE_COL);
						table.setValueAt(fmt.format(getCostForProduct(p)), row, AMOUNT_COL);
						setTaxes(row, p);
					}
					
					// The group's display flags preset the "Desc. w/price" (rollup) and "Desc.
					// only" checkboxes; SaveInvoiceAction copies them onto the invoice.
					rollup.setSelected(pg.getDisplayDetailCost() != null && pg.getDisplayDetailCost().equals("Y"));
					detailedDisplay.setSelected(pg.getDisplayDetail() != null && pg.getDisplayDetail().equals("Y"));
            }
			}
			else {
            // Unlike products, a credit needs an explicitly selected row, and header strings such
            // as "--PRODUCTS--" or " " are ignored.
            if (row != -1 && table.getValueAt(row, PRICE_COL) == null) {
   				String sv = (String)o;
   				// The credit starts at 0.00; the user types its price, and both the totals loop
   				// and the save treat the row as a deduction.
   				if (sv != null && sv.indexOf("Misc Credit") >= 0) {
   					table.setValueAt(sv, row, ITEM_COL);
   					table.setValueAt("", row, DESC_COL);
   					table.setValueAt("1", row, QTY_COL);
   					table.setValueAt("0.00", row, PRICE_COL);
   					table.setValueAt("0.00", row, AMOUNT_COL);
   				}
            }
			}
		}
	}
	
	/**
	 * Sums the rates that each TaxLine in the customer's tax table returns for this product and
	 * writes the total to the row. Lines returning "" are skipped, so rates "5" and "2.5" give
	 * "7.5". With no tax table, or a total of 0, the row is left untouched.
	 */
	private void setTaxes(int row, Product p) {
		TaxTable tt = selectedCustomer.getTaxTable();
		if (tt == null)
			return;
		List lines = tt.getTaxLines();
		double totalRate = 0;
		Iterator iter = lines.iterator();
		while (iter.hasNext()) {
			TaxLine tl = (TaxLine)iter.next();
			// Each rate must be "" or a number that Double.parseDouble accepts.
			String rate = tl.getTaxRate(p);
			if (!rate.equals(""))
				totalRate += Double.parseDouble(rate);
		}
		
		if (totalRate > 0) {
			// The checkbox is set only when it is not already TRUE. Setting it fires the
			// listener's TX branch, which calls setTaxes again; that second call finds TRUE and
			// goes straight to writing the rate, so the events do not loop.
			Boolean b = (Boolean)table.getValueAt(row, TX_SELECT_COL);
			if (b == null || !b)
				table.setValueAt(Boolean.TRUE, row, TX_SELECT_COL);
			// The rate is written as Double's String form, so 7.5 becomes "7.5" and 5 becomes
			// "5.0".
			table.setValueAt(new StringBuffer(String.valueOf(totalRate)).toString(), row, TX_COL);
		}
	}
	
	/**
	 * Group variant: adds the rate of every member product for every tax line, so two products
	 * taxed 5 by one line give 10.0.
	 */
	private void setTaxes(int row, ProductGroup pg) {
		TaxTable tt = selectedCustomer.getTaxTable();
		if (tt == null)
			return;
		List lines = tt.getTaxLines();
		double totalRate = 0;
		Iterator iter = lines.iterator();
		while (iter.hasNext()) {
			TaxLine tl = (TaxLine)iter.next();
			List products = pg.getProducts();
			Iterator iterator = products.iterator();
			while (iterator.hasNext()) {
				Product p = (Product)iterator.next();
				String rate = tl.getTaxRate(p);
				if (!rate.equals(""))
					totalRate += Double.parseDouble(rate);
			}
		}
		
		if (totalRate > 0) {
			Boolean b = (Boolean)table.getValueAt(row, TX_SELECT_COL);
			if (b == null || !b)
				table.setValueAt(Boolean.TRUE, row, TX_SELECT_COL);
			table.setValueAt(new StringBuffer(String.valueOf(totalRate)).toString(), row, TX_COL);
		}
	}

	/**
	 * Searchable combo used as the Item column's cell editor; buildForm replaces it on each
	 * rebuild.
	 */
	JComboBox productsList = null;
   
	/**
	 * Maps "ROW_<n>" to the prorate date chosen for table row n. It is created on first use by the
	 * prorate dialog and read by SaveInvoiceAction, which looks rows up by the same index.
	 */
	private HashMap proratedDatesMap = null;
	
	/**
	 * Model listener that keeps each row and the totals consistent after any cell change. A TX
	 * toggle fills or clears the rate, a Prorate toggle runs the prorate dialog, and a Qty or
	 * Price edit recomputes the amount and may offer a permanent price; every path that returns
	 * normally then recomputes the subtotal, tax and grand total over all rows. buildForm
	 * registers a new instance on each build rather than the invoiceTable field.
	 */
	public class InvoiceTable implements TableModelListener {
		
		/**
		 * The setValueAt calls made inside this method fire it again recursively; each nested call
		 * runs to completion and recomputes the totals before the outer call continues.
		 */
		public void tableChanged(TableModelEvent e) {
			try {
				
				int qty = 0;
				double cost = 0;
				// The row comes from the table selection rather than from the event, on the
				// assumption that the user is editing the selected row; with nothing selected row
				// 0 is used.
				int row = table.getSelectedRow();
				if (row == -1)
					row = 0;
					
				// For row inserts, deletes and whole-table changes the column is -1, so none of
				// the branches match and only the totals are recomputed.
				int column = e.getColumn();
				if (column == TX_SELECT_COL && table.getValueAt(row, ITEM_COL) instanceof Product) {
					
					Boolean b = (Boolean)table.getValueAt(row, column);
					// Ticked: recompute and fill the rate from the customer's tax table. Unticked:
					// clear the rate, so the row adds no tax to the totals.
					if (b) {
						Product p = (Product)table.getValueAt(row, ITEM_COL);
						setTaxes(row, p);							
					}
					else {
						table.setValueAt(null, row, TX_COL);
					}
				}
				else if (column == PRORATE_COL && table.getValueAt(row, ITEM_COL) instanceof Product) {
					Product product = (Product)table.getValueAt(row, ITEM_COL);
					// Only recurring (service fee) products can be prorated; the error returns
					// before the totals are recomputed.
					if (!product.getIsReoccurring()) {
						Popup.error("Only service fees are proratable.");
						return;
					}
					Boolean b = (Boolean)table.getValueAt(row, PRORATE_COL);
					if (b) {
						JPanel mainPanel = new JPanel();
						mainPanel.setLayout(null);
	
						JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
						JDialog inProgressDialog = ipw.createDialog(null, "Update Renewal Date");
						ipw.setOptions(new Object[] {});
						inProgressDialog.setContentPane(mainPanel);
						inProgressDialog.setSize(350, 325);
						center(inProgressDialog, true);
						
						buildImageLabel(2, 2, 48, 48, "target.gif", mainPanel);
						
						JLabel label1 = new JLabel();
						label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
						label1.setForeground(new Color(23, 99, 153));
						label1.setText("Prorate Product");
						label1.setBounds(54,5,300,35);
						
						mainPanel.add(label1);
						
						JLabel label2 = new JLabel();
						label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
						label2.setForeground(new Color(1, 63, 108));
						label2.setText("<html><p>If you prorate a fee the pro-ration will only affect<br>" +
								"the current invoice and will be billed the normal fee<br>at renewal.</p></html>");
						label2.setBounds(47, 26, 300, 75);
						
						mainPanel.add(label2);
						
						buildLabel("<html><p>Current Renewal Dates for:<br><b>" + selectedCustomer.getCompanyName()+"</b></p></html>", false, 10, 95, 300, 40, mainPanel);
						
						Product p = (Product)table.getValueAt(row, ITEM_COL);
						// The product's cycle length in days, from getReoccurringSchedule, also
						// divides the price to give a cost per day.
						int days = Integer.parseInt(getReoccurringSchedule(p));
						Calendar cal = new GregorianCalendar();
						cal.add(Calendar.DAY_OF_YEAR, days);
						
						// The next invoice date is counted from today, not from the invoice date
						// field, and is the end point for the discount days below.
						Date nextInvoiceDate = cal.getTime();
						
						
						MaskFormatter formatter = null;
						try {
							formatter = new MaskFormatter("##/##/####");
						} catch (ParseException pe) {
							log.error("Error in formatting", pe);
							return;
						}
						JFormattedTextField date = new JFormattedTextField(formatter);
						// PERSIST keeps whatever the user typed when focus leaves, even text that
						// does not complete the ##/##/#### mask.
						date.setFocusLostBehavior(JFormattedTextField.PERSIST);
						// Starts at today's date, which the picker button and the renewal list can
						// replace.
						date.setText(DateUtil.formatDate(new Date()));
						date.setEditable(true);
						date.setPreferredSize(new Dimension(100, 20));
						date.setBounds(105, 215, 100, 20);
						mainPanel.add(date);
						
						// Lists the customer's recurring transactions that have not been rebilled
						// as "description: next date", so picking one copies that date into the
						// field through PickDateAction.
						List invoices = selectedCustomer.getInvoices();
						Vector dates = new Vector();
						Iterator iter = invoices.iterator();
						while (iter.hasNext()) {
							Invoice i = (Invoice)iter.next();
							List transactions = i.getTransactions();
							Iterator iterator = transactions.iterator();
							while (iterator.hasNext()) {
								Transaction t = (Transaction)iterator.next();
								Product prod = t.getProduct();
								if (!prod.getIsReoccurring())
									continue;
								if (!t.getIsRebilled())
									dates.add(new StringBuffer(String.valueOf(t.getTransactionDescription())).append(": ").append(DateUtil.formatDate(t.getNextInvoiceDate())).toString());
							}
						}
						
						JList ta = new JList(dates);
						ta.setFont(new Font("Tahoma", Font.PLAIN, 12));
						JScrollPane sp = new JScrollPane(ta);
						sp.setBounds(10, 140, 305, 60);
						mainPanel.add(sp);
						ta.addListSelectionListener(new PickDateAction(ta, date));
						
						// rowCounter is declared here and not read later in this method.
						int rowCounter = 0;
						
						buildLabel("New Due Date:", false, 10, 215, 100, 20, mainPanel);
						
						// Full cycle price divided by the cycle's days: a 100.00 Monthly fee over
						// 30 days costs about 3.333 per day.
						double costPerDay = getCostForProduct(p) / days;
						
						DateButton datebutton = new DateButton(inProgressDialog, date, DateUtil.parseDate(date.getText()));
						datebutton.setPreferredSize(new Dimension(20, 20));
						datebutton.setText("...");
						datebutton.setBounds(210, 215, 20, 20);
						mainPanel.add(datebutton);
						
						JButton button = new JButton("Prorate");
						button.setBounds(15, 245, 100, 34);
						button.setActionCommand("SAVE");
						// One HideAlert serves both buttons; Prorate sends "SAVE" and sets
						// wasSavePressed, while Cancel sends "CLOSE" and only hides.
						HideAlert hide = new HideAlert(inProgressDialog);
						button.addActionListener(hide);
						button.setHorizontalAlignment(SwingConstants.LEADING);
						button.setMargin(new Insets(2, 2, 2, 2));
						button.setFont(new Font("Tahoma", Font.BOLD, 12));
						button.setForeground(Color.BLACK);
						button.setBackground(Color.WHITE);
						Class basePanelType = BasePanel.class;
						button.setIcon(new ImageIcon(basePanelType.getClassLoader().getResource("buttonicon.gif")));
						mainPanel.add(button);
						
						JButton button2 = new JButton("Cancel");
						button2.setActionCommand("CLOSE");
						button2.setBounds(125, 245, 100, 34);
						button2.addActionListener(hide);
						button2.setHorizontalAlignment(SwingConstants.LEADING);
						button2.setMargin(new Insets(2, 2, 2, 2));
						button2.setFont(new Font("Tahoma", Font.BOLD, 12));
						button2.setForeground(Color.BLACK);
						button2.setBackground(Color.WHITE);
						Class cancelType = BasePanel.class;
						button2.setIcon(new ImageIcon(cancelType.getClassLoader().getResource("xbuttonicon.gif")));
						mainPanel.add(button2);
						
						mainPanel.setBackground(Color.WHITE);
						
						// Blocks until a button hides the modal dialog; the flag is checked
						// afterwards.
						inProgressDialog.show();
						
						if (hide.wasSavePressed) {
							
							if (proratedDatesMap == null)
								proratedDatesMap = new HashMap();
							
							Date prorateDate = DateUtil.parseDate(date.getText());
							// Keyed by the current row index, so SaveInvoiceAction can give that
							// row's transaction the chosen date as its next invoice date.
							proratedDatesMap.put(new StringBuffer("ROW_").append(row).toString(), prorateDate);
							
							// The discount covers the days from the chosen date to the next
							// invoice date. Tracing the 100.00 per 30 days example with a date 10
							// days before that next date: 10 × 3.333 = 33.33 off, giving a new
							// price of 66.67.
							int discountDays = DayCounter.daysUntil(prorateDate, nextInvoiceDate);
							
							double lessCost = discountDays * costPerDay;
							
							double newCost = getCostForProduct(p) - lessCost;
							
							// Writing the price fires this listener again through the Price
							// branch, which recomputes the amount; because the row is marked
							// prorated, no override prompt appears.
							table.setValueAt(fmt.format(newCost), row, PRICE_COL);
						}
						else {
							// Cancel unticks the box. That fires the listener again with false,
							// and the branch below restores the normal price.
							table.setValueAt(Boolean.FALSE, row, PRORATE_COL);	
						}
					}
					else {
						// Unticking restores the full cycle price from getCostForProduct, undoing
						// any prorated price.
						Product p = (Product)table.getValueAt(row, ITEM_COL);
						table.setValueAt(fmt.format(getCostForProduct(p)), row, PRICE_COL);
					}
				}
				else if (column == QTY_COL || column == PRICE_COL) {
					TableModel model = table.getModel();
					
					// A null quantity marks an empty or cleared row, and the method returns before
					// the totals are recomputed.
					String qtyString = (String)model.getValueAt(row, QTY_COL);
					if (qtyString == null)
						return;
					
					// An empty quantity stays 0, so the amount becomes 0 × price.
					if (!qtyString.equals("")) {
						qty = Integer.parseInt(qtyString);
					}
					
					String costString = (String)model.getValueAt(row, PRICE_COL);
					if (costString != null && !costString.equals("")) {
						cost = Double.parseDouble(costString);
						
						// For quantity "2" and price "12.50" the amount is 25.0, formatted by fmt.
						// Writing AMOUNT_COL fires another event, which only recomputes totals
						// because no branch handles that column.
						table.setValueAt(fmt.format(qty*cost), row, AMOUNT_COL);
					}
					
					// A prorated row's price was set by the prorate dialog, so it must not trigger
					// the keep-this-price prompt below.
					Boolean isProrated = (Boolean)table.getValueAt(row, PRORATE_COL);
					if (isProrated == null)
						isProrated = new Boolean(false);
					
					// Asks about a permanent price only when the price cell itself changed on a
					// non-prorated recurring Product, the typed price differs from
					// getCostForProduct, and Save is enabled. Save is disabled in Quote mode and
					// while browsing saved invoices.
					if (column == PRICE_COL && 
							table.getValueAt(row, ITEM_COL) instanceof Product &&
							!isProrated) {
						Product p = (Product)table.getValueAt(row, ITEM_COL);
						String enteredCost = (String)table.getValueAt(row, PRICE_COL);
						
						if (p.getIsReoccurring() && 
								(getCostForProduct(p) != Double.parseDouble(enteredCost))
							&& savePrint.isEnabled()) {
							// OK records the typed price on the Product as its override cost
							// together with a typed reason; SaveInvoiceAction turns these into a
							// CustomerOverride and a note on the customer.
							int confirm = Popup.confirm("Would you like this price to remain the same<br>for future renewals?");
							if (confirm == JOptionPane.OK_OPTION) {
								// With a renewal cycle, an annual product's typed per-cycle price
								// is scaled up to a yearly figure before it becomes the override.
								// getCostForProduct divides it again for annual products. For
								// example, 100.00 Monthly is stored as 1200.00 and shows again as
								// 100.00.
								if (renewalCycle.getSelectedIndex() > 0 && p.isAnnual()) {
									double enteredDoubleCost = Double.parseDouble(enteredCost);
									enteredCost = fmt.format(getCalculatedCostForOverride(enteredDoubleCost));
								}
								
								// Stored as formatted text, which SaveInvoiceAction later copies
								// into the customer's override price.
								p.setOverrideCost(enteredCost);
								String note = Popup.input("Please enter why this price should remain?");
								p.setOverrideNote(note);
							}
						}
					}
				}
					
				// Recomputes from scratch across all rows. Misc Credit amounts are subtracted;
				// Product and ProductGroup amounts are added, and their TX% is applied to the line
				// amount. For a 100.00 product at TX "7.5" plus a 20.00 credit: subtotal 80.00,
				// tax 7.50, grand total 87.50, so credits do not reduce the tax.
				double subTotalCost = 0;
				double tt = 0;
					
				for (int y=0; y < table.getRowCount(); y++) {
					if (!(table.getValueAt(y, ITEM_COL) instanceof Product) && 
							!(table.getValueAt(y, ITEM_COL) instanceof ProductGroup)) {
						
						String s = (String)table.getValueAt(y, ITEM_COL);
						if (s != null && s.indexOf("Misc Credit") >= 0) {
							// Treats a missing amount as "0.00", so a credit row without an amount
							// yet subtracts nothing.
							double lineItemCost = Double.parseDouble((String)(table.getValueAt(y, AMOUNT_COL) != null ? table.getValueAt(y, AMOUNT_COL) : "0.00"));
							subTotalCost += lineItemCost * (-1);
						}
					}
					else {
						double lineItemCost = Double.parseDouble((String)(table.getValueAt(y, AMOUNT_COL) != null ? table.getValueAt(y, AMOUNT_COL) : "0.00"));
						subTotalCost += lineItemCost;
						// Tax is added only when the TX cell holds a non-empty String; a cleared
						// (null) rate adds none.
						if (table.getValueAt(y, TX_COL) != null && !table.getValueAt(y, TX_COL).equals("") && (table.getValueAt(y, TX_COL) instanceof String)) {
							String taxRate = (String)table.getValueAt(y, TX_COL);
							double tr = Double.parseDouble(taxRate);
							tt += lineItemCost * (.01 * tr);
						}
					}
				}
				
				taxTotal.setText(new StringBuffer(String.valueOf(fmt.format(tt))).toString());
				total.setText(new StringBuffer(String.valueOf(fmt.format(subTotalCost))).toString());
				// The grand total is parsed back from the two text fields just written, so fmt
				// output must be text that Double.parseDouble accepts.
				grandTotal.setText(new StringBuffer(String.valueOf(fmt.format(Double.parseDouble(taxTotal.getText())+
						Double.parseDouble(total.getText())))).toString());
			}
			catch (HeadlessException ex) {
				// The dialogs in this method throw HeadlessException when no display is available;
				// the error is only logged.
				log.error("", ex);
			}
			catch (NumberFormatException ex) {
				// A non-numeric quantity, price or rate lands here before the totals are written,
				// so the total fields keep their previous values.
				log.error("", ex);
			}
		}
		
		/**
		 * Copies the date part of a selected renewal entry, the text after the first ": ", into
		 * the new-date field. The split uses the first colon, so the transaction description must
		 * not contain one for the right text to be taken.
		 */
		class PickDateAction implements ListSelectionListener {
			JList list = null;
			JTextField newDate = null;
			public PickDateAction(JList list, JTextField f) {
				this.list = list;
				this.newDate = f;
			}
			public void valueChanged(ListSelectionEvent e) {
				String s = (String)list.getSelectedValue();
				String date = s.substring(s.indexOf(":") + 2, s.length());
				newDate.setText(date);
			}			
		}
	}

	/**
	 * Shared close handler for the form's modal dialogs. It records whether "SAVE" or "REMOVE" was
	 * pressed and then hides the dialog; any other command, such as "CLOSE", only hides. Callers
	 * read the flags after show() returns.
	 */
	class HideAlert implements ActionListener {
		JDialog d = null;
		boolean wasSavePressed = false;
		boolean wasRemovePressed = false;
		public HideAlert(JDialog j) {
			d = j;
		}
		public void actionPerformed(ActionEvent arg0) {
			if (arg0.getActionCommand().equals("SAVE"))
				wasSavePressed = true;
			else if (arg0.getActionCommand().equals("REMOVE"))
				wasRemovePressed = true;
			d.hide();
		}
	}

	class RemoveItemAction implements KeyListener {
		public void keyTyped(KeyEvent arg0) {}
		public void keyPressed(KeyEvent arg0) {}
		/**
		 * Acts on key release and only when exactly one row is selected, so a multi-row selection
		 * is left untouched.
		 */
		public void keyReleased(KeyEvent arg0) {
			int code = arg0.getKeyCode();
			if (code == KeyEvent.VK_DELETE && table.getSelectedRowCount() == 1) {
				int row = table.getSelectedRow();
				
				// The Delete key released while exactly one row is selected blanks that row. ITEM_COL is
				// cleared first, so the tableChanged events from the following cells no longer see
				// a Product and skip the product branches. The null quantity then ends the
				// recalculation early.
				table.setValueAt(null, row, ITEM_COL);
				table.setValueAt(null, row, DESC_COL);
				table.setValueAt(null, row, QTY_COL);
				table.setValueAt(null, row, TX_COL);
				table.setValueAt(null, row, PRICE_COL);
				// FALSE rather than null matches the Boolean column; the prorate branch is already
				// skipped because ITEM_COL was cleared first.
				table.setValueAt(Boolean.FALSE, row, PRORATE_COL);
				table.setValueAt(null, row, AMOUNT_COL);
			}
		}
	}

	/**
	 * Reacts only to the "---New Rep---" placeholder: it prompts for a name, saves a SalesRep with
	 * that name and the current time, then adds and selects it. Choosing an existing rep returns
	 * at once.
	 */
	class SalesRepListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			Object o = soldBy.getSelectedItem();
			if (o instanceof SalesRep)
				return;
			
			// Any non-SalesRep item whose text starts with "--" counts as the placeholder.
			if (o.toString().startsWith("--")) {
				String newRep = Popup.input("Please enter Name of new Sales Rep");
				if (newRep == null || newRep.trim().equals(""))
					return;
				
				SalesRep sr = new SalesRep();
				sr.setName(newRep);
				sr.setCreateDate(new Date());
				
				try {
					// If the save fails, the error is only logged and the rep is not added to the
					// combo.
					HibernatePersistenceService.getInstance().save(sr);
					soldBy.addItem(sr);
					soldBy.setSelectedItem(sr);
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

   /**
    * Gives inner classes a way to reach the outer panel instance, for example as the owner of the
    * date chooser and for the company field.
    */
   private InvoiceCustomersForm getPanel() {
      return this;
   }

	/**
	 * Click handler for the invoice and ship date fields. It opens a DateChooser at the field's
	 * screen position, starting from today, and writes back the chosen date. For the invoice date
	 * it also rewrites the contract terms as the chosen date to one year later.
	 */
	class DatePopupListener implements MouseListener {
		
		JTextArea date = null;
		boolean isEditingInvoiceDate = false;
		
		public DatePopupListener(JTextArea f, boolean b) {
			this.date = f;
			this.isEditingInvoiceDate = b;
		}
		
		public DatePopupListener() {
			super();
		}

		public void mouseClicked(MouseEvent arg0) {
			DateChooser dc = new DateChooser((JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
			dc.setLocation(this.date.getLocationOnScreen());
			// Whatever select returns is written straight into the field and, for the invoice
			// date, into the contract terms.
			Date theDate = dc.select(new Date());
			
			if (isEditingInvoiceDate) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(theDate);
				cal.add(Calendar.YEAR, 1);
				// The contract term spans exactly one calendar year from the picked invoice date,
				// matching the default that buildForm sets from today.
				contractTerms.setText(new StringBuffer(String.valueOf(DateUtil.formatDate(theDate))).append(" - ").append(DateUtil.formatDate(cal.getTime())).toString());
			}
			
			this.date.setText(DateUtil.formatDate(theDate));
		}

		public void mousePressed(MouseEvent arg0) {}
		public void mouseReleased(MouseEvent arg0) {}
		public void mouseEntered(MouseEvent arg0) {}
		public void mouseExited(MouseEvent arg0) {}
	}

	/**
	 * Creates a word-wrapping text area inside a scroll pane at the given bounds and adds the
	 * pane, not the area, to jContentPane. The area is returned so the caller can set font, colour
	 * and editability.
	 */
	protected JTextArea buildTextArea(int x, int y, int width, int height) {
		JTextArea area = new JTextArea();
		area.setBounds(x, y, width, height);
		area.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setFont(new Font("Tahoma", Font.PLAIN, 12));
		JScrollPane pane = new JScrollPane(area);
		pane.setBounds(x, y, width, height);

		// The dark line border set above is replaced here, leaving both the area and its pane
		// without a border; callers that want a border set one themselves.
		area.setBorder(BorderFactory.createEmptyBorder());
		pane.setBorder(BorderFactory.createEmptyBorder());

		this.jContentPane.add(pane);

		return area;
	}
	
	/**
	 * Clicking the title toggles between "Invoice" and "Quote". Quote disables Save, which also
	 * suppresses the permanent-price prompt, while Print still renders a preview that passes the
	 * title text to InvoiceBuilder.
	 */
	class ModeChangeListener implements MouseListener {

		public void mouseClicked(MouseEvent arg0) {}
		public void mouseEntered(MouseEvent arg0) {}
		public void mouseExited(MouseEvent arg0) {}
		public void mousePressed(MouseEvent arg0) {}

		/**
		 * The decision is read from the title text itself; any text other than "Invoice" switches
		 * back to Invoice mode.
		 */
		public void mouseReleased(MouseEvent arg0) {
			String text = title.getText();
			if (text.equalsIgnoreCase("Invoice")) {
				savePrint.setEnabled(false);
				title.setText("Quote");
			}
			else {
				savePrint.setEnabled(true);
				title.setText("Invoice");
			}
		}
	}

	/**
	 * Opens an EditCustomerForm in a separate frame preset to the customer selected here.
	 */
	class CustomerViewAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
	       JFrame form = new JFrame();
	       form.setTitle("Customer Information");
	       form.setSize(760, 620);
	       form.getContentPane().setLayout(null);
	       form.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("sfmsicon.gif")).getImage());
	       // HIDE_ON_CLOSE hides the frame instead of disposing it.
	       form.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	       EditCustomerForm panel = new EditCustomerForm("", "", true);
	       panel.buildForm();
	       panel.setBounds(0, 0, 760, 620);
	       panel.customers.setSelectedItem(customers.getSelectedItem());
	       center(form, true);
	       panel.setVisible(true);
		   form.getContentPane().add(panel);
		   form.setVisible(true);
		}
	}

	/**
	 * Static, so it is shared by every instance of this form; buildForm reassigns it on each
	 * build, and SaveInvoiceAction reads it through the class name.
	 */
	static JComboBox customers = null;
	protected JTextField total = new JTextField("0.00");
	protected JTextField taxTotal = new JTextField("0.00");
	protected JTextField grandTotal = new JTextField("0.00");
	private JTextArea billToAddress = new JTextArea();
	private JTextArea shipToAddress = new JTextArea();
	/**
	 * The invoice date text is parsed by DateUtil for the renewal schedule and for the invoice's
	 * create date.
	 */
	private JTextArea invoiceDate = new JTextArea();
	private JTextArea acctNumber = new JTextArea();
	JTable table = null;
	/**
	 * Holds the invoice number. SaveInvoiceAction replaces a number that is already taken, and
	 * LoadInvoiceAction parses it as an int to step to the previous or next one.
	 */
	private JTextArea invoiceCode = null;
	JComboBox soldBy = new JComboBox();
	private JComboBox terms = null;
	private JLabel custNumber = new JLabel("Customer # ");
	JTextArea shipDate = new JTextArea();
	JComboBox via = new JComboBox();
	JTextArea poNumber = new JTextArea();

	Company company = null;
	JComboBox messages = null;
	JTextArea notes = new JTextArea();
	JCheckBox printLater = new JCheckBox();
	JCheckBox emailInvoice = new JCheckBox();
	
	JCheckBox rollup = new JCheckBox();
	JCheckBox detailedDisplay = new JCheckBox();
	JTextArea shipToLabel = new JTextArea();
	JTextArea billToLabel = new JTextArea();
	
	/**
	 * Index 0 means no renewal cycle; indexes 1 to 4 are the cycles that scale annual prices and
	 * schedules.
	 */
	JComboBox renewalCycle = null;
	JTextField contractTerms = null;
	JLabel img2 = null;
	JLabel renewallabel = null;
	JLabel contract = null;
	
	JLabel title = null;
	/**
	 * buildForm registers a new InvoiceTable instance on the table model rather than this field.
	 */
	private InvoiceTable invoiceTable = new InvoiceTable();
	/**
	 * Lays out the whole screen with absolute bounds, loads the lookup lists (customers, reps,
	 * terms, vias, products, messages, styles) from persistence, and sets up the 100-row line
	 * table with its editor and listeners. clear() calls it again, so every call queries the data
	 * again and replaces the component fields.
	 */
	public void buildForm() {
		
		this.setLayout(null);
		
		buildLabelTitle("Select a Customer", 50, 42, 200, 30, this);
		
		JLabel custNote = buildLabel("You may type the name of customer for faster lookups.", false, 50, 65, 400, 15);
		custNote.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		DataService service = new DataService();
		
		Vector customerListVector = new Vector();
		
		// The placeholder at index 0 is a String, so selecting it makes CustomerSelectionAction
		// clear the form.
		customerListVector.add("Select a Customer");
		customerListVector.addAll(service.getCustomersList(true));
		customers = buildSearchableComboBox(50, 85, 300, 20, customerListVector);
		
		customers.addActionListener(new CustomerSelectionAction());
		add(customers);
		
		renewallabel = buildLabel("Renewal Cycle", false, 50, 105, 100, 20);
		renewallabel.setFont(new Font("Tahoma", Font.PLAIN, 10));
		Vector renewals = new Vector();
		renewals.add("None");
		renewals.add("M - Monthly");
		renewals.add("Q - Quarterly");
		renewals.add("S - Semi-annual");
		renewals.add("A - Annual");
		// This order must stay in step with the index mapping in the customer actions (M = 1
		// through A = 4) and with the first-letter checks in the pricing code.
		renewalCycle = buildComboBox(50, 123, 100, 20, renewals);
		renewalCycle.setBackground(Color.PINK);
		renewalCycle.setVisible(false);
		// The renewal combo is shown but disabled, so the cycle comes only from the customer
		// record set by the selection actions.
		renewalCycle.setEnabled(false);
		renewallabel.setVisible(false);
		
		contract = buildLabel("Contract Terms (Based on Invoice Date)", false, 170, 105, 200, 20);
		contract.setFont(new Font("Tahoma", Font.PLAIN, 10));
		contractTerms = buildTextField(170, 123, 150, 20, 100, "NA");
		contractTerms.setBackground(Color.PINK);
		Calendar oneYearFromNow = new GregorianCalendar();
		oneYearFromNow.add(Calendar.YEAR, 1);
		// The default contract runs from today to one year from today, formatted by DateUtil;
		// picking an invoice date recomputes it.
		contractTerms.setText(new StringBuffer(String.valueOf(DateUtil.formatDate(new Date()))).append(" - ").append(DateUtil.formatDate(oneYearFromNow.getTime())).toString());
		contract.setVisible(false);
		contractTerms.setVisible(false);
		contractTerms.setEnabled(false);
		
		// Shaded box behind the customer area; the selection actions switch its height between 70
		// and 105 pixels to cover the renewal row.
		img2 = buildLabel("", false, 40, 44, 320, 70);
		img2.setOpaque(true);
		img2.setBackground(new Color(208, 225, 240));
		img2.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		title = buildLabelTitle("Invoice", 40, 5, 70, 30, this);
		title.setToolTipText("Click here to change mode from Invoice to Quote.");
		title.addMouseListener(new ModeChangeListener());
		title.setFont(new Font("Haettenschweiler", Font.PLAIN, 30));
		title.setForeground(Color.GRAY);

       // The action commands "PREV" and "NEXT" make LoadInvoiceAction load the invoice whose
       // number is one below or above the current one.
       buildButtonImage("BackArrow.gif", 110, 10, 22, 22, new LoadInvoiceAction(), "PREV");
       buildButtonImage("NextArrow.gif", 145, 10, 22, 22, new LoadInvoiceAction(), "NEXT");

		JButton custt = buildButtonImage("customer.gif", 180, 8, 32, 32, new CustomerViewAction(), "", false);
		custt.setToolTipText("Click here to view Customer Inquiry Screen");
		custt.setBackground(Color.YELLOW);

		JButton invoiceConfig = buildButtonImage("booksmall.gif", 210, 8, 30, 30, new InvoiceConfigAction(), "", false);
		invoiceConfig.setToolTipText("Click here to set Invoice look and feel");
		invoiceConfig.setBackground(Color.YELLOW);
		
		JButton search = buildButtonImage("accountsearch.gif", 242, 8, 32, 32, new AccountSearchAction(), "", false);
		search.setToolTipText("Click here to search by account number");
		search.setBackground(Color.YELLOW);

		company = CompanyHolder.instance().getCompany();

		invoiceCode = this.buildTextArea(587, 5, 148, 16);
		invoiceCode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// The next number is shown here and checked again at save time, when a number taken in the
		// meantime is replaced.
		String code = new StringBuffer(String.valueOf(new DataService().getNextInvoiceNumber())).toString();
		invoiceCode.setBackground(new Color(208, 225, 240));
		invoiceCode.setText(code);

		acctNumber = buildTextArea(587, 22, 148, 15);
		acctNumber.setEditable(false);
		acctNumber.setFont(new Font("Tahoma", Font.PLAIN, 12));
		acctNumber.setBackground(new Color(208, 225, 240));
		
		Vector salesReps = new Vector();
		List l = new ArrayList();
		try {
			l = HibernatePersistenceService.getInstance().findAll("SalesRep", "SALES_REP");
			// Collections.sort needs the loaded objects to be Comparable; if the find or the sort
			// fails, the error is logged and the rep list may be empty.
			Collections.sort(l);
		} catch (Exception e) {
			log.error("", e);
		}
		salesReps.addAll(l);
		
		// With reps loaded, the placeholder goes to index 1, so the first rep stays selected by
		// default; with none it is the only item, and SaveInvoiceAction rejects it as a failed
		// SalesRep cast.
		if (salesReps.size() == 0)
			salesReps.add("---New Rep---");
		else
			salesReps.add(1, "---New Rep---");
			
		soldBy = buildComboBox(583, 37, 153, 17, salesReps);
		soldBy.setBackground(new Color(208, 225, 240));
		soldBy.addActionListener(new SalesRepListener());
		soldBy.setFont(new Font("Tahoma", Font.PLAIN, 12));
		soldBy.setBackground(new Color(208, 225, 240));

		poNumber = buildTextArea(587, 54, 148, 15);
		poNumber.setFont(new Font("Tahoma", Font.PLAIN, 12));
		poNumber.setBackground(new Color(208, 225, 240));
		
		Vector termsList = new Vector();
		List termsListDB = null;
		try {
			termsListDB = HibernatePersistenceService.getInstance().findAll("Terms", "TERMS");
			Collections.sort(termsListDB);
		} catch (Exception e) {
			log.error("", e);
		}
		
		termsList.addAll(termsListDB);
		// Same placeholder pattern as the reps: index 1 when terms exist, otherwise the only item.
		if (termsList.size() == 0)
			termsList.add("--Add New Term--");
		else
			termsList.add(1, "--Add New Term--");
			
		terms = buildComboBox(583, 69, 153, 17, termsList);
		terms.setBackground(new Color(208, 225, 240));
		terms.setFont(new Font("Tahoma", Font.PLAIN, 12));
		terms.setBackground(new Color(208, 225, 240));
		terms.addActionListener(new TermsSelectionAction());
		
		Vector v = new Vector();
		List vias = new ArrayList();
		try {
			vias = HibernatePersistenceService.getInstance().findAll("Via", "VIA");
			Collections.sort(vias);
		} catch (Exception e) {
			log.error("Error finding Via", e);
		}
		
		v.addAll(vias);
		// The via placeholder follows the same pattern; at save time a non-Via selection is stored
		// as no via.
		if (vias.size() == 0)
			v.add("--Add new--");
		else
			v.add(1, "--Add new--");
			
		via = buildComboBox(583, 85, 153, 17, v);
		via.setBackground(new Color(208, 225, 240));
		via.setFont(new Font("Tahoma", Font.PLAIN, 12));
		via.setBackground(new Color(208, 225, 240));
		via.addActionListener(new AddViaListener());

		invoiceDate = this.buildTextArea(587, 102, 148, 15);
		invoiceDate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		invoiceDate.setBackground(new Color(208, 225, 240));
		// true marks this as the invoice date, so picking a date also rewrites the contract terms.
		invoiceDate.addMouseListener(new DatePopupListener(invoiceDate, true));
		invoiceDate.setText(DateUtil.formatDate(new Date()));
		
		shipDate = this.buildTextArea(587, 119, 148, 15);
		shipDate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		shipDate.setBackground(new Color(208, 225, 240));
		shipDate.setText(DateUtil.formatDate(new Date()));
		shipDate.addMouseListener(new DatePopupListener(shipDate, false));

		billToLabel = this.buildTextArea(50, 176, 260, 30);
		billToLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		billToLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		billToLabel.setEditable(false);
				
		billToAddress = this.buildTextArea(50, 206, 260, 45);
		billToAddress.setFont(new Font("Tahoma", Font.PLAIN, 12));
		billToAddress.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		shipToLabel = this.buildTextArea(470, 176, 260, 30);
		shipToLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		shipToLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		shipToLabel.setEditable(false);
		
		shipToAddress = this.buildTextArea(470, 206, 260, 45);
		shipToAddress.setFont(new Font("Tahoma", Font.PLAIN, 12));
		shipToAddress.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		String[] columnNames = {"Item","Description / Serial #","Qty", "Price", "Prorate", "Amount", "TX", "TX %"};
		// The model starts with 100 empty rows, all cells null; every line, group member and
		// credit must fit in them.
		Object[][] data = new Object[100][(columnNames.length)];
		
		TableModel model = new DefaultTableModel(data, columnNames) {
			// The Prorate and TX columns render as checkboxes. Every other column holds Strings,
			// and the listeners cast and parse them as such.
			public Class getColumnClass(int col) {
				// Boolean columns are drawn as checkboxes by JTable's default renderer, which is
				// why the listeners cast these cells to Boolean.
				if (col == TX_SELECT_COL || col == PRORATE_COL)
					return Boolean.class;
				else
					return String.class;
			}
		
	      // Amount is computed by the listener, so only that column refuses direct edits.
	      public boolean isCellEditable(int row, int column) {
	      	if (column == AMOUNT_COL)
	      		return false;
	      	else
	      		return true;
	      }
	   };
	   
		table = new JTable(model);
		
		// Provides single-click editing and the double-click revenue recognition dialog.
		table.addMouseListener(new UpdateRevenueRecognitionRules());
		
		// Registered on the model, so programmatic setValueAt calls trigger the recalculation as
		// well as user edits.
		table.getModel().addTableModelListener(new InvoiceTable());

		table.getTableHeader().setReorderingAllowed(false);
		// The header's default renderer is a JLabel subclass; setting a preferred height of 25
		// makes the header row taller.
		JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
		table.getTableHeader().setBackground(new Color(208, 225, 240));
		head.setPreferredSize(new Dimension(0, 25));
		JScrollPane scrollpane = new JScrollPane(table);
      table.getColumnModel().getColumn(QTY_COL).setCellRenderer(new RightAlignTableCellRenderer());
      table.getColumnModel().getColumn(PRICE_COL).setCellRenderer(new RightAlignTableCellRenderer());
      table.getColumnModel().getColumn(AMOUNT_COL).setCellRenderer(new RightAlignTableCellRenderer());
      
      table.getColumnModel().getColumn(ITEM_COL).setPreferredWidth(125);
      table.getColumnModel().getColumn(DESC_COL).setPreferredWidth(200);
      table.getColumnModel().getColumn(QTY_COL).setPreferredWidth(30);
      table.getColumnModel().getColumn(PRORATE_COL).setPreferredWidth(30);
      table.getColumnModel().getColumn(TX_SELECT_COL).setPreferredWidth(30);
      table.getColumnModel().getColumn(TX_COL).setPreferredWidth(30);
      table.getColumnModel().getColumn(TX_COL).setCellRenderer(new RightAlignTableCellRenderer());

		List serviceFeeProducts = null;
		List adminFeeProducts = null;
		List products = new ArrayList();
	
		Vector items = new Vector();
		
		// Leading entries are plain Strings. SelectProductAction acts only on "Misc Credit" among
		// the Strings, so blanks and headings such as "--PRODUCT GROUPS--" work as separators.
		items.add(" ");
		items.add("Misc Credit");
		items.add(" ");
		
		items.add("--PRODUCT GROUPS--");
		
		try {
			List groups = HibernatePersistenceService.getInstance().findAll("ProductGroup", "PRODUCT_GROUP");
			Collections.sort(groups);
			
			products.add(0, l);
			
			items.addAll(groups);
			
			HashMap productMap = new HashMap();
			productMap.put("productType", "PRODUCT");
			HibernatePersistenceService persistence = HibernatePersistenceService.getInstance();
			Class productType = Product.class;
			// Products are loaded in three sets by productType, PRODUCT, MAINTENANCE and ADMIN,
			// each sorted by name, and joined with heading strings between the sets.
			products = persistence.find(productMap, productType);
			Collections.sort(products, new AllProductsComparator(AllProductsComparator.NAME));
			
			HashMap maintenanceMap = new HashMap();
			maintenanceMap.put("productType", "MAINTENANCE");
			HibernatePersistenceService maintenancePersistence = HibernatePersistenceService.getInstance();
			Class maintenanceType = Product.class;
			serviceFeeProducts = maintenancePersistence.find(maintenanceMap, maintenanceType);
			Collections.sort(serviceFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));
			
			HashMap adminMap = new HashMap();
			adminMap.put("productType", "ADMIN");
			HibernatePersistenceService adminPersistence = HibernatePersistenceService.getInstance();
			Class adminType = Product.class;
			adminFeeProducts = adminPersistence.find(adminMap, adminType);
			Collections.sort(adminFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));
			
			products.add(" ");
			products.add("--SEVICES--");
			products.addAll(serviceFeeProducts);
			products.add(" ");
			products.add("--ADMIN FEE'S--");
			products.addAll(adminFeeProducts);
			products.add(" ");

			items.add(" ");
			items.add("--PRODUCTS--");
			items.addAll(products);
		} catch (Exception ex) {
			// If any query fails, the list keeps whatever items were added before the failure, so
			// the combo may lack later sections.
			log.error("", ex);
		}
		
		productsList = new JSearchableComboBox(items);
      productsList.setPreferredSize(new Dimension(350, 20));
      productsList.setBackground(Color.WHITE);
      // Choosing an entry in the combo fills the row at once through SelectProductAction.
      productsList.addActionListener(new SelectProductAction());
		
		TableColumn productColumn = table.getColumnModel().getColumn(ITEM_COL);
		
		// Custom Item editor built around the searchable combo. It returns the selected object, or
		// the typed text when the selection is not a String, Product or ProductGroup, and it
		// recursively walks up while the row above is empty before delegating to the default
		// editor.
		productColumn.setCellEditor(new DefaultCellEditor(productsList) {
			public Object getCellEditorValue() {
				Object selectedItem = productsList.getSelectedItem();

				if (selectedItem instanceof String || selectedItem instanceof Product || selectedItem instanceof ProductGroup) {
					return selectedItem;
				}
				else {
					return productsList.getEditor().getItem();
				}
			}

			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				
				// With rows 0–2 filled and rows 3–4 empty, a request for row 5 recurses to row 4,
				// then row 3, and stops there because row 2 holds a value.
				if (row > 0 && table.getValueAt(row-1, column) == null) {
					return getTableCellEditorComponent(table, value, isSelected, row-1, column);
				}
				
				// Two clicks are needed to start editing by mouse, but the table's mouse listener
				// calls editCellAt without an event, which starts editing on a single click.
				setClickCountToStart(2);
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		});
		
		// Gives the combo focus as soon as the table places it as the editor, so typing starts a
		// search at once.
		productsList.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				productsList.requestFocusInWindow();					
			}

			public void ancestorMoved(AncestorEvent event) {}
			public void ancestorRemoved(AncestorEvent event) {}
			
		});

 		table.setBounds(40, 295, 700, 124);
 		scrollpane.setBounds(40, 295, 700, 124);
    	add(scrollpane);
		
		String text = "<b>Note:</b> To edit or remove products select the product and use the delete key.";
		// Only the hint text depends on the revenue recognition setting; the double-click dialog
		// opens either way.
		if (ConfigHolder.instance().hasRR()) {
			text += "  To edit revenue recognition defaults select a product and double click on the product name.";			
		}
		
		JLabel note = buildLabel(new StringBuffer("<html>").append(text).append("</html>").toString(), false, 40, 270, 670, 25);
		note.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		// The Delete key blanks the single selected row through RemoveItemAction.
		table.addKeyListener(new RemoveItemAction());
		
		Vector messagesList = new Vector();
		List messagesListDB = null;
		try {
			messagesListDB = HibernatePersistenceService.getInstance().findAll("CustomerMessage", "CUSTOMER_MESSAGE");
			Collections.sort(messagesListDB);
		} catch (Exception e) {
			log.error("", e);
		}
		
		messagesList.addAll(messagesListDB);
		// Same placeholder pattern; at save time the placeholder fails the CustomerMessage cast
		// and the save is refused.
		if (messagesList.size() == 0)
			messagesList.add("--Add new message--");
		else
			messagesList.add(1, "--Add new message--");
			
		messages = new JComboBox(messagesList);
		messages.setFont(new Font("Tahoma", Font.BOLD, 16));
		messages.setBounds(40, 423, 360, 26);
      messages.setBackground(Color.WHITE);
      messages.setForeground(Color.BLUE);
      messages.addActionListener(new SelectCustomerMessagesAction());
      add(messages);

		buildLabel("Sub Total:", true, 550, 425, 100, 20);
		buildLabel("Tax:", true, 580, 445, 100, 20);
		buildLabel("Grand Total:", true, 540, 465, 100, 20);
		
		total.setBorder(BorderFactory.createEmptyBorder());
		total.setHorizontalAlignment(JTextField.RIGHT);
		total.setEditable(false);
		total.setBackground(Color.WHITE);
		total.setPreferredSize(new Dimension(70, 15));
		total.setMaximumSize(new Dimension(70, 15));
		total.setMinimumSize(new Dimension(70, 15));
		total.setBounds(630, 425, 100, 20);
		add(total);
		
		taxTotal.setBorder(BorderFactory.createEmptyBorder());
		taxTotal.setHorizontalAlignment(JTextField.RIGHT);
		taxTotal.setEditable(false);
		taxTotal.setBackground(Color.WHITE);
		taxTotal.setPreferredSize(new Dimension(70, 15));
		taxTotal.setMaximumSize(new Dimension(70, 15));
		taxTotal.setMinimumSize(new Dimension(70, 15));
		taxTotal.setBounds(630, 445, 100, 20);
		add(taxTotal);
		
		grandTotal.setBorder(BorderFactory.createEmptyBorder());
		grandTotal.setEditable(false);
		grandTotal.setHorizontalAlignment(JTextField.RIGHT);
		grandTotal.setBackground(Color.PINK);
		grandTotal.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		grandTotal.setPreferredSize(new Dimension(70, 15));
		grandTotal.setMaximumSize(new Dimension(70, 15));
		grandTotal.setMinimumSize(new Dimension(70, 15));
		grandTotal.setBounds(630, 465, 100, 17);
		add(grandTotal);
		
		buildLabel("Group Options", true, 280, 455, 110, 20);
		rollup.setOpaque(true);
		rollup.setBackground(Color.WHITE);
		rollup.setText("Desc. w/price");
		rollup.setBounds(280, 491, 110, 20);
		add(rollup);
		
		detailedDisplay.setText("Desc. only");
		detailedDisplay.setBounds(280, 473, 100, 20);
		detailedDisplay.setBackground(Color.WHITE);
		add(detailedDisplay);
		
		List listOfConfigs = new ArrayList();
		try {
			listOfConfigs = HibernatePersistenceService.getInstance().findAll("InvoiceConfig", "INVOICE_CONFIG");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Vector configList = new Vector();
		configList.addAll(listOfConfigs);
		buildLabel("Invoice Style", true, 280, 510, 110, 20);
		configs = new JComboBox(configList);
		configs.setBounds(280, 530, 150, 20);
		configs.setBackground(Color.WHITE);
		this.add(configs);
		// Selects the first style marked "Y" as default; every item is cast to InvoiceConfig, and
		// with no default the combo keeps its first entry.
		for (int i=0; i < configs.getItemCount(); i++) {
			InvoiceConfig config = (InvoiceConfig)configs.getItemAt(i);
			if (config.getIsDefault().equals("Y")) {
				configs.setSelectedItem(config);
				break;
			}
		}
		
		buildLabel("Delivery Options", true, 390, 455, 110, 20);
		printLater.setOpaque(true);
		printLater.setBackground(Color.WHITE);
		printLater.setText("Print Later");
		printLater.setBounds(390, 473, 100, 20);
		add(printLater);

		emailInvoice.setText("Email");
		emailInvoice.setBounds(390, 491, 80, 20);
		emailInvoice.setBackground(Color.WHITE);
		add(emailInvoice);
		
		buildLabel("Memo (Displays on Invoice)", true, 40, 455, 150, 20);
		// The memo's text is limited by a LimitedDoc document.
		notes.setDocument(new LimitedDoc(200, "AN", true));
		JScrollPane notessp = new JScrollPane(notes);
		notessp.setBounds(40, 475, 215, 80);
		add(notessp);

		print = new JButton();
		print.setBackground(BUTTON_COLOR);
		print.setFont(new Font("Tahoma", Font.BOLD, 12));
		print.setBounds(500, 515, 80, 35);
		print.setActionCommand("");
		print.addActionListener(null);
		print.setVisible(true);
		print.setText("Print");
		print.setHorizontalAlignment(SwingConstants.LEADING);
		print.setMargin(new Insets(2, 2, 2, 2));
		print.setForeground(Color.BLACK);
		// Print renders the invoice in preview mode without saving it.
		print.addActionListener(new SaveInvoiceAction(PRINT_PREVIEW));
		Class printType = BasePanel.class;
		print.setIcon(new ImageIcon(printType.getClassLoader().getResource("printer_small.gif")));
		this.add(print);
		
		savePrint = new JButton();
		savePrint.setBackground(BUTTON_COLOR);
		savePrint.setFont(new Font("Tahoma", Font.BOLD, 12));
		savePrint.setBounds(585, 515, 80, 35);
		savePrint.setActionCommand("");
		savePrint.setVisible(true);
		savePrint.setText("Save");
		savePrint.setHorizontalAlignment(SwingConstants.LEADING);
		savePrint.setMargin(new Insets(2, 2, 2, 2));
		savePrint.setForeground(Color.BLACK);
		// Save validates the form, saves the customer and invoice, then clears the form.
		savePrint.addActionListener(new SaveInvoiceAction("SAVE"));
		Class saveType = BasePanel.class;
		savePrint.setIcon(new ImageIcon(saveType.getClassLoader().getResource("buttonicon.gif")));
		this.add(savePrint);
		
		cancel = new JButton();
		cancel.setBackground(BUTTON_COLOR);
		cancel.setFont(new Font("Tahoma", Font.BOLD, 12));
		cancel.setBounds(670, 515, 80, 35);
		cancel.setVisible(true);
		cancel.setText("Clear");
		// An empty command makes ClearFieldsAction confirm before clearing.
		cancel.addActionListener(new ClearFieldsAction(""));
		cancel.setHorizontalAlignment(SwingConstants.LEADING);
		cancel.setMargin(new Insets(2, 2, 2, 2));
		cancel.setForeground(Color.BLACK);
		
		Class cancelType = BasePanel.class;
		cancel.setIcon(new ImageIcon(cancelType.getClassLoader().getResource("xbuttonicon.gif")));
		this.add(cancel);
		
		// Added last, so with absolute positioning the background image sits behind the components
		// added before it.
		buildImageLabel(16, 0, 745, 289, "invoiceback.gif");
		
		// Deferred so the customer combo gets focus once the rebuilt form is on screen.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		        customers.requestFocus();
		    }
		});
		
	}

	/**
	 * The Invoice Style combo on the main form; the style dialog swaps or removes entries in it,
	 * and SaveInvoiceAction stores its selection on the invoice.
	 */
	JComboBox configs = null;
	
	/**
	 * Modal dialog for creating, editing and deleting invoice styles. Choosing a style in its
	 * combo loads the widgets through ConfigSelectionAction; after the dialog closes, Save writes
	 * every widget back into that style and saves it, and Remove deletes it unless it is already
	 * used on an invoice. The radio buttons and other widget fields are created once per listener
	 * and reused on each opening, while the style combo is rebuilt every time.
	 */
	class InvoiceConfigAction implements ActionListener {

		JComboBox configsListBox = new JComboBox();
		JRadioButton yes = new JRadioButton("Yes");
		JRadioButton yes2 = new JRadioButton("Yes");
		JRadioButton yes3 = new JRadioButton("Yes");
		JRadioButton yes4 = new JRadioButton("Yes");
		JRadioButton yes5 = new JRadioButton("Yes");
		JRadioButton yes6 = new JRadioButton("Yes");
		JRadioButton yes7 = new JRadioButton("Yes");
		JRadioButton yes8 = new JRadioButton("Yes");
		JRadioButton yes9 = new JRadioButton("Yes");
		JRadioButton yes10 = new JRadioButton("Yes");
		JRadioButton yes11 = new JRadioButton("Yes");

		JRadioButton no = new JRadioButton("No");
		JRadioButton no2 = new JRadioButton("No");
		JRadioButton no3 = new JRadioButton("No");
		JRadioButton no4 = new JRadioButton("No");
		JRadioButton no5 = new JRadioButton("No");
		JRadioButton no6 = new JRadioButton("No");
		JRadioButton no7 = new JRadioButton("No");
		JRadioButton no8 = new JRadioButton("No");
		JRadioButton no9 = new JRadioButton("No");
		JRadioButton no10 = new JRadioButton("No");
		JRadioButton no11 = new JRadioButton("No");

		JTextField invoiceTitle = new JTextField();
		JComboBox font = new JComboBox();
		JLabel memoColor = new JLabel();
		JLabel boxColor = new JLabel();
		JCheckBox defaultConfig = new JCheckBox();
		JTextField numberOfCopies = new JTextField();
		
		
		/**
		 * Each opening reloads the styles from persistence, so the dialog list reflects styles
		 * saved elsewhere.
		 */
		public void actionPerformed(ActionEvent arg0) {
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(null);

			JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			JDialog inProgressDialog = ipw.createDialog(null, "Invoice Style");
			ipw.setOptions(new Object[] {});
			inProgressDialog.setContentPane(mainPanel);
			inProgressDialog.setSize(350, 565);
			center(inProgressDialog, true);
			
			buildImageLabel(2, 2, 48, 48, "pencil.gif", mainPanel);
			
			JLabel label1 = new JLabel();
			label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
			label1.setForeground(new Color(23, 99, 153));
			label1.setText("Invoice Style");
			label1.setBounds(54,0,300,35);
			
			mainPanel.add(label1);
			
			JLabel label2 = new JLabel();
			label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label2.setForeground(new Color(1, 63, 108));
			label2.setText("<html><p>You may select from the below options to customize" +
					" your invoice look and feel.  Be aware that these changes will affect " +
					"renewals as well.</p></html>");
			label2.setBounds(47, 16, 300, 75);
			
			mainPanel.add(label2);
			
			JLabel label4 = new JLabel();
			label4.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label4.setForeground(new Color(1, 63, 108));
			label4.setText("Style Name:");
			label4.setBounds(10, 80, 100, 20);
			mainPanel.add(label4);
			
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			List configsList = new ArrayList();
			try {
				configsList = service.findAll("InvoiceConfig", "INVOICE_CONFIG");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Vector vect = new Vector();
			// Both leading entries are Strings, so choosing either one makes ConfigSelectionAction
			// prompt for the name of a new style.
			vect.add("Select a Style");
			vect.add("--New Invoice Config--");
			vect.addAll(configsList);
			configsListBox = new JComboBox(vect);
			configsListBox.setBackground(Color.WHITE);
			configsListBox.setBounds(105, 80, 200, 20);
			configsListBox.addActionListener(new ConfigSelectionAction());
			
			mainPanel.add(configsListBox);
			
			defaultConfig = new JCheckBox();
			defaultConfig.setLabel("Default Config");
			defaultConfig.setFont(new Font("Tahoma", Font.PLAIN, 12));
			defaultConfig.setBackground(Color.WHITE);
			defaultConfig.setBounds(10, 105, 150, 20);
			
			mainPanel.add(defaultConfig);
			
			JLabel qtyLabel = new JLabel();
			qtyLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
			qtyLabel.setForeground(new Color(1, 63, 108));
			qtyLabel.setText("# of Prints");
			qtyLabel.setBounds(165, 105, 100, 20);
			mainPanel.add(qtyLabel);
			
			// Starts at "1"; the text is stored on the style as entered, without numeric checks.
			numberOfCopies = new JTextField("1");
			numberOfCopies.setBounds(230, 105, 50, 20);
			numberOfCopies.setFont(new Font("Tahoma", Font.PLAIN, 12));
			mainPanel.add(numberOfCopies);
			
			JLabel label3 = new JLabel();
			label3.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label3.setForeground(new Color(1, 63, 108));
			label3.setText("Display Logo");
			label3.setBounds(10, 130, 100, 20);

			mainPanel.add(label3);
			ButtonGroup logoButtonGroup = new ButtonGroup();
			yes.setBackground(Color.WHITE);
			yes.setBounds(105, 130, 50, 20);
			logoButtonGroup.add(yes);
			mainPanel.add(yes);
			
			no.setBounds(160, 130, 60, 20);
			no.setBackground(Color.WHITE);
			logoButtonGroup.add(no);
			mainPanel.add(no);
			
			JLabel label5 = new JLabel();
			label5.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label5.setForeground(new Color(1, 63, 108));
			label5.setText("Company Addr.");
			label5.setBounds(10, 150, 130, 20);

			mainPanel.add(label5);
			ButtonGroup companyAddressButtonGroup = new ButtonGroup();
			yes2.setBackground(Color.WHITE);
			yes2.setBounds(105, 150, 50, 20);
			companyAddressButtonGroup.add(yes2);
			mainPanel.add(yes2);
			
			no2.setBounds(160, 150, 60, 20);
			no2.setBackground(Color.WHITE);
			companyAddressButtonGroup.add(no2);
			mainPanel.add(no2);
			
			JLabel label6 = new JLabel();
			label6.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label6.setForeground(new Color(1, 63, 108));
			label6.setText("Invoice Box(s)");
			label6.setBounds(10, 170, 130, 20);

			mainPanel.add(label6);
			ButtonGroup boxesButtonGroup = new ButtonGroup();
			yes3.setBackground(Color.WHITE);
			yes3.setBounds(105, 170, 50, 20);
			boxesButtonGroup.add(yes3);
			mainPanel.add(yes3);
			
			no3.setBounds(160, 170, 60, 20);
			no3.setBackground(Color.WHITE);
			boxesButtonGroup.add(no3);
			mainPanel.add(no3);

			JLabel label7 = new JLabel();
			label7.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label7.setForeground(new Color(1, 63, 108));
			label7.setText("Memo Box");
			label7.setBounds(10, 190, 130, 20);

			mainPanel.add(label7);
			
			ButtonGroup memoBoxButtonGroup = new ButtonGroup();
			yes4.setBackground(Color.WHITE);
			yes4.setBounds(105, 190, 50, 20);
			memoBoxButtonGroup.add(yes4);
			mainPanel.add(yes4);
			
			no4.setBounds(160, 190, 60, 20);
			no4.setBackground(Color.WHITE);
			memoBoxButtonGroup.add(no4);
			mainPanel.add(no4);
			
			JLabel label8 = new JLabel();
			label8.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label8.setForeground(new Color(1, 63, 108));
			label8.setText("Invoice Title");
			label8.setBounds(10, 215, 130, 20);

			mainPanel.add(label8);
			invoiceTitle.setBounds(105, 215, 150, 20);
			mainPanel.add(invoiceTitle);
			
			JLabel label9 = new JLabel();
			label9.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label9.setForeground(new Color(1, 63, 108));
			label9.setText("Invoice Font");
			label9.setBounds(10, 240, 130, 20);

			mainPanel.add(label9);
			Vector fonts = new Vector();
			// The chosen font name is stored verbatim on the style, and ConfigSelectionAction
			// selects it again by equal String.
			font.addItem("HELVETICA");
			font.addItem("COURIER");
			font.addItem("TIMES_ROMAN");
			font.setBounds(105, 240, 150, 20);
			font.setBackground(Color.WHITE);
			mainPanel.add(font);
			
			JLabel label10 = new JLabel();
			label10.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label10.setForeground(new Color(1, 63, 108));
			label10.setText("Memo Color");
			label10.setBounds(10, 265, 130, 20);

			mainPanel.add(label10);
			memoColor.setOpaque(true);
			memoColor.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			memoColor.setBackground(Color.PINK);
			memoColor.setBounds(105, 265, 100, 20);
			mainPanel.add(memoColor);
			
			// Clicking a colour swatch opens a colour chooser; the chosen colour becomes the
			// swatch background, which Save reads back.
			memoColor.addMouseListener(new ColorPicker(memoColor));
			
			JLabel label11 = new JLabel();
			label11.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label11.setForeground(new Color(1, 63, 108));
			label11.setText("Box Color");
			label11.setBounds(10, 290, 130, 20);

			mainPanel.add(label11);
			boxColor.setOpaque(true);
			boxColor.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			boxColor.setBackground(Color.BLUE);
			boxColor.setBounds(105, 290, 100, 20);
			mainPanel.add(boxColor);
			boxColor.addMouseListener(new ColorPicker(boxColor));
			
			JLabel label12 = new JLabel();
			label12.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label12.setForeground(new Color(1, 63, 108));
			label12.setText("Display Rep");
			label12.setBounds(10, 315, 130, 20);

			mainPanel.add(label12);
			
			ButtonGroup repButtonGroup = new ButtonGroup();
			yes5.setBackground(Color.WHITE);
			yes5.setBounds(105, 315, 50, 20);
			repButtonGroup.add(yes5);
			mainPanel.add(yes5);
			
			no5.setBounds(160, 315, 60, 20);
			no5.setBackground(Color.WHITE);
			repButtonGroup.add(no5);
			mainPanel.add(no5);
			
			JLabel label13 = new JLabel();
			label13.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label13.setForeground(new Color(1, 63, 108));
			label13.setText("Display P.O.");
			label13.setBounds(10, 340, 130, 20);

			mainPanel.add(label13);
			
			ButtonGroup poButtonGroup = new ButtonGroup();
			yes6.setBackground(Color.WHITE);
			yes6.setBounds(105, 340, 50, 20);
			poButtonGroup.add(yes6);
			mainPanel.add(yes6);
			
			no6.setBounds(160, 340, 60, 20);
			no6.setBackground(Color.WHITE);
			poButtonGroup.add(no6);
			mainPanel.add(no6);
			
			JLabel label14 = new JLabel();
			label14.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label14.setForeground(new Color(1, 63, 108));
			label14.setText("Display Terms");
			label14.setBounds(10, 365, 130, 20);

			mainPanel.add(label14);
			
			ButtonGroup termsButtonGroup = new ButtonGroup();
			yes7.setBackground(Color.WHITE);
			yes7.setBounds(105, 365, 50, 20);
			termsButtonGroup.add(yes7);
			mainPanel.add(yes7);
			
			no7.setBounds(160, 365, 60, 20);
			no7.setBackground(Color.WHITE);
			termsButtonGroup.add(no7);
			mainPanel.add(no7);
			
			JLabel label15 = new JLabel();
			label15.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label15.setForeground(new Color(1, 63, 108));
			label15.setText("Display Via");
			label15.setBounds(10, 390, 130, 20);

			mainPanel.add(label15);
			
			ButtonGroup viaButtonGroup = new ButtonGroup();
			yes8.setBackground(Color.WHITE);
			yes8.setBounds(105, 390, 50, 20);
			viaButtonGroup.add(yes8);
			mainPanel.add(yes8);
			
			no8.setBounds(160, 390, 60, 20);
			no8.setBackground(Color.WHITE);
			viaButtonGroup.add(no8);
			mainPanel.add(no8);
			
			JLabel label16 = new JLabel();
			label16.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label16.setForeground(new Color(1, 63, 108));
			label16.setText("Display Ship Date");
			label16.setBounds(10, 415, 130, 20);

			mainPanel.add(label16);
			
			ButtonGroup shipDateButtonGroup = new ButtonGroup();
			yes9.setBackground(Color.WHITE);
			yes9.setBounds(105, 415, 50, 20);
			shipDateButtonGroup.add(yes9);
			mainPanel.add(yes9);
			
			no9.setBounds(160, 415, 60, 20);
			no9.setBackground(Color.WHITE);
			shipDateButtonGroup.add(no9);
			mainPanel.add(no9);
			
			JLabel label17 = new JLabel();
			label17.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label17.setForeground(new Color(1, 63, 108));
			label17.setText("Bill To Box");
			label17.setBounds(10, 440, 130, 20);

			mainPanel.add(label17);
			
			ButtonGroup billToButtonGroup = new ButtonGroup();
			yes10.setBackground(Color.WHITE);
			yes10.setBounds(105, 440, 50, 20);
			billToButtonGroup.add(yes10);
			mainPanel.add(yes10);
			
			no10.setBounds(160, 440, 60, 20);
			no10.setBackground(Color.WHITE);
			billToButtonGroup.add(no10);
			mainPanel.add(no10);
			
			JLabel label18 = new JLabel();
			label18.setFont(new Font("Tahoma", Font.PLAIN, 12));
			label18.setForeground(new Color(1, 63, 108));
			label18.setText("Ship To Box");
			label18.setBounds(10, 465, 130, 20);

			mainPanel.add(label18);
			
			ButtonGroup shipToButtonGroup = new ButtonGroup();
			yes11.setBackground(Color.WHITE);
			yes11.setBounds(105, 465, 50, 20);
			shipToButtonGroup.add(yes11);
			mainPanel.add(yes11);
			
			no11.setBounds(160, 465, 60, 20);
			no11.setBackground(Color.WHITE);
			shipToButtonGroup.add(no11);
			mainPanel.add(no11);
			
			JButton button = new JButton("Save");
			button.setBounds(15, 490, 100, 34);
			button.setActionCommand("SAVE");
			HideAlert hide = new HideAlert(inProgressDialog);
			button.addActionListener(hide);
			button.setHorizontalAlignment(SwingConstants.LEADING);
			button.setMargin(new Insets(2, 2, 2, 2));
			button.setFont(new Font("Tahoma", Font.BOLD, 12));
			button.setForeground(Color.BLACK);
			button.setBackground(Color.WHITE);
			Class saveType = BasePanel.class;
			button.setIcon(new ImageIcon(saveType.getClassLoader().getResource("buttonicon.gif")));
			mainPanel.add(button);

			JButton button2 = new JButton("Remove");
			button2.setActionCommand("REMOVE");
			button2.setBounds(125, 490, 100, 34);
			button2.addActionListener(hide);
			button2.setHorizontalAlignment(SwingConstants.LEADING);
			button2.setMargin(new Insets(2, 2, 2, 2));
			button2.setFont(new Font("Tahoma", Font.BOLD, 12));
			button2.setForeground(Color.BLACK);
			button2.setBackground(Color.WHITE);
			Class removeType = BasePanel.class;
			button2.setIcon(new ImageIcon(removeType.getClassLoader().getResource("minusbuttonicon.gif")));
			mainPanel.add(button2);
			
			JButton button3 = new JButton("Cancel");
			button3.setActionCommand("CLOSE");
			button3.setBounds(235, 490, 100, 34);
			button3.addActionListener(hide);
			button3.setHorizontalAlignment(SwingConstants.LEADING);
			button3.setMargin(new Insets(2, 2, 2, 2));
			button3.setFont(new Font("Tahoma", Font.BOLD, 12));
			button3.setForeground(Color.BLACK);
			button3.setBackground(Color.WHITE);
			Class cancelType = BasePanel.class;
			button3.setIcon(new ImageIcon(cancelType.getClassLoader().getResource("xbuttonicon.gif")));
			mainPanel.add(button3);

			mainPanel.setBackground(Color.WHITE);
			
			inProgressDialog.show();

			// Runs after the modal dialog closes; Save does nothing unless a real InvoiceConfig is
			// selected.
			if (hide.wasSavePressed && configsListBox.getSelectedItem() instanceof InvoiceConfig) {
				
				InvoiceConfig config = (InvoiceConfig)configsListBox.getSelectedItem();
				// Each option is saved as "N" when its No button is selected and "Y" otherwise, so
				// an option with neither button chosen counts as Yes.
				config.setLogo(no.isSelected() ? "N" : "Y");
				config.setCompanyAddress(no2.isSelected() ? "N" : "Y");
				config.setMetaBoxes(no3.isSelected() ? "N" : "Y");
				config.setMemoBoxes(no4.isSelected() ? "N" : "Y");
				config.setInvoiceTitle(invoiceTitle.getText());
				config.setInvoiceFont((String)font.getSelectedItem());
				// Colours are stored as the decimal String of getRGB, a signed int that includes
				// alpha, so opaque black is "-16777216"; ConfigSelectionAction parses it back with
				// Integer.parseInt.
				config.setHighlightColor(new StringBuffer(String.valueOf(memoColor.getBackground().getRGB())).toString());
				config.setTextColor("000000");
				config.setBoxColor(new StringBuffer(String.valueOf(boxColor.getBackground().getRGB())).toString());
				config.setSalesRep(no5.isSelected() ? "N" : "Y");
				config.setPo(no6.isSelected() ? "N" : "Y");
				config.setTerms(no7.isSelected() ? "N" : "Y");
				config.setVia(no8.isSelected() ? "N" : "Y");
				config.setShipDate(no9.isSelected() ? "N" : "Y");
				config.setBillToBox(no10.isSelected() ? "N" : "Y");
				config.setShipToBox(no11.isSelected() ? "N" : "Y");
				config.setNumberOfCopies(numberOfCopies.getText());
				
				// Marking this style as default first sets "N" on, and saves, every style in the
				// list loaded at opening that is currently "Y", so only one default remains.
				if (defaultConfig.isSelected()) {
					//remove Y from all others
					Iterator iterator = configsList.iterator();
					while (iterator.hasNext()) {
						InvoiceConfig ic = (InvoiceConfig)iterator.next();
						
						if (ic.getIsDefault().equals("Y")) {
							ic.setIsDefault("N");
							
							try {
								service.save(ic);
							} catch (Exception e) {
								log.error("", e);
							}
						}
					}
					config.setIsDefault("Y");
				}
				else {
					defaultConfig.setSelected(false);
					config.setIsDefault("N");
				}
				
				// A failed save is only logged, and the main combo is updated below regardless.
				try {
					service.save(config);
				
				} catch (Exception e) {
					log.error("Could not save Config", e);
				}
				
				// Replaces the matching entry, found by code, in the main form's combo and selects
				// it; a style not already in that combo is left for the next buildForm to load.
				for (int i=0; i < configs.getItemCount(); i++) {
					InvoiceConfig existing = (InvoiceConfig)configs.getItemAt(i);
					
					if (config.getCode().equals(existing.getCode())) {
						configs.removeItem(existing);
						configs.addItem(config);
						configs.setSelectedItem(config);
						return;
					}
				}
			}
			else if (hide.wasRemovePressed && configsListBox.getSelectedItem() instanceof InvoiceConfig) {
				InvoiceConfig config = (InvoiceConfig)configsListBox.getSelectedItem();
				
				try {
					DataService ds = new DataService();
					// A style already referenced by an invoice cannot be deleted; the user is told
					// so and nothing changes.
					if (ds.isInvoiceConfigAssociated(config)) {
						Popup.error("This style has already been used on an invoice.<br>You cannot remove this item after it has been assigned.");
						return;
					}
					service.delete(config);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Removes the style from the dialog list, then from the main combo by matching
				// code.
				configsListBox.removeItem(config);				
				
				for (int i=0; i < configs.getItemCount(); i++) {
					InvoiceConfig existing = (InvoiceConfig)configs.getItemAt(i);
					
					if (config.getCode().equals(existing.getCode())) {
						configs.removeItem(existing);
						return;
					}
				}
			}
		}
		
		/**
		 * Loads a style into the dialog widgets. A non-style entry creates a new InvoiceConfig
		 * named by a prompt and adds it to the dialog list; it is saved only if Save is pressed.
		 */
		class ConfigSelectionAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				
				InvoiceConfig config = new InvoiceConfig();
				
				if (configsListBox.getSelectedItem() instanceof InvoiceConfig) {
					config = (InvoiceConfig)configsListBox.getSelectedItem();
				}
				else {
					// A cancelled or empty name stops here, leaving the widgets as they were.
					String configName = Popup.input("Please enter the name for this configuration");
					if (configName == null || configName.equals("")) {
						Popup.error("You must enter a name for the new configuration");
						return;
					}
					config.setCode(configName);
					configsListBox.addItem(config);
					configsListBox.setSelectedItem(config);
				}
				
				invoiceTitle.setText(config.getInvoiceTitle());
				font.setSelectedItem(config.getInvoiceFont());
				// Restores the swatch colours from the stored getRGB integers.
				memoColor.setBackground(new Color(Integer.parseInt(config.getHighlightColor())));
				boxColor.setBackground(new Color(Integer.parseInt(config.getBoxColor())));
				
				if (config.getIsDefault().equals("Y"))
					defaultConfig.setSelected(true);
				else
					defaultConfig.setSelected(false);
				
				numberOfCopies.setText(config.getNumberOfCopies());
				
				// No and Yes are each set from an exact "N" or "Y" match, so a value that is
				// neither leaves both buttons of that pair cleared.
				no.setSelected(config.getLogo().equals("N") ? true : false);
				no2.setSelected(config.getCompanyAddress().equals("N") ? true : false);
				no3.setSelected(config.getMetaBoxes().equals("N") ? true : false);
				no4.setSelected(config.getMemoBoxes().equals("N") ? true : false);
				no5.setSelected(config.getSalesRep().equals("N") ? true : false);
				no6.setSelected(config.getPo().equals("N") ? true : false);
				no7.setSelected(config.getTerms().equals("N") ? true : false);
				no8.setSelected(config.getVia().equals("N") ? true : false);
				no9.setSelected(config.getShipDate().equals("N") ? true : false);
				no10.setSelected(config.getBillToBox().equals("N") ? true : false);
				no11.setSelected(config.getShipToBox().equals("N") ? true : false);

				yes.setSelected(config.getLogo().equals("Y") ? true : false);
				yes2.setSelected(config.getCompanyAddress().equals("Y") ? true : false);
				yes3.setSelected(config.getMetaBoxes().equals("Y") ? true : false);
				yes4.setSelected(config.getMemoBoxes().equals("Y") ? true : false);
				yes5.setSelected(config.getSalesRep().equals("Y") ? true : false);
				yes6.setSelected(config.getPo().equals("Y") ? true : false);
				yes7.setSelected(config.getTerms().equals("Y") ? true : false);
				yes8.setSelected(config.getVia().equals("Y") ? true : false);
				yes9.setSelected(config.getShipDate().equals("Y") ? true : false);
				yes10.setSelected(config.getBillToBox().equals("Y") ? true : false);
				yes11.setSelected(config.getShipToBox().equals("Y") ? true : false);
			}
		}
		
		/**
		 * Makes a coloured label act as a colour picker; a cancelled chooser returns null and the
		 * colour stays unchanged.
		 */
		class ColorPicker implements MouseListener {
			
			JLabel color = null;
			public ColorPicker(JLabel lab) {
				this.color = lab;
			}

			public void mouseClicked(MouseEvent e) {
				Color c = JColorChooser.showDialog(InvoiceCustomersForm.this, "Choose a color...", color.getBackground());
				if (c != null) {
					color.setBackground(c);
				}
			}

			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			
		}
   }

	/**
	 * Reacts only to a String selection starting with "--": it prompts for a name, saves a Via,
	 * then adds and selects it. A blank or cancelled name, or a failed save, leaves the combo
	 * unchanged.
	 */
	class AddViaListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (via.getSelectedItem() instanceof String && 
					via.getSelectedItem().toString().startsWith("--")) {
				String name = Popup.input("Please enter Via Name");
				if (name == null || name.trim().equals(""))
					return;
				
				Via st = new Via();
				st.setName(name);
				
				try {
					HibernatePersistenceService.getInstance().save(st);
				} catch (Exception e) {
					Popup.error(e.getMessage());
					return;
				}
				
				via.addItem(st);
				via.setSelectedItem(st);
			}
		}
	}

	/**
	 * The customer currently being invoiced, set by the selection and account-search actions and
	 * read by pricing, taxes and the prorate dialog.
	 */
	protected Customer selectedCustomer = null;
	
	/**
	 * Reacts only to the "--Add new message--" placeholder: it saves a new CustomerMessage whose
	 * code is the text uppercased, then adds and selects it.
	 */
	class SelectCustomerMessagesAction implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			
			Object o = messages.getSelectedItem();
			if (o instanceof String && o.toString().startsWith("-")) {
				CustomerMessage m = new CustomerMessage();
				String input = Popup.input("Please enter your new message");
				if (input == null || input.trim().equals(""))
					return;
				
				m.setCode(input.toUpperCase());
				m.setDescription(input);
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				try {
					service.save(m);
				}
				catch (Exception e) {
					Popup.error(new StringBuffer("Could not save message due to ").append(e.getMessage()).toString());
					log.error("", e);
					return;
				}

				messages.addItem(m);
				messages.setSelectedItem(m);
			}
		}
	}

	/**
	 * Cell editor around a combo box that also keeps a reference to the owning form.
	 */
	static class MyComboBoxEditor extends DefaultCellEditor {

		final InvoiceCustomersForm form;

		public MyComboBoxEditor(InvoiceCustomersForm form, JComboBox comboBox) {
			super(comboBox);
			this.form = form;
		}
	}
	
	/**
	 * Confirms, then runs a full save in "SAVE" mode with a null event, which SaveInvoiceAction
	 * does not read.
	 */
	public void saveCallBack() {
		int ans = Popup.confirm("Would you like to save this Invoice?");
		if (ans == JOptionPane.OK_OPTION) {
			SaveInvoiceAction a = new SaveInvoiceAction("SAVE");
			a.actionPerformed(null);
		}
	}
	
	/**
	 * Turns the screen into an Invoice. It checks the company, customer, invoice number, rep, term
	 * and message, then walks every row: credits become Payments, group headers set the group
	 * display options, and Products become Transactions with Fee, tax snapshot, override,
	 * proration, warranty and revenue recognition details. In PRINT_PREVIEW mode it renders and
	 * stops; otherwise it saves the customer and then the invoice, clears the form and may email
	 * the invoice.
	 */
	class SaveInvoiceAction implements ActionListener {
		
		private String mode = "";
		public SaveInvoiceAction(String s) {
			mode = s;
		}
		
		public void actionPerformed(ActionEvent arg0) {
			
			// company is loaded from CompanyHolder in buildForm; without it nothing is built or
			// saved.
			if (getPanel().company == null) {
				Popup.error("It appears that your company information has not be set up.<br>" +
						"You MUST set up you company information through the Maintenance tab");
				return;
			}
			
			Customer cust = null;
			
			try {
				// The placeholder String fails the Customer cast, which is caught here as "You
				// must select a customer". A found customer is read again from persistence so the
				// overrides, notes and payments below are added to a current copy.
				Customer c = (Customer)InvoiceCustomersForm.customers.getSelectedItem();
				HibernatePersistenceService instance = HibernatePersistenceService.getInstance();
				Class customerType = Customer.class;
				cust = (Customer)instance.read(customerType, new StringBuffer().append(c.getKey()).toString());
			}
			catch (Exception ex) {
				Popup.error("You must select a customer");
				return;
			}
			
			Invoice i = new Invoice();
			// If another save has taken the shown number in the meantime, the next free number is
			// used and shown, and the user is told of the change.
			if (!new DataService().doesInvoiceNumberExist(invoiceCode.getText())) {
				i.setCode(invoiceCode.getText());
			}
			else {
				String code = new StringBuffer(String.valueOf(new DataService().getNextInvoiceNumber())).toString();
				
				Popup.error(new StringBuffer("Invoice Code: ").append(invoiceCode.getText()).append(" has been taken " +
						"by another user.<br>Changing to next available invoice code: ").append(code).toString());
				
				i.setCode(code);
				invoiceCode.setText(code);
			}
			
			// Contract terms are recorded only for customers with a renewal cycle, on both the
			// invoice and the customer.
			if (cust.getRenewalCycle() != null && !cust.getRenewalCycle().equals("")) {
				i.setContractTerms(contractTerms.getText());
				cust.setTerm(contractTerms.getText());
			}
			
			Date invoicedDate = DateUtil.parseDate(invoiceDate.getText());
			Calendar now = new GregorianCalendar();
			
			// Keeps the day chosen in the invoice date field but takes the time of day from now;
			// the ship date below is built the same way.
			Calendar ical = new GregorianCalendar();
			ical.setTime(invoicedDate);
			ical.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			ical.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			ical.set(Calendar.SECOND, now.get(Calendar.SECOND));
			ical.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
			
			// The selected style is cast to InvoiceConfig and stored on the invoice.
			i.setConfig((InvoiceConfig)configs.getSelectedItem());
			i.setCreateDate(ical.getTime());
			
			Date shippingDate = DateUtil.parseDate(shipDate.getText());
			Calendar cal = new GregorianCalendar();
			Calendar cal2 = new GregorianCalendar();
			cal2.setTime(shippingDate);
			cal2.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			cal2.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			cal2.set(Calendar.SECOND, now.get(Calendar.SECOND));
			cal2.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
			
			i.setShippingDate(cal2.getTime());
			i.setIsPaid("N");
			i.setIsSetupInvoice("Y");
			i.setPoNumber(poNumber.getText());
			String noteText = notes.getText();
			
			i.setNotes(noteText);
			
			i.setPrintPending(printLater.isSelected() ? "Y" : "N");

			try {
				// The placeholder String fails the cast, so the save is refused with a message;
				// terms and messages are checked the same way.
				SalesRep rep = (SalesRep)soldBy.getSelectedItem();
				i.setSoldBy(rep.getName());
			} catch (ClassCastException ex) {
				log.error("", ex);
				Popup.error("You must select a Sales Rep");
				return;
			}
			
			try {
				Terms term = (Terms)terms.getSelectedItem();
				i.setTerm(term);
			} catch (ClassCastException ex) {
				log.error("", ex);
				Popup.error("You must select a Term");
				return;
			}
			
			try {
				CustomerMessage message = (CustomerMessage)messages.getSelectedItem();
				i.setCustomerMessage(message);
			} catch (ClassCastException ex) {
				log.error("", ex);
				Popup.error("You must select a Customer Message");
				return;
			}
			
			List transactionsList = new ArrayList();
			Transaction t = null;
			double totalCreditDeduction = 0;
			boolean hasProducts = false;
			// Walks all 100 rows; empty rows and heading strings are skipped, and hasProducts
			// records whether any product or credit line was found.
			for (int y=0; y < table.getRowCount(); y++) {
				Object o = table.getValueAt(y, ITEM_COL);
				if (!(o instanceof Product) && !(o instanceof ProductGroup)) {
					String credit = (String)o;
					if (credit != null && credit.indexOf("Misc Credit") >= 0) {
						hasProducts = true;
						String price = (String)table.getValueAt(y, PRICE_COL);
						String qty = (String)table.getValueAt(y, QTY_COL);
						String desc = (String)table.getValueAt(y, DESC_COL);
						String name = (String)table.getValueAt(y, ITEM_COL);
						if (desc == null || desc.equals("")) {
							Popup.error("You must enter a description as to why you are applying a credit");
							return;
						}
						// A credit needs a description and a price other than the text "0.00", so
						// a row left at its initial zero price is rejected.
						if (price == null || price.equals("0.00")) {
							Popup.error("You must enter a amount for this credit");
							return;
						}
						
						Payment p = new Payment();
						p.setPaymentCode("CREDT");
						// The credit is price times quantity: "20.00" and "2" give 40.0, stored as
						// "40.0" and added to both the invoice's credits and the customer's
						// payments.
						double creditDeduction = (Double.parseDouble(price)*Integer.parseInt(qty));
						
						p.setPaymentAmount(new StringBuffer(String.valueOf(creditDeduction)).toString());
						p.setPaymentNote(desc);
						p.setCreateDate(new Date());
						p.setCustomer(cust);
						p.setInvoiceCode(i.getCode());
						i.getCredits().add(p);
						cust.getPayments().add(p);
					}
				}
				else {
					// A group header only sets the group description and the two display flags on
					// the invoice; with several groups the last one's values remain.
					if (o instanceof ProductGroup) {
						ProductGroup pg = (ProductGroup)o;
						String groupDesc = (String)table.getValueAt(y, DESC_COL);
						i.setGroupDesc(groupDesc);
						i.setIsDetailed((detailedDisplay.isSelected() ? "Y" : "N"));
						i.setIsDetailedCost((rollup.isSelected() ? "Y" : "N"));
					}
					else {
						hasProducts = true;
						Product p = (Product)o;
						
						// A price the user chose to keep updates the customer's override for the
						// same product code, or adds a new one, and appends a customer note
						// recording the old and new cost.
						if (p.getOverrideCost() != null && !p.getOverrideCost().equals("")) {
							CustomerOverride co = new CustomerOverride();
							boolean found = false;
							
							Iterator iterator = cust.getOverrides().iterator();
							while (iterator.hasNext()) {
								CustomerOverride over = (CustomerOverride)iterator.next();
								if (over.getProduct().getCode().equals(p.getCode())) {
									over.setNote(p.getOverrideNote());
									over.setPrice(p.getOverrideCost());
									co = over;
									found = true;
									break;
								}
							}
							
							if (!found) {
								co.setCustomer(cust);
								co.setProduct(p);
								co.setNote(p.getOverrideNote());
								co.setPrice(p.getOverrideCost());
								cust.getOverrides().add(co);
							}
							
							// The note reads the product's own cost as the old price, so it
							// records the list price even when a previous override applied.
							String origCost = p.getCost();
							
							Note note = new Note();
							note.setDate(DateUtil.formatDate(new Date()));
							note.setNote(new StringBuffer(String.valueOf(cust.getCompanyName())).append(" (").append(note.getDate()).append(") - ").append("Changed ").append(p.getDescription()).append(" cost from $").append(origCost).append(" to $").append(co.getPrice()).append(" permanently for customer due to: ").append(co.getNote()).toString());
							cust.getNotes().add(note);
						}
						
						Fee fee = new Fee();
						
						// Price, quantity and tax rate are copied from the cells as strings, and
						// recurring products are marked with fee type "MT".
						fee.setCost((String)table.getValueAt(y, PRICE_COL));
						fee.setQty((String)table.getValueAt(y, QTY_COL));
						fee.setFeeTypeCode("");
						
						String tax = (String)table.getValueAt(y, TX_COL);
						fee.setTaxRate(tax);
						
						fee.setFeeTypeCode((p.getIsReoccurring() ? "MT" : ""));
						
						TaxTable tt = cust.getTaxTable();
						// When the line is taxed, the customer's tax table is recorded on the fee
						// as comma-separated "name=admin|product|service" entries, for example
						// "A=1|2|3,B=0|5|0".
						if (tt != null && tax != null && !tax.equals("") && Double.parseDouble(tax) > 0) {
							StringBuffer sb = new StringBuffer();
							List lines = tt.getTaxLines();
							int first = 0;
							Iterator iter = lines.iterator();
							while (iter.hasNext()) {
								TaxLine line = (TaxLine)iter.next();
								if (first != 0)
									sb.append(",");
								sb.append(new StringBuffer(String.valueOf(line.getName())).append("=").append(line.getAdminRate()).append("|").append(line.getProductRate()).append("|").append(line.getServiceRate()).toString());
								first++;
							}
							fee.setTaxTableInfo(sb.toString());
						}
						
						// Each product line becomes one Transaction linked to this invoice, with
						// the invoice's create date and marked as not rebilled.
						t = new Transaction();
						t.setProduct(p);
						t.setFee(fee);
						t.setRebilled(false);
						t.setCreateDate(i.getCreateDate());
						t.setInvoice(i);
						
						String descColValue = (String)table.getValueAt(y, DESC_COL);
						t.setDescription(descColValue);
						
						transactionsList.add(t);
						
						// A prorated row has its original price added to its description;
						// otherwise a warrantied product has its warranty period added. A row gets
						// at most one of these additions.
						Boolean bool = (Boolean)table.getValueAt(y, PRORATE_COL);
						
						String warrentyPeriod = p.getWarrantyPeriod();
						String warrantyCycleType = p.getWarrantyPeriodType();
						
						boolean isRowProrated = false;
						if (bool != null)
							isRowProrated = ((Boolean)table.getValueAt(y, PRORATE_COL)).booleanValue();
						
						if (isRowProrated) {
							
							Product product = (Product)table.getValueAt(y, ITEM_COL);
							double price = getCostForProduct(product);
							
							String desc = new StringBuffer(String.valueOf(descColValue)).append(" with Pro-ration Discount (Orig $").append(price).append(")").toString();
							t.setDescription(desc);
						}
						else if (p.getHasWarranty() != null && p.getHasWarranty().equals("Y")) {
							String desc = new StringBuffer(String.valueOf(descColValue)).append(" with additional warranty period of ").append(warrentyPeriod).append(" ").append(warrantyCycleType).toString();
							t.setDescription(desc);
						}
						
						// Activation defaults to the invoice's create date; an inactive default
						// status clears it below.
						t.setActivationDate(i.getCreateDate());
						
						// Recurring lines get a next invoice date. Normally this is the create
						// date plus the renewal schedule, plus the warranty days when revenue
						// recognition is on and the product has a warranty; for example 30
						// warranty days and a 365-day schedule give 395 days. A prorated row uses
						// its chosen prorate date instead.
						if (p.getIsReoccurring()) {
							int daysUntilNextInvoice = 0;
							
							if (ConfigHolder.instance().hasRR()) {
								if (p.getHasWarranty() != null && p.getHasWarranty().equals("Y"))
									daysUntilNextInvoice = DayCounter.getDaysFromCycle(warrentyPeriod, warrantyCycleType);
							}
							
							// The prorate date is found by this row's index, so it applies only if
							// the row has not moved since it was prorated.
							if (proratedDatesMap != null && proratedDatesMap.get(new StringBuffer("ROW_").append(y).toString()) != null && isRowProrated) {
								
								Date proratedDate = (Date)proratedDatesMap.get(new StringBuffer("ROW_").append(y).toString());
								t.setNextInvoiceDate(proratedDate);
							}
							else {
								Calendar cal3 = new GregorianCalendar();
								cal3.setTime(i.getCreateDate());
								
								if (daysUntilNextInvoice != 0)
									daysUntilNextInvoice += Integer.parseInt(getReoccurringSchedule(p));
								else
									daysUntilNextInvoice = Integer.parseInt(getReoccurringSchedule(p));
								
								cal3.add(Calendar.DAY_OF_YEAR, daysUntilNextInvoice);
								
								t.setNextInvoiceDate(cal3.getTime());
							}
							
							// With revenue recognition on, "On Invoice" recognises on the create
							// date and "Specified Duration" recognises after the given period;
							// other rules leave the recognition date and rule unset on the
							// transaction.
							if (ConfigHolder.instance().hasRR()) {
								String recognitionRule = p.getRecognitionRule();
								String recognitionPeriodType = p.getRecognitionPeriodType();
								String recognitionPeriod = p.getRecognitionPeriod();
								
								if (recognitionRule != null && recognitionRule.equals("On Invoice")) {
									t.setRecognitionDate(i.getCreateDate());
									t.setRecognitionRule(recognitionRule);
								}
								else if (recognitionRule != null && recognitionRule.equals("Specified Duration")) {
									Calendar cal3 = new GregorianCalendar();
									cal3.setTime(i.getCreateDate());
									
									cal3.add(Calendar.DAY_OF_YEAR, RevenueRecognitionUtil.getDaysUntilRecognition(recognitionPeriod, recognitionPeriodType));
									
									t.setRecognitionDate(cal3.getTime());
									t.setRecognitionRule(recognitionRule);
								}
								
								/* update activation date */
								if (p.getDefaultStatus() != null && p.getDefaultStatus().equals("I")) {
									// An inactive product gets no activation date, and a reminder
									// note tells the user to activate it from the Maintenance
									// menu.
									t.setActivationDate(null);
									
									String date = DateUtil.formatDate(new Date());
									String text = new StringBuffer(String.valueOf(t.getDescription())).append(" has not been made active as of yet.  Please go to the Maintenance menu, Revenue Recognition to update the status of this transaction.").toString();
									
									Note note = new Note();
									note.setDate(date);
									note.setNote(new StringBuffer(String.valueOf(cust.getCompanyName())).append(" (").append(date).append(") - ").append(text).toString());
									note.setRemindMe("Y");
									note.setReminderDate(new Date());
									cust.getNotes().add(note);
								}
							}
						}						
					}
				}				
			}
			
			// An invoice with only group headers, or with nothing at all, is refused; a single
			// credit line is enough to pass.
			if (!hasProducts) {
				Popup.error("No Products have been selected for this invoice");
				return;
			}
			
			i.setTransactions(transactionsList);

			i.setCustomer(cust);
			i.setNotes(notes.getText());
			// A selection that is not a Via, such as the placeholder, is stored as no via.
			i.setVia((via.getSelectedItem() instanceof Via ? (Via)via.getSelectedItem() : null));
			
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			
			// The preview renders with the title text ("Invoice" or "Quote") and returns without
			// saving or clearing, so the form stays as it is.
			if (mode.equals(PRINT_PREVIEW)) {
				InvoiceBuilder ib = new InvoiceBuilder();
				ib.buildInvoice(i, company, true, title.getText());
				return;
			}
			else {
				try {
					// The customer is saved first, with its new overrides, notes, payments and
					// term, and then the invoice; a failure stops before the form is cleared.
					service.save(cust);
					service.save(i);
				} catch (Exception ex) {
					Popup.error(new StringBuffer("Could not save record to ").append(ex.getMessage()).toString());
					log.error("", ex);
					return;
				}
			}
			
			// The form is cleared before emailing, but cust and i are local objects and remain
			// usable below.
			ClearFieldsAction cfa = new ClearFieldsAction("CLEAR");
			cfa.actionPerformed(null);
			
			// clear() neither recreates nor resets this checkbox, so it still holds the user's
			// choice here.
			if (emailInvoice.isSelected()) {
				emailInvoice(cust, i, service);
			}
		}
		
		/**
		 * Sends the saved invoice by email. It reads the SMTP address and port from ConfigHolder;
		 * if either is missing it offers to store both entries first. It then builds the invoice
		 * file with InvoiceBuilder, asks for the recipient with the customer's email as the
		 * default, and sends from the company's email address.
		 */
		private void emailInvoice(Customer cust, Invoice i, HibernatePersistenceService service) {
			
			String port = "";
			String ip = "";
			
			try {
				Config addressConfig = ConfigHolder.instance().getConfig("SMTP_ADDRESS");
				if (addressConfig != null)
					ip = addressConfig.getValue();
				
				Config portConfig = ConfigHolder.instance().getConfig("SMTP_PORT");
				if (portConfig != null)
					port = portConfig.getValue();
			} catch (Exception e2) {
				log.error("", e2);
			}
			
			// Declining setup leaves the invoice saved but unsent, and the user is told so.
			if (ip.equals("") || port.equals("")) {
				
				int ans = Popup.confirm("Your email settings have not been configured,<br> would you like to configure then now?");
				if (ans != JOptionPane.OK_OPTION) {
					Popup.error("You invoice has been saved, but not sent!");
					return;
				}
				else {
					String inIp = Popup.input("Enter the IP address for your SMTP server");
					Config addressConfig = new Config();
					addressConfig.setCode("SMTP_ADDRESS");
					addressConfig.setValue(inIp);
					
					String inPort = Popup.input("Enter the PORT for your SMTP server");
					Config portConfig = new Config();
					portConfig.setCode("SMTP_PORT");
					portConfig.setValue(inPort);
					
					try {
						ConfigHolder.instance().saveConfig(addressConfig);
						ConfigHolder.instance().saveConfig(portConfig);
					} catch (Exception e2) {
						log.error("", e2);
					}
					
					try {
						InvoiceBuilder ib = new InvoiceBuilder();
						
						String path = ib.buildInvoice(i, company, false);
						
						// The recipient can differ from the customer's stored email, though the
						// success message names the stored address.
						String emailTo = Popup.input("Enter the email address to send this invoice TO:", i.getCustomer().getEmail());
						
						EmailSender.sendAttachment(company.getEmail(), 
								emailTo, 
								new StringBuffer("New invoice from ").append(company.getCompanyName()).toString(), 
								"", 
								path);
					}
					catch (Exception ex) {
						Popup.error(new StringBuffer("Could not send message due to: ").append(ex.getMessage()).toString());
						log.error("", ex);
						return;
					}
				}
			}
			else {
				try {
					InvoiceBuilder ib = new InvoiceBuilder();
					
					String path = ib.buildInvoice(i, company, false);
					
					String emailTo = Popup.input("Enter the email address to send this invoice TO:", i.getCustomer().getEmail());
					
					EmailSender.sendAttachment(company.getEmail(), 
							emailTo, 
							new StringBuffer("New invoice from ").append(company.getCompanyName()).toString(), 
							"", 
							path);
				}
				catch (Exception ex) {
					Popup.error(new StringBuffer("Could not send message due to: ").append(ex.getMessage()).toString());
					log.error("", ex);
					return;
				}
			}
			
			// Reached only after a send without an exception; the form is then cleared again.
			Popup.success(new StringBuffer("You invoice has been saved and sent to ").append(cust.getEmail()).toString());
			
			ClearFieldsAction cfa = new ClearFieldsAction("CLEAR");
			cfa.actionPerformed(null);
				
		}
	}

	/**
	 * Steps to the previous or next invoice number and shows that invoice read-only, with Print
	 * and Save disabled until the form is cleared. If none is found, the form is cleared for a new
	 * invoice. Transactions fill the top rows and the invoice's credit payments follow them as
	 * Misc Credit rows.
	 */
	class LoadInvoiceAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			print.setEnabled(false);
			savePrint.setEnabled(false);
			
			Customer cust = null;
			HashMap codeMap = new HashMap();
			// The current number must parse as an int; from number 100, "PREV" looks for "99" and
			// "NEXT" for "101".
			if (e.getActionCommand().equals("PREV"))
				codeMap.put("code", new StringBuffer(String.valueOf(Integer.parseInt(invoiceCode.getText())-1)).toString());
			else
				codeMap.put("code", new StringBuffer(String.valueOf(Integer.parseInt(invoiceCode.getText())+1)).toString());
			
			Invoice i = null;
			
			try {
				HibernatePersistenceService persistence = HibernatePersistenceService.getInstance();
				Class invoiceType = Invoice.class;
				// An empty result makes next() throw, which the catch treats as a missing invoice.
				List list = persistence.find(codeMap, invoiceType);
				i = (Invoice)list.iterator().next();
			}
			catch (Exception ex) {
				Popup.error("Could not find Invoice!<br>Clearing form to start new Invoice");
				clear();
				log.error("", ex);
				return;
			}
			
			cust = i.getCustomer();
			// Selecting the customer may also fire CustomerSelectionAction, which reloads
			// selectedCustomer and the header fields.
			customers.setSelectedItem(cust);
			invoiceCode.setText(i.getCode());
			shipDate.setText(DateUtil.formatDate(i.getShippingDate()));
			shipToAddress.setText(cust.getFullShipAddress());
			billToAddress.setText(cust.getFullBillAddress());
			poNumber.setText(i.getPoNumber());
			if (i.getTerm() != null)
				terms.setSelectedItem(i.getTerm());
			if (i.getCustomerMessage() != null)
				messages.setSelectedItem(i.getCustomerMessage());
			
			notes.setText(i.getNotes());
			
			// The stored totals are shown first; the setValueAt calls below fire the table
			// listener, which recomputes the totals from the rows.
			grandTotal.setText(i.getGrandTotal());
			total.setText(i.getSubTotal());
			if (i.getSoldBy() != null) {
				for (int r = 0; r < soldBy.getItemCount(); r++) {
					Object rep = soldBy.getItemAt(r);
					if (rep instanceof SalesRep && i.getSoldBy().equals(((SalesRep)rep).getName())) {
						soldBy.setSelectedItem(rep);
						break;
					}
				}
			}
			
			taxTotal.setText(i.getTaxTotal());
			
			if (i.getVia() != null)
				via.setSelectedItem(i.getVia());
			
			// printPending is compared with equals, so the loaded invoice must carry a value.
			printLater.setSelected(i.getPrintPending().equals("Y"));
			List transactionsList = i.getTransactions();
			Transaction t = null;
			
			int y = 0;
			// Every cell is set to null first, so rows from a previously shown invoice do not
			// remain.
			for (int z=0; z < table.getRowCount(); z++) {
				for (int j=0; j < table.getColumnCount(); j++) {
					table.setValueAt(null, z, j);
				}
			}
			
			Iterator iter = transactionsList.iterator();
			while (iter.hasNext()) {
				t = (Transaction)iter.next();
				Product p = t.getProduct();
				table.setValueAt(p, y, ITEM_COL);
				
				Fee fee = t.getFee();
				table.setValueAt(t.getTransactionDescription(), y, DESC_COL);
				table.setValueAt(fee.getCost(), y, PRICE_COL);
				// The amount is recomputed as cost times quantity, with quantity parsed as a
				// float, for example "12.50" × "2" = 25.0.
				table.setValueAt(fmt.format(Double.parseDouble(fee.getCost()) * Float.parseFloat(fee.getQty())), y, AMOUNT_COL);
				table.setValueAt(fee.getQty(), y, QTY_COL);
				table.setValueAt(fee.getTaxRate(), y, TX_COL);

				y++;
			}
			
			// Credits are found as Payments whose invoiceCode matches this invoice and are placed
			// after the transaction rows.
			HashMap invoiceCodeMap = new HashMap();
			invoiceCodeMap.put("invoiceCode", i.getCode());
			List credits = null;
			try {
				HibernatePersistenceService persistence = HibernatePersistenceService.getInstance();
				Class paymentType = Payment.class;
				credits = persistence.find(invoiceCodeMap, paymentType);
			} catch (Exception e2) {
				log.error("", e2);
			}
			
			// A failed query is treated as no credits.
			if (credits == null)
				credits = new ArrayList();
			Iterator creditIter = credits.iterator();
			while (creditIter.hasNext()) {
				Payment p = (Payment)creditIter.next();
				table.setValueAt(p.getPaymentAmount(), y, PRICE_COL);
				table.setValueAt(p.getPaymentAmount(), y, AMOUNT_COL);
				table.setValueAt("1", y, QTY_COL);
				table.setValueAt(p.getPaymentNote(), y, DESC_COL);
				table.setValueAt("Misc Credit", y, ITEM_COL);
				y++;
			}
			
			// Refreshes the table's look and feel after the bulk update.
			SwingUtilities.updateComponentTreeUI(table);
		}
	}

	JButton print = new JButton();
	JButton savePrint = new JButton();
	JButton cancel = new JButton();

	/**
	 * Modal multi-select list of product groups. On Add, it writes the chosen entries starting at
	 * the first empty row, one after another, with each group taking a header row plus one row per
	 * member product.
	 */
	public void openProductGroupsWindow() {
		
		// A customer must be selected first because pricing reads selectedCustomer.
		if (!(customers.getSelectedItem() instanceof Customer)) {
			Popup.error("Select a customer from the <br>list before adding products");
			return;
		}
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);

		JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
		JDialog inProgressDialog = ipw.createDialog(null, "Select a Product Group");
		ipw.setOptions(new Object[] {});
		inProgressDialog.setContentPane(mainPanel);
		inProgressDialog.setSize(330, 390);
		center(inProgressDialog, true);
		
		buildImageLabel(2, 2, 48, 48, "flashlight.gif", mainPanel);
		
		JLabel label1 = new JLabel();
		label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
		label1.setForeground(new Color(23, 99, 153));
		label1.setText("Select Product");
		label1.setBounds(59,5,300,35);
		
		mainPanel.add(label1);
		
		JLabel label2 = new JLabel();
		label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		label2.setForeground(new Color(1, 63, 108));
		label2.setText("<html><p>You may select multiple product by holding the <br>[ctrl] key while clicking on the product.</p></html>");
		label2.setBounds(42, 30, 300, 50);
		
		mainPanel.add(label2);
		
		List productGroups = null;
		Vector items = new Vector();
		try {
			productGroups = HibernatePersistenceService.getInstance().findAll("ProductGroup", "PRODUCT_GROUP");
			Collections.sort(productGroups);
		}
		catch (Exception ex) {
			log.error("", ex);
		}
			
		items.addAll(productGroups);
		
		JList list = new JList(items);
		list.setFont(new Font("Andale Mono", Font.BOLD, 12));
		JScrollPane sp = new JScrollPane(list);
		sp.setBounds(5, 80, 300, 200);
		
		mainPanel.add(sp);

		JButton button = new JButton("Add Product(s)");
		button.setBounds(10, 290, 130, 35);
		button.setActionCommand("SAVE");
		HideAlert hide = new HideAlert(inProgressDialog);
		button.addActionListener(hide);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new Font("Tahoma", Font.BOLD, 12));
		button.setForeground(Color.BLACK);
		Class basePanelType = BasePanel.class;
		button.setIcon(new ImageIcon(basePanelType.getClassLoader().getResource("buttonicon.gif")));
		mainPanel.add(button);
		
		JButton button2 = new JButton("Cancel");
		button2.setActionCommand("CLOSE");
		button2.addActionListener(hide);
		button2.setBounds(160, 290, 120, 35);
		button2.setHorizontalAlignment(SwingConstants.LEADING);
		button2.setMargin(new Insets(2, 2, 2, 2));
		button2.setFont(new Font("Tahoma", Font.BOLD, 12));
		button2.setForeground(Color.BLACK);
		Class cancelType = BasePanel.class;
		button2.setIcon(new ImageIcon(cancelType.getClassLoader().getResource("xbuttonicon.gif")));
		mainPanel.add(button2);

		mainPanel.setBackground(Color.WHITE);

		// Blocks until Add or Cancel hides the modal dialog.
		inProgressDialog.show();

		if (hide.wasSavePressed) {
			Object[] objs = list.getSelectedValues();
			// Writing starts at the first row whose Item cell is null; if no such row exists, row
			// stays 0 and writing begins at the top.
			int row = 0;
			for (int i=0; i<table.getRowCount(); i++) {
				Object x = table.getValueAt(i, ITEM_COL);
				if (x == null) {
					row = i;
					break;
				}
			}
			
			// Entries are written in the list's selection order. ProductData entries fill one row,
			// groups fill a header row plus their members, and "Misc Credit" strings fill a
			// zero-priced credit row.
			for (int i=0; i < objs.length; i++) {
				Object o = objs[i];
				if (o instanceof ProductData) {
					ProductData pd = (ProductData)o;
					Product p = pd.getProduct();
					table.setValueAt(p, row, ITEM_COL);
					table.setValueAt(p.getDescription(), row, DESC_COL);
					table.setValueAt("1", row, QTY_COL);
					table.setValueAt(fmt.format(getCostForProduct(p)), row, PRICE_COL);
					table.setValueAt(fmt.format(getCostForProduct(p)), row, AMOUNT_COL);
				}
				else if (o instanceof ProductGroup) {
					// Group members get tax rates through setTaxes; ProductData entries above do
					// not.
					ProductGroup pg = (ProductGroup)o;
					table.setValueAt(pg, row, ITEM_COL);
					table.setValueAt(pg.getName(), row, DESC_COL);
					Iterator iter = pg.getProducts().iterator();
					while (iter.hasNext()) {
						row++;
						Product p = (Product)iter.next();
						table.setValueAt(p, row, ITEM_COL);
						table.setValueAt(p.getDescription(), row, DESC_COL);
						table.setValueAt("1", row, QTY_COL);
						table.setValueAt(fmt.format(getCostForProduct(p)), row, PRICE_COL);
						table.setValueAt(fmt.format(getCostForProduct(p)), row, AMOUNT_COL);
						setTaxes(row, p);
					}
				}
				else {
					String sv = (String)o;
					if (sv != null && sv.indexOf("Misc Credit") >= 0) {
						table.setValueAt(sv, row, ITEM_COL);
						table.setValueAt("", row, DESC_COL);
						table.setValueAt("1", row, QTY_COL);
						table.setValueAt("0.00", row, PRICE_COL);
						table.setValueAt("0.00", row, AMOUNT_COL);
					}
					
				}
				// After a group, row points at its last member, so this step moves to the row
				// below it for the next entry.
				row++;
			}
		}
	}
}
