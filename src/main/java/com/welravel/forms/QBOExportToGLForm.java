/*
 * Offers a form where the user picks an export kind and a date range, then writes customer,
 * invoice or payment records to a chosen file on a background thread while a modal progress dialog
 * is shown. buildForm lays out the controls and pre-fills the dates from the stored last-export
 * entry. ExportAction maps the combo index to one of the Runnable exporters. Each exporter asks
 * for a destination, builds the whole text in a StringBuffer, writes it in one go, hides the
 * dialog and stores the end-date text as the new last-export date. The exporters use the
 * inProgressDialog field, which ExportAction creates before it starts the thread.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QBOExportToGLForm extends BasePanel{
	/**
	 * These values match the order of the entries added to the combo box in buildForm: 0 is
	 * customers and 1 is invoices. Payments, at index 2, are matched by a literal in ExportAction.
	 */
	private final static int CUSTOMER_EXPORT = 0;
	private final static int INVOICE_EXPORT = 1;
	
	public QBOExportToGLForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

	/**
	 * These fields are set by buildForm and read later by the exporters, so buildForm must run
	 * before any export is started.
	 */
	JTextField startDate = null;
	JTextField endDate = null;
	JComboBox format = null;
	public void buildForm() {
		this.buildTitleBorder("Export Data", 5, 10, 550, 300);

		// This is "" when no entry is stored, so the label then ends right after the colon.
		String lastExportDate = this.getLastExportDate();
		this.buildLabel(
				new StringBuffer("Last export performed on: ").append(
						lastExportDate).toString(), true, 30, 30, 300, 20);

		this.buildLabel("Select export format:", false, 30, 50, 200, 20);
		Vector formats = new Vector();
		formats.add("QuickBooks Customer Export");
		formats.add("QuickBooks Invoice Export");
		formats.add("QuickBooks Payment Export");
		this.format = this.buildComboBox(30, 70, 300, 25, formats);

		this.buildLabel("Start Date:", false, 30, 100, 100, 20);
		this.buildLabel("End Date:", false, 175, 100, 100, 20);
		this.startDate = this.buildTextField(30, 120, 100, 25, 10, "NA");

		DateButton startButton = new DateButton((JFrame) this
				.getTopLevelAncestor(), startDate);
		startButton.setBounds(135, 120, 20, 25);
		this.add(startButton);

		this.endDate = this.buildTextField(175, 120, 100, 25, 10, "NA");

		DateButton endButton = new DateButton((JFrame) this
				.getTopLevelAncestor(), endDate);
		endButton.setBounds(280, 120, 20, 25);
		this.add(endButton);

		this.buildIconButton("Export Data", 355, 120, 120, 30,
				new ExportAction(), "");
		
		//initialize the dates
		if(lastExportDate != null && !lastExportDate.equals("") && !lastExportDate.equals("NA")){
			Calendar start = new GregorianCalendar();
			start.setTime(DateUtil.parseDate(lastExportDate));
			start.add(Calendar.DAY_OF_YEAR, 1);
			this.startDate.setText(DateUtil.formatDate(start.getTime()));
			this.endDate.setText(DateUtil.formatDate(new Date()));
		}
	}

	/**
	 * A new dialog is made on each click. The worker thread hides it when it finishes or fails.
	 */
	JDialog inProgressDialog = null;
	/**
	 * This caches the Payment class for AccountMateExport after the first lookup and is shared by
	 * all instances.
	 */
	static Class paymentClass;

	class ExportAction implements ActionListener, HTMLConstants {
		public void actionPerformed(ActionEvent e) {
			// The pane is given an icon loaded from the classpath and no buttons (the empty
			// options array), so it only shows progress.
			JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
			inProgressDialog = ipw.createDialog(null, "Generating Export");
			ipw.setOptions(new Object[] {});
			Rectangle rect = getCenterRectangle();
			ipw.setBounds(0, 0, 450, 150);
			ipw.setMessage("RPM Invoicing\u2122 is generating your export...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
			inProgressDialog.getContentPane().setLayout(null);

			// The thread is started before show() because a JOptionPane.createDialog dialog is
			// modal: show() blocks this event handler until the worker calls hide().
			if (format.getSelectedIndex() == QBOExportToGLForm.CUSTOMER_EXPORT) {
				Thread thread = new Thread(new QuickBooksCustomerExport());
				thread.start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			} else if (format.getSelectedIndex() == QBOExportToGLForm.INVOICE_EXPORT) {
				Thread thread = new Thread(new QuickBooksInvoiceExport());
				thread.start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			} else if (format.getSelectedIndex() == 2){
				Thread thread = new Thread(new QuickBooksPaymentExport());
				thread.start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			}
		}
	}
	
	/**
	 * This updates the LAST_EXPORT_DATE entry if one exists, or creates it with that code. A
	 * failed save is only logged, so the caller never sees it.
	 */
	private void updateExportDate(String date){
		Config c = ConfigHolder.instance().getConfig("LAST_EXPORT_DATE");
		try{
			if(c != null){
				c.setValue(date);
				ConfigHolder.instance().saveConfig(c);
			} else {
				c = new Config();
				c.setValue(date);
				c.setCode("LAST_EXPORT_DATE");
				ConfigHolder.instance().saveConfig(c);
			}
		} catch (Exception e){
			log.error("", e);
		}
	}
	/**
	 * This returns "" when no entry exists, and otherwise the stored value as is.
	 */
	private String getLastExportDate(){
		Config c = ConfigHolder.instance().getConfig("LAST_EXPORT_DATE");
		if(c != null){
			String date = c.getValue();
			return date;
		}
		return "";
	}
	
	public JPanel getPanel(){
		return this;
	}
	
	/**
	 * Writes comma-separated lines for each customer's active invoices within the form's date
	 * range. Each invoice that has transactions gets a header line starting with "*", then one
	 * line per transaction, then one DISCOUNT line per payment whose code is CREDT.
	 */
	class AccountMateExport implements Runnable {
		File file = null;
		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			if (selFile.exists()) {
				file = selFile;
			}
			
			try {
				// createNewFile returns false without throwing when the file already exists.
				// FileWriter later truncates it, so an existing file is overwritten.
				selFile.createNewFile();
			} catch (IOException e1) {
				Popup.error(new StringBuffer(
						"File does not exist or could not be created due to:")
						.append(e1.getMessage()).toString());
				return;
			}
			file = selFile;
	
			boolean reportHasData = false;
			try {
				StringBuffer sb = new StringBuffer();

				Date start = DateUtil.parseDate(startDate.getText());
				Date end = DateUtil.parseDate(endDate.getText());

				new DataService();

				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List customers = hs.findAll("Customer", "CUSTOMER");
				
				Iterator customerIterator = customers.iterator();
				while (customerIterator.hasNext()) {
					Customer c = (Customer) customerIterator.next();
					List invoices = c.getActiveInvoices(start, end);
					
					if(invoices != null && invoices.size() > 0){
						Iterator invoiceIterator = invoices.iterator();
						while(invoiceIterator.hasNext()){
							Invoice invoice = (Invoice) invoiceIterator.next();
							List transactions = invoice.getTransactions(); 
							if(transactions != null && transactions.size() > 0){
								sb.append("*,")
								.append(invoice.getCode())
								.append(",")
								.append(c.getAccountNumber())
								.append(",")
								.append(DateUtil.formatDate(invoice.getCreateDate(), "MM/dd/yy"))
								.append(",")
								.append(c.getContact())
								.append(",")
								.append(invoice.getAdminFees())
								.append(",")
								.append(invoice.getTaxTotal());
								// The subtotal is a string. For example, "0.00" parses to 0, so
								// ",R" is appended to the header, and a non-numeric value throws
								// and ends the whole export in the outer catch.
								if(Double.parseDouble(invoice.getSubTotal()) <= 0){
									sb.append(",").append("R");
								}
								sb.append("\r\n");
							}
							
							Iterator transactionIterator = transactions.iterator();
							while(transactionIterator.hasNext()){
								Transaction t = (Transaction)transactionIterator.next();
								Product product = t.getProduct();
								// The fields are invoice code, account number, product code,
								// quantity, and the fee total without tax, formatted by fmt.
								sb.append(invoice.getCode())
								.append(",")
								.append(c.getAccountNumber())
								.append(",")
								.append(product.getCode())
								.append(",")
								.append(t.getFee().getQty())
								.append(",")
								.append(fmt.format(t.getFee().getTotalWithoutTax()))
								.append("\r\n");
							}
							// This is a lazy lookup cached in the static field, so later invoices
							// and runs skip Class.forName.
							Class paymentCls = paymentClass;
							if (paymentCls == null) {
								try {
									paymentCls = Class.forName("com.welravel.data.Payment");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								paymentClass = paymentCls;
							}
							SearchCriteria sc = new SearchCriteria(paymentCls);
							sc.addEqualsCriteria("invoiceCode", invoice.getCode());
							List list = hs.find(sc);
							if (list != null && list.size() > 0) {
								Iterator paymentIterator = list.iterator();
								while(paymentIterator.hasNext()){
									Payment payment = (Payment)paymentIterator.next();
									// Only CREDT payments are written, as a DISCOUNT line with
									// quantity -1 and the payment amount.
									if(payment.getPaymentCode().equals("CREDT")){
										//write credit entry
										sb.append(invoice.getCode())
										.append(",")
										.append(c.getAccountNumber())
										.append(",")
										.append("DISCOUNT")
										.append(",")
										.append("-1")
										.append(",")
										.append(payment.getPaymentAmount())
										.append("\r\n");
									}
								}
							}	
						}
					}
				}
			
				try {
					BufferedWriter out = new BufferedWriter(
							new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
				}

				inProgressDialog.hide();
				Popup.success("You export is complete");
				return;
			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {
				// The finally block also runs after the return above and after a caught exception,
				// so the last-export date is stored in every case that reaches this try.
				inProgressDialog.hide();

				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				updateExportDate(endDate.getText());
			}
		}

		/**
		 * This parses the grand-total string and throws NumberFormatException if the text is not
		 * numeric.
		 */
		public double getCost(Invoice invoice) {
			double cost = Double.parseDouble(invoice.getGrandTotal());
			return cost;
		}
	}
	
	/**
	 * Writes every customer's toXML output inside a Customers root element. The date fields are
	 * not used.
	 */
	class QuickBooksCustomerExport implements Runnable {
		File file = null;
		boolean exported = false;
		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			// On cancel, the dialog is hidden and nothing is written or stored.
			if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
				inProgressDialog.hide();
				return;
			}
			File selFile = fc.getSelectedFile();
			if (selFile.exists()) {
				file = selFile;
			}
			
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error(new StringBuffer(
						"File does not exist or could not be created due to:")
						.append(e1.getMessage()).toString());
				return;
			}
			file = selFile;
	
			boolean reportHasData = false;
			try {
				StringBuffer sb = new StringBuffer();
				
				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List customers = hs.findAll("Customer", "CUSTOMER");
				sb.append("<Customers>");
				Iterator iter = customers.iterator();
				while(iter.hasNext()){
					Customer c = (Customer)iter.next();
					sb.append(c.toXML());
				}
				sb.append("</Customers>");
				// out is declared outside the try so the finally can close it after a write
				// failure. A second close after the normal close has no effect for a
				// BufferedWriter.
				BufferedWriter out = null;
				try {
					out = new BufferedWriter(
							new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					inProgressDialog.hide();
					Popup.error(new StringBuffer(
							"The export file could not be written due to:")
							.append(e.getMessage()).toString());
					return;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}

				// exported is set only after a successful write, which lets the outer finally skip
				// updating the date after a failure.
				exported = true;
				inProgressDialog.hide();
				Popup.success("You export is complete");
				return;
			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {
				inProgressDialog.hide();

				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (exported) {
					updateExportDate(endDate.getText());
				}
			}
		}
	}
	
	/**
	 * Writes every invoice's toXML output inside an Invoices root element, regardless of the date
	 * fields.
	 */
	class QuickBooksInvoiceExport implements Runnable {
		File file = null;
		boolean exported = false;
		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
				inProgressDialog.hide();
				return;
			}
			File selFile = fc.getSelectedFile();
			if (selFile.exists()) {
				file = selFile;
			}
			
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error(new StringBuffer(
						"File does not exist or could not be created due to:")
						.append(e1.getMessage()).toString());
				return;
			}
			file = selFile;
	
			new Document();
			boolean reportHasData = false;
			try {
				StringBuffer sb = new StringBuffer();

				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List invoices = hs.findAll("Invoice", "INVOICE");
				sb.append("<Invoices>");
				Iterator iter = invoices.iterator();
				while(iter.hasNext()){
					Invoice i = (Invoice)iter.next();
					sb.append(i.toXML());
				}
				sb.append("</Invoices>");
				// A write failure reports the error and returns. exported stays false, so the date
				// is not updated.
				try {
					BufferedWriter out = new BufferedWriter(
							new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					inProgressDialog.hide();
					Popup.error(new StringBuffer(
							"The export file could not be written due to:")
							.append(e.getMessage()).toString());
					return;
				}

				exported = true;
				inProgressDialog.hide();
				Popup.success("You export is complete");
				return;
			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {
				inProgressDialog.hide();

				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (exported) {
					updateExportDate(endDate.getText());
				}
			}
		}
	}
	
	/**
	 * Writes every payment's toXML output inside a Payments root element, regardless of the date
	 * fields.
	 */
	class QuickBooksPaymentExport implements Runnable {
		File file = null;
		boolean exported = false;
		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
				inProgressDialog.hide();
				return;
			}
			File selFile = fc.getSelectedFile();
			if (selFile.exists()) {
				file = selFile;
			}
			
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error(new StringBuffer(
						"File does not exist or could not be created due to:")
						.append(e1.getMessage()).toString());
				return;
			}
			file = selFile;
	
			boolean reportHasData = false;
			try {
				StringBuffer sb = new StringBuffer();

				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List payments = hs.findAll("Payment", "PAYMENT");
				sb.append("<Payments>");
				Iterator iter = payments.iterator();
				while(iter.hasNext()){
					Payment p = (Payment)iter.next();
					sb.append(p.toXML());
				}
				sb.append("</Payments>");
				try {
					BufferedWriter out = new BufferedWriter(
							new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					inProgressDialog.hide();
					Popup.error(new StringBuffer(
							"The export file could not be written due to:")
							.append(e.getMessage()).toString());
					return;
				}

				// This is reached only after the file was written, so the last-export date is
				// saved only for a completed export.
				exported = true;
				inProgressDialog.hide();
				Popup.success("You export is complete");
				return;
			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {
				inProgressDialog.hide();

				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (exported) {
					updateExportDate(endDate.getText());
				}
			}
		}
	}
}
