/*
 * Provides a Swing panel for posting a customer payment and voiding earlier ones, with a table of
 * the customer's outstanding invoices and payments and a running balance. Choosing a customer in
 * the searchable combo box starts a worker thread that loads the customer, then queues
 * populateTable and the closing of a progress dialog on the event thread, in that order.
 * populateTable reloads the customer, fills the five-column table and puts the final balance into
 * the amount field as the suggested payment. The Post button saves a new Payment built from the
 * entry fields and clears the form. The Void button marks one selected payment row as cancelled
 * and refreshes the table.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.PaymentInvoice;
import com.welravel.data.comparator.InvoicePaymentComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.exceptions.NothingToPrintException;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The widget fields are created in buildForm and buildTopPanel, so buildForm must run before
 * clearForm or any listener is used.
 */
public class PostEditPaymentForm extends BasePanel implements HTMLConstants {

   private Company c = null;
   private String titleImg = "";
   
   public PostEditPaymentForm(String title, String titleImage){
      super(title,titleImage);
      // Keeps the image name that was also handed to the superclass.
      titleImg = titleImage;
   }
   
   /**
    * Its first item is the "Select a Customer" string and the rest are Customer objects; the
    * listeners tell them apart with instanceof or a cast.
    */
   JComboBox customers = null;
   
   public void buildForm(){
      setLayout(null);

      
      // The list is fetched only while the vector is empty, so calling buildForm again reuses it
      // instead of adding the customers twice.
      if(v.size()==0){
         DataService service = new DataService();
         List list = service.getCustomersList(true);
         v.add("Select a Customer");
         v.addAll(list);
      }
      buildLabel("Select Customer to view Invoices",false, 43,100,200,20);
      customers = this.buildSearchableComboBox(45,120,300,20, v);
      customers.addActionListener(new CustomerSelectionAction());
  
      buildTopPanel();      
      
      buildImageLabel(23, 80, 713, 440, "background.gif");
      
      // Queued on the event thread so the focus request runs after the current build has finished.
      SwingUtilities.invokeLater(new Runnable(){
         public void run(){
            customers.requestFocus();
         }
      });
   }
   
   /**
    * Backing items of the customer combo box, filled once by buildForm.
    */
   Vector v = new Vector();
   JTable table = null;
   JTextField paymentAmount = null;
   JTextField paymentDate = null;
   JComboBox paymentType = null;
   JTextArea paymentNotes = null;
   JButton b1 = null;
   JButton b2 = null;
   
   JLabel info = null;
   /**
    * When true, the customer selection listener returns at once without loading anything.
    */
   private boolean dontPerformAction = false;

   
   /**
    * Resets the entry fields to today's date and the first payment type, and blanks every table
    * row without removing any, so rows added by populateTable stay in place as empty rows.
    */
   private void clearForm(){
      customers.setSelectedIndex(0);
      paymentDate.setText(DateUtil.formatDate(new Date()));
      paymentAmount.setText("");
      paymentType.setSelectedIndex(0);
      paymentNotes.setText("");
      
      for(int i = 0;i<table.getRowCount();i++){
         table.setValueAt("", i, 0);
         table.setValueAt("", i, 1);
         table.setValueAt("", i, 2);
         table.setValueAt("", i, 3);
         table.setValueAt("", i, 4);
      }
   }
   
   private void buildTopPanel(){
      
      this.buildTitleBorder("Payment Options",20,70,720,451,this,true);
      
      buildTitleBorder("Customer Balance",30,160,650,130);
      
      buildLabel("Amount:", false, 40, 170, 100, 20);
      paymentAmount = buildTextField(40, 190, 100, 20, 30,"N");
      buildLabel("Date:", false, 40, 210, 70, 20);
      paymentDate = buildFormattedTextField(40, 230, 100, 20, "##/##/####");
      paymentDate.setText(DateUtil.formatDate(new Date()));
      DateButton b = new DateButton((JFrame)this.getTopLevelAncestor(), paymentDate);
      b.setBounds(145,230,20,20);
      b.setText("...");
      b.setVisible(true);
      add(b);
      
      buildLabel("Payment Type:", false, 170, 170, 150, 20);
      // This local vector shadows the field v, so the payment types never mix with the customer
      // list.
      Vector v = new Vector();
      v.add("Check");
      v.add("Cash");
      v.add("Visa");
      v.add("Master Card");
      v.add("Discover");
      v.add("American Express");
      v.add("OTHER");
      
      paymentType = buildComboBox(170, 190, 150, 20, v);
      
      buildLabel("Payment Notes:", false, 360, 170, 100, 20);
      paymentNotes = buildTextArea(360,190, 300, 90);

      // Post saves a new payment; Void cancels the payment in the selected table row.
      b1 = buildIconButton("Post", 365, 120, 100, 25, new PayListener(),"SAVE");
      b2 = buildIconButton("Void", 475, 120, 100, 25, new CancelPaymentListener(),"VOID");
      buildLabelTitle("Customer Financials",30,300,200,20,this);
      // The table starts with 100 rows. populateTable blanks them and writes from row 0, adding
      // rows only when there are more entries.
      Object[][] dataValues = new Object[100][5];

      String[] columnNames = {
            "Date", "Trans #", "Description", "Amount","Balance"};

      // Cells cannot be edited, so columns 1 and 2 keep exactly what populateTable wrote, which
      // the Void listener reads back.
      TableModel model = new DefaultTableModel(dataValues, columnNames) {
         public boolean isCellEditable(int row, int column) {
            return false;
         }
      };
      table = new JTable(model);
      table.getTableHeader().setBackground(new Color(208, 225, 240));
      JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
      head.setPreferredSize(new Dimension(0, 25));
      table.getColumnModel().getColumn(0).setPreferredWidth(70);
      table.getColumnModel().getColumn(1).setPreferredWidth(70);
      table.getColumnModel().getColumn(2).setPreferredWidth(300);
      table.setPreferredScrollableViewportSize(table.getPreferredSize());
      table.getTableHeader().setReorderingAllowed(false);
      // Trans #, Amount and Balance are right-aligned.
      table.getColumnModel().getColumn(1).setCellRenderer(new RightAlignTableCellRenderer());
      table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
      table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());
      

      JScrollPane scrollpane = new JScrollPane(table);
      scrollpane.setBounds(30, 320, 700, 190);
      add(scrollpane);
   }
   
   Customer selectedCustomer = null;
   /**
    * Created by the selection listener and hidden either by the worker's queued task or by
    * populateTable when there is nothing to show.
    */
   JDialog inProgressDialog = null;

   
   class CustomerSelectionAction implements ActionListener,Runnable{
      public void actionPerformed(ActionEvent e){
         if(dontPerformAction) return;
         if(customers.getSelectedItem() instanceof Customer){
            // An empty options array is set below, so the dialog shows no buttons and closes only
            // through hide.
            JOptionPane ipw = new JOptionPane(null,JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION,
                  new ImageIcon((getClass().getClassLoader().getResource("inprogress.gif"))));
            inProgressDialog = ipw.createDialog(null,"Loading Customer Balances");
            ipw.setOptions(new Object[] {});            
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0,0,450,150);
            ipw.setMessage("RPM Invoicing\u2122 is is loading Customer Balances...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x,rect.y,450,150);
            inProgressDialog.getContentPane().setLayout(null);
            // The worker starts before show because a dialog from JOptionPane.createDialog is
            // modal and show blocks until the worker's queued hide closes it.
            new Thread(this).start();
            center(inProgressDialog,true);
            inProgressDialog.show();
         }else{
            clearForm();
         }
      }
      public void run(){
         // The selection is checked again because it may have changed since the event; if it is no
         // longer a Customer, only the dialog is hidden.
         if(customers.getSelectedItem() instanceof Customer){
         Customer cust = (Customer)customers.getSelectedItem();
         Customer c = null;
         
         // If the read fails, c stays null; populateTable reads the customer again anyway.
         try {
            c = (Customer) HibernatePersistenceService.getInstance().read(Customer.class, cust.getKey().toString());
         } catch (Exception e1) {
            log.error("", e1);
         }
         
         selectedCustomer = c;
         final Customer loaded = c;
         // Both tasks are queued in order on the event thread, so the table is filled before the
         // dialog disappears.
         SwingUtilities.invokeLater(new Runnable(){
            public void run(){
               populateTable(loaded,true);
            }
         });
         }
         
         SwingUtilities.invokeLater(new Runnable(){
            public void run(){
               inProgressDialog.hide();
            }
         });
      }
   }
   
   DecimalFormat dc2 = new DecimalFormat("#################0.00");
   
   /**
    * The c argument is replaced by a fresh read of the selected item; the passed value is used
    * only if that read throws.
    */
   public void populateTable(Customer c, boolean alertUserForNoTransactions){
   try{
      if(!(customers.getSelectedItem() instanceof Customer)){
         Popup.error("You must select a Customer to change the view type");
         return;
      }
      Customer cust = (Customer)customers.getSelectedItem();
      try {
         c = (Customer) HibernatePersistenceService.getInstance().read(Customer.class, cust.getKey().toString());
      } catch (Exception e1) {
         log.error("", e1);
      }      
      selectedCustomer = c;
      for(int i = 0;i<table.getRowCount();i++){
         table.setValueAt("", i, 0);
         table.setValueAt("", i, 1);
         table.setValueAt("", i, 2);
         table.setValueAt("", i, 3);
         table.setValueAt("", i, 4);
      }
        List paymentsAndInvoices = new ArrayList();
        // Any exception from here on, such as NothingToPrintException, goes to the outer catch,
        // which logs it and shows an error popup.
        paymentsAndInvoices.addAll(c.getOutStandingInvoicesForStatement());
         if(paymentsAndInvoices != null && paymentsAndInvoices.size()!=0){
            Collections.sort(paymentsAndInvoices,new InvoicePaymentComparator());
            // The model grows when there are more entries than rows but never shrinks.
            if(paymentsAndInvoices.size() > table.getRowCount())
               ((DefaultTableModel)table.getModel()).setRowCount(paymentsAndInvoices.size());
            boolean hasData = false;
            double totalCostForInvoices = 0;
            double totalPayments = 0;
            double runningBalance = 0;
            // Both branches increment counter, so it always equals i and entries fill rows from 0
            // in sorted order.
            int counter = 0;
            for(int i = 0;i<paymentsAndInvoices.size();i++){
               PaymentInvoice pi = (PaymentInvoice) paymentsAndInvoices.get(i);
               if(pi instanceof Invoice){
                  //Invoice
                  Invoice invoice = (Invoice) pi;
                  invoice.setToStringDescMode(true);

                  table.setValueAt(DateUtil.formatDate(invoice.getCreateDate()), counter, 0);
                  table.setValueAt(invoice.getCode(), counter, 1);
                  table.setValueAt(invoice, counter, 2);
                  // A voided invoice still gets a row, but its amount and balance stay blank and
                  // the running balance is unchanged.
                  if(invoice.getVoidReason()==null && !invoice.getIsVoid().equals("Y") ){
                  String grandTotal = invoice.getGrandTotal();
                  table.setValueAt(grandTotal, counter, 3);
                  totalCostForInvoices += Double.parseDouble(grandTotal);
                  // Example: invoices of 100.00 and 50.00, then a payment of 30, give balances
                  // 100.00, 150.00 and 120.00.
                  runningBalance += Double.parseDouble(grandTotal);
                  this.table.setValueAt(fmt.format(runningBalance), counter, 4);
                  }
                  counter++;
               }else{
                  Payment pay = (Payment) pi;

                  table.setValueAt(DateUtil.formatDate(pay.getCreateDate()), counter, 0);
                  table.setValueAt(pay.getKey().toString(), counter, 1);
                  table.setValueAt(pay, counter, 2);
                  if(pay.getVoidReason()==null ){
                     // The amount is shown negated in red HTML, but the balance subtracts
                     // getFilteredPaymentAmount, a different getter from the one displayed.
                     table.setValueAt("<html><font color='red'>"+fmt.format(Double.parseDouble(pay.getPaymentAmount())*-1.0)+"</font></html>", counter, 3);
                     runningBalance -= Double.parseDouble(pay.getFilteredPaymentAmount());
                     this.table.setValueAt(fmt.format(runningBalance), counter, 4);
                  }
                  counter++;
               }
            }//end for loop
            // Asks to show the cell one past the last entry, which brings the newest rows into
            // view.
            table.scrollRectToVisible(table.getCellRect(paymentsAndInvoices.size(), 0, true));
            // dc2 has no grouping and always two decimals, so a balance of 120 becomes "120.00"
            // and a credit of 20 becomes "-20.00".
            this.paymentAmount.setText(dc2.format(runningBalance));

         }else{
            if(alertUserForNoTransactions){
            // The progress dialog is hidden first so the error popup is not left behind it.
            if(this.inProgressDialog!=null){
               inProgressDialog.hide();
            }
            Popup.error("No outstanding transactions for this customer");
            }
         }
      }catch(Exception e){
         log.error("",e);
         Popup.error("Could not load Customer Balances due to<br>"+e.getMessage());               
      }
   }
   
   
   class PayListener implements ActionListener{
      public void actionPerformed(ActionEvent e){
         HibernatePersistenceService service = HibernatePersistenceService.getInstance();
         Customer cust;
         try{
           // The cast fails when the placeholder string is selected, which is how the
           // missing-customer case is detected.
           cust  = (Customer)customers.getSelectedItem();
         }catch(Exception e2){
            Popup.error("Please select a customer");  
            return;
         }
         
         Customer customer = null;
        try {
            customer = (Customer)service.read(Customer.class,cust.getKey().toString());
         } catch (Exception e1) {
            Popup.error("Could not load customer due to "+e1.getMessage());
            log.error("", e1);
            return;
         }

         List outstandingInvoicesBeforePayment = null;
         // The list is fetched only when ConfigHolder reports hasRR; NothingToPrintException is
         // ignored, so a customer with nothing outstanding can still pay.
         if(ConfigHolder.instance().hasRR()){
           
            try{
               outstandingInvoicesBeforePayment = customer.getOutStandingInvoicesForStatement();
            }catch(NothingToPrintException e1){
               //empty
            }
         }


         Payment p = new Payment();
         // The amount is stored as the text entered, and the payment type as the text of the
         // chosen item.
         p.setPaymentAmount(paymentAmount.getText());
         p.setPaymentCode(""+paymentType.getSelectedItem());
         Date invoiceDate = DateUtil.parseDate(paymentDate.getText());
         // keep the entered date but stamp it with the current time of day
         Calendar now = new GregorianCalendar();
         Calendar ical = new GregorianCalendar();
         ical.setTime(invoiceDate);
         ical.set(Calendar.HOUR_OF_DAY,now.get(Calendar.HOUR_OF_DAY));
         ical.set(Calendar.MINUTE,now.get(Calendar.MINUTE));
         ical.set(Calendar.SECOND,now.get(Calendar.SECOND));
         ical.set(Calendar.MILLISECOND,now.get(Calendar.MILLISECOND));         
         p.setCreateDate(ical.getTime());
         p.setPaymentNote(paymentNotes.getText());
         p.setCustomer(customer);
         try {
            service.save(p);
         } catch (Exception e1) {
            Popup.error("Could not pay all invoices due to "+e1.getMessage());
            log.error("",e1);
            return;
         }
         Popup.success("Payments have been posted!");
         // The table is not reloaded after posting; clearForm resets the selection and blanks the
         // rows.
         clearForm();
      }
   }
   
   class CancelPaymentListener implements ActionListener{
      public void actionPerformed(ActionEvent e){
         // Exactly one selected row is required, since its cells identify the payment to void.
         if(table.getSelectedRowCount()!=1){
            Popup.error("Select one payment to edit");  
            return;
         }
         
         // Column 2 holds the Payment or Invoice itself. A row counts as a payment only if its
         // text starts with <html>.
         String val = table.getValueAt(table.getSelectedRow(), 2).toString();
         
         // Blank rows hold an empty string and are rejected here as well.
         if(!val.startsWith("<html>")){
            Popup.error("Select row is NOT a payment.<br>Only payments can be voided from this form.");
            return;
         }
         
         int ans = Popup.confirm("Are you sure you wish to void payments for the selected transaction(s)?");
         
         if(ans!= JOptionPane.YES_OPTION) return;
            
         try{
         SearchCriteria s = new SearchCriteria(Payment.class);
         // For payment rows column 1 holds the payment key; a value that does not parse as a
         // number lands in the catch below.
         Long key = new Long(table.getValueAt(table.getSelectedRow(), 1).toString());

         Payment p  = (Payment)HibernatePersistenceService.getInstance().read(Payment.class, key.toString());
         
         String reason = Popup.input("Enter a reason for removing this transaction");
         // A cancelled or blank reason stops here without saving or refreshing.
         if(reason==null || reason.trim().equals("")) return;
         p.setPaymentNote(reason);
         // The payment is kept and marked through its note and the CANCL code rather than deleted.
         p.setPaymentCode("CANCL");

         HibernatePersistenceService.getInstance().save(p);
         
         Popup.success("Transaction has been removed");
         }catch(Exception e1){
            Popup.error("Problem voiding payment");
            log.error(e1);
            return;
         }
         // Refreshed with alerts off, so voiding the last outstanding entry leaves an empty table
         // without an error popup.
         populateTable((Customer)customers.getSelectedItem(),false);
      }
   }
}
