/*
 * Shows a list of imported customers in a read-only table and, once the user confirms, writes each
 * one to the database through Hibernate. buildForm(List) fills one 40-column row per customer and
 * stores the Customer object itself in column 2. ImportDataAction then runs the import on a
 * background thread while a progress dialog is shown. That thread reads column 2 and the
 * PRODUCT_LIST column back and saves one setup invoice per customer, with a transaction per
 * product entry, any price overrides and a payment. Everything goes into a single database
 * transaction, a backup taken beforehand is restored on failure, and the two private helpers
 * compute next invoice dates for recurring products.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerOverride;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.SalesRep;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.Popup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.expression.Expression;

public class BatchLoadImport extends BasePanel implements TitlelessPanel{
    
    public BatchLoadImport(String title, String titleImage) {
        super(title,titleImage);
    
    }

    /**
     * Filled by buildForm(List) and read row by row by ImportDataAction.run, so the form must be
     * built before the confirm button can do anything useful.
     */
    JTable table                  = null;
    
    List customersList = new ArrayList();

    /**
     * Lazily filled caches for the two classes that getColumnClass reports, so each Class.forName
     * lookup happens at most once.
     */
    static Class customerClass;
    static Class objectClass;

    public void buildForm() {

    }

   /**
    * Builds the preview table from the given customers and adds the import instructions and the
    * confirm button below it. The table's row count is the customer count, and run later walks
    * exactly those rows.
    */
   public void buildForm(List customers) {
       customersList = new ArrayList();
       customersList.addAll(customers);
	   // Forty columns per row, one for each header name below; cells start as null and are
	   // overwritten in the loop further down.
	   String dataValues [][]=new String [customers.size()][40];
       String columnNames[]={
               "ACCOUNT_NUMBER","STATUS","COMPANY_NAME","BILL_CONTACT","SHIP_CONTACT","BILL_ADDRESS","SHIP_ADDRESS",
               "ALT_PHONE_COUNTRY_CODE","ALT_PHONE","ALT_PHONE_EXT","ALT_FAX_COUNTRY_CODE","ALT_FAX",
               "ALT_EMAIL","PHONE_COUNTRY_CODE","PHONE","PHONE_EXT","FAX_COUNTRY_CODE","FAX","EMAIL","WEBSITE","ACCOUNT_OPENED_DATE","SALES_REP",
               "CUSTOMER_TYPE","REGION","CLASS","DESC","BASE","NETWORK","USERS",
               "CONTRACT_TERM","RENEWAL_CYCLE","SERVICE_LEVEL","CUSTOMER_NOTES","CUSTOM1",
               "CUSTOM2","TAX_RATE","TAXABLE_STATE","LAST_INVOICED_DATE","OUTSTANDING_BALANCE","PRODUCT_LIST"
       };
       TableModel model=new DefaultTableModel(dataValues, columnNames){
           // Column 2 (COMPANY_NAME) reports Customer as its class because that cell holds the
           // Customer object rather than a string; every other column reports Object.
           public Class getColumnClass(int columnIndex) {
               Class c;
               if(columnIndex == 2){
                   c = customerClass;
                   if (c == null) {
                       try {
                           c = Class.forName("com.welravel.data.Customer");
                       } catch (ClassNotFoundException e) {
                           throw new NoClassDefFoundError(e.getMessage());
                       }
                       customerClass = c;
                   }
               }else{
                   c = objectClass;
                   if (c == null) {
                       try {
                           c = Class.forName("java.lang.Object");
                       } catch (ClassNotFoundException e) {
                           throw new NoClassDefFoundError(e.getMessage());
                       }
                       objectClass = c;
                   }
               }
               return c;
           }
           
           // Every cell is read-only, so what run reads back is exactly what this method put into
           // the table.
           public boolean isCellEditable(int row, int column){
               return false;
           }
           
       };
       
	   table=new JTable(model);
	   table.getTableHeader().setReorderingAllowed(false);
       table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	   // The header height is fixed at 20 pixels through the default header renderer, which this
	   // cast assumes is a JLabel.
	   JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
	   head.setPreferredSize(new Dimension(0,20));
       JScrollPane scrollpane = new JScrollPane(table);
       scrollpane.setBounds(10,15,580,235);
       add(scrollpane);
       
       // i is the row index; it advances once per customer, so row order matches the list's
       // iteration order.
       int i = 0;
	   for (Iterator iter = customers.iterator(); iter.hasNext();) {
	       Customer c = (Customer)iter.next();
	       table.setValueAt(c.getAccountNumber(),i,0);
	       table.setValueAt(c.getStatus(),i,1);
	       // The whole Customer goes into column 2, where its display text comes from the table's
	       // renderer; run casts this cell back to Customer.
	       table.setValueAt(c,i,2);
	       table.setValueAt(c.getContact(),i,3);
	       table.setValueAt(c.getAltContact(),i,4);
	       table.setValueAt(c.getBillAddress(),i,5);
	       table.setValueAt(c.getShipAddress(),i,6);
	       table.setValueAt(c.getAltPhoneCountryCode(),i,7);
	       table.setValueAt(c.getAltPhone(),i,8);
	       table.setValueAt(c.getAltPhoneExt(),i,9);
	       table.setValueAt(c.getAltFaxCountryCode(),i,10);
	       table.setValueAt(c.getAltFax(),i,11);
	       table.setValueAt(c.getAltEmail(),i,12);
	       table.setValueAt(c.getPhoneCountryCode(),i,13);
	       table.setValueAt(c.getPhone(),i,14);
	       table.setValueAt(c.getPhoneExt(),i,15);
	       table.setValueAt(c.getFaxCountryCode(),i,16);
	       table.setValueAt(c.getFax(),i,17);
	       table.setValueAt(c.getEmail(),i,18);
	       table.setValueAt(c.getWebsite(),i,19);
	       // Dates are turned into text with DateUtil.formatDate before display; the Customer
	       // keeps the original Date values.
	       table.setValueAt(DateUtil.formatDate(c.getOpeningDate()),i,20);
	       // Sales rep, customer type and region show an empty string when the reference is null,
	       // so these cells never hold null.
	       table.setValueAt((c.getSalesRep()==null?"":c.getSalesRep().getName()),i,21);
	       table.setValueAt((c.getCustomerType()==null?"":c.getCustomerType().getText()),i,22);
	       table.setValueAt((c.getCustomerRegion()==null?"":c.getCustomerRegion().getText()),i,23);
	       table.setValueAt(c.getClientGroup(),i,24);
	       table.setValueAt(c.getClientDesc(),i,25);
	       table.setValueAt(c.getClientBase(),i,26);
	       table.setValueAt(c.getNetwork(),i,27);
	       table.setValueAt(c.getUsers(),i,28);
	       table.setValueAt(c.getTerm(),i,29);
	       table.setValueAt(c.getRenewalCycle(),i,30);
	       table.setValueAt(c.getServiceLevel(),i,31);
	       // The notes column is always shown blank, whatever the customer holds.
	       table.setValueAt("",i,32);//notes
	       table.setValueAt(c.getCustom1(),i,33);
	       table.setValueAt(c.getCustom2(),i,34);
	       table.setValueAt(c.getTaxRate(),i,35);
	       table.setValueAt(c.getTaxState(),i,36);
	       table.setValueAt(DateUtil.formatDate(c.getLastInvoiceDate()),i,37);
	       table.setValueAt(c.getOutstandingBalance(),i,38);
	       // PRODUCT_LIST is the raw string that run tokenizes into product entries, so it must be
	       // kept unchanged here.
	       table.setValueAt(c.getProductList(),i,39);
	       i++;
	   }

       buildTitleBorder("Import Defaults", 5, 270, 570, 125,this, true);
       buildLabelTitle("Steps to Import",50, 290, 300, 20,this);
       buildLabel("1) Review imported Customer Data", false, 50, 310, 300, 20); 
       buildLabel("2) Verify Products and Qty's are correct ", false, 50, 330, 300, 20); 
       buildLabel("3) Press 'Confirm Import' button", false, 50, 350, 300, 20); 
     
       // The only way to start the import; each click creates a new ImportDataAction, which in
       // turn starts its own thread.
       buildIconButton("Confirm Import", 350, 310, 160, 25, new ImportDataAction(), ""); 

   }
   
   /**
    * Acts both as the button's listener and as the Runnable for the worker thread, so the progress
    * dialog it opens is shared with run, which hides it.
    */
   class ImportDataAction implements ActionListener, Runnable{
       
       /**
        * Created in actionPerformed and hidden by run on both the success path and the failure
        * path.
        */
       JDialog inProgressDialog = null;
       
       /**
        * Builds an option-less message dialog with an animated icon, starts run on a new thread,
        * then centres and shows the dialog.
        */
       public void actionPerformed(ActionEvent e) {
    	    
    	   JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
                       new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));

    	   inProgressDialog = ipw.createDialog(null, "Importing Data...");
           // An empty options array removes the default buttons, so the user cannot dismiss the
           // dialog while the import runs.
           ipw.setOptions(new Object[]{}); 
           Rectangle rect = getCenterRectangle();
           ipw.setBounds(0,0,450,150);
           ipw.setMessage("RPM Invoicing\u2122 is importing your data...\nPlease be patient as this may take several seconds.\n\n\n\n\n"); 

           inProgressDialog.setBounds(rect.x,rect.y,450,150);
           inProgressDialog.getContentPane().setLayout(null);            
           // The worker thread is started before the dialog is shown, so the import and the dialog
           // display run alongside each other.
           new Thread(this).start();	
           center(inProgressDialog,true);
           inProgressDialog.show();
       }
 
       /**
        * Imports every table row inside one Hibernate transaction. Either all rows are committed
        * or, on any exception, the transaction is rolled back and the pre-import backup is
        * restored.
        */
       public void run(){
           BackupHelper helper = new BackupHelper();
           // Taken before any session is opened, so the restore in the catch block returns the
           // system to its state before this import.
           helper.backupSystem("IMPORT_BACKUP");
           Transaction tx =null;
           Session sess = null;
           Connection con = null;
           SessionFactory sf = null;
		   try{
           	// A fresh Configuration and SessionFactory are built for this import from the mapping
           	// and properties resources; both are closed in the finally block.
           	Configuration cfg = new Configuration();
           	cfg.addURL(getClass().getResource("/hibernateMapping.xml"));
           	Properties myProps = HibernatePersistenceService.readPropertiesResource(this.getClass(), "/hibernate_config.properties");
    		cfg.setProperties(myProps);

           	sf = cfg.buildSessionFactory();
           	con = HibernatePersistenceService.getNonDSConnection();
           	// The session runs on a connection obtained directly from HibernatePersistenceService
           	// rather than from the factory's own pool.
           	sess = sf.openSession(con);
           	tx = sess.beginTransaction();

		   	DataService dservice = new DataService();
		   	// Processes one customer per row. Each row's product tokens are consumed by the inner
		   	// while loop, which exits only through the break at the end of the token stream.
		   	for (int y = 0; y < table.getRowCount(); y++) {
		   	    //load the customer
		   	    Customer c = (Customer)table.getValueAt(y,2);
                
                boolean hasProducts = true;
                String productList = (String)table.getValueAt(y,39);
                
                // Product entries are comma-separated, but because a description can itself
                // contain commas, tokens are re-joined below until one ends with ']'.
                StringTokenizer st = new StringTokenizer(productList,",");
                Invoice i = new Invoice();
                // One setup invoice per customer collects every product entry of that row as
                // transactions.
                i.setIsSetupInvoice("Y"); //this is a setup invoice
                i.setPoNumber("");
                i.setNotes("");
                
                SalesRep rep = c.getSalesRep();
                if(rep != null){
                    i.setSoldBy(c.getSalesRep().getName());
                }
		   	    
		   	    List transactionsList = new ArrayList();
		   	    List overrides = new ArrayList();
		   	    while(true){
		   	        // End of the entry list: the invoice, customer, overrides and payment are
		   	        // saved only here, after every entry of the row has been parsed.
		   	        if(!st.hasMoreTokens()){
				        if(hasProducts){
					       	// A new invoice number is taken only when the row has products; a row
					       	// whose list held TEMP saves just the customer.
					       	i.setCode(dservice.getNextInvoiceNumber()+"");
					       	i.setCustomer(c);
					       	sess.save(i);
					       	sess.save(c);
					       	// Overrides are saved after the invoice and customer so that they
					       	// refer to already saved objects.
					       	if(overrides.size() > 0){
					       		//override the product now
					       		Iterator iter = overrides.iterator();
					       		while(iter.hasNext()){
					       			CustomerOverride o = (CustomerOverride)iter.next();
					       			sess.save(o);
					       		}
					       	}
					       	
		                    // The payment is dated on the customer's opening date but at the
		                    // current time of day, the same way the invoice create date is built
		                    // below.
		                    Date paymentDate = c.getOpeningDate();
		                    Calendar paymentNow = new GregorianCalendar();
		                    Calendar paymentCal = new GregorianCalendar();
		                    paymentCal.setTime(paymentDate);
		                    paymentCal.set(Calendar.HOUR_OF_DAY,paymentNow.get(Calendar.HOUR_OF_DAY));
		                    paymentCal.set(Calendar.MINUTE,paymentNow.get(Calendar.MINUTE));
		                    paymentCal.set(Calendar.SECOND,paymentNow.get(Calendar.SECOND));
		                    paymentCal.set(Calendar.MILLISECOND,paymentNow.get(Calendar.MILLISECOND));
					       	
						    // Payment is based on the invoice grand total, which must parse as a
						    // number or the whole import rolls back.
						    double paymentTotal = Double.parseDouble(i.getGrandTotal());
						    if(c.getOutstandingBalance() != null && !c.getOutstandingBalance().equals("")){
						    	double costOfProduct = paymentTotal;
						    		
						    	double outStanding = Double.parseDouble(c.getOutstandingBalance());
						    		
						    	// The outstanding balance is left unpaid. For example, a total of
						    	// 100.00 with 30.00 outstanding records a payment of 70.00; when
						    	// 30.00 or more is outstanding against a total of 30.00, no
						    	// payment is saved at all.
						    	double paymentAmount = costOfProduct - outStanding;
						    	if(paymentAmount > 0){
						        	Payment payment = new Payment();
						        	payment.setPaymentCode("");
						        	payment.setPaymentAmount(fmt.format(paymentAmount));
						        	payment.setPaymentNote("(System Generated/Import)");
						        	payment.setCreateDate(paymentCal.getTime());
						        	payment.setCustomer(c);
						        	
	        						sess.save(payment);
						    	}
						    }else{
					    		// A missing or empty outstanding balance means the invoice total
					    		// is recorded as fully paid.
					    		Payment payment = new Payment();
					    		payment.setPaymentCode("");
					    		payment.setPaymentAmount(fmt.format(paymentTotal));
					    		payment.setPaymentNote("(System Generated/Import)");
					    		payment.setCreateDate(paymentCal.getTime());
					    		payment.setCustomer(c);
					    		
	       						sess.save(payment);
						    }

				        }else{
				            sess.save(c);
				        }
				        break;
		   	        }

			   	    // Re-joins the pieces without the commas the tokenizer removed. For example,
			   	    // "ABC(2)[d][9.5][A" and "B]" become "ABC(2)[d][9.5][AB]".
			   	    String productCodeQty = st.nextToken();
		            while(!productCodeQty.endsWith("]")){
		                productCodeQty += st.nextToken();
		            }

			   	    String productCost = null;
			   	    String productCode = "";
		            try{
			   	    	// The code is the text before '('. If there is no '(', the failure is
			   	    	// printed and productCode stays empty, so the product lookup below then
			   	    	// fails.
			   	    	productCode = productCodeQty.substring(0,productCodeQty.indexOf("("));
		            }catch(Exception parseEx){
		        	    parseEx.printStackTrace();
		            }
			   	    // TEMP marks a customer with no products; no transaction is built for it, and
			   	    // the invoice is skipped when the list ends.
			   	    if(productCode.equals("TEMP")){//this is a customer with no products
			   	        hasProducts = false;
			   	        continue;
			   	    }
			   	    // The quantity is the text between '(' and ')'. For "ABC(2)[d][9.5]" it is
			   	    // "2".
			   	    String productQty = productCodeQty.substring(productCodeQty.indexOf("(")+1, productCodeQty.indexOf(")"));
			   	    
			   	    int endIndex = productCodeQty.indexOf("]");
			   	    // The first bracket pair holds the purchase date, and endIndex marks its
			   	    // closing ']' for the optional groups that follow.
			   	    String dateOfPurchaseString = productCodeQty.substring(productCodeQty.indexOf("[")+1,endIndex);
			   	    //we will use the [] as the last invoice date.
			   	    Date purchaseDate = DateUtil.parseDate(dateOfPurchaseString);
			   	    Date lastInvoiceDate = purchaseDate;
                    Calendar now = new GregorianCalendar();
			   	    Calendar ical = new GregorianCalendar();
			   	    ical.setTime(lastInvoiceDate);
			   	    //we have to set the time to be the exact time of the import
			   	    ical.set(Calendar.HOUR_OF_DAY,now.get(Calendar.HOUR_OF_DAY));
			   	    ical.set(Calendar.MINUTE,now.get(Calendar.MINUTE));
			   	    ical.set(Calendar.SECOND,now.get(Calendar.SECOND));
			   	    ical.set(Calendar.MILLISECOND,now.get(Calendar.MILLISECOND));
				   	// The create date is set again for every product entry, so the saved invoice
				   	// carries the last entry's purchase date.
				   	i.setCreateDate(ical.getTime());
			   	    // A second bracket group, when present, is the price. In "ABC(2)[d][9.5]"
			   	    // there is text beyond endIndex + 2, so productCost becomes "9.5"; without
			   	    // that group, productCost stays null.
			   	    if(productCodeQty.length() > endIndex + 2){
			   	        productCost = productCodeQty.substring(productCodeQty.indexOf("[", endIndex + 1)+1, productCodeQty.indexOf("]", endIndex + 1));
			   	    }
			   	    
			   	    String descOverride = null;
		   	     	// A third bracket group, when present, replaces the transaction's description;
		   	     	// parse failures are printed and leave descOverride null.
		   	     	int lastEndIndex = productCodeQty.indexOf("]", endIndex + 1);
			   	    if(productCodeQty.length() > lastEndIndex + 2){
	        	        try{
			   	        	descOverride = productCodeQty.substring(productCodeQty.indexOf("[", lastEndIndex + 1)+1, productCodeQty.indexOf("]", lastEndIndex + 2));
	        	        }catch(Exception parseEx){
	        	        	parseEx.printStackTrace();
	        	        }
			   	    }
			   	     
    			  	Map productMap = new HashMap();
    			  	productMap.put("code", productCode);
    			  	// Looks up the product by exact code match and uses the first result. An empty
    			  	// result makes next() throw, which is reported as a missing product and aborts
    			  	// the whole import.
    			  	Criteria sessionCriteria = sess.createCriteria(Product.class);
    			  	sessionCriteria.add(Expression.allEq(productMap));
    			  	
    			  	List products = sessionCriteria.list();
    			  	Product p = null;
			   	    try{
    			  		p = (Product)products.iterator().next();
			   	    	if(productCost != null){
			   	    	    //only add an override if the imported cost differs from the product cost
			   	    	    if(Double.parseDouble(p.getCost()) != Double.parseDouble(productCost)){
				   	    		CustomerOverride override = new CustomerOverride();
				   	    		override.setProduct(p);
				   	    		override.setCustomer(c);
				   	    		override.setPrice(productCost);
				   	    		override.setNote("System generated during import.");
					   	    	overrides.add(override);
			   	    	    }
			   	    	}
			   	    }catch(Exception e){
			   	        log.error("Product with code of: " + productCode + " could not be found", e);
			   	        throw new RuntimeException("Product with code of: " + productCode + " could not be found");
			   	    }
			   	    
			   	    
			   	    com.welravel.data.Transaction t = null;
			   	    Fee fee = new Fee();
			   	    fee.setCost(productCost);
			   	    fee.setQty(productQty);
			   	    fee.setTaxRate(c.getTaxRate());
			   	    // Recurring products get fee type "MT"; all others get an empty type.
			   	    fee.setFeeTypeCode(p.getIsReoccurring()?"MT":"");
			   	    
			   	    t = new com.welravel.data.Transaction();
			   	    t.setProduct(p);
			   	    t.setInvoice(i);
			   	    t.setFee(fee);
			   	    t.setRebilled(false);
			   	    if(descOverride != null){
			   	        t.setDescription(descOverride);
			   	    }
			   	    
			   	    // Only recurring products get a next invoice date and contract terms; others
			   	    // keep the invoice's contract terms as they were.
			   	    if(p.getIsReoccurring()){
			   	        String contractTerm = null;
			   	        Calendar cal = new GregorianCalendar();
			   	        
			   	        contractTerm = c.getTerm();
			   	        System.out.println("FUll:" + contractTerm);
				   	    if(contractTerm != null && contractTerm.length() > 0){//contract term set
				   	    	//this assumes a date in the format "MM/dd/yy - MM/dd/yy" or "MM/dd/yyyy - MM/dd/yyyy"
				   	    	if(contractTerm.length() == 19){
				   	    		//two-digit year format
				   	    		String start = contractTerm.substring(0, 8);
				   	    		// The 19-character form is "MM/dd/yy - MM/dd/yy", so the end date
				   	    		// starts after the 8-character start and the 3-character " - "
				   	    		// separator.
				   	    		String end = contractTerm.substring(11, contractTerm.length());
				   	            System.out.println("Start:" + start + ":" + end);
				   	    		cal.setTime(DateUtil.parseDate(start, "MM/dd/yy"));
				   	    		// The next invoice date is the term start moved forward by the day
				   	    		// count that DayCounter gives from start to end, and the
				   	    		// transaction is dated at the term start.
				   	    		cal.add(Calendar.DAY_OF_YEAR, DayCounter.daysUntil(DateUtil.parseDate(start, "MM/dd/yy"), DateUtil.parseDate(end, "MM/dd/yy")));
				   	    		t.setCreateDate(DateUtil.parseDate(start, "MM/dd/yy"));
				   	    	}else{
				   	    		//four-digit year format
				   	    		String start = contractTerm.substring(0, 10);
				   	    		// The longer form has 10-character dates, so the end date begins
				   	    		// at index 13; any length other than 19 is treated as this form.
				   	    		String end = contractTerm.substring(13, contractTerm.length());
				   	            System.out.println("Start:" + start + ":" + end);
				   	    		cal.setTime(DateUtil.parseDate(start));
				   	    		cal.add(Calendar.DAY_OF_YEAR, DayCounter.daysUntil(DateUtil.parseDate(start), DateUtil.parseDate(end)));
				   	    		t.setCreateDate(DateUtil.parseDate(start));
				   	    	}
				   	    }else{
				   	        // With no contract term, the next invoice date is the purchase date
				   	        // plus the schedule's day count. A non-numeric schedule makes parseInt
				   	        // throw and rolls back the import.
				   	        cal.setTime(purchaseDate);
				   	        cal.add(Calendar.DAY_OF_YEAR, 
				   	                Integer.parseInt(getReoccurringSchedule(p,c,purchaseDate)));
				   	    }
				   	    t.setNextInvoiceDate(cal.getTime());
				   	    
				   	    // A customer with a renewal cycle but a null term gets a one-year contract
				   	    // from the purchase date; otherwise the customer's term, even an empty
				   	    // one, is copied.
				   	    if(hasRenewalCycle(c) && c.getTerm() == null){
				   	        Calendar oneYearFromPurchase = new GregorianCalendar();
				   	        oneYearFromPurchase.setTime(purchaseDate);
				   	        oneYearFromPurchase.add(Calendar.YEAR,1);
				   	        i.setContractTerms(DateUtil.formatDate(purchaseDate) + 
				   	                " - " + 
				   	                DateUtil.formatDate(oneYearFromPurchase.getTime()));
				   	    }else{
				   	        i.setContractTerms(c.getTerm());
				   	    }
				   	 }
				   	 
				   	transactionsList.add(t);
				   	// The same list object is set again after each entry, so by save time the
				   	// invoice holds every transaction of the row.
				   	i.setTransactions(transactionsList);
		   	    }
		   	}
		   	// Flush and commit happen once after all rows, so no row is committed unless every row
		   	// succeeded.
		   	sess.flush();
		   	tx.commit();
           }catch(Exception ex){
               log.error("",ex);
               // On failure the transaction is rolled back and the backup restored. The finally
               // block still runs after the return below and closes the connection.
               try{
                // tx is null if the failure happened before beginTransaction, in which case
                // rollback throws and the restore on the next line is skipped; both are caught and
                // logged here.
                tx.rollback();
	           	helper.restoreSystemFromBackup("IMPORT_BACKUP.zip");
               }catch(Exception e1){
                   log.error("",e1);
               }
               inProgressDialog.hide();
               Popup.error("Could not import Data due to <br>" + ex.getMessage() + "<br>Consult the log for more details");
               return;
           }finally{
               try{
                    // Connection and session are closed in one try, so a failure closing the
                    // connection leaves the session unclosed; the factory is closed separately.
                    if(con != null){
                        con.close();
                    }                    
                    if(sess != null){
                        sess.close();
                    }                    
               }catch(Exception e1){
                   log.error("",e1);
               }
               try{
                    if(sf != null){
                        sf.close();
                    }
               }catch(Exception e1){
                   log.error("",e1);
               }
           }
           // Reached only on success, because the catch block returns after its own hide and error
           // popup.
           inProgressDialog.hide();
		   Popup.success("Your data has been imported.");
		   //clear the first 21 columns of every row
		   for(int i=0;i<table.getRowCount();i++){
		       for(int j=0;j<21;j++){
		           table.setValueAt("",i,j);
		       }
		   }
       }
       
   }

	/**
	 * True only when the renewal cycle is neither null nor empty.
	 */
	private boolean hasRenewalCycle(Customer c) {
		String renewalCycle = c.getRenewalCycle();
		if(renewalCycle == null || c.getRenewalCycle().equals("")){
		    return false;
		}
		return true;
	}

	/**
	 * get the days between reoccurring
	 */
	private String getReoccurringSchedule(Product p, Customer c, Date contractTermDate) {
		// Stays empty if the cycle letter matches none of M, Q, S or A. The caller's
		// Integer.parseInt then throws on it, and the import rolls back.
		String days = "";
		if(hasRenewalCycle(c)){
		    String cycle = c.getRenewalCycle();
		    // The renewal cycle overrides the product's own schedule only for annual products;
		    // other products always use their own schedule.
		    if(!p.isAnnual()){
		        return p.getReoccurringSchedule(contractTermDate);
		    }
		    // Only the first letter is checked, and it maps to a period of 1, 3, 6 or 12 months.
		    // The day count is measured from the given date to that date plus the period, so a Q
		    // cycle from 31 January ends at 30 April because Calendar clamps the day to the
		    // month's end.
		    if(cycle.startsWith("M")){
			    Calendar cal = new GregorianCalendar();
	
			    cal.setTime(contractTermDate);
			    cal.add(Calendar.MONTH, 1);
	            int dayCount = DayCounter.daysUntil(contractTermDate, cal.getTime());
	            days = dayCount + "";
		    }else if(cycle.startsWith("Q")){
			    Calendar cal = new GregorianCalendar();

			    cal.setTime(contractTermDate);
			    cal.add(Calendar.MONTH, 3);
	            int dayCount = DayCounter.daysUntil(contractTermDate, cal.getTime());
	            days = dayCount + "";
		    }else if(cycle.startsWith("S")){
			    Calendar cal = new GregorianCalendar();

			    cal.setTime(contractTermDate);
			    cal.add(Calendar.MONTH, 6);
	            int dayCount = DayCounter.daysUntil(contractTermDate, cal.getTime());
	            days = dayCount + "";
		    }else if(cycle.startsWith("A")){
			    Calendar cal = new GregorianCalendar();

			    cal.setTime(contractTermDate);
			    cal.add(Calendar.MONTH, 12);
	            int dayCount = DayCounter.daysUntil(contractTermDate, cal.getTime());
	            days = dayCount + "";
		    }
		    return days;
		}
        // Without a renewal cycle, the product's own schedule is used for the given date.
        return p.getReoccurringSchedule(contractTermDate);
	}
}
