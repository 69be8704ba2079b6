/*
 * Shows one customer's invoices and payments as a dated ledger with a running balance, and lets
 * the user open an invoice, void an invoice or payment, and print a statement. buildForm must run
 * before populateTable, because populateTable writes into the table that buildForm creates.
 * populateTable keeps its customer in the customer field, which the void and print actions then
 * read. Each row keeps its Invoice or Payment in the narrow last column, which the tooltip, the
 * double-click preview and the void action read back by row. Voiding asks for a reason in a modal
 * dialog, saves the change, writes a note on the customer and redraws the table.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Note;
import com.welravel.data.Payment;
import com.welravel.data.PaymentInvoice;
import com.welravel.data.Transaction;
import com.welravel.data.User;
import com.welravel.data.VoidReason;
import com.welravel.data.comparator.InvoicePaymentComparator;
import com.welravel.data.comparator.TransactionCustomerComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.InvoiceBuilder;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.SFMSSession;
import com.welravel.util.StatementBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class FinancialCustomerForm extends BasePanel implements TitlelessPanel
{
	/**
	 * Only hands the title and title image to BasePanel; the table and buttons are not created
	 * until buildForm is called.
	 */
	public FinancialCustomerForm(String title, String titleImage)
	{
        super(title, titleImage);
	}
	
    private static final DecimalFormat money = new DecimalFormat("###########0.00");
	
    /**
     * Created by buildForm and null until then, so populateTable and every listener below depend
     * on buildForm having run first.
     */
    JTable table = null;
    
    /**
     * Set by populateTable and read by the void and statement actions; it stays null until a
     * customer has been shown.
     */
    Customer customer = null;
	public void buildForm()
	{
	    try
	    {
		// Fixes the model at 500 empty rows of six columns; the table never grows, so
		// populateTable clears and refills these rows rather than adding new ones.
		String[][] dataValues = new String[500][6];
		String[] columnNames = new String []
		{
		    "Date", "Description", "Detail", "Amount", "Balance",""
		};
		
		TableModel model = new DefaultTableModel(dataValues, columnNames)
	        {
	            public Class getColumnClass(int columnIndex) 
	            {
	            	// Declaring column 2 as ImageIcon makes JTable draw the stored icon with its
	            	// icon renderer instead of showing the icon's text; every other column uses
	            	// the default object renderer.
	            	if(columnIndex ==2)
	            	{
	            		return ImageIcon.class;
	            	}
	            	return Object.class;
	            }
	        };
	        
	        table = new JTable(model)
            {
                // Every cell is read-only, so the table serves only for display and row selection.
                public boolean isCellEditable(int row,int column)
                {
                    return false;
                }
                
                // Builds an HTML tooltip only over the icon column of a row, from the Invoice or
                // Payment kept in hidden column 5; anywhere else it returns the empty string.
                public String getToolTipText(MouseEvent e) 
                {
                    String toolTip = "";
                    try
                    {
                    
	                    Point point = e.getPoint();
	                    int rowIndex = rowAtPoint(point);
	                    int colIndex = columnAtPoint(point);
	                    
	                    // rowAtPoint gives -1 below the last row; blank rows hold null in column
	                    // 5, which matches neither instanceof test and leaves the tooltip empty.
	                    if(rowIndex >=0 && colIndex ==2)
	                    {
		                    PaymentInvoice pi = (PaymentInvoice)table.getValueAt(rowIndex,5);
		                    
		                    if(pi instanceof Payment)
		                    {
		                    		Payment p = (Payment)pi;
		                    		// Payments coded LATE get a Late Charge heading and shorter
		                    		// labels; every other payment code gets the Payment heading.
		                    		if(!p.getPaymentCode().equals("LATE"))
		                    		{
			                    		// The free-text note has &, < and > escaped so it cannot
			                    		// break the surrounding HTML; String.valueOf turns a null
			                    		// note into the text null.
			                    		toolTip = new StringBuffer("<html><p>")
			    						.append("<b>Payment on ")
			    						.append(DateUtil.formatDate(p.getCreateDate())).append("</b><br>")
			    						.append("<br>")
			    						.append("<b>Payment Amount:</b> ").append(fmt.format(Double.parseDouble(p.getPaymentAmount()))).append("<br>")
			    						.append("<b>Payment Type:</b> ").append(p.getPaymentCode()).append("<br>")
			    						.append("<b>Payment Note:</b> ").append(String.valueOf(p.getPaymentNote()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("<br>")
			    						.append("</p></html>").toString();
		                    		}
		                    		else
		                    		{
		                    		    toolTip = new StringBuffer("<html><p>")
									.append("<b>Late Charge on ")
									.append(DateUtil.formatDate(p.getCreateDate())).append("</b><br>")
									.append("<br>")
									.append("<b>Amount:</b> ").append(fmt.format(Double.parseDouble(p.getPaymentAmount()))).append("<br>")
									.append("<b>Type:</b> ").append(p.getPaymentCode()).append("<br>")
									.append("<b>Note:</b> ").append(String.valueOf(p.getPaymentNote()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("<br>")
									.append("</p></html>").toString();
		                    		}
		                    }
		                    else if(pi instanceof Invoice)
		                    {
		                        Invoice i = (Invoice)pi;
		                        toolTip = new StringBuffer("<html><p>")
		                        		.append("<b>Invoice on ").append(DateUtil.formatDate(i.getCreateDate())).append("<br><b>PO #:").append(i.getPoNumber()).append("</b><br><br>")
										.append("Transactions:</b>")
										.toString();
		                        
		                        List transactions = i.getTransactions();
		                        // With a null or empty transaction list the tooltip ends after the
		                        // heading, with no lines and no totals.
		                        if(transactions != null && transactions.size() > 0)
		                        {
		                            // Sorts the list returned by getTransactions in place by
		                            // product type, then adds one line per transaction as
		                            // quantity, description and amount without tax.
		                            Collections.sort(transactions, new TransactionCustomerComparator(TransactionCustomerComparator.PRODUCT_TYPE));
		                            
		                            Iterator iter = transactions.iterator();
		                            while(iter.hasNext())
		                            {
		                                Transaction t = (Transaction)iter.next();
		                                toolTip += new StringBuffer("<br>(")
		                                .append(t.getFee().getQty()).append(") ")
		                                .append(t.getTransactionDescription())
		                                .append(" $").toString();
		                                toolTip += fmt.format(t.getFee().getTotalWithoutTax());
		                            }
		                            
		                            // Tax is shown only when it is positive; otherwise a single
		                            // break keeps the spacing before the total. For example, tax
		                            // 0.00 skips the line, while tax 1.50 adds Tax Total: $
		                            // followed by 1.50 as formatted by fmt.
		                            if(Double.parseDouble(i.getTaxTotal()) > 0)
		                            {
		                                toolTip += new StringBuffer("<br><br><b>Tax Total: $")
									.append(fmt.format(Double.parseDouble(i.getTaxTotal())))
									.append("</b>").toString();
		                            }
		                            else
		                            {
		                                toolTip += "<br>";
		                            }
		                            
		                            toolTip += new StringBuffer("<br><b>Invoice Total: $")
								.append(fmt.format(Double.parseDouble(i.getGrandTotal()))).append("</b><br></p></html>")
								.toString();
		                        }
		                    }
	                    }
                    }
                    catch(Exception e1)
                    {
                        // Any failure, such as non-numeric text reaching parseDouble, is logged,
                        // and whatever text was built before it is returned.
                        log.error("",e1);
                    }
                    return toolTip;
                }
            };
			
			/*
			* Tell the table that the columns should not move
			*/
			table.getTableHeader().setReorderingAllowed( false );
			
			/*
			* Make the width of the second column wider. 
			*/
			table.getColumnModel().getColumn(1).setPreferredWidth(300);
			
			// The header's default renderer is cast to JLabel so its preferred height can be set
			// to 25 pixels, which sets the height of the header row.
			JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
			table.getTableHeader().setBackground(new Color(208,225,240)); 
			head.setPreferredSize(new Dimension( 0, 25 ) );
			
			
			// Amount and Balance are right-aligned; Detail keeps the icon renderer and the hidden
			// column keeps the default renderer.
			table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
            table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());
            
			
			/*
			* Make the hidden last column be a very tiny place holder
			*/
			table.getColumnModel().getColumn(5).setPreferredWidth(1);
			
			//Double click on a row opens the original invoice
			table.addMouseListener(new PrintPreviewAction());
			
			// The scroll pane sits at fixed coordinates below the hint label, matching the fixed
			// positions passed to the label and button helpers.
			JScrollPane scrollpane = new JScrollPane( table );
	        scrollpane.setBounds(10, 35, 600, 250);
	    	    
	        add(scrollpane);

	        JLabel info = buildLabel("Double click the Invoice code to view original invoice", false, 10, 15, 400, 20);
	        info.setForeground(Color.BLUE);
	        
	        // Remove Item voids the selected invoice or payment through VoidInvoices; Print
	        // Statement runs PrintStatementAction, which refuses a zero balance.
	        buildIconXButton("Remove Item", 30, 292, 145, 25, new VoidInvoices(),"");
	        buildPrintButton("Print Statement", 450, 292, 140, 25, new PrintStatementAction(),"",this);
	        
	        JLabel info2 = buildLabel("Note: Some changes will not post until the next viewing of this customer", false, 10, 325, 500, 20);
	        info2.setForeground(Color.RED);
        }
        catch(RuntimeException e)
        {
        	// A failure here is only logged and can leave table null; populateTable would then
        	// fail on its first table access and log that too.
        	log.error("",e);
        }
	}	
	
	JLabel totals = null;
	JLabel totalBalance = null;
	
	/**
	 * Rebuilds the ledger for c. Every row is blanked; then invoices and payments are merged,
	 * sorted with InvoicePaymentComparator and written one per row with a running balance.
	 * Example: an invoice of 100.00 followed by a payment of 40.00, whose getFilteredPaymentAmount
	 * is also 40.00, shows 100.00 and then -40.00 in red, with balances 100.00 and 60.00. Voided
	 * entries still get a row and an icon but no amount or balance, so they leave the running
	 * total unchanged.
	 */
	public void populateTable(Customer c)
	{
	    try
	    {
		    customer = c;
			int o = 9;
			// Clearing all 500 rows, not just the previous count, keeps a shorter list from
			// leaving old rows below it. Columns 2 and 5 get null so that blank rows have no icon
			// or object for the tooltip and the actions to find.
			for(int i=0; i < this.table.getRowCount(); i++)
			{
				this.table.setValueAt("", i, 0);
				this.table.setValueAt("", i, 1);
				this.table.setValueAt(null, i, 2);
				this.table.setValueAt("", i, 3);
				this.table.setValueAt("", i, 4);
				this.table.setValueAt(null, i, 5);
			}
			
			// A null list makes addAll throw; the outer catch logs it and the table stays cleared.
			List  invoices = c.getInvoices();
            List paymentsAndInvoices = new ArrayList();
            List payments = c.getPayments(); 
            
            // Payments are added before invoices, and Collections.sort is stable, so entries the
            // comparator rates as equal keep payments ahead of invoices.
            paymentsAndInvoices.addAll(payments);
            paymentsAndInvoices.addAll(invoices);
			
            Collections.sort(paymentsAndInvoices, new InvoicePaymentComparator());
            
			double totalCostForInvoices = 0;
			double totalPayments = 0;
			double runningBalance = 0;
			
			// counter is the next table row. It advances once per entry, voided or not, so rows
			// follow the sorted list one to one.
			int counter = 0;
			
			Invoice invoice = null;
			Payment pay = null;
			PaymentInvoice pi = null;
			try
            {
                // Entries past the model's 500 rows make setValueAt throw; the catch below logs
                // it, and the rows already written stay in place.
                for(int i=0; i < paymentsAndInvoices.size(); i++)
                {
                    pi = (PaymentInvoice)paymentsAndInvoices.get(i);
                    
                    if(pi instanceof Invoice)
                    {
                        invoice = (Invoice)pi; 
                        
                        this.table.setValueAt(DateUtil.formatDate(invoice.getCreateDate()), counter, 0);
                        this.table.setValueAt(invoice.toString(), counter, 1);
                        this.table.setValueAt(invoice, counter, 5);
                        
                        // An invoice counts only when it has no void reason and its isVoid flag is
                        // not Y; either marker on its own excludes it.
                        if(invoice.getVoidReason() == null && !invoice.getIsVoid().equals("Y"))
                        {
                            String grandTotal = invoice.getGrandTotal();
                            // The grand total is shown as its stored text, while the balance
                            // column is formatted with fmt.
                            this.table.setValueAt(grandTotal, counter, 3);
                            totalCostForInvoices += Double.parseDouble(grandTotal);
                            
                            
                            runningBalance += Double.parseDouble(grandTotal);
                            
                            this.table.setValueAt(fmt.format(runningBalance), counter, 4);
                            
                        }
               	        // Every row, voided or not, gets a fresh more.gif icon as the hover target
               	        // for the tooltip.
               	        this.table.setValueAt(new ImageIcon(BasePanel.class.getClassLoader().getResource("more.gif")), counter, 2);
               	        counter++;
                    }
                    else
                    {
                        pay = (Payment)pi;
    
                        this.table.setValueAt(DateUtil.formatDate(pay.getCreateDate()), counter, 0);
                        // toString is read for the Description column before
                        // setDisplayToString(false) changes the flag on the Payment object that is
                        // stored in column 5.
                        this.table.setValueAt(pay.toString(), counter, 1);
                        pay.setDisplayToString(false);
                        this.table.setValueAt(pay, counter, 5);
                        
                        // Payments have no isVoid check here; a void reason on its own removes a
                        // payment from the balance.
                        if(pay.getVoidReason() == null)
                        {
                            // The amount is negated and wrapped in red HTML for display only; the
                            // balance below is computed from getFilteredPaymentAmount, not from
                            // this figure.
                            this.table.setValueAt(new StringBuffer("<html><font color='red'>")
                                    .append(fmt.format(Double.parseDouble(pay.getPaymentAmount()) * -1))
                                    .append("</font></html>").toString(), counter, 3);
                            
                            runningBalance -= Double.parseDouble(pay.getFilteredPaymentAmount());
                            this.table.setValueAt(fmt.format(runningBalance), counter, 4);
                        }
                        
               	        this.table.setValueAt(new ImageIcon(BasePanel.class.getClassLoader().getResource("more.gif")), counter, 2);
               	        counter++;
                    }
                }
            }
            catch (Exception e)
            {
                log.error("",e);
            }
			
			// Re-applies the look and feel to the whole panel so that the changed cells are laid
			// out and repainted.
			SwingUtilities.updateComponentTreeUI(this);
	    }
        catch(Exception e)
        {
            log.error("",e);
        }
	}
	
    
    /**
     * Only mouseClicked acts: a double click on a filled row whose object is an Invoice opens it
     * through getHTML, and payment rows are ignored.
     */
    class PrintPreviewAction implements MouseListener 
	{
	    public String newHtml = "";

	    public void mouseClicked(MouseEvent e) 
	    {
            // A filled row is recognised by non-empty Description text, because populateTable sets
            // that column to the empty string on unused rows.
            if (e.getClickCount() == 2 && table.getValueAt(table.getSelectedRow(), 1) != null && !table.getValueAt(table.getSelectedRow(), 1).equals("")) 
            {
                HibernatePersistenceService.getInstance();
                PaymentInvoice pi = (PaymentInvoice)table.getValueAt(table.getSelectedRow(), 5);
                if(pi instanceof Invoice)
                {
                    Invoice invoice = (Invoice)pi;
                    getHTML(invoice);    
                }
            }
        }
	    
	    /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent e)
        {
            
        }
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e)
        {
           
        }
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(MouseEvent e)
        {
            
        }
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(MouseEvent e)
        {
            
        }
	}
	
    /**
     * Looks up the company and renders the invoice with InvoiceBuilder, passing true. If the
     * lookup throws, the user is told to set up company details, and the invoice is still built
     * with a null company.
     */
    public void getHTML(Invoice i)
    {
        Company company = null;
        try
        {
            company = CompanyHolder.instance().getCompany();
        }
        catch(Exception e)
        {
            Popup.error("It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
        }
        
        InvoiceBuilder ib = new InvoiceBuilder();
        ib.buildInvoice(i, company,true);
    }

    JComboBox cb = new JComboBox();
    
    /**
     * Handles Remove Item: checks that exactly one filled row is selected and that the user
     * confirms, then voids that row's Payment or Invoice and reloads the table.
     */
    class VoidInvoices implements ActionListener
    {
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
        	// Zero selected rows, or several, are refused before any question is asked.
        	if(table.getSelectedRowCount() != 1)
        	{
        		Popup.error("Select one row from the table");
        		return;
        	}
        	
        	int ans = Popup.confirm("Are you sure you want to void this transaction?");

        	// Any answer other than 0 from Popup.confirm leaves everything unchanged.
        	if(ans != 0)
        	{
        		return;
        	}
        	
            VoidReason reason = null;
            
			String code = (String)table.getValueAt(table.getSelectedRow(), 1);
			// A blank row has empty Description text and null in column 5, so it is rejected here
			// before the cast below.
			if(code == null || code.equals(""))
			{
				Popup.error("Please select a valid row from the table");
				return;
			}
            
            PaymentInvoice pi = (PaymentInvoice)table.getValueAt(table.getSelectedRow(), 5);
            
            // Anything that is not a Payment is treated as an Invoice; a row that passed the check
            // above holds one of the two.
            if(pi instanceof Payment)
            {
                voidPayment((Payment)pi);
            }
            else
            {
                voidInvoice((Invoice)pi);
            }
            
            // Reloads from customer in every outcome, including a cancelled or failed void, so the
            // table matches the customer object after the attempt.
            populateTable(customer);
        }
        
        /**
         * Asks for a reason in a modal dialog, marks the invoice void with today's date and saves
         * it, deletes the payments whose invoiceCode matches the invoice code, and records a note
         * on the customer. A failed save rolls back the reason and the flag and stops. A failed
         * payment lookup or delete is reported, but the note is still written.
         */
        private void voidInvoice(Invoice invoice)
        {
            JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,10));

            JOptionPane ipw = new JOptionPane(null,JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            
        	// The JOptionPane only supplies the dialog: its options are emptied and its content is
        	// replaced by mainPanel, so the user can go on only with Continue or by closing the
        	// window.
        	JDialog inProgressDialog = ipw.createDialog(null, "Void Customer Invoice");
        	ipw.setOptions(new Object[0]);
        	inProgressDialog.setContentPane(mainPanel);
        	inProgressDialog.setSize(350,200);
        	
        	
        	JLabel hint = new JLabel("<html><p><b>HINT:</b> Voiding this transaction will remove this item from all reports.</p></html>");
        	mainPanel.add(hint);
        	
        	JLabel label = new JLabel("Why are you voiding this transaction?");
        	mainPanel.add(label);
        	
        	Vector reasons = new Vector();
        	// The placeholder is a String at index 0 and starts out selected. Choosing it triggers
        	// AddReasonAction, and HideAlert will not close the dialog while any String is
        	// selected.
        	reasons.add("--Add new Reason--");
        	        	
        	HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        	
        	
        	try
        	{
        	    // If loading the stored reasons fails, the list holds only the placeholder, and
        	    // the user must add a new reason to go on.
        	    List list = service.findAll("VoidReason", "VOID_REASON");
        	    reasons.addAll(list);
        	}
        	catch(Exception e1)
        	{
        	    log.error("",e1);
        	}
        	
        	// Assigns the VoidInvoices field rather than the form's cb, because the nested
        	// listeners read that same field to see the current choice.
        	cb = new JComboBox(reasons);
        	cb.setBackground(Color.WHITE);
        	cb.addActionListener(new AddReasonAction());

        	mainPanel.add(cb);
        	
        	JButton save = new JButton("Continue");
        	save.addActionListener(new HideAlert(inProgressDialog));

        	mainPanel.add(save);
        	mainPanel.setBackground(Color.WHITE);
        	// show blocks here because a dialog made by JOptionPane.createDialog is modal; it
        	// returns when HideAlert hides the dialog or when the window is closed.
        	inProgressDialog.show();
        	
        	VoidReason previousReason = invoice.getVoidReason();
        	try
        	{
        	    // If the window was closed with the placeholder still selected, casting that
        	    // String throws ClassCastException, and the void is cancelled with nothing
        	    // changed.
        	    invoice.setVoidReason((VoidReason)cb.getSelectedItem());
        	}
        	catch(Exception e4)
        	{
        	    Popup.error("Void was canceled since you did not select a valid reason!");
        	    return;
        	}
        	
        	// The old flag is kept so that a failed save below can restore it along with the
        	// reason.
        	String wasVoid = invoice.getIsVoid();
        	invoice.setIsVoid("Y");
        	
        	invoice.setVoidDate(new Date());
        	
			// Payments recorded against this invoice's code are deleted once the invoice is
			// saved as void.
			SearchCriteria sc = new SearchCriteria(Payment.class);
			sc.addEqualsCriteria("invoiceCode",invoice.getCode());
			
			try
			{
				// The invoice is saved before any payment is removed, so a failed save leaves its
				// payments in place.
				service.save(invoice);
			}
			catch(Exception e2)
			{
				invoice.setVoidReason(previousReason);
				invoice.setIsVoid(wasVoid);
				Popup.error("Could not disable customer due to "+e2.getMessage());
				log.error("",e2);
				return;
			}
			
			try
			{
				List credits = service.find(sc);
				if(credits != null && credits.size() > 0)
				{
				 	Iterator iter = credits.iterator();
				 	while(iter.hasNext())
				 	{
					 	Payment p = (Payment)iter.next();
					 	service.delete(p);
					 	// The customer's list holds its own copy, which saving the note would
					 	// otherwise write back to the deleted row.
					 	for(Iterator paid = customer.getPayments().iterator(); paid.hasNext();)
					 		if(((Payment)paid.next()).getKey().equals(p.getKey()))
					 			paid.remove();
				 	}
				}
		    	
			   	// populateTable runs here, and actionPerformed runs it again after this method
			   	// returns.
			   	Popup.success("This Invoice has been canceled.");
			   	populateTable(customer);
				   
		    }
		    catch(Exception e2)
		    {
				// An error here leaves the invoice saved as void; only the payment cleanup may be
				// partial.
				Popup.error("Could not disable customer due to "+e2.getMessage());
				log.error("",e2);
		    }
			
        	try
            {
        		// The username comes from the session's USER entry; without one, the note simply
        		// has no name.
        		String username = "";
        		User u = (User)SFMSSession.getInstance().get("USER");
        		if(u != null)
        		{
        			username = u.getUsername();
        		}
        		
                Note note = new Note();
                note.setDate(DateUtil.formatDate(new Date()));
                // The note holds the company name, today's date, the username and the text of the
                // reason chosen in the dialog.
                note.setNote(new StringBuffer(String.valueOf(customer.getCompanyName())).append(" (")
						     .append(DateUtil.formatDate(new Date())).append(") ")
						     .append(username)
						     .append(" - Removed Invoice due to: ")
						     .append(invoice.getVoidReason().getReasonText()).toString());
                customer.getNotes().add(note);
                // Saving the whole customer stores the new note; a failure is only logged, and the
                // void itself stays in effect.
                HibernatePersistenceService.getInstance().save(customer);

            }
            catch(Exception e2)
            {
                log.error("Could not add note for void invoice",e2);
            }
        }
        
        /**
         * Follows the same dialog flow as voidInvoice, but only sets a void reason on the payment
         * and saves it; no isVoid flag or date is set and no other records are deleted.
         * populateTable then leaves the payment out of the balance, because its reason is no
         * longer null.
         */
        private void voidPayment(Payment payment)
        {
            JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,10));

            JOptionPane ipw = new JOptionPane(null,JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            
        	JDialog inProgressDialog = ipw.createDialog(null, "Void Customer Payment / Late Fee");
        	ipw.setOptions(new Object[0]);
        	inProgressDialog.setContentPane(mainPanel);
        	inProgressDialog.setSize(350,200);
        	
        	JLabel label = new JLabel("Why are you voiding this transaction?");
        	mainPanel.add(label);
        	
        	Vector reasons = new Vector();
        	reasons.add("--Add new Reason--");
        	        	
        	HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        	
        	try
        	{
        	    List list = service.findAll("VoidReason", "VOID_REASON");
        	    reasons.addAll(list);
        	}
        	catch(Exception e1)
        	{
        	    log.error("",e1);
        	}
        	
        	cb = new JComboBox(reasons);
        	cb.setBackground(Color.WHITE);
        	cb.addActionListener(new AddReasonAction());

        	mainPanel.add(cb);
        	
        	
        	JButton save = new JButton("Continue");
        	save.addActionListener(new HideAlert(inProgressDialog));

        	mainPanel.add(save);
        	mainPanel.setBackground(Color.WHITE);
        	inProgressDialog.show();
        	
        	VoidReason previousReason = payment.getVoidReason();
        	try
        	{
        	    // Closing the window with the placeholder selected makes this cast throw, which
        	    // cancels the void and leaves the payment untouched.
        	    payment.setVoidReason((VoidReason)cb.getSelectedItem());
        	}
        	catch(Exception e4)
        	{
        	    log.error("Could not void Invoice",e4);
        	    Popup.error("Void was canceled since you did not select a valid reason!");
        	    return;
        	}
        	
			try
			{
				service.save(payment);
		    	
			   	Popup.success("This transaction has been voided");
			   	populateTable(customer);
				   
		    }
		    catch(Exception e2)
		    {
				// Only the reason is rolled back, and return skips the note, so a failed save
				// leaves no note on the customer.
				payment.setVoidReason(previousReason);
				Popup.error("Could not void transaction due to "+e2.getMessage());
				log.error("",e2);
				return;
		    }
			
        	try
            {
        		String username = "";
        		User u = (User)SFMSSession.getInstance().get("USER");
        		if(u != null)
        		{
        			username = u.getUsername();
        		}
        		
                Note note = new Note();
                note.setDate(DateUtil.formatDate(new Date()));

                // Payments coded LATE get a note saying Late Charge instead of Payment.
                if(payment.getPaymentCode().equals("LATE"))
                {
                    note.setNote(new StringBuffer(String.valueOf(customer.getCompanyName())).append(" (")
						     .append(DateUtil.formatDate(new Date())).append(") ")
						     .append(username)
						     .append(" - Removed Late Charge due to: ")
						     .append(payment.getVoidReason().getReasonText()).toString());
                }
                else
                {
                    note.setNote(new StringBuffer(String.valueOf(customer.getCompanyName())).append(" (")
						     .append(DateUtil.formatDate(new Date())).append(") ")
						     .append(username)
						     .append(" - Removed Payment due to: ")
						     .append(payment.getVoidReason().getReasonText()).toString());
                }
                customer.getNotes().add(note);
                HibernatePersistenceService.getInstance().save(customer);

            }
            catch(Exception e2)
            {
                log.error("Could not add note for void invoice",e2);
            }
        }
        
        /**
         * The current reason combo. Each voidInvoice or voidPayment call replaces it, and
         * AddReasonAction and HideAlert read it; inside VoidInvoices it shadows the form's own cb
         * field.
         */
        JComboBox cb = null;
        
        /**
         * Runs on every combo action event; only when the selected item is a String, which in
         * these lists is the placeholder, does it prompt for a new reason.
         */
        class AddReasonAction implements ActionListener
    	{
    		/* (non-Javadoc)
    		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    		 */
    		public void actionPerformed(ActionEvent e)
    		{
    			Object o = cb.getSelectedItem();
    			if(o instanceof String)
    			{
    				if(o != null && !o.toString().equals(""))
    				{
						VoidReason reason = new VoidReason();
						String reasonText = Popup.input("Please enter new Reason<br> Try to be specific, and brief");
						// Cancel or blank input returns with the placeholder still selected, so
						// Continue keeps refusing.
						if(reasonText == null || reasonText.trim().equals(""))
						{
							return;
						}
        				// The code is the text in upper case, so Wrong customer becomes WRONG
        				// CUSTOMER.
        				String reasonCode = reasonText.toUpperCase();

						reason.setReasonCode(reasonCode);
						reason.setReasonText(reasonText);
					
						HibernatePersistenceService service = HibernatePersistenceService.getInstance();
						try
						{
							service.save(reason);
						}
						catch(Exception e1)
						{
							Popup.error("Could not save message due to "+e1.getMessage());
								log.error("",e1);
							return;
						}
						// The new reason is added to the list and selected only when saving it
						// succeeded.
						cb.addItem(reason);
						// Selecting the new VoidReason fires this listener again, but the selected
						// item is then not a String, so no second prompt appears.
						cb.setSelectedItem(reason);
    				}
    			}
    		}
    	}
        
        /**
         * Continue handler. It hides the dialog it was given, which lets the blocked show call in
         * voidInvoice or voidPayment return, but only once a VoidReason rather than the
         * placeholder String is selected.
         */
        class HideAlert implements ActionListener
    	{
        	JDialog d = null;
        	
        	public HideAlert(JDialog j)
        	{
        		d = j;
        	}
        	
    		public void actionPerformed(ActionEvent e)
    		{
    			if(cb.getSelectedItem() instanceof String)
    			{
    				Popup.error("You must select an item from the list!");
    				return;
    			}
    			d.hide();
    		}
    	}
    }
    
    /**
     * Shows a modal progress dialog while run builds the statement on a separate thread, then
     * hides the dialog on the event thread.
     */
    class PrintStatementAction implements ActionListener, Runnable
    {
    	JDialog inProgressDialog = null;
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
            double outstandingCost = customer.getOutStandingBalanceInvoices();
            // Compares the outstanding invoice balance with exactly 0.00; any nonzero amount,
            // including a negative one, goes on to printing.
            if(outstandingCost == 0.00)
            {
                Popup.error("No data to Print!<br>Customer has a zero balance");
				return;
            }

		    JOptionPane ipw = new JOptionPane(null,JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
		    inProgressDialog = ipw.createDialog(null, "Generating Statement");
		    
            ipw.setOptions(new Object[0]);
            
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0,0, 450,150);
            ipw.setMessage("RPM Invoicing\u2122 is generating your Statement...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            
            inProgressDialog.setBounds(rect.x,rect.y, 450,150);
            
            inProgressDialog.getContentPane().setLayout(null);
		    
		    // The worker starts before the modal show, so the statement is built while show blocks
		    // this handler.
		    Thread t = new Thread(this);
		    t.start();
   		    
   		    center(inProgressDialog, true);
		    inProgressDialog.show();
        }
        /**
         * A failed company lookup is only logged, and the statement is then built with a null
         * company. The finally block hides the dialog even if building throws. It queues the hide
         * with invokeLater so it runs on the event thread, which stays inside actionPerformed
         * until show begins its modal loop; the hide therefore cannot run before show has been
         * entered.
         */
        public void run()
		{
        	Company company = null;
			try
			{
				company = CompanyHolder.instance().getCompany();
			}
			catch(Exception e1)
			{
				log.error("",e1);
			}
			
			try
			{
				StatementBuilder sb = new StatementBuilder();
	        	sb.buildStatement(customer, company);
			}
			finally
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						inProgressDialog.hide();
					}
				});
			}
		}
    }
}
