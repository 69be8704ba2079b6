/*
 * Builds a 100-row Swing table for entering the products a customer already holds at account
 * setup, then turns the filled rows into one setup invoice. buildForm loads products, maintenance
 * and admin items into a combo box that edits the first column. Listeners on the table fill in
 * defaults when a product is picked, open a date chooser, and recompute each row's total. save
 * reads the rows from the top and stops at the first row without a product. It builds
 * transactions, scheduling and revenue-recognition dates, and any opening payment, then persists
 * the invoice.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Note;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.AllProductsComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateChooser;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.Popup;
import com.welravel.util.RevenueRecognitionUtil;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.WideComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class ProductInfoCustomerForm extends BasePanel implements TitlelessPanel
{
	public ProductInfoCustomerForm(String title, String titleImage)
	{
		super(title,titleImage);
	}
	
	/**
	 * Captured when the form is created; it is the date placed in new rows and the starting date
	 * of the date chooser.
	 */
	Date defaultDate = new Date();
	/**
	 * Always two decimals and at least one integer digit, with no grouping, so 1234.5 becomes
	 * "1234.50" and parses back with Double.parseDouble.
	 */
	DecimalFormat fmt = new DecimalFormat("#################0.00");
	
	/**
	 * Runs when the combo box picks an item for the selected row. Separator strings in the list
	 * fail the instanceof test and leave the row untouched.
	 */
	class SelectProductAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(productComboBox.getSelectedItem() instanceof Product)
			{
				Product p = (Product)productComboBox.getSelectedItem();
				
				//get today's date
				table.setValueAt(DateUtil.formatDate(defaultDate),table.getSelectedRow(),1);
				// Setting quantity and amount fires InvoiceTable, which fills the Total column for
				// this row.
				table.setValueAt("1",table.getSelectedRow(),2);
				table.setValueAt(fmt.format(Double.parseDouble(p.getCost())),table.getSelectedRow(),3);
				
				// The balance is only asked for once per row; re-picking a product on a row that
				// already has a balance keeps it.
				String balance = (String)table.getValueAt(table.getSelectedRow(),6);
				if(balance == null || balance.equals(""))
				{
					String input = Popup.input("Enter the Outstanding Balance for this Product<bR>Enter zero for fully paid items.","0.00");
					// Cancelling the prompt leaves the balance empty, and save would then fail to
					// parse that row.
					if(input == null)
						return;
					try
					{
						table.setValueAt(fmt.format(Double.parseDouble(input)),table.getSelectedRow(),6);
					}
					catch(NumberFormatException ex)
					{
						// On bad input the balance cell also stays empty.
						Popup.error("Please enter a numeric balance.");
					}
				}
			}
		}
	}
	
	WideComboBox productComboBox = null;
	JComboBox salesRep = null;
	
	JTable table = null;
	JTextField soldDate = new JTextField();
	JTextField rebillDate = new JTextField();
		
	
	/**
	 * Must run before clear, save or any listener, since they all use table and productComboBox
	 * created here.
	 */
	public void buildForm()
	{
		String[] columnNames = new String[]{"Product","Purchase Date","Qty","Amount","TX%","Total","Balance"}; 
		Object[][] data = new Object[100][7]; 
		
		
		table = new JTable(data, columnNames);
		
		// Column 0 reports Product so the combo-box editor and product values fit it; every other
		// column is plain Object holding strings.
		TableModel model = new DefaultTableModel(data, columnNames) 
		{
			  public Class getColumnClass(int columnIndex) 
			  {
				if(columnIndex == 0)
						return productClass == null ?  (productClass = Product.class) : productClass;
				else
						return objectClass == null ?  (objectClass = Object.class) : objectClass;
			  }
		};
		
		table = new JTable(model)
		{
			  public void changeSelection(int row, int column, boolean toggle, boolean extend) 
			  {
			    super.changeSelection(row, column, toggle, extend);
			    // Quantity, Amount, TX% and Balance start editing as soon as they are selected.
			    // Their text is selected so typing replaces the old value.
			    if( (column == 2 || column == 3 || column == 4 || column == 6) && editCellAt(row, column)) 
			    {
			      Component editor = getEditorComponent();
			      if (editor instanceof JTextComponent) 
			      {
			        editor.requestFocusInWindow();
			        ((JTextComponent)editor).selectAll();
			      }
			    }
			  }
		};
				
		JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
		table.getTableHeader().setBackground(new Color(208,225,240));
	    head.setPreferredSize(new Dimension(0,25));
		// Only columns 0, 1, 2 and 4 get preferred widths; the rest share the remaining space.
		table.getColumnModel().getColumn(0).setPreferredWidth(180);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(30);
		table.getColumnModel().getColumn(4).setPreferredWidth(30);
		
		//right align amounts
		table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());
		table.getColumnModel().getColumn(5).setCellRenderer(new RightAlignTableCellRenderer());
		table.getColumnModel().getColumn(6).setCellRenderer(new RightAlignTableCellRenderer());
		
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setBounds(20,55,590,230);
		add(scrollpane);
		
		List serviceFeeProducts = null;
		List adminFeeProducts = null;
		List products = null;
		Vector items = new Vector();
		
		//fill combo box
		try
		{			
			HashMap productMap = new HashMap();
			productMap.put("productType","PRODUCT");
			HibernatePersistenceService p2 = HibernatePersistenceService.getInstance();
			// Each query asks the persistence service for Product rows with the given productType,
			// then sorts them by name.
			products = p2.find(productMap,productClass == null ? (productClass = Product.class) : productClass);
			Collections.sort(products,new AllProductsComparator(AllProductsComparator.NAME));

				
			HashMap serviceFeeMap = new HashMap();
			serviceFeeMap.put("productType","MAINTENANCE");
			HibernatePersistenceService sf2 = HibernatePersistenceService.getInstance();
			serviceFeeProducts = sf2.find(serviceFeeMap,productClass == null ? (productClass = Product.class) : productClass);
			Collections.sort(serviceFeeProducts,new AllProductsComparator(AllProductsComparator.NAME));

			
			HashMap adminFeeMap = new HashMap();
			adminFeeMap.put("productType","ADMIN");
			HibernatePersistenceService af = HibernatePersistenceService.getInstance();
			adminFeeProducts = af.find(adminFeeMap,productClass == null ? (productClass = Product.class) : productClass);
			Collections.sort(adminFeeProducts,new AllProductsComparator(AllProductsComparator.NAME));
			
			
			// The separator and the empty string split products, maintenance items and admin items
			// in the drop-down. Because they are strings, a row holding one ends the product list
			// in save.
			products.add("_____________________________");
			products.add("");
			products.addAll(serviceFeeProducts);
			products.add("_____________________________");
			products.add("");
			products.addAll(adminFeeProducts);
		}
		catch (Exception ex)
		{
			log.error("",ex);
			// A failure after the first query keeps whatever list was already built; a failure
			// before it leaves an empty combo box.
			if(products == null)
				products = new ArrayList();
		}
		
		
		Iterator iter = products.iterator();
		while(iter.hasNext())
		{
			Object o = iter.next() ;
			// Products stay objects so the cell keeps the Product; anything else is shown by its
			// string.
			if(o instanceof Product)
			{
				Product prod = (Product)o;
				items.add(prod);
			}
			else
				items.add(o.toString());
		}
		
		productComboBox = new WideComboBox(items)
		{
			public Object getPrototypeDisplayValue() 
			{
				// Used only to size the combo box's display width; it is never a selectable item.
				return "alkjnlkjdnflankjsndkjfnkjandskjnfkjnaskdjnfkjansdkn";
			}
		};
		
		productComboBox.setMaximumSize(new Dimension(450,100));
		productComboBox.setPreferredSize(new Dimension(450,100));
		productComboBox.setMinimumSize(new Dimension(450,100));
		
		
		
		productComboBox.setVisible(true);
		productComboBox.addActionListener(new SelectProductAction());
		
		TableColumn productColumn = table.getColumnModel().getColumn(0);
		productColumn.setCellEditor(new DefaultCellEditor(productComboBox));
		
		// Date cells are never typed into; they are set by this mouse listener or by
		// SelectProductAction.
		table.addMouseListener(new DatePopupListener());
		table.getModel().addTableModelListener(new InvoiceTable());
		
		String html = "<html><p><b>HINT:</b> This initial account setup for products is only used for accounts that have been invoiced and are not in the system. New accounts products will be added through invoicing.</p></html>";
		buildLabel(html,false,15,10,550,40);

	}
	
	/**
	 * Adds transactions, notes and payments to the given customer, but only the invoice is saved
	 * here. Any exception, including a non-numeric or empty cell, shows an error popup and skips
	 * the save.
	 */
	public void save(Customer c)
	{
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		List transactionsList = new ArrayList();
		Invoice i = new Invoice();
		boolean hasProducts = false;
		
		try
		{
			// The invoice number comes from DataService before any rows are read, so it is taken
			// even when no products end up saved.
			i.setCode(new StringBuffer().append(new DataService().getNextInvoiceNumber()).toString());
			
			//set the status to unpaid
			i.setIsPaid("N");
			i.setIsSetupInvoice("Y");
			i.setPoNumber("");
			i.setNotes("");
			
			// Throws if the customer has no sales rep, which ends in the error popup.
			i.setSoldBy(c.getSalesRep().getName());

			// add transactions
			double totalOutstanding = 0;
			
			for(int y = 0; y < table.getRowCount();y++)
			{
				Object o = table.getValueAt(y,0);
				if(o instanceof Product)
				{
					Product p = (Product)o;
					Transaction t = null;
				
					
					Fee fee = new Fee();
					String extendedFee = (String)table.getValueAt(y,3);
					fee.setCost(extendedFee);	
					fee.setQty((String)table.getValueAt(y,2));
					fee.setTaxRate((String)table.getValueAt(y,4));
					fee.setFeeTypeCode(p.getIsReoccurring() ? "MT" : "");
					
					t = new Transaction();
					t.setProduct(p);
					t.setFee(fee);
					t.setRebilled(false);
					t.setCreateDate(DateUtil.parseDate((String)(table.getValueAt(y,1))));
					// Every row overwrites the invoice date, so the last product row's purchase
					// date becomes the invoice date. Each transaction's activation date is its own
					// row's date, read just after it is set.
					i.setCreateDate(DateUtil.parseDate((String)(table.getValueAt(y,1))));
					t.setActivationDate(i.getCreateDate());
					
					//
					// determine next invoice date & revenue recognition
					//
					if(p.getIsReoccurring() )
					{
						// Days to the next invoice are the product's recurring schedule, plus the
						// warranty length when revenue recognition is on and the product has a
						// warranty. For example, a 30-day warranty and a 365-day schedule put the
						// next invoice 395 days after the purchase date.
						int daysUntilNextInvoice = 0;
						if(ConfigHolder.instance().hasRR() && p.getHasWarranty() != null && p.getHasWarranty().equals("Y"))
						{
							String warrentyPeriod = p.getWarrantyPeriod();
							String warrantyCycleType = p.getWarrantyPeriodType();
							daysUntilNextInvoice = DayCounter.getDaysFromCycle(warrentyPeriod,warrantyCycleType);
						}
						
						Calendar cal = new GregorianCalendar();
						cal.setTime(i.getCreateDate());
						
						//if this is a rr product, need to count the number of days and months till next invoice
						if(daysUntilNextInvoice != 0)
							daysUntilNextInvoice += Integer.parseInt(p.getReoccurringSchedule(i.getCreateDate()));
						else
							daysUntilNextInvoice = Integer.parseInt(p.getReoccurringSchedule(i.getCreateDate()));
						
						cal.add(Calendar.DAY_OF_YEAR,daysUntilNextInvoice);
						t.setNextInvoiceDate(cal.getTime());
						
						//setup revenue recognition if it is on
						if(ConfigHolder.instance().hasRR())
						{
							//calculate and set revenue recognition date
							String recognitionRule = p.getRecognitionRule();
							String recognitionPeriodType = p.getRecognitionPeriodType();
							String recognitionPeriod = p.getRecognitionPeriod();
							
							
							// "On Invoice" recognises revenue on the purchase date. "Specified
							// Duration" adds the product's recognition period in days. Any other
							// rule leaves the recognition date and rule unset.
							if(recognitionRule != null && recognitionRule.equals("On Invoice"))
							{
								t.setRecognitionDate(i.getCreateDate());
								t.setRecognitionRule(recognitionRule);
							}
							else if(recognitionRule != null  && recognitionRule.equals("Specified Duration"))
							{
								Calendar recognitionCalendar = new GregorianCalendar();
								recognitionCalendar.setTime(i.getCreateDate());
								recognitionCalendar.add(Calendar.DAY_OF_YEAR,RevenueRecognitionUtil.getDaysUntilRecognition(recognitionPeriod,recognitionPeriodType));
								t.setRecognitionDate(recognitionCalendar.getTime());
								t.setRecognitionRule(recognitionRule);
							}
							
							//Check the Default Status - we only use I for 'Inactive'.
							if(p.getDefaultStatus() != null && p.getDefaultStatus().equals("I"))
							{
								t.setActivationDate(null);// This way we know it isn't active yet - we can make active from the Maintenance menu under Rev Rec

								//Note Mechanism
								String date = DateUtil.formatDate(new Date());
								String text = new StringBuffer().append(t.getDescription()).append(" has not been made active as of yet.  Please go to the Maintenance menu, Revenue Recognition to update the status of this transaction.").toString();

								//Add Notes to Customer for this Transaction
								Note note = new Note();
								note.setDate(date);
								note.setNote(new StringBuffer().append(c.getCompanyName()).append(" (").append(date).append(") - ").append(text).toString());
								note.setRemindMe("Y");
								note.setReminderDate(new Date());
								c.getNotes().add(note);
							}
						}
					}
					
					transactionsList.add(t);
					
					String outstandingBalance = (String)table.getValueAt(y,6);
					// The balance cell must hold a number; an empty or null cell throws here and
					// nothing is saved.
					totalOutstanding += Double.parseDouble(outstandingBalance);
					
					hasProducts = true;
				}
				else
					//we're out of the product list
					break;
			}
				
			// With no product rows, nothing is saved and the customer gets no payment.
			if(hasProducts)
			{
				i.setTransactions(transactionsList);
			
				//nothing outstanding: record a payment for the whole invoice
				if(totalOutstanding == 0)
				{
					Payment payment = new Payment();
					payment.setPaymentCode("");
					payment.setPaymentAmount(i.getGrandTotal());
					payment.setPaymentNote("Initial Setup");
					payment.setCreateDate(i.getCreateDate());
					payment.setCustomer(c);
					//add to customer
					c.getPayments().add(payment);
				}
				else
				{
					// A partial balance records the paid part as the payment. For example, a grand
					// total of 150.00 with 40.00 outstanding records a payment of 110.0. A balance
					// equal to or above the total records no payment.
					double costOfProduct = Double.parseDouble(i.getGrandTotal());
					double outStanding = totalOutstanding;
					double paymentAmount = (costOfProduct - outStanding);
					
					if(paymentAmount > 0)
					{
						Payment payment = new Payment();
						payment.setPaymentCode("");
						payment.setPaymentAmount( new StringBuffer().append(paymentAmount).toString());
						payment.setPaymentNote("Initial Setup");
						payment.setCreateDate(i.getCreateDate());
						payment.setCustomer(c);
						c.getPayments().add(payment);
					}
					
				}
					
				i.setCustomer(c);
				
				service.save(i);
			}
				
		}
		catch(Exception ex)
		{
			Popup.error(new StringBuffer().append("Could not save record due to: ").append(ex.getMessage()).toString());
			log.error("",ex);
		}
	}
	
	static Class productClass;
	static Class objectClass;
	
	protected JPanel getPanel()
	{
		return(this);
	}
	
	/**
	 * Opens a date chooser when a Purchase Date cell is clicked on a row that already has a
	 * product.
	 */
	class DatePopupListener implements MouseListener
	{
		JTextField date = null;
		public DatePopupListener(JTextField f){this.date = f;}
		public DatePopupListener(){}
		public void mouseClicked(MouseEvent e)
		{
			if(table.getSelectedColumn() == 1)
			{
				if(table.getValueAt(table.getSelectedRow(),0) instanceof Product)
				{
					DateChooser dc = new DateChooser(
							(JFrame)getPanel().getTopLevelAncestor(), null, "Select a Date");
					dc.setLocation(table.getLocationOnScreen());
					// The chooser starts at the form's creation date. A null result, from closing
					// without a choice, leaves the cell as it was.
					Date theDate = dc.select(defaultDate);
					if(theDate == null)
						return;
					table.setValueAt(DateUtil.formatDate(theDate),table.getSelectedRow(),table.getSelectedColumn());
				}
				
			}
		}
	     public void mousePressed(MouseEvent e) {}
         public void mouseReleased(MouseEvent e) {}
         public void mouseEntered(MouseEvent e) {}
         public void mouseExited(MouseEvent e) {}
	}

	/**
	 * Empties all 100 rows and selects row 0, so the next product pick lands at the top.
	 */
	public void clear()
	{
		
		for(int i = 0 ; i < table.getRowCount();i++)
		{
				// Each setValueAt fires InvoiceTable, but empty quantity and amount cells compute
				// no total.
				table.setValueAt(null,i,0);
				table.setValueAt("",i,1);
				table.setValueAt("",i,2);
				table.setValueAt("",i,3);
				table.setValueAt("",i,4);
				table.setValueAt("",i,5);
				table.setValueAt("",i,6);
			
		}
	
			table.clearSelection();
			table.setRowSelectionInterval(0,0);
	}
	
	/**
	 * Recomputes the Total column whenever Qty, Amount or TX% changes. The row used is the
	 * selected row, or row 0 when none is selected.
	 */
	public class InvoiceTable implements TableModelListener
	{
	      public void tableChanged(TableModelEvent e) 
	      {
	      		int row = table.getSelectedRow();
	      		if(row == -1)
	      			row = 0;
	    	  
	            int column = e.getColumn();
	            int qty = 0;
	            double cost = 0;
	            
	            if(column == 2 || column == 3 || column == 4)
	            {
		            TableModel model = table.getModel();
		            
		            
		            //calculate the total for the row
		            String qtyString = (String)model.getValueAt(row, 2);
		            
		            // A null quantity means the row was never filled in, so no total is written.
		            // An empty quantity counts as zero.
		            if(qtyString == null)
		            	return;
		            
		            if(!qtyString.equals(""))
		            		qty = Integer.parseInt(qtyString);
		
		            String costString = (String)model.getValueAt(row, 3);
            		// Without an amount there is nothing to total, so column 5 keeps its old
            		// value.
            		if(costString != null && !(costString.equals("")))
            		{
	            			cost = Double.parseDouble(costString);
	            	

            		
	            			//accomodate for SALES TAX
	            			String taxRate = (String)model.getValueAt(row, 4);
	            			
	            			double totalTax = 0;
	            			if (taxRate != null && !taxRate.trim().equals("")) {
	            				double tax = Double.parseDouble(taxRate);
	            				// Tax is a percentage of the line amount. For example, qty 2,
	            				// amount 50.00 and TX% 8 gives 100 + 8, shown as "108.00". An
	            				// empty rate adds no tax.
	            				totalTax = tax * 0.01 * (qty * cost);
	            			}
	            			table.setValueAt(fmt.format((qty * cost) + totalTax), row, 5);
            		}
	            }
	            
	           
	      }
	}

}
