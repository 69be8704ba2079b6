/*
 * Renders invoices and renewal reminders as A4 PDF files with the iText (com.lowagie) API and
 * returns the path of the file written. Each public entry point opens a Document and PdfWriter on
 * a fixed temp path and hands them to the private buildInvoice or buildReminder. Those place
 * tables at absolute page coordinates through the writer's direct content. The entry point then
 * closes document, writer and stream in a finally block. Batch methods put many invoices into one
 * file, moving to a new page between them. Errors are logged rather than thrown, so callers get
 * the path back either way, and the two static DecimalFormat fields are the only state shared
 * between calls.
 */
package com.welravel.util;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.InvoiceConfig;
import com.welravel.data.Payment;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.InvoiceTransactionComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;

import java.awt.Color;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class InvoiceBuilder {
	
	/**
	 * Every caught exception in this class goes to this logger with an empty message, so the stack
	 * trace is the only clue to what failed.
	 */
	protected static Logger log = Logger.getLogger(InvoiceBuilder.class);
	/**
	 * Target row count for the line-item table; the padding loop adds MAX_LINE_ITEMS minus the
	 * transaction count minus one blank rows, e.g. 5 transactions give 19 blank rows, and none are
	 * added once there are 24 or more transactions.
	 */
	private static final int MAX_LINE_ITEMS = 25;
	/**
	 * Grouped two-decimal format, e.g. 1234.5 becomes "1,234.50"; every value formatted with it
	 * here is only printed, never parsed back.
	 */
	protected static final DecimalFormat fmt = new DecimalFormat("###,###,###,###,##0.00");
	/**
	 * Ungrouped two-decimal format, e.g. 1234.5 becomes "1234.50"; unit prices formatted with it
	 * are parsed again with Double.parseDouble, which would reject the comma separators fmt
	 * inserts.
	 */
	protected static final DecimalFormat basicFormat = new DecimalFormat("##############0.00");


	/**
	 * Only constructs an instance; no PDF is produced when run from the command line.
	 */
	public static void main(String[] args) throws Exception {
		new InvoiceBuilder();
	}
	
	
	public String batchInvoice(final List invoices, final Company company) {
		// Batch without the proforma flag, so every copy is drawn with the head "Invoice".
		return this.batchInvoice(invoices, company, false);
	}
	
	
	/**
	 * creates a single PDF of the passed collection of invoices.
	 */
	public String batchInvoice(final List invoices, final Company company, boolean isProforma) {
		System.out.println("Building Invoice");
		// The file name carries only the current date, so two batches built on the same day write
		// to the same path and the later one replaces the earlier.
		String invoicePath = new StringBuffer("C:/Program Files/sfms/html/temp/BatchInvoice").
							append(DateUtil.formatDate(new Date(), "MM-dd-yyyy")).append(".pdf").toString();
		Document document = null;
		PdfWriter writer = null;		
		FileOutputStream fileOutputStream = null;
		
		try {
			
			// A4 with 2-point margins; the margins matter little because every block is placed
			// with writeSelectedRows at absolute x/y coordinates measured from the bottom-left
			// corner of the page.
			document = new Document(PageSize.A4,2,2,2,2);        	
			fileOutputStream = new FileOutputStream(invoicePath);
			// The writer must be bound to the document before open(), and open() must run before
			// the private builders write any direct content.
			writer = PdfWriter.getInstance(document, fileOutputStream);
			document.open();			
			Iterator iter = invoices.iterator();
			
			while(iter.hasNext()) {
				Invoice invoice = (Invoice)iter.next();
				int numberOfCopies;
				// The copy count is held as a string; when the invoice has no config a fresh
				// InvoiceConfig supplies the default. A non-numeric value throws
				// NumberFormatException, which the catch below logs, and the remaining invoices in
				// the list are not drawn.
				if(invoice.getConfig() != null) {
					numberOfCopies = Integer.parseInt(invoice.getConfig().getNumberOfCopies());
				} else {
					numberOfCopies = Integer.parseInt((new InvoiceConfig()).getNumberOfCopies());
				}	
				
				// Each copy is drawn on the current page and followed by newPage; a second newPage
				// call is made only while more copies of the same invoice follow.
				for(int i = 0; i < numberOfCopies; i++) {
					if(isProforma) {
						this.buildInvoice(invoice, company, document, writer, "Proforma Invoice");	
					} else {
						this.buildInvoice(invoice, company, document, writer, "Invoice");	
					}
					document.newPage();
					if(i < (numberOfCopies - 1)) {
						document.newPage();
					}
				}				
			}		
			
		} catch(Exception de) {
			// Any failure ends the loop but is only logged; the method still returns invoicePath,
			// which may name an incomplete or missing file.
			InvoiceBuilder.log.error("", de);
		} finally {
			// Each resource is closed in its own try so a failure closing one does not skip the
			// others; if the Document or writer was never created, the null dereference is caught
			// and logged here too.
			try {
				document.close();
			} catch(Exception e) {
				InvoiceBuilder.log.error("", e);
			}
			try {
				writer.close();
			} catch(Exception e) {
				InvoiceBuilder.log.error("", e);
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				InvoiceBuilder.log.error("", e);
			}
		}
		// Returned whether or not writing succeeded, so callers cannot tell failure from the
		// value.
		return invoicePath;
	}
	
	
	/**
	 * creates a single PDF of the passed collection of reminders.
	 */
	public String batchReminders(final List trans, final Company company) {
		System.out.println("Building Invoice");
		// One reminder page per list element; as with invoices, the file name carries only the
		// date, so same-day batches share one path.
		String reminderPath = new StringBuffer("C:/Program Files/sfms/html/temp/BatchReminder").append(DateUtil.formatDate(new Date(), "MM-dd-yyyy")).append(".pdf").toString();
		Document document = null;
		PdfWriter writer = null;
		FileOutputStream fileOutputStream = null;
		try {
			document = new Document(PageSize.A4,2,2,2,2);        	
			fileOutputStream = new FileOutputStream(reminderPath);
			writer = PdfWriter.getInstance(document, fileOutputStream);
			document.open();			
			// Elements are cast to Invoice; any other type raises ClassCastException, which ends
			// the batch through the catch below.
			Iterator iter = trans.iterator();
			while(iter.hasNext()) {
				Invoice t = (Invoice)iter.next();
				this.buildReminder(t, company, document, writer);
				document.newPage();			
			}		
		} catch(Exception de) {
			InvoiceBuilder.log.error("", de);
		} finally {
			// Same close sequence as batchInvoice, wrapped in an extra try that only logs.
			try {
				try {
					document.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					writer.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					InvoiceBuilder.log.error("", e);
				}
			} catch(Exception e) {
				InvoiceBuilder.log.error("", e);
			}
		}
		return reminderPath;
	}
		
	
	/**
	 * builds an invoice PDF
	 */
	public String buildInvoice(final Invoice invoice, final Company company, final boolean launchWindow) {
		// Delegates with the plain "Invoice" head, which makes the private builder print the
		// configured title and the invoice number.
		return this.buildInvoice(invoice, company, launchWindow, "Invoice");
	}
	
	
	/**
	 * builds a proforma invoice PDF
	 */
	public String buildInvoice(final Invoice invoice, final Company company, final boolean launchWindow, boolean isProforma) {
		// Maps the flag to the head string the private builder tests; "Proforma Invoice" must
		// match that test exactly to get the proforma title.
		return this.buildInvoice(invoice, company, launchWindow, isProforma ? "Proforma Invoice" : "Invoice");
	}
	
	
	/**
	 * builds an invoice PDF with the given title
	 */
	public String buildInvoice(final Invoice invoice, final Company company, final boolean launchWindow, String title) {
		System.out.println("Building Invoice");
		// One file per invoice code, so rebuilding the same invoice overwrites its earlier PDF.
		String path = new StringBuffer("C:/Program Files/sfms/html/temp/Invoice").append(invoice.getCode()).append(".pdf").toString();
		Document document = null;
		PdfWriter writer = null;
		FileOutputStream fileOutputStream = null;
		
		try {
			document = new Document(PageSize.A4,2,2,2,2);        	
			document.setPageCount(1);
			fileOutputStream = new FileOutputStream(path);
			writer = PdfWriter.getInstance(document, fileOutputStream);
			document.open();
			// Unlike the batch method, newPage is called only between copies, so no page follows
			// the last copy.
			int numberOfCopies = Integer.parseInt(getConfigForInvoice(invoice).getNumberOfCopies());
			for(int i = 0; i < numberOfCopies; i++) {
				this.buildInvoice(invoice, company, document, writer, title);
				if(i < (numberOfCopies - 1)) {
					document.newPage();
				}
			}
		} catch(Exception de) {
			InvoiceBuilder.log.error("", de);
		} finally {
			try {
				try {
					document.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					writer.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					InvoiceBuilder.log.error("", e);
				}
			} catch(Exception e) {
				InvoiceBuilder.log.error("", e);
			}
		}
		
		// Runs after the finally block, so the file is closed before the viewer is asked to open
		// it; it still runs when building failed.
		if(launchWindow) {				
			WindowLauncher.openURL(path);
		}
		return path;
	}
	
	
	/**
	 * builds a reminder invoice for a product (renewal)
	 */
	public String buildReminder(final Invoice i, Company company, final boolean launchWindow) {
		System.out.println("Building Reminders");
		// Path keyed on the invoice code, as for buildInvoice, so a second reminder for the same
		// invoice overwrites the first.
		String path = new StringBuffer("C:/Program Files/sfms/html/temp/Reminder").append(i.getCode()).append(".pdf").toString();
		Document document = null;
		PdfWriter writer = null;
		FileOutputStream fileOutputStream = null;
		
		try {
			
			document = new Document(PageSize.A4,2,2,2,2);        	
			document.setPageCount(1);
			fileOutputStream = new FileOutputStream(path);
			writer = PdfWriter.getInstance(document, fileOutputStream);
			document.open();
			// Draws a single reminder; unlike invoices, no copy count applies.
			this.buildReminder(i, company, document, writer);
			
		} catch(Exception de) {
			InvoiceBuilder.log.error("", de);
		} finally {
			try {
				try {
					document.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					writer.close();
				} catch(Exception e) {
					InvoiceBuilder.log.error("", e);
				}
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					InvoiceBuilder.log.error("", e);
				}
			} catch(Exception e) {
				InvoiceBuilder.log.error("", e);
			}
		}
		
		if(launchWindow) {				
			WindowLauncher.openURL(path);
		}
		return path;
	}
	

	/**
	 * returns false if ANY of the transactions have different dates than all the rest
	 */
	private boolean allSameDates(final List trans) {
		// Each recurring transaction is compared with the dates of the transaction just before it
		// in list order, recurring or not, because both dates are overwritten after every element.
		// Example: recurring A (Jan 1 to Feb 1), then non-recurring B created Jan 5, then
		// recurring C (Jan 1 to Feb 1) returns false at C, since C is compared with B. An empty
		// list returns true.
		boolean same = true;
		Date _invoiceDate = null;
		Date _nextInvoiceDate = null;

		for(int i = 0; i < trans.size(); i++) {
			Transaction t = (Transaction)trans.get(i);
			// Only the first element seeds the dates, so the first transaction is compared with
			// itself and passes.
			if(_invoiceDate == null) {
				_invoiceDate = t.getCreateDate();
				_nextInvoiceDate = t.getNextInvoiceDate();
			}	
			if(t.getProduct().getIsReoccurring()) {
				if( (!t.getCreateDate().equals(_invoiceDate)) || (!t.getNextInvoiceDate().equals(_nextInvoiceDate)) ) {
					same = false;
					break;
				}
			}
			_invoiceDate = t.getCreateDate();
			_nextInvoiceDate = t.getNextInvoiceDate();
		}
		return same;
	}
	
	
	/**
	 * Falls back to a new default InvoiceConfig without storing it on the invoice, so each call
	 * for a config-less invoice builds a fresh one.
	 */
	private InvoiceConfig getConfigForInvoice(Invoice i) {
		InvoiceConfig ic = i.getConfig();
		if( ic == null) {
			ic = new InvoiceConfig();
		}
		return ic;
	}
	
	
	/**
	 * prints the final invoice out to a pdf
	 */
	private void buildInvoice(final Invoice invoice, final Company company, final Document document, final PdfWriter writer, String head) throws Exception {
		
		// Draws one invoice on the current page from the top down: company block, title, meta box,
		// bill-to and ship-to, memo, then the line-item table with payments, padding rows and
		// totals. The config's flag fields switch sections on when they equal "Y".
		InvoiceConfig config = this.getConfigForInvoice(invoice);
	    Customer c = invoice.getCustomer();
	    PdfPTable companyTable = new PdfPTable(1);
		// The logo branch is taken only when the logo flag is "Y" and either the customer's client
		// group or the company has a non-empty logo; it replaces the one-column table with a
		// two-column 1:3 table whose narrow cell holds the image.
		if((config.getLogo() != null) && config.getLogo().equals("Y") && ( ((c.getClientGroup() != null && c.getClientGroup().getLogo() != null) && !c.getClientGroup().getLogo().equals("")) || (((company.getLogo() != null) && !company.getLogo().equals(""))))) { // print out the logo, if we have one
			float[] widths = new float[] { 1f, 3f };
			companyTable = new PdfPTable(widths);
			companyTable.getDefaultCell().setBorder(0);
			companyTable.setRunDirection(PdfWriter.RUN_DIRECTION_DEFAULT);
			companyTable.setTotalWidth(300);
			// The client group logo wins over the company logo when both are set.
			String path = "";
			if(c.getClientGroup() != null && c.getClientGroup().getLogo() != null &&
				!c.getClientGroup().getLogo().equals("")) {
				path = c.getClientGroup().getLogo();
			} else {
				path = company.getLogo();
			}
			// An image that cannot be loaded leaves an empty cell, so the address still lands in
			// the wide second column.
			try {
				Image jpg = Image.getInstance(path);
				companyTable.addCell(jpg);
			} catch (Exception e) {
				companyTable.addCell("");
			}
		} else if(config.getCompanyAddress().equals("Y") || config.getLogo().equals("Y")) { 
			companyTable.getDefaultCell().setBorder(0);
			companyTable.setRunDirection(PdfWriter.RUN_DIRECTION_DEFAULT);
			companyTable.setTotalWidth(300);			
		}
				
		// add the name and address
		companyTable.addCell(new StringBuffer(String.valueOf(company.getCompanyName())).append("\n").append(company.getBillAddress()).append("\n").append(company.getPhone1()).append("\n\n").toString());
		// The address cell is always added but the block is written only when a flag asks for it;
		// its top-left corner goes to x=30, y=820, near the top of the 842-point-high A4 page.
		if(config.getLogo().equals("Y") || config.getCompanyAddress().equals("Y")) {
			// write the company block to the pdf
			companyTable.writeSelectedRows(0, -1, 30, 820, writer.getDirectContent());
					
		}
		// the title 
		if(head.equals("Proforma Invoice")) {
			// The proforma head prints itself, right-aligned in a 200-point table at x=350.
			PdfPTable title = new PdfPTable(1);
			this.addData(title, head, 20, Color.WHITE, true, true, false);
			title.getDefaultCell().setBorder(0);
			title.setTotalWidth(200);
			title.writeSelectedRows(0, -1, 350, 830, writer.getDirectContent());
		} else if (head.equalsIgnoreCase("quote")) {
			// A head of "quote" in any letter case prints the head text itself at x=300.
			PdfPTable title = new PdfPTable(1);
			this.addData(title, head, 20, Color.WHITE, true, true, false);
			title.getDefaultCell().setBorder(0);
			title.setTotalWidth(250);
			title.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
			title.writeSelectedRows(0, -1, 300, 830, writer.getDirectContent());
		} else {
			// Any other head, including "Invoice", prints the configured invoice title instead of
			// the head.
			PdfPTable title = new PdfPTable(1);
			this.addData(title, config.getInvoiceTitle(), 20, Color.WHITE, true, true, false);
			title.getDefaultCell().setBorder(0);
			title.setTotalWidth(250);
			title.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
			title.writeSelectedRows(0, -1, 300, 830, writer.getDirectContent());			
		}
		
		float[] metaWidth = new float[] { 1f, 2f };
		PdfPTable meta = new PdfPTable(metaWidth);
		
		// The box color is stored as a decimal string and passed to Color(int), which reads it as
		// packed 0xRRGGBB; e.g. "13689328" is 0xD0E1F0, the (208,225,240) the reminder uses. A
		// non-numeric value throws and aborts this invoice.
		Color metaBoxBackgroundColor = new Color(Integer.parseInt(config.getBoxColor()));
		meta.getDefaultCell().setBackgroundColor(metaBoxBackgroundColor);

		// Invoice #
		this.addData(meta, "Invoice #", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
		// Each meta row is a bold right-aligned label followed by an 8-point value, boxed when the
		// metaBoxes flag is "Y". The number is blanked unless the head equals "Invoice" ignoring
		// case, so proforma and quote copies show no invoice number.
		this.addEightData(meta, !head.equalsIgnoreCase("Invoice") ? "" : invoice.getCode(), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y")); 
		
		// Account #
		this.addData(meta, "Account #", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
		// The account number row is always present; the sales rep, P.O., terms and via rows that
		// follow appear only when their flag is "Y".
		this.addEightData(meta, invoice.getCustomer().getAccountNumber(), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y"));
		
		// sales rep
		if(config.getSalesRep().equals("Y")) {
			this.addData(meta, "Sales Rep", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
			this.addEightData(meta, invoice.getSoldBy(), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y"));
		}
		
		if(config.getPo().equals("Y")) {
			this.addData(meta, "P.O.", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
			this.addEightData(meta, invoice.getPoNumber(), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y")); 
		}
		
		if(config.getTerms().equals("Y")) {
			this.addData(meta, "Terms ", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
			// Term and via are objects that may be null; a null prints as an empty cell rather
			// than the word null.
			this.addEightData(meta, invoice.getTerm() != null ? invoice.getTerm().toString() : "", metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y")); 		
		}

		// via
		if(config.getVia().equals("Y")) {
			this.addData(meta, "Via", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
			this.addEightData(meta, invoice.getVia() != null ? invoice.getVia().toString() : "", metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y"));  
		}
		
		// date invoiced
		this.addData(meta, "Invoice Date", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
		// The invoice date row is unconditional, unlike the ship date row below it.
		this.addEightData(meta, DateUtil.formatDate(invoice.getCreateDate()), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y"));
		
		// date shipped
		if(config.getShipDate().equals("Y")) {
			this.addData(meta, "Ship Date", 8, metaBoxBackgroundColor, true, true, config.getMetaBoxes().equals("Y"));
			this.addEightData(meta, DateUtil.formatDate(invoice.getShippingDate()), metaBoxBackgroundColor, false, config.getMetaBoxes().equals("Y"));
		}
		// ************************************************************************************		
		// draw the metaData
		meta.setTotalWidth(170);
		// The meta box sits top-right at x=380, y=800, 170 points wide, below the title.
		meta.writeSelectedRows(0, -1, 380, 800, writer.getDirectContent());					
		// ************************************************************************************
		String billCustomerName = invoice.getCustomer().getBillCompany();
		// A missing or empty bill-to company falls back to the customer's company name; the
		// ship-to name below does the same.
		if(billCustomerName == null || billCustomerName.equals("")) {
			billCustomerName = invoice.getCustomer().getCompanyName();
		} 
		
		String contact = invoice.getCustomer().getContact();
		String altContact = invoice.getCustomer().getAltContact();
		String billAddress = invoice.getCustomer().getFullBillAddress();
		
		
		String shipCustomerName = invoice.getCustomer().getShipCompany();
		if(shipCustomerName == null || shipCustomerName.equals("")) {
			shipCustomerName = invoice.getCustomer().getCompanyName();
		}
		String shipAddress = invoice.getCustomer().getFullShipAddress();
		
		PdfPTable billTo = new PdfPTable(1);
		// The "Bill To" header is shaded with the box color only when the bill-to box flag is on;
		// otherwise it is white and unboxed.
		addData(billTo, "Bill To", 10, config.getBillToBox().equals("Y") ? metaBoxBackgroundColor : Color.WHITE, false, true, config.getBillToBox().equals("Y"));
		// StringBuffer.append writes "null" for a null contact or address, so such fields print as
		// the word null.
		addData(billTo, new StringBuffer(String.valueOf(billCustomerName)).append("\nAttn: ").append(contact).append("\n").append(billAddress).toString(), 10, Color.WHITE, false, false, config.getBillToBox().equals("Y"));
		billTo.setTotalWidth(200);
		// Bill-to at x=40 and ship-to at x=350 share the y=690 top edge, each 200 points wide.
		billTo.writeSelectedRows(0, -1, 40, 690, writer.getDirectContent());		
		
		PdfPTable shipTo = new PdfPTable(1);
		addData(shipTo, "Ship To", 10, config.getShipToBox().equals("Y") ? metaBoxBackgroundColor : Color.WHITE, false, true, config.getShipToBox().equals("Y"));
		// The ship-to block names the customer's alternate contact, not the main one.
		addData(shipTo, new StringBuffer(String.valueOf(shipCustomerName)).append("\nAttn: ").append(altContact).append("\n").append(shipAddress).toString(), 10, Color.WHITE, false, false, config.getShipToBox().equals("Y"));
		shipTo.setTotalWidth(200);
		shipTo.writeSelectedRows(0, -1, 350, 690, writer.getDirectContent());
		
		String invoiceMemo = invoice.getNotes();
		
		List transactions = invoice.getTransactions();
		
		//do a reoccuring maintenance block if needed
		Collections.sort(transactions, new InvoiceTransactionComparator());
		StringBuffer sb = new StringBuffer();
        Date _invoiceDate = null;
        Date _nextInvoiceDate = null;  

        // When the dates line up, one period is printed, taken from the first recurring
        // transaction in sorted order; with no recurring transaction the buffer stays empty and no
        // maintenance line is added.
        if(allSameDates(transactions)) {   	
        	sb = new StringBuffer();
        	for(int i = 0; i < transactions.size(); i++) {        		
        		Transaction t = (Transaction)transactions.get(i);        		
				if(t.getProduct().getIsReoccurring()) {
					sb.append(new StringBuffer(String.valueOf(DateUtil.formatDate(t.getCreateDate()))).append(" - ").append(DateUtil.formatDate(t.getNextInvoiceDate())).toString());
					break;
				}
        	}
        	
        } else {        	
			// Otherwise a grouped invoice prints its group description with the first recurring
			// transaction's period and stops, while an ungrouped one lists each recurring
			// transaction's description and period, separated by two spaces.
			for(int i = 0; i < transactions.size(); i++) {        		
				Transaction t = (Transaction)transactions.get(i);                
				if(t.getProduct().getIsReoccurring()){	
					Date invoiceDate = t.getCreateDate(); // get the current transaction date					
					
					if(invoice.isGrouped()) {
						sb = new StringBuffer();
						sb.append(new StringBuffer(String.valueOf(invoice.getGroupDesc())).append(" (").append(DateUtil.formatDate(invoiceDate)).append(" - ").append(DateUtil.formatDate(t.getNextInvoiceDate())).append(")  ").toString());
						break;
					} else {
						sb.append(new StringBuffer(String.valueOf(t.getTransactionDescription())).append(" (").append(DateUtil.formatDate(invoiceDate)).append(" - ").append(DateUtil.formatDate(t.getNextInvoiceDate())).append(")  ").toString());
					}					
				}
			}
        }
		
		if(sb.toString().length() > 0) {
			// Prefixes the notes, giving "Maintenance Period(s):  <start> - <end>", a blank line,
			// then the notes; a null note is appended as "null".
			invoiceMemo = new StringBuffer("Maintenance Period(s):  ").append(sb.toString()).append("\n\n").append(invoiceMemo).toString(); 			
		}
		
		// The memo block is drawn only when there is text; without a maintenance line it holds the
		// notes alone.
		if(! invoiceMemo.equals("")) {
			// print the memo
			float[] memoWidth = new float[] { .1f, 3f };
			// Two columns: a tiny one for the alert.gif icon loaded from the classpath and a wide
			// one for the text on the highlight color, placed at x=40, y=600, 515 points wide.
			PdfPTable memo = new PdfPTable(memoWidth);		
			memo.getDefaultCell().setBorder(config.getMemoBoxes().equals("Y") ? 1 : 0);
			URL url = getClass().getClassLoader().getResource("alert.gif");
			Image gif = Image.getInstance(url);
			memo.addCell(gif);
			Color highLightColor = new Color(Integer.parseInt(config.getHighlightColor()));
			addData(memo, invoiceMemo, 6, highLightColor, false, false, config.getMemoBoxes().equals("Y"));
			memo.setTotalWidth(515);
			memo.writeSelectedRows(0, -1, 40, 600, writer.getDirectContent());		
		}		
		
		float[] invoiceWidth = new float[] { 1f, 4f, 6f, 2f, 2f };
		// Column widths are relative: the 15 parts of the 515-point table give about 34 points for
		// Qty, 137 for Code, 206 for Description and 69 for each price column.
		PdfPTable invoiceTable = new PdfPTable(invoiceWidth);
		addData(invoiceTable, "Qty", 10, metaBoxBackgroundColor, false, true, true);
		addData(invoiceTable, "Code", 10, metaBoxBackgroundColor, false, true, true);
		addData(invoiceTable, "Description", 10, metaBoxBackgroundColor, false, true, true);
		addData(invoiceTable, "Unit Price", 10, metaBoxBackgroundColor, false, true, true);
		addData(invoiceTable, "Price", 10, metaBoxBackgroundColor, false, true, true);		
		// ************************************************************************************
		Color color = metaBoxBackgroundColor;
		// Counts transactions, not printed rows, so a grouped summary of many transactions still
		// shrinks the padding as if each had a row.
		int numberOfItems = transactions.size();
		// Never assigned below, so addTotals prints the label as plain "Tax".
		String taxRate = "";
		double totalPayments = 0;
		double groupTotal = 0;
		boolean isTaxed = false;
		
		// Summary mode: a grouped invoice with neither detail flag shows one row with the group
		// description and the sum of pre-tax totals, e.g. 10.00 and 5.50 give "15.50". isTaxed
		// ends as the result for the last transaction, so the "T" suffix follows that one alone.
		if((invoice.isGrouped()) && (!invoice.isDetailed() && !invoice.isDetailedCost())) { // just one row with the total amount for ALL line items
			for(int i = 0; i < transactions.size(); i++) {
				Transaction t = (Transaction)transactions.get(i);
				groupTotal += t.getFee().getTotalWithoutTax(); // all cost is shown in this row, so do not include the tax
				isTaxed = this.isTaxApplied(t);
			}
			// color starts as the box color, so this toggle always gives the summary row a white
			// background.
			if(color == Color.WHITE) { // change the row
				color = metaBoxBackgroundColor;				
			} else {
				color = Color.WHITE;				
			}
			String cost = fmt.format(groupTotal);
			if(isTaxed) {
				cost = new StringBuffer(cost).append("T").toString();
			}
			this.addTableData("", invoice.getGroupDesc(), "", cost, cost, color, invoiceTable);
		} else {
			// Grouped with detail but without detailed cost: a shaded group row carries the
			// pre-tax sum, and the item rows below show quantity, code and description without
			// prices.
			if((invoice.isGrouped()) && (!invoice.isDetailedCost())) { // display the group description and charge in the first row
				for(int i = 0; i < transactions.size(); i++) {
					Transaction t = (Transaction)transactions.get(i);
					groupTotal += t.getFee().getTotalWithoutTax(); // all cost is shown in this row, so do not include the tax
					isTaxed = this.isTaxApplied(t);
				}	
				String cost = fmt.format(groupTotal);
				if(isTaxed) {
					cost = new StringBuffer(cost).append("T").toString();
				}	
				this.addTableData("", invoice.getGroupDesc(), "", cost, cost, color, invoiceTable);
			} else if(invoice.isGrouped()) {
				// group description row without charges
				this.addTableData("", invoice.getGroupDesc(), "", "", "", color, invoiceTable);
			}
	        // Grouped invoices with detailed cost get a price-less group row above, and they, like
	        // ungrouped invoices, show unit price and line total on each item row.
	        for(int i = 0; i < transactions.size(); i++) {
	            Transaction t = (Transaction)transactions.get(i);
	            String code = t.getProduct().getCode();
	            String desc = t.getTransactionDescription();
	            String qty = t.getFee().getQty();
	            // The unit price is rounded to two places first and that rounded text is
	            // multiplied by the quantity, e.g. cost "3.456" and qty "2" give "3.46" and
	            // "6.92". A non-numeric cost or quantity throws and aborts the invoice.
	            String cost = basicFormat.format(Double.parseDouble(t.getFee().getCost()));
	            String total = fmt.format(Double.parseDouble(cost) * Double.parseDouble(t.getFee().getQty()));            
	            // Stripes follow the item index, so the first item is white whatever color the
	            // group row above used.
	            if((i % 2) == 0) {
	            	color = Color.WHITE;
	            } else {
	            	color = metaBoxBackgroundColor;
	            }
	            
	            // A trailing "T" on the line total marks an item that isTaxApplied reports as
	            // taxed.
	            if(isTaxApplied(t)) {
					total = new StringBuffer(total).append("T").toString();
				}
	            
	            if((invoice.isGrouped()) && (invoice.isDetailedCost())) { // both rows AND charges
	            	this.addTableData(qty, code, desc, cost, total, color, invoiceTable);
	            } else if(invoice.isGrouped()) { // just the rows
	            	this.addTableData(qty, code, desc, "", "", color, invoiceTable);
	            } else {
	            	this.addTableData(qty, code, desc, cost, total, color, invoiceTable);
	            }
	        }			
		}
       
        // Payments come from the invoice's credits; when there are none they are fetched from the
        // persistence service with the invoice code and customer as criteria.
        List payments = invoice.getCredits();
        if(payments == null || payments.size() == 0) {
        	HashMap map = new HashMap();
        	map.put("invoiceCode", invoice.getCode());
        	map.put("customer", invoice.getCustomer());
        	payments = HibernatePersistenceService.getInstance().find(map, Payment.class);
        }
        // Each payment is listed as a quantity-1 row with its amount in both price columns,
        // continuing the color alternation from the last row, and its amount is summed for the
        // totals.
        for(int i = 0; i < payments.size(); i++) {
			Payment payment = (Payment)payments.get(i);
			String code = payment.getPaymentCode();
			String prodDesc = payment.getPaymentNote();
			totalPayments += Double.parseDouble(payment.getPaymentAmount());
			String cost = basicFormat.format(Double.parseDouble(payment.getPaymentAmount()));
			if(color.equals(Color.WHITE)) {
	        	color = metaBoxBackgroundColor;
	        } else {
	        	color = Color.WHITE;
	        }
            this.addTableData("1", code, prodDesc, cost, cost, color, invoiceTable);
		}
       
        // fill out the rest of the table to look pretty
        int rowRemaining = InvoiceBuilder.MAX_LINE_ITEMS - numberOfItems;
        for(int i = 1; i < rowRemaining; i++) {	
	        if(color != Color.WHITE) {
	        	color = Color.WHITE;
	        } else {
	        	color = metaBoxBackgroundColor;
	        }
	        this.addTableData("", "", "", "", "", color, invoiceTable);
        }
		
        invoiceTable.setTotalWidth(515);
		// The customer message fills the wide left cell of the totals row; without one a fixed
		// thank-you line is used.
		String message = invoice.getCustomerMessage() != null ? invoice.getCustomerMessage().getDescription() : "Thank you for your business!";
		// Payments reduce both subtotal and total, e.g. subtotal "100", grand total "108" and
		// 30.00 paid print 70.00 and 78.00; the tax string is printed as stored, without
		// formatting.
		double sub = Double.parseDouble(invoice.getSubTotal());
		String subTotal = fmt.format(sub - totalPayments);		
		String tax = invoice.getTaxTotal();		
		double tot = Double.parseDouble(invoice.getGrandTotal());
		String total = fmt.format(tot - totalPayments);
		// The highlight color string is parsed as a packed RGB int that shades the total cell.
		this.addTotals(message, subTotal, tax, taxRate, total, invoiceTable, Integer.parseInt(config.getHighlightColor()));		
		
		
		// draw the line items
		invoiceTable.writeSelectedRows(0, -1, 40, 550, writer.getDirectContent());
	}
	
	
	/**
	 * Taxed when the fee's tax rate is neither empty nor the exact string "0", or its tax table
	 * info is non-blank; a rate written "0.00" therefore counts as taxed.
	 */
	private boolean isTaxApplied(Transaction t) {
		boolean isTaxed = false;
		if((t.getFee().getTaxRate() != null && !t.getFee().getTaxRate().equals("") && !t.getFee().getTaxRate().equals("0")) ||
				(t.getFee().getTaxTableInfo() != null && !t.getFee().getTaxTableInfo().trim().equals(""))) {
			isTaxed = true;
		}
		return isTaxed;
	}
	
	
	/**
	 * Short forms of addData: 10-point or 8-point, never bold, and boxed unless the five-argument
	 * addEightData turns the border off.
	 */
	public void addData(PdfPTable table, String text, Color color, boolean alignRight) {
		this.addData(table, text, 10, color, alignRight, false, true);
	}
	
	
	public void addEightData(PdfPTable table, String text, Color color, boolean alignRight) {
		this.addData(table, text, 8, color, alignRight, false, true);
	}
	
	
	public void addEightData(PdfPTable table, String text, Color color, boolean alignRight, boolean border) {
		this.addData(table, text, 8, color, alignRight, false, border);
	}
	
	
	/**
	 * Builds one Helvetica cell; the PdfPCell default border stays unless border is false, and the
	 * background is always set, so callers pass Color.WHITE for an unshaded cell. Without
	 * alignRight the cell keeps the default left alignment.
	 */
	public void addData(final PdfPTable table, final String text, float size, final Color color, final boolean alignRight, final boolean bold, boolean border) {
		PdfPCell c = new PdfPCell(new Phrase(text, new Font(Font.HELVETICA, size, bold ? Font.BOLD : Font.NORMAL)));
		if(alignRight) {
			c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		}
		if(!border) {
			c.setBorder(0);
		}
		c.setBackgroundColor(color);
		table.addCell(c);
	}
	
	
	public void addTableData(String qty, String code, String desc, String itemCost, String cost, Color color, PdfPTable table) {
		this.addTableData(qty, code, desc, itemCost, cost, color, table, false);
	}
	
	
	/**
	 * Adds one five-cell row to the line-item table. Top borders are zero and bottom borders
	 * appear only on a last row, so consecutive rows join into continuous columns; only the Qty
	 * cell draws a left rule, while every cell keeps its default right border as a column divider.
	 */
	public void addTableData(String qty, String code, String desc, String itemCost, String cost, Color color, PdfPTable table, boolean lastRow) {
		PdfPCell c = new PdfPCell(new Phrase(qty, new Font(Font.HELVETICA, 10, Font.NORMAL)));
		c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		c.setBorderWidthTop(0);
		if(lastRow) {
			c.setBorderWidthBottom(.1f);
		} else {
			c.setBorderWidthBottom(0f);	
		}
		
		// The 15-point minimum height keeps padding rows, whose cells are all empty, from
		// collapsing to nothing.
		c.setMinimumHeight(15);
		c.setBorderWidthLeft(.1f);		
		c.setBackgroundColor(color);		
		table.addCell(c);
		PdfPCell c1 = new PdfPCell(new Phrase(code, new Font(Font.HELVETICA, 10, Font.NORMAL)));
		c1.setBorderWidthTop(0);
		if(lastRow) {
			c1.setBorderWidthBottom(.1f);
		} else {
			c1.setBorderWidthBottom(0f);	
		}
		c1.setMinimumHeight(15);
		c1.setBorderWidthLeft(0);
		c1.setBackgroundColor(color);
		table.addCell(c1);
		PdfPCell c2 = new PdfPCell(new Phrase(desc, new Font(Font.HELVETICA, 10, Font.NORMAL)));
		c2.setBorderWidthTop(0);
		if(lastRow) {
			c2.setBorderWidthBottom(.1f);
		} else {
			c2.setBorderWidthBottom(0f);	
		}
		c2.setBorderWidthLeft(0);
		c2.setBackgroundColor(color);
		table.addCell(c2);
		PdfPCell c3 = new PdfPCell(new Phrase(itemCost, new Font(Font.HELVETICA, 10, Font.NORMAL)));
		c3.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		c3.setBorderWidthTop(0);
		if(lastRow) {
			c3.setBorderWidthBottom(.1f);
		} else {
			c3.setBorderWidthBottom(0f);	
		}
		c3.setBorderWidthLeft(0);
		c3.setBackgroundColor(color);
		table.addCell(c3);
		PdfPCell c4 = new PdfPCell(new Phrase(cost, new Font(Font.HELVETICA, 10, Font.NORMAL)));
		c4.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		c4.setBorderWidthTop(0);
		if(lastRow) {
			c4.setBorderWidthBottom(.1f);
		} else {
			c4.setBorderWidthBottom(0f);	
		}
		c4.setBorderWidthLeft(0);
		c4.setBackgroundColor(color);
		table.addCell(c4);
	}
	
	
	/**
	 * Fills one full row of a five-column table: the message spans three columns, a nested table
	 * of labels takes the fourth and a nested table of dollar values the fifth, so each label
	 * lines up with its value.
	 */
	public void addTotals(String message, String subTotal, String tax, String taxRate, String total, PdfPTable table, int color) {
		PdfPCell c = new PdfPCell(new Phrase(message, new Font(Font.HELVETICA, 16, Font.NORMAL, Color.BLACK)));
		c.setColspan(3);
		table.addCell(c);
		PdfPTable nested1 = new PdfPTable(1);
		nested1.getDefaultCell().setBorder(0);
		PdfPCell t11 =  new PdfPCell(new Phrase("Sub Total", new Font(Font.HELVETICA, 10, Font.BOLD)));
		t11.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		t11.setBorder(0);
		String value = "";
		// A non-empty rate is added to the label, e.g. "8.25" gives "Tax (8.25%)".
		if(taxRate.equals("")) {
			value = "Tax";
		} else {
			value = new StringBuffer("Tax (").append(taxRate).append("%)").toString();
		}
		PdfPCell t22 =  new PdfPCell(new Phrase(value, new Font(Font.HELVETICA, 10, Font.BOLD)));
		t22.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		t22.setBorder(0);
		PdfPCell t33 =  new PdfPCell(new Phrase("Total", new Font(Font.HELVETICA, 10, Font.BOLD)));
		t33.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);	
		t33.setBorder(0);
		nested1.addCell(t11);
		nested1.addCell(t22);
		nested1.addCell(t33);
		table.addCell(nested1);
		
		PdfPTable nested = new PdfPTable(1);
		nested.getDefaultCell().setBorder(0);
		PdfPCell t1 =  new PdfPCell(new Phrase(new StringBuffer("$").append(subTotal).toString(), new Font(Font.HELVETICA, 10, Font.BOLD)));
		t1.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		t1.setBorder(0);
		PdfPCell t2 =  new PdfPCell(new Phrase(new StringBuffer("$").append(tax).toString(), new Font(Font.HELVETICA, 10, Font.BOLD)));
		t2.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);	
		t2.setBorder(0);
		PdfPCell t3 =  new PdfPCell(new Phrase(new StringBuffer("$").append(total).toString(), new Font(Font.HELVETICA, 10, Font.BOLD)));
		t3.setBorder(0);
		t3.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		// Only the total value is shaded, using the packed RGB int the caller passes.
		t3.setBackgroundColor(new Color(color));
		nested.addCell(t1);
		nested.addCell(t2);
		nested.addCell(t3);
		table.addCell(nested);
	}
	
	
	/**
	 * Draws one renewal reminder: company block, title, a fixed-color meta box, the To block, a
	 * pink memo listing the products, the company's reminder message and a footer. Colors and
	 * positions are fixed here rather than read from InvoiceConfig.
	 */
	private void buildReminder(final Invoice invoice, Company company, final Document document, final PdfWriter writer) throws Exception {
		// With a company logo the block is a 1:3 two-column table placed at x=20; without one it
		// is a single column at x=40.
		if( (company.getLogo() != null) && !company.getLogo().equals("")) {
			float[] widths = new float[] { 1f, 3f };
			PdfPTable companyTable = new PdfPTable(widths);
			companyTable.getDefaultCell().setBorder(0);
			String path = company.getLogo();
			try {
				Image jpg = Image.getInstance(path);
				companyTable.addCell(jpg);
			} catch (Exception e) {
				companyTable.addCell("");
			}
			companyTable.addCell(new StringBuffer(String.valueOf(company.getCompanyName())).append("\n").append(company.getBillAddress()).append("\n").append(company.getPhone1()).append("\n\n").toString());
			companyTable.setTotalWidth(300);
			companyTable.writeSelectedRows(0, -1, 20, 820, writer.getDirectContent());			
		} else {
			PdfPTable companyTable = new PdfPTable(1);
			companyTable.getDefaultCell().setBorder(0);
			companyTable.addCell(new StringBuffer(String.valueOf(company.getCompanyName())).append("\n").append(company.getBillAddress()).append("\n").append(company.getPhone1()).append("\n\n").toString());
			companyTable.setTotalWidth(300);
			companyTable.writeSelectedRows(0, -1, 40, 820, writer.getDirectContent());			
		}
		
		PdfPTable title = new PdfPTable(1);
		this.addData(title, "Renewal Reminder", 20, Color.WHITE, true, true, false);
		title.getDefaultCell().setBorder(0);
		title.setTotalWidth(200);
		title.writeSelectedRows(0, -1, 350, 830, writer.getDirectContent());
		
		float[] metaWidth = new float[] { 1f, 2f };
		PdfPTable meta = new PdfPTable(metaWidth);
		
		// The meta cells use the fixed RGB (208,225,240) in place of a configured box color.
		meta.getDefaultCell().setBackgroundColor(new Color(208,225,240));
		
		// account #
		this.addData(meta, "Account #", 8, new Color(208,225,240), true, true, true);
		this.addEightData(meta, invoice.getCustomer().getAccountNumber(), new Color(208,225,240), false);
		
		// sales rep
		this.addData(meta, "Sales Rep", 8, new Color(208,225,240), true, true, true);
		this.addEightData(meta, invoice.getSoldBy(), new Color(208,225,240), false);
		
		//date
		this.addData(meta, "Orig Inv Date", 8, new Color(208,225,240), true, true, true);
		this.addEightData(meta, DateUtil.formatDate(invoice.getCreateDate()), new Color(208,225,240), false);
		
		//date
		this.addData(meta, "Date", 8, new Color(208,225,240), true, true, true);
		// The date row shows the day the PDF is built, next to the original invoice date above it.
		this.addEightData(meta, DateUtil.formatDate(new Date()), new Color(208,225,240), false);
		
		meta.setTotalWidth(170);
		meta.writeSelectedRows(0, -1, 380, 800, writer.getDirectContent());					
		
		String customerName = invoice.getCustomer().getCompanyName();		
		String contact = invoice.getCustomer().getContact();
		invoice.getCustomer().getAltContact();
		String billAddress = invoice.getCustomer().getFullBillAddress();
		invoice.getCustomer().getFullShipAddress();
		
		PdfPTable billTo = new PdfPTable(1);
		addData(billTo, "To:", 12, new Color(208,225,240), false, true, true);
		addData(billTo, new StringBuffer(String.valueOf(customerName)).append("\nAttn: ").append(contact).append("\n").append(billAddress).append("\n\n").toString(), 10, Color.WHITE, false, false, true);
		billTo.setTotalWidth(200);
		billTo.writeSelectedRows(0, -1, 40, 690, writer.getDirectContent());
		
		// The renewal date comes from the first transaction's next invoice date; an invoice with
		// no transactions throws NoSuchElementException, which the caller logs.
		Date d =  ((Transaction)invoice.getTransactions().iterator().next()).getNextInvoiceDate();
		
		String invoiceMemo = new StringBuffer("Your renewal for the following Product(s) is almost due.  Your renewal date is ").append(DateUtil.formatDate(d)).toString();
		// The memo text always starts with a fixed sentence, so this block always runs.
		if(! invoiceMemo.equals("")) {
			// print the memo
			float[] memoWidth = new float[] { .1f, 3f };
			PdfPTable memo = new PdfPTable(memoWidth);
			URL url = getClass().getClassLoader().getResource("alert.gif");
			Image gif = Image.getInstance(url);
			memo.addCell(gif);
			
			List trans = invoice.getTransactions();
			StringBuffer sb = new StringBuffer();
			Iterator iter = trans.iterator();
			// Each transaction description goes on its own line prefixed with " - ".
			while(iter.hasNext()) {
				Transaction t = (Transaction)iter.next();
				sb.append(new StringBuffer("\n - ").append(t.getTransactionDescription()).toString());
			}
			
			addData(memo, new StringBuffer(invoiceMemo).append(sb.toString()).toString(), 8, Color.PINK, false, false, true);
			memo.setTotalWidth(515);
			memo.writeSelectedRows(0, -1, 40, 600, writer.getDirectContent());
		}		
		
		float[] invoiceWidth = new float[] { 1f };
		PdfPTable invoiceTable = new PdfPTable(invoiceWidth);
		// The company's reminder message fills a single full-width row placed at y=520; the empty
		// cell after it adds a blank line.
		addData(invoiceTable, company.getReminderMessage(), 12, Color.WHITE, false, false, false);
		addData(invoiceTable, "", 12, Color.WHITE, false, false, false);
		
		invoiceTable.setTotalWidth(515);
		invoiceTable.writeSelectedRows(0, -1, 40, 520, writer.getDirectContent());		
		
		PdfPTable footerTable = new PdfPTable(invoiceWidth);
		addData(footerTable, "Thank you for your Business!", 12, Color.WHITE, false, false, false);	
		footerTable.setTotalWidth(515);
		// The thank-you footer is pinned near the bottom of the page at y=100.
		footerTable.writeSelectedRows(0, -1, 40, 100, writer.getDirectContent());
	}	
}
