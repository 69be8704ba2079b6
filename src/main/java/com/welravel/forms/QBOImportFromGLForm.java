/*
 * Moves data between the application's database and an external adapter program. Exporting writes
 * every stored customer, invoice and payment to XML files in an output folder, then runs the
 * adapter. Importing runs the adapter, then reads XML files from an input folder into three grids,
 * leaving out records that are already stored. Confirming saves the grid rows through one
 * Hibernate transaction, after taking a backup that is restored if anything fails. The grids are
 * the state the steps share, so Get Data, Start Conversion and Confirm Import must run in that
 * order.
 */
package com.welravel.forms;

import com.welravel.data.CustomerOverride;
import com.welravel.data.Fee;
import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.castor.autofy.BillAddress;
import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.Customers;
import com.welravel.util.castor.autofy.Invoice;
import com.welravel.util.castor.autofy.Invoices;
import com.welravel.util.castor.autofy.LineItem;
import com.welravel.util.castor.autofy.LineItems;
import com.welravel.util.castor.autofy.LineStripper;
import com.welravel.util.castor.autofy.Payment;
import com.welravel.util.castor.autofy.Payments;
import com.welravel.util.castor.autofy.ShipAddress;
import com.welravel.util.component.RichTab;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * The three JTable fields hold the converted rows between the conversion step and the confirm
 * step. ImportAction fills them and ConfirmImportAction reads them row by row, while the export
 * action never touches them.
 */
public class QBOImportFromGLForm extends BasePanel {
    
    public QBOImportFromGLForm(String title, String imageTitle) {
        super(title, imageTitle);     
    }
    
    /**
     * Places every control at absolute pixel positions from top to bottom in the order a user
     * works through them: export, fetch and convert, the tabbed grids, then confirm. The label
     * fields are kept for later use, and label2 starts with no text.
     */
    public void buildForm() { 
        
        buildLabel(
                "<html><p>To export your data to QuickBooks click the Update QuickBooks button below.</p></html>",
				false, 17, 5, 690, 20);
        buildIconButton("Update QuickBooks", 100, 25, 200, 25,
        		new SendFilesToServerAction(), "");
        
        this.label = this
		.buildLabel(
				"<html><p>To import data from QuickBooks click the get data button below.  After data has been received press the Start conversion button below.  You will then be able to verify your data, and confirm before your data is saved into RPM Invoicing.</p></html>",
				false, 17, 66, 690, 30);
        this.label2 = this.buildLabel("", false, 20, 80, 600, 20);
        buildIconButton("Get Data", 100, 105, 150, 25,
        		new GetFilesFromServerAction(), "");
        
        startConversionButton = this.buildIconButton(
		"Start Conversion", 260, 105, 200, 25, new ImportAction(),
		"");
        
        buildTabs();
   
        buildIconButton("Confirm Import", 500, 445, 150, 25,
        		new ConfirmImportAction(), "");                      		
    }
    
    /**
     * actionPerformed only queues run on the event-dispatch thread, so the adapter is started, and
     * its output read, on that thread.
     */
    class GetFilesFromServerAction implements ActionListener,Runnable {
    	   public void actionPerformed(ActionEvent e) {
    	      SwingUtilities.invokeLater(this);
    	   }
    	    	 
    	   public void run() {
    	      try {
    	    	  // Passing this folder as the third argument of exec makes it the working
    	    	  // directory of the started process.
    	    	  File file = new File("C:\\Program Files\\Acme Vendor\\RPM Invoicing Adapter for QuickBooks");
    	  		  Process p = Runtime.getRuntime().exec("C:\\Program Files\\Acme Vendor\\RPM Invoicing Adapter for QuickBooks\\Autofy.exe -op=ToRPM", null, file);
    	          BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
    	          String line = "";			
    	          // Only standard output is read, one line at a time into the info log, and the
    	          // loop ends when that stream closes.
    	          while ((line=input.readLine()) != null) {
    	             log.info(line);
    	          }
    	          input.close();
    	      }
    	      catch (Exception e) { 
    	    	  // Any exception, such as exec failing because the program cannot be started,
    	    	  // ends here with a popup and a logged stack trace.
    	    	  Popup.error("Could not import files.");
    	    	  log.error("", e);
    	      }    	     
    	   }
    }
    
    /**
     * Writes the three export files first and runs the adapter only after all of them were
     * written.
     */
    class SendFilesToServerAction implements ActionListener, Runnable{
    	   public void actionPerformed(ActionEvent e) {
    	      SwingUtilities.invokeLater(this);
    	   }
    	    	 
    	   public void run() {
    		   try {
    			   // The order is customers, then invoices, then payments. The first writer that
    			   // throws skips the remaining writers.
    			   loadCustomerExport();
    			   loadInvoiceExport();
    			   loadPaymentExport();
    		   }
    		   catch(Exception e1) {  
    			   log.error("", e1);
    			   Popup.error("Could not load export files due to: "+e1.getMessage());
    			   // Returning here keeps the adapter from running when any export file could not
    			   // be written.
    			   return;
    		   }
    		   
    		   try {	    	
			    	File file = new File("C:\\Program Files\\Acme Vendor\\RPM Invoicing Adapter for QuickBooks");
			  		// Same working directory and output logging as the fetch action, with a
			  		// different operation argument.
			  		Process p = Runtime.getRuntime().exec("C:\\Program Files\\Acme Vendor\\RPM Invoicing Adapter for QuickBooks\\Autofy.exe -op=FromRPM", null, file);
			          BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			          String line = "";					
			          while ((line=input.readLine()) != null) {
			             log.info(line);
			          }
			          input.close();
    	      }
    	      catch (Exception e) { 
    	    	  Popup.error("Could not export files.");
    	    	  log.error("", e);
    	      }
    	   }
    }
    
    /**
     * Runs the save step on a worker thread while a modal progress dialog is shown.
     */
    class ConfirmImportAction implements ActionListener, Runnable {
        
        /**
         * Created in actionPerformed on the event thread and hidden from the worker thread once
         * importData ends.
         */
        JDialog inProgressDialog = null;
        
        public void actionPerformed(ActionEvent e) { 
            final JOptionPane ipw = new JOptionPane(null, 
                    JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
                    new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Loading");            
            // An empty options array leaves the pane with no buttons, so the dialog closes when
            // the worker calls hide.
            ipw.setOptions(new Object[] {});
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);            
            ipw.setMessage("RPM Invoicing\u2122 is processing your request...\n" +
                           "Please be patient as this may take several seconds.\n" +
                           "\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);            
            inProgressDialog.getContentPane().setLayout(null);            
            // The thread must start before show, because a dialog made by createDialog is modal
            // and show blocks until it is hidden.
            new Thread(this).start();
            center(inProgressDialog, true);
            inProgressDialog.show();
        }
        
        public void run() {
            importData();
            // On its error path importData has already hidden the dialog, so hide is called a
            // second time here.
            inProgressDialog.hide();           
        } 
        /**
         * Carries the invoice from its header row to the line-item rows below it. It is replaced
         * whenever a row has an invoice number.
         */
        com.welravel.data.Invoice i = new com.welravel.data.Invoice();
        
        /**
         * Backs up, then saves customers, then invoices with their line items and price overrides,
         * then payments, all in one transaction. It commits at the end or rolls back and restores
         * the backup on the first exception.
         */
        public void importData() {               
        	BackupHelper helper = new BackupHelper();
        	// The backup is taken before any session opens. The catch below restores it from
        	// IMPORT_BACKUP.zip.
        	helper.backupSystem("IMPORT_BACKUP");
        	
            Transaction tx = null;
            Session sess = null;
            Connection con = null;
            SessionFactory sf = null;
            Map customers = new HashMap();
            List errors = new ArrayList();
            try {
                // A session factory is built here from the mapping and properties resources, and
                // its session runs on the connection from getNonDSConnection, so all saves share
                // transaction tx.
                Configuration cfg = new Configuration();
                cfg.addURL(getClass().getResource("/hibernateMapping.xml"));
                Properties myProps = HibernatePersistenceService.readPropertiesResource(getClass(), "/hibernate_config.properties");                
                cfg.setProperties(myProps);
                sf = cfg.buildSessionFactory();
                con = HibernatePersistenceService.getNonDSConnection();
                sess = sf.openSession(con);
                tx = sess.beginTransaction();             
                
                DataService ds = new DataService();               
                
                // Scans all rows of the grid. Rows never filled by the converter have null in
                // column 9 and are skipped.
                for(int y = 0; y < customerInfoTable.getRowCount(); y++){
                    // The saved fields come from the unmarshalled object in column 9, not from the
                    // visible cells.
                    Customer c = (Customer)customerInfoTable.getValueAt(y, 9);                                         
                    if(c != null){
                        com.welravel.data.Customer customer =
                            new com.welravel.data.Customer();
                        customer.setAccountNumber(c.getID());
                        customer.setContact(c.getContact());
                        customer.setAltContact(c.getAltContact());
  
                        BillAddress ba = c.getBillAddress();
                        customer.setBillAddress(ba.getAddr1());        
                        customer.setBillCity(ba.getCity());       
                        customer.setBillState(ba.getState());         
                        customer.setBillZip(ba.getPostalCode());
                        
                        ShipAddress sa = c.getShipAddress();   
                        customer.setShipAddress(sa.getAddr1());       
                        customer.setShipCity(sa.getCity());           
                        customer.setShipState(sa.getState());        
                        customer.setShipZip(sa.getPostalCode());
                        
                        customer.setCompanyName(c.getFullName());
                        customer.setBillCompany(c.getFullName());
                        customer.setShipCompany(c.getFullName());
                        
                        customer.setEmail(c.getEmail());                        
                        customer.setPhone(c.getPhone());
                        customer.setAltPhone(c.getAltPhone());
                        // An isActive of "true" in any letter case gives "A", and any other text
                        // gives "I". A null value throws and fails the whole import.
                        customer.setStatus(c.getIsActive().equalsIgnoreCase("true") ? "A" : "I");
                                                
                        // The opening date is the moment of import, not a date from the file.
                        customer.setOpeningDate(new Date());
                        
                        sess.save(customer);
                        // The map key is the file's ID, so invoice and payment rows below find
                        // this customer before the transaction commits.
                        customers.put(c.getID(), customer);
                    }
                }
                                        
                // Column 3 is checked first, so a row with no product code is skipped even if it
                // carries an invoice header.
                for(int y = 0; y < transactionInfoTable.getRowCount(); y++){                                       
                    String invoiceCode = ((String)transactionInfoTable.getValueAt(y, 0));
                    
                    if(transactionInfoTable.getValueAt(y, 3) == null || 
                       transactionInfoTable.getValueAt(y, 3).equals(""))
                        continue;                     
                    
                    // Rows without an invoice number add line items to the previous invoice
                    if(invoiceCode != null && !invoiceCode.equals("")){                        
                        // A header row always starts a new invoice object. The checks that follow
                        // may still leave it without a customer.
                        i = new com.welravel.data.Invoice(); 
                        String customerId =  (String)transactionInfoTable.getValueAt(y, 2);
                        if(customerId == null || customerId.equals(""))
                            continue;
                        
                        // Invoices whose customer is neither in this import nor stored are skipped,
                        // and so is a row with no customer ID. Either way the fresh invoice assigned
                        // above has no customer, so its later rows are skipped as well.
                        com.welravel.data.Customer cust = getCustomer(sess, customers, customerId);                       
                        if(cust == null)
                            continue;
                        
                        i.setCustomer(cust);
                        i.setCode(invoiceCode);
                        i.setIsSetupInvoice("Y");
                        i.setPoNumber("");
                        i.setNotes("");
                                                
                        // Column 1 holds the transaction date string written by the converter,
                        // parsed with DateUtil.
                        String dateOfPurchaseString = (String)transactionInfoTable.getValueAt(y, 1);                        
                        Date purchaseDate = DateUtil.parseDate(dateOfPurchaseString);  
                        Date lastInvoiceDate = purchaseDate;                   
                        Calendar now = new GregorianCalendar();
                                               
                        Calendar ical = new GregorianCalendar();
                        ical.setTime(lastInvoiceDate);
                        // The day comes from the purchase date and the clock fields come from now.
                        // For example, a purchase day read at 14:05:30.250 becomes that day at
                        // 14:05:30.250.
                        ical.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
                        ical.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
                        ical.set(Calendar.SECOND, now.get(Calendar.SECOND));
                        ical.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND)); 
                        
                        i.setCreateDate(ical.getTime());
                    }

                    if(i.getCustomer() == null)
                        continue;

                    // Collected per row and saved only after the invoice is saved.
                    List overrides = new ArrayList();
                    
                    String productCode = (String)transactionInfoTable.getValueAt(y, 3);
                    String productDesc = (String)transactionInfoTable.getValueAt(y, 4);
                    String productCost = (String)transactionInfoTable.getValueAt(y, 5);
                    String productQty = (String)transactionInfoTable.getValueAt(y, 6);
                    String taxRate = (String)transactionInfoTable.getValueAt(y, 7);

                    Product p = null;
                    try {
                        // A continue inside the try still moves on to the next row; the catch is
                        // not entered.
                        if(productCode == null || productCode.trim().equals(""))
                            continue;
                        
                    	// A product that is not found is skipped without being added to errors.
                    	// Only exceptions here, such as an unparsable cost, reach the error list.
                    	p = getProduct(productCode);
                        
                        if(p == null)
                        	continue;
                           
                        if(productCost != null){
                            // The costs are compared as numbers. A stored cost of "10.00" against
                            // a row cost of "10" makes no override, while "10.00" against "12.5"
                            // makes one with price "12.5".
                            if(Double.parseDouble(p.getCost()) != Double.parseDouble(productCost)){
                            	CustomerOverride override = new CustomerOverride();                            	
                            	override.setProduct(p);
                            	override.setCustomer(i.getCustomer());
                            	override.setPrice(productCost);
                            	override.setNote("SysGen during import.");
                            	overrides.add(override);                            	                               
                            }
                        }
                    }
                    catch(Exception e){
                    	log.error(
                                    "Product with code of: ("+productCode+") could not be found",e);
                    	// The product code is what the final popup lists for rows that could not
                    	// be imported.
                    	errors.add(productCode);
                    	continue;
                    } 
					
					com.welravel.data.Transaction t = null;
					
					// The fee keeps the grid's strings for cost, quantity and tax as they are.
					Fee f = new Fee();
					f.setCost(productCost);
					f.setQty(productQty);
					f.setTaxRate(taxRate);
					// Recurring products get fee type code "MT"; all other products get an empty
					// code.
					f.setFeeTypeCode(p.getIsReoccurring() ? "MT" : "");
					
					t = new com.welravel.data.Transaction();
					t.setDescription(productDesc);
					t.setProduct(p);
					t.setInvoice(i);
					t.setFee(f);
					// Both dates equal the invoice's create date, including the time of day set
					// above.
					t.setActivationDate(i.getCreateDate());
					t.setCreateDate(i.getCreateDate());
					
					// The renewal date comes from column 8, the only editable column in this grid,
					// and only for recurring products. Other products keep a null next invoice
					// date.
					if(p.getIsReoccurring()){
						String date = (String)transactionInfoTable.getValueAt(y, 8);
						t.setNextInvoiceDate(DateUtil.parseDate(date));
					}
					
					// A renewal date earlier than now marks the transaction as rebilled. A null
					// date or a later date leaves it unrebilled.
					if(t.getNextInvoiceDate() != null &&
                       t.getNextInvoiceDate().before(new java.util.Date()))
						t.setRebilled(true);
					else
						t.setRebilled(false);
					
					i.getTransactions().add(t);
					
					// The same invoice object is saved after each of its line items, once per kept
					// row.
					sess.save(i);
                    
					// Each row whose cost differs yields its own override, so two such rows for
					// one product both save an override.
					if(overrides.size() > 0){
						Iterator iter = overrides.iterator();
						while(iter.hasNext()){
							CustomerOverride o = (CustomerOverride)iter.next();
                            sess.save(o);
						}
					}					
                }
                
                // An empty date in column 0 marks an unused or skipped row.
                for(int y = 0; y < paymentInfoTable.getRowCount(); y++){
                                       
                    if(paymentInfoTable.getValueAt(y, 0) == null || 
                       paymentInfoTable.getValueAt(y, 0).equals(""))
                        continue; 
                    
                    String id = (String)paymentInfoTable.getValueAt(y, 1);  
                    
                    com.welravel.data.Payment payment = 
                                new com.welravel.data.Payment();                   
                    
                    payment.setPaymentId(id);                   
                    payment.setPaymentCode((String)paymentInfoTable.getValueAt(y, 3));
                    payment.setPaymentAmount((String)paymentInfoTable.getValueAt(y, 5));
                    payment.setPaymentNote((String)paymentInfoTable.getValueAt(y, 4));
                    // The create date is parsed from the grid's date string. It is not set to the
                    // import time.
                    payment.setCreateDate(DateUtil.parseDate((String)paymentInfoTable.getValueAt(y, 0)));
                    
                    com.welravel.data.Customer customer = 
                            getCustomer(sess, customers, (String)paymentInfoTable.getValueAt(y, 2));
                    
                    // A payment whose customer is neither in this import nor stored is logged and
                    // left out. This does not fail the import.
                    if(customer == null)
                        log.error(
                                "Could not load payment#"+id+" because no customer exists for this record");
                    else{
                        payment.setCustomer(customer); 
                        sess.save(payment);
                    }
                }
                // Pending saves are written by the flush before the commit.
                sess.flush();
                tx.commit();
            }
            catch (Exception ex) {          
            	// Every failure above ends here. The transaction is rolled back, and the backup
            	// taken at the start is restored even if the rollback itself throws.
            	log.error("",ex);                
                try {
                    // If the failure came before beginTransaction, tx is null. The resulting
                    // exception is logged by the inner catch, and the restore still runs.
                    tx.rollback();
                }
                catch(Exception e1) {
                    log.error("",e1);
                }
                finally {                	
                	helper.restoreSystemFromBackup("IMPORT_BACKUP.zip");                	
                }
                // The hide call after the finally block is skipped by the return below, so the
                // dialog is hidden here before the error popup.
                inProgressDialog.hide();
                Popup.error("Could not import Data due to <br>"+ex.getMessage()+
                            "<br>Consult the log for more details");
                
                
                // The finally block below still runs after this return and closes the connection.
                return;
            }  
            finally{
                try {
                    // The connection is closed before the session.
                    if(con != null)
                        con.close();              
                    if(sess != null)
                    	sess.close();
                 }
                 catch (Exception e1) {
                    log.error("",e1);
                 }
                 finally {
                    // The factory is closed in its own try, so a failure while closing the
                    // connection or the session does not stop it.
                    try {
                        if(sf != null)
                            sf.close();
                    }
                    catch (Exception e2) {
                        log.error("",e2);
                    }
                 }
            }
            inProgressDialog.hide();
            // errors holds the product code of each row that threw. For example, two failed rows
            // with codes ABC and XYZ are shown as [ABC, XYZ].
            if(errors.size() > 0)
                Popup.error("Your data has been imported, except line items with product codes: "+errors+
                            "<br>Consult the log for more details");
            else
                Popup.success("Your data has been imported.");
        }        

        /**
         * The customer of an invoice or payment row: the one created in this import, else the
         * stored one whose account number is the ID, else the stored one whose key is the
         * external ID that stands in for an empty ID. Null when there is none.
         */
        private com.welravel.data.Customer getCustomer(Session sess, Map customers, String id) throws Exception {
            // The map from the customer loop is checked first, by exact ID string.
            com.welravel.data.Customer c = (com.welravel.data.Customer)customers.get(id);
            if(c == null && id != null) {
                // Comparing both sides in upper case makes the account-number match ignore case.
                // When several match, the first is used.
                List list = sess.find("from com.welravel.data.Customer c where upper(c.accountNumber) = ?", id.toUpperCase(), Hibernate.STRING);
                // Only an ID made of digits is tried as a primary key, so new Long never meets
                // text it cannot parse.
                if(list.size() > 0)
                    c = (com.welravel.data.Customer)list.get(0);
                else if(id.matches("[0-9]+"))
                    c = (com.welravel.data.Customer)sess.get(com.welravel.data.Customer.class, new Long(id));
            }
            return c;
        }
    } 
    
    /**
     * Used by both the converter and the confirm step to look up a stored product by its code.
     */
    private Product  getProduct(String code) {
    	Map productMap = new HashMap();
		productMap.put("code",code);
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();		
		List products = null;
		Product p = null;
    	try {
			// Searches on the property "code" and takes the first result. An empty result makes
			// next throw, which is logged and turns into a null return.
			products = service.find(productMap, Product.class);			
			p = (Product)products.iterator().next();
		}
		catch (Exception e) {
            log.error("Could not find product with code of: "+code);
		}		
		return p;
    }
    
	/**
	 * Clears the grids and fills them from the input files on a worker thread behind the same kind
	 * of modal dialog as the confirm action.
	 */
	class ImportAction implements ActionListener, Runnable {

        JDialog inProgressDialog = null;
        
		public void actionPerformed(ActionEvent e) {
			final JOptionPane ipw = new JOptionPane(null,
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
					new ImageIcon(getClass().getClassLoader().getResource(
							"inprogress.gif")));

			inProgressDialog = ipw.createDialog(null, "Loading");
			ipw.setOptions(new Object[] {});
			Rectangle rect = getCenterRectangle();
			ipw.setBounds(0, 0, 450, 150);

			ipw
					.setMessage("RPM Invoicing\u2122 is processing your request...\n"
							+ "Please be patient as this may take several seconds.\n"
							+ "\n\n\n\n");
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
			inProgressDialog.getContentPane().setLayout(null);
			// Started before the blocking show of the modal dialog, for the same reason as in the
			// confirm action.
			new Thread(this).start();
			center(inProgressDialog, true);
			inProgressDialog.show();
		}

		public void run() {
			try {
			// Each conversion starts from empty grids, so no row of an earlier one is imported again.
			JTable[] grids = { customerInfoTable, transactionInfoTable, paymentInfoTable };
			// Every cell is set back to null in place, so each grid keeps its fixed row count.
			for (int t = 0; t < grids.length; t++)
				for (int y = 0; y < grids[t].getRowCount(); y++)
					for (int x = 0; x < grids[t].getModel().getColumnCount(); x++)
						grids[t].getModel().setValueAt(null, y, x);
			// Customers, invoices and payments are loaded in that order. An exception in one
			// loader stops the later ones, and the grids keep the rows already written.
			loadCustomerTable();
			loadTransactionData();			
			loadPaymentData();
			
			}
			catch(RuntimeException e) {
				log.error("", e);
				inProgressDialog.hide();
				Popup.error("Could not convert data due to: "+e.getMessage());
			}
			finally {
				// The dialog is hidden on every path. After an error this is the second hide.
				inProgressDialog.hide();
			}
		}
    }
       
    /**
     * Adds the tab container at a fixed position and gives it one panel for each grid. Each panel
     * gets the form colour, a one-pixel black border and an icon loaded through the class loader.
     */
    private void buildTabs() {    	

		ta.setBounds(15, 140, 650, 295);
		this.add(ta);

		JPanel tab1 = buildCustomerForm();
		JPanel tab2 = buildTransactionForm();
		JPanel tab3 = buildPaymentForm();

		tab1.setBackground(FORM_COLOR);
		tab2.setBackground(FORM_COLOR);
		tab3.setBackground(FORM_COLOR);

		tab1.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		tab2.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		tab3.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		ta.addTab("Customer", new ImageIcon(BasePanel.class
				.getClassLoader().getResource("customer.gif")), tab1);
		ta.addTab("Product", new ImageIcon(BasePanel.class
				.getClassLoader().getResource("products.gif")), tab2);
		ta.addTab("Payment", new ImageIcon(BasePanel.class
				.getClassLoader().getResource("pay.gif")), tab3);
       
    }
    
    /**
     * Builds the customer grid inside a scroll pane. A runtime failure is logged and the panel is
     * returned without the grid.
     */
    private JPanel buildCustomerForm() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        
        try {
            // The grid has a fixed 500 rows. The loaders write rows by index, so a file with more
            // than 500 kept records makes setValueAt throw, which the conversion reports as an
            // error.
            String[][] dataValues = new String[500][10];
            Object[] columnNames = new Object[] {
                    "Acct#", "Name",
                    "Bill Addr", "Ship Addr", "Phone", "Alt Phone",
                    "Email", "Contact","Alt Contact", ""
            };
            TableModel model = new DefaultTableModel(dataValues, columnNames){
               
                public boolean isCellEditable(int row, int col) {                    
                        // The account number in column 0 is read-only. The other columns accept
                        // edits, but importData reads only column 9.
                        if(col == 0)                        
                            return false;                                                                   
                    return true;
                }
                
                public Class getColumnClass(int col) {
                	// Column 9 holds the unmarshalled customer object, not text.
                	if (col == 9) return Customer.class;
                	else return Object.class;
                }
            };

            customerInfoTable = new JTable(model){
                // Shows the cell's text as the tooltip. A point outside the rows, or a non-text
                // cell such as column 9, throws inside the try and leaves the tooltip empty.
                public String getToolTipText(MouseEvent e) {
                    String toolTip = "";

                    try {
                        Point point = e.getPoint();
                        int rowIndex = rowAtPoint(point);
                        int colIndex = columnAtPoint(point);

                        toolTip = (String)customerInfoTable.getValueAt(rowIndex, colIndex);
                    }
                    catch(Exception e1){}
                                        
                    return toolTip;
                }
            };           
            customerInfoTable.getTableHeader().setReorderingAllowed(false);   
            customerInfoTable.getTableHeader().setBackground(new Color(208,225,240));
            JLabel head = (JLabel)customerInfoTable.getTableHeader().getDefaultRenderer();
            head.setPreferredSize(new Dimension(0, 25));    
            
            // A width of 1 keeps the object column almost out of view.
            customerInfoTable.getColumnModel().getColumn(9).setPreferredWidth(1);
            
            JScrollPane scrollpane = new JScrollPane(customerInfoTable);
            scrollpane.setBounds(0, 0, 650, 292);
            panel.add(scrollpane);
        }
        catch(RuntimeException e) {
            log.error("", e);
        }
        return panel;
    }     
    
    private JPanel buildTransactionForm() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        
        try {
            // Nine fixed columns over 500 rows, filled one row per kept line item.
            String[][] dataValues = new String[500][9];
            Object[] columnNames = new Object[] {
                    "Invoice#", "Date", "Cust#", "Code", "Desc", "Cost", "Qty", "Tax", "Renewal Date"
            };
            TableModel model = new DefaultTableModel(dataValues, columnNames){               
                public boolean isCellEditable(int row, int col) {                    
                        // Only the renewal date in column 8 can be edited. importData reads it for
                        // recurring products.
                        if(col == 8)                        
                            return true;                                                                    
                    return false;
                }
            };
            transactionInfoTable = new JTable(model){
                public String getToolTipText(MouseEvent e) {
                    String toolTip = "";

                    try {
                        Point point = e.getPoint();
                        int rowIndex = rowAtPoint(point);
                        int colIndex = columnAtPoint(point);

                        toolTip = (String)transactionInfoTable.getValueAt(rowIndex, colIndex);
                    }
                    catch(Exception e1){}
                                        
                    return toolTip;
                }
            };
            transactionInfoTable.getTableHeader().setReorderingAllowed(false); 
            transactionInfoTable.getTableHeader().setBackground(new Color(208,225,240));
            JLabel head = (JLabel)transactionInfoTable.getTableHeader().getDefaultRenderer();
            head.setPreferredSize(new Dimension(0, 25));          
            
            JScrollPane scrollpane = new JScrollPane(transactionInfoTable);
            scrollpane.setBounds(0, 0, 650, 292);
            panel.add(scrollpane);
        }
        catch(RuntimeException e) {
            log.error("", e);
        }
        return panel;
    }
    
    private JPanel buildPaymentForm() {
        JPanel panel = new JPanel();
        panel.setLayout(null);
        
        try {
            // Six columns over 500 rows. No cell can be edited.
            String[][] dataValues = new String[500][6];
            Object[] columnNames = new Object[] {
                    "Date", "ID", "Cust#", "Method", "Memo", "Amount"
            };
            TableModel model = new DefaultTableModel(dataValues, columnNames){               
                public boolean isCellEditable(int row, int col) {                                       
                    return false;
                }
            };
            paymentInfoTable = new JTable(model);
            paymentInfoTable.getTableHeader().setReorderingAllowed(false);     
            paymentInfoTable.getTableHeader().setBackground(new Color(208,225,240));
            JLabel head = (JLabel)paymentInfoTable.getTableHeader().getDefaultRenderer();
            head.setPreferredSize(new Dimension(0, 25));          
            
            JScrollPane scrollpane = new JScrollPane(paymentInfoTable);
            scrollpane.setBounds(0, 0, 650, 292);
            panel.add(scrollpane);
        }
        catch(RuntimeException e) {
            log.error("", e);
        }
        return panel;
    }       
    
    /* Instance vars go here */
    RichTab ta = new RichTab(this);
    
    JButton startConversionButton = null;

    JLabel label = null;

    JLabel label2 = null;

    ArrayList customers = new ArrayList();

    /**
     * Set by buildCustomerForm, filled by loadCustomerTable and read by importData. Column 9
     * carries each row's source object.
     */
    JTable customerInfoTable = null;

    /**
     * A row with an invoice number starts an invoice, and the rows below it with empty invoice
     * cells add line items to it.
     */
    JTable transactionInfoTable = null;
    
    /**
     * Rows are read by importData until a row with an empty date.
     */
    JTable paymentInfoTable = null;
    
    
    /**
     * Reads the customer input file with Castor and writes one row for each customer whose ID is
     * not yet stored as an account number.
     */
    public void loadCustomerTable() {
    	
    	FileReader reader = null;
    	try { 
			LineStripper ls = new LineStripper();
			ls.removeLineFromFile("C:/Program Files/SFMS/integration/in/customer.xml");
    		reader = new FileReader("C:/Program Files/SFMS/integration/in/customer.xml");
		}
    	catch (FileNotFoundException e) {	
    		// A missing file stops the whole conversion with this message, so invoices and
    		// payments are not loaded either.
    		throw new RuntimeException("Customer import file not found.", e);
		}
    	Customers c = null;
    	try {
			c = Customers.unmarshal(reader);
		}
    	catch (MarshalException e) {
			throw new RuntimeException("Customer import file could not be read.", e);
		}
    	catch (ValidationException e) {
			throw new RuntimeException("Customer import file is not valid.", e);
		}
    	finally {
    		// The reader is closed whether unmarshalling succeeds or throws.
    		closeReader(reader);
    	}
    	Enumeration enumeration = c.enumerateCustomer();
    	int i = 0;
    	DataService ds = new DataService();
    	
    	while(enumeration.hasMoreElements()) {
    		Customer cust = (Customer)enumeration.nextElement();
    		String id = cust.getID();
    		// Rows are written only for kept customers, so they are packed from the top. For
    		// example, with three customers where the second is stored, the first and third land
    		// in rows 0 and 1.
    		if(ds.doesCustomerExistByAcctNum(id))
    			continue;
	    	customerInfoTable.setValueAt(id,i,0);
	    	customerInfoTable.setValueAt(cust.getFullName(),i,1);
	    	customerInfoTable.setValueAt(cust.getBillAddress().getAddr1(),i,2);
	    	customerInfoTable.setValueAt(cust.getShipAddress().getAddr1(),i,3);
	    	customerInfoTable.setValueAt(cust.getPhone(),i,4);
	    	customerInfoTable.setValueAt(cust.getAltPhone(),i,5);
	    	customerInfoTable.setValueAt(cust.getEmail(),i,6);
	    	customerInfoTable.setValueAt(cust.getContact(),i,7);
	    	customerInfoTable.setValueAt(cust.getAltContact(),i,8);
	    	// The whole unmarshalled customer is kept in the grid for the save step.
	    	customerInfoTable.setValueAt(cust,i,9);
	    	i++;
    	}    	
    }
    
    /**
     * Writes one grid row for each line item whose product is found, and puts the invoice header
     * into the row of its first kept line item.
     */
    public void loadTransactionData() {
    	
    	FileReader reader = null;
    	try { 
			LineStripper ls = new LineStripper();
			ls.removeLineFromFile("C:/Program Files/SFMS/integration/in/invoice.xml");
    		reader = new FileReader("C:/Program Files/SFMS/integration/in/invoice.xml");
		}
    	catch (FileNotFoundException e) {	
    		throw new RuntimeException("Invoice import file not found.", e);
		}
    	
    	Invoices invoices = null;
    	try {
			invoices = Invoices.unmarshal(reader);
		}
    	catch (MarshalException e) {
			throw new RuntimeException("Invoice import file could not be read.", e);
		}
    	catch (ValidationException e) {
			throw new RuntimeException("Invoice import file is not valid.", e);
		}
    	finally {
    		closeReader(reader);
    	}
    	
    	Enumeration enumeration = invoices.enumerateInvoice();
    	int i = 0;
    	DataService ds = new DataService();
    	
    	while(enumeration.hasMoreElements()) {
    		Invoice invoice = (Invoice)enumeration.nextElement();    		
    		
    		LineItems lineItems = invoice.getLineItems();   	
    	    		    
    		String invoiceCode = invoice.getInvoiceNum();
            String custKey = "";
            
            // The customer's ID is used when it is present. Otherwise its external ID is used,
            // which getCustomer can match as a primary key.
            if(invoice.getCustomer().getID() != null && !invoice.getCustomer().getID().equals("")) 
            	custKey = invoice.getCustomer().getID();
            else
            	custKey = invoice.getCustomer().getExternalID();
            
            // An invoice is skipped whole when its customer key is null or its number is already
            // stored.
            if(custKey != null && !ds.doesInvoiceNumberExist(invoiceCode)){	    	
		    	// The header shares row i with the first kept line item, because i is not advanced
		    	// here. If no line item is kept, the next invoice's header overwrites these three
		    	// cells.
		    	transactionInfoTable.setValueAt(invoiceCode,i,0);
		    	transactionInfoTable.setValueAt(invoice.getTxnDate(),i,1);
		    	transactionInfoTable.setValueAt(custKey,i,2);	    
		    		    	
		    	Enumeration lineItemEnum = lineItems.enumerateLineItem();
		    	while(lineItemEnum.hasMoreElements()) {
		    		LineItem li = (LineItem)lineItemEnum.nextElement();	    		
		    	
		    		String productCode = li.getItem().getName();
		    		
		    		// An item with a blank name is looked up by its description instead.
		    		if(productCode == null || productCode.trim().equals(""))
		    			productCode = li.getItem().getDescription();
		    		
		    		Product p = getProduct(productCode);
		    		// Line items whose product is not stored never reach the grid, so the confirm
		    		// step cannot see them.
		    		if(p == null)
		    			continue;
		    		transactionInfoTable.setValueAt(productCode,i,3);    	
			    	transactionInfoTable.setValueAt(li.getItem().getDescription(),i,4);
			    	
			    	transactionInfoTable.setValueAt(li.getItem().getSalesPrice(),i,5);
			    	
			    	transactionInfoTable.setValueAt(li.getQuantity(),i,6);
			    	
			    	// The tax rate is always written as "0".
			    	transactionInfoTable.setValueAt("0",i,7);
			    	
			    	Calendar cal = new GregorianCalendar();
			    	cal.setTime(DateUtil.parseDate(invoice.getDateCreated()));
			    	// The schedule string is read as a number of days. For example, "30" puts the
			    	// renewal date 30 days after the invoice's creation date. Text that is not a
			    	// number throws and stops the conversion.
			    	cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(p.getReoccurringSchedule(DateUtil.parseDate(invoice.getDateCreated()))));
			    		    	
			    	transactionInfoTable.setValueAt(DateUtil.formatDate(cal.getTime()),i,8);
			    	// i moves on once per kept line item, giving one grid row for each.
			    	i++;
		    	}
            }
    	}    	
    }
    
    /**
     * Fills the payment grid with payments whose IDs are not yet stored.
     */
    public void loadPaymentData() {
    	
    	FileReader reader = null;
    	try { 
			LineStripper ls = new LineStripper();
			ls.removeLineFromFile("C:/Program Files/SFMS/integration/in/payment.xml");
    		reader = new FileReader("C:/Program Files/SFMS/integration/in/payment.xml");
		}
    	catch (FileNotFoundException e) {			
			// Unlike the other two files, a missing payment file is not an error. The payment grid
			// simply stays empty.
			return;
		}
    	Payments payments = null;
    	try {
    		payments = Payments.unmarshal(reader);	
		}
    	catch (MarshalException e) {
			throw new RuntimeException("Payment import file could not be read.", e);
		}
    	catch (ValidationException e) {
			throw new RuntimeException("Payment import file is not valid.", e);
		}
    	finally {
    		closeReader(reader);
    	}
    	Enumeration enumeration = payments.enumeratePayment();
    	int i = 0;
    	DataService ds = new DataService();
    	
    	while(enumeration.hasMoreElements()) {
    		Payment pay = (Payment)enumeration.nextElement();
    		String id = pay.getID();
    		// Payments whose IDs are already stored are left out, and the row index does not move.
    		if(ds.doesPaymentExist(id))
    			continue;
	    	paymentInfoTable.setValueAt(pay.getTxnDate(),i,0);
	    	paymentInfoTable.setValueAt(id,i,1);
	    	// As for invoices, the external ID stands in for an empty ID.
	    	String custKey = pay.getCustomer().getID();
	    	paymentInfoTable.setValueAt(custKey == null || custKey.equals("") ? pay.getCustomer().getExternalID() : custKey,i,2);
	    	// The method column is always the constant "Payment".
	    	paymentInfoTable.setValueAt("Payment",i,3);
	    	paymentInfoTable.setValueAt(pay.getMemo(),i,4);
	    	paymentInfoTable.setValueAt(pay.getTotalAmount(),i,5);
	    	i++;
    	}   	
    		
    }

	/**
	 * Returns the panel itself.
	 */
	protected JPanel getPanel() {
		return this;
	}

	/**
	 * A null reader is ignored. A failure to close is only logged.
	 */
	private void closeReader(FileReader reader) {
		if(reader == null)
			return;
		try {
			reader.close();
		}
		catch (IOException e) {
			log.error("", e);
		}
	}

	/**
	 * Writes every stored customer as XML to the output folder.
	 */
	public void loadCustomerExport() throws Exception {
		File selFile = new File("C:/Program Files/SFMS/integration/out/customer.xml");
		// createNewFile returns false when the file exists. The file is then deleted and the
		// method called again to create it, after which this call also goes on to query and write.
		// FileWriter truncates, so the file ends up with one document.
		if(!selFile.createNewFile()) {
			selFile.delete();
			loadCustomerExport();
		}
		StringBuffer sb = new StringBuffer();
		HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
		List customers = hs.findAll("Customer","CUSTOMER");
		
		// The root element wraps the toXML fragment of each customer. No XML declaration is
		// written.
		sb.append("<Customers>");
		Iterator iter = customers.iterator();
		while(iter.hasNext()) {
			com.welravel.data.Customer c = (com.welravel.data.Customer)iter.next();
			sb.append(c.toXML());
		}
		sb.append("</Customers>");
		BufferedWriter out = new BufferedWriter(new FileWriter(selFile));
		out.write(sb.toString());
		out.close();
	}
	
	/**
	 * Same pattern as the customer export, for all stored invoices under an Invoices root element.
	 */
	public void loadInvoiceExport() throws  Exception {
		File selFile = new File("C:/Program Files/SFMS/integration/out/invoice.xml");
		if(!selFile.createNewFile()) {
			selFile.delete();
			loadInvoiceExport();
		}
		StringBuffer sb = new StringBuffer();
		HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
		List invoices = hs.findAll("Invoice","INVOICE");
		
		sb.append("<Invoices>");
		Iterator iter = invoices.iterator();
		while(iter.hasNext()) {
			com.welravel.data.Invoice i = (com.welravel.data.Invoice)iter.next();
			sb.append(i.toXML());
		}
		sb.append("</Invoices>");
		BufferedWriter out = new BufferedWriter(new FileWriter(selFile));
		out.write(sb.toString());
		out.close();
	}
	
	/**
	 * Same pattern again, for all stored payments under a Payments root element.
	 */
	public void loadPaymentExport() throws  Exception {
		File selFile = new File("C:/Program Files/SFMS/integration/out/payment.xml");
		if(!selFile.createNewFile()) {
			selFile.delete();
			loadPaymentExport();
		}
		StringBuffer sb = new StringBuffer();
		HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
		List payments = hs.findAll("Payment","PAYMENT");
		
		sb.append("<Payments>");
		Iterator iter = payments.iterator();
		while(iter.hasNext()) {
			com.welravel.data.Payment p = (com.welravel.data.Payment)iter.next();
			sb.append(p.toXML());
		}
		sb.append("</Payments>");
		BufferedWriter out = new BufferedWriter(new FileWriter(selFile));
		out.write(sb.toString());
		out.close();
	}
	
}
