/*
 * Renders customer account statements as PDF files with the com.lowagie PDF library. There are two
 * public entry points: a single statement per file named after the account number, or a batch with
 * one page per customer in a file named by date. Both entry points open a Document and PdfWriter,
 * hand them to the private four-argument buildStatement, close them in finally, and may then open
 * the file through WindowLauncher. The private builder writes every table straight to the writer's
 * direct content at fixed page coordinates: header, title, meta block, bill-to and ship-to, memo,
 * then the activity table with its running balance. The addData, addTableData and addTotals
 * helpers create the styled cells those tables share.
 */
package com.welravel.util;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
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
import com.welravel.data.Payment;
import com.welravel.data.PaymentInvoice;
import com.welravel.data.comparator.InvoicePaymentComparator;

import java.awt.Color;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A class to create the customer statement pdf
 */
public class StatementBuilder {

	protected static Logger log = Logger.getLogger(StatementBuilder.class);
	/**
	 * Number of rows the activity table is padded to, so every statement table keeps the same
	 * height. For example, 7 entries get 18 blank striped rows, and 25 or more entries get none.
	 */
	private static final int MAX_LINE_ITEMS = 25;
	/**
	 * Gives at least one integer digit, exactly two decimals and no grouping, e.g. 0.5 becomes
	 * "0.50" and 1234.5 becomes "1234.50".
	 */
	protected static final DecimalFormat fmt = new DecimalFormat(
			"##############0.00");

	/**
	 * Only constructs an instance; no statement is produced.
	 */
	public static void main(String[] args) throws Exception {
		new StatementBuilder();
	}

	/**
	 * Build a batch of statements for the AR senario
	 * 
	 * 
	 * @param customers
	 * @param company
	 */
	public void batchInvoice(List customers, Company company) {
		System.out.println("Building Invoice");

		// The file name carries today's date, so a second batch built on the same day overwrites
		// the first.
		StringBuffer sb = new StringBuffer(
				"C:/Program Files/sfms/html/temp/BatchStatement")
				.append(DateUtil.formatDate(new Date(), "MM-dd-yyyy")).append(
						".pdf");
		String invoicePath = sb.toString();
		Document document = null;
		PdfWriter writer = null;
		try {
			// The 2-point margins matter little here, because every table is placed with
			// writeSelectedRows at fixed coordinates.
			document = new Document(PageSize.A4, 2, 2, 2, 2);
			writer = PdfWriter.getInstance(document, new FileOutputStream(
					invoicePath));
			document.open();
			Iterator iter = customers.iterator();
			while (iter.hasNext()) {
				Customer customer = (Customer) iter.next();
				// An exception for one customer is logged and the batch goes on with the next
				// customer.
				try {
					buildStatement(customer, company, document, writer);
				} catch (Exception e) {
					log.error("", e);
				}
				// Runs after every customer, including one whose statement failed, so each
				// customer starts on a fresh page.
				document.newPage();
			}

		} catch (Exception de) {
			log.error("", de);
			// Null marks the batch as failed, so the check below does not open it.
			invoicePath = null;
		} finally {
			try {
				document.close();
				writer.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}

		// A batch that could not be built is not opened.
		if (invoicePath != null)
			WindowLauncher.openURL(invoicePath);
	}

	/**
	 * Build a single statement
	 * 
	 * @param c
	 * @param company
	 */
	public void buildStatement(Customer c, Company company) {
		// Passes true so the finished file is shown.
		buildStatement(c, company, true);
	}

	/**
	 * Build a single statement and return the path of its file, shown only when launchWindow is
	 * set (emailed statements are not). Returns null when the statement could not be built.
	 */
	public String buildStatement(Customer c, Company company, boolean launchWindow) {
		System.out.println("Building State");

		// The file is named by account number, so rebuilding a customer's statement overwrites the
		// previous file.
		StringBuffer sb = new StringBuffer(
				"C:/Program Files/sfms/html/temp/Statement").append(
				c.getAccountNumber()).append(".pdf");
		String path = sb.toString();
		Document document = null;
		PdfWriter writer = null;
		try {
			document = new Document(PageSize.A4, 2, 2, 2, 2);
			document.setPageCount(1);
			writer = PdfWriter.getInstance(document, new FileOutputStream(path));
			document.open();
			// Any exception from the builder, such as a failure loading the memo image or parsing
			// an amount, lands in the catch, and the method returns null.
			buildStatement(c, company, document, writer);

		} catch (Exception de) {
			log.error("", de);
			path = null;
		} finally {
			try {
				document.close();
				writer.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}

		if (launchWindow && path != null)
			WindowLauncher.openURL(path);
		return path;
	}

	/**
	 * Draws one statement onto the current page; the caller owns opening, page breaks and closing.
	 * Only a logo failure is handled here; other exceptions propagate to the caller.
	 */
	private void buildStatement(Customer customer, Company company,
			Document document, PdfWriter writer) throws Exception {

		// A logo path that is null or empty goes straight to the text-only header.
		if (company.getLogo() != null && !company.getLogo().equals("")) {
			try {
				float[] widths1 = { 1f, 3f };
				PdfPTable companyTable = new PdfPTable(widths1);
				String path = company.getLogo();
				// If the image cannot be loaded, the catch below draws the text-only header
				// instead. Nothing has been written yet at that point, so the header is not
				// doubled.
				Image jpg = Image.getInstance(path);
				companyTable.getDefaultCell().setBorder(0);
				companyTable.addCell(jpg);

				companyTable.addCell(new StringBuffer(String.valueOf(company
						.getCompanyName())).append("\n").append(
						company.getBillAddress()).append("\n").append(
						company.getPhone1()).append("\n\n").toString());
				companyTable.setTotalWidth(300);
				// Rows 0 to -1 means all rows. The top-left corner is at x 20, y 820 in points
				// from the page's bottom-left, near the top of an A4 page of about 595 by 842.
				companyTable.writeSelectedRows(0, -1, 20, 820, writer
						.getDirectContent());
			} catch (Exception e) {
				log.error("No image could be loaded for this invoice.", e);
				addCustomerInfoNoLogo(company, writer);
			}
		} else {
			addCustomerInfoNoLogo(company, writer);
		}
		PdfPTable title = new PdfPTable(1);
		// Bold 20-point text, right-aligned and borderless on white, in the top-right corner.
		addData(title, "Statement", 20f, Color.WHITE, true, true, false);
		title.getDefaultCell().setBorder(0);
		title.setTotalWidth(120);
		title.writeSelectedRows(0, -1, 430, 830, writer.getDirectContent());

		float[] metaWidth = { 1f, 2f };
		// Label and value columns in a 1:2 ratio, with each pair of addData calls filling one of
		// five rows.
		PdfPTable meta = new PdfPTable(metaWidth);
		meta.getDefaultCell().setBackgroundColor(new Color(208, 225, 240));

		addData(meta, "Account #", 10f, new Color(208, 225, 240), true, true,
				true);
		addData(meta, customer.getAccountNumber(), new Color(208, 225, 240),
				false);

		addData(meta, "Sales Rep", 10f, new Color(208, 225, 240), true, true,
				true);
		// A customer without a sales rep gets an empty cell.
		addData(meta,
				customer.getSalesRep() == null ? "" : customer.getSalesRep()
						.getName(), new Color(208, 225, 240), false);

		addData(meta, "P.O.", 10f, new Color(208, 225, 240), true, true, true);
		addData(meta, "N/A", new Color(208, 225, 240), false);

		addData(meta, "Terms ", 10f, new Color(208, 225, 240), true, true,
				true);
		addData(meta, "N/A", new Color(208, 225, 240), false);

		addData(meta, "Statement Date", 10f, new Color(208, 225, 240), true,
				true, true);
		addData(meta, DateUtil.formatDate(new Date()), new Color(208, 225, 240),
				false);

		meta.setTotalWidth(170);
		meta.writeSelectedRows(0, -1, 380, 800, writer.getDirectContent());

		// An empty or null bill company falls back to the customer's company name; the ship name
		// below follows the same rule.
		String billCustomerName = customer.getBillCompany();
		if (billCustomerName == null || billCustomerName.equals(""))
			billCustomerName = customer.getCompanyName();

		String contact = customer.getContact();
		String altContact = customer.getAltContact();
		String billAddress = customer.getFullBillAddress();

		String shipCustomerName = customer.getShipCompany();
		if (shipCustomerName == null || shipCustomerName.equals(""))
			shipCustomerName = customer.getCompanyName();

		String shipAddress = customer.getFullShipAddress();

		PdfPTable billTo = new PdfPTable(1);
		addData(billTo, "Bill To", 10f, new Color(208, 225, 240), false, true,
				true);
		// String.valueOf turns a null name into the text "null" rather than letting the
		// StringBuffer constructor throw.
		addData(billTo, new StringBuffer(String.valueOf(billCustomerName))
				.append("\nAttn: ").append(contact).append("\n").append(
						billAddress).append("\n\n").toString(), 10f,
				Color.WHITE, false, false, true);
		billTo.setTotalWidth(200);
		billTo.writeSelectedRows(0, -1, 40, 700, writer.getDirectContent());

		PdfPTable shipTo = new PdfPTable(1);
		addData(shipTo, "Ship To", 10f, new Color(208, 225, 240), false, true,
				true);
		// The ship-to block uses the alternate contact, while bill-to uses the main contact.
		addData(shipTo, new StringBuffer(String.valueOf(shipCustomerName))
				.append("\nAttn: ").append(altContact).append("\n").append(
						shipAddress).append("\n\n").toString(), 10f,
				Color.WHITE, false, false, true);
		shipTo.setTotalWidth(200);
		shipTo.writeSelectedRows(0, -1, 350, 700, writer.getDirectContent());

		String invoiceMemo = "It appears that your payment is overdue. Please remit payment immediately to avoid further penalties. If you have already made payment please disregard this notice. Thank you for your Business!";

		if (!invoiceMemo.equals("")) {
			float[] memoWidth = { .1f, 3f };
			PdfPTable memo = new PdfPTable(memoWidth);

			// Loaded from the classpath root through the class loader; a missing resource leaves
			// url null.
			URL url = this.getClass().getClassLoader().getResource(
					"alert.gif");
			Image gif = Image.getInstance(url);
			memo.addCell(gif);

			addData(memo, invoiceMemo, 8f, Color.PINK, false, false, true);
			memo.setTotalWidth(515);
			memo.writeSelectedRows(0, -1, 40, 600, writer.getDirectContent());
		}

		// Date, description, amount and balance columns in a 2:4:2:2 ratio across 515 points.
		float[] invoiceWidth = { 2f, 4f, 2f, 2f };
		PdfPTable invoiceTable = new PdfPTable(invoiceWidth);

		addData(invoiceTable, "Date", 10f, new Color(208, 225, 240), false,
				true, true);
		addData(invoiceTable, "Description", 10f, new Color(208, 225, 240),
				false, true, true);
		addData(invoiceTable, "Amount", 10f, new Color(208, 225, 240), false,
				true, true);
		addData(invoiceTable, "Balance", 10f, new Color(208, 225, 240), false,
				true, true);

		Color color = new Color(208, 225, 240);
		List activity = customer.getOutStandingInvoicesForStatement();

		// Sorts the returned list in place, so the running balance follows the comparator's order.
		Collections.sort(activity, new InvoicePaymentComparator());

		double runningBalance = 0;
		int numberOfItems = activity.size();
		for (int i = 0; i < numberOfItems; i++) {

			// Stripes start white on even rows and alternate with light blue.
			if (i % 2 == 0) {
				color = Color.WHITE;
			} else {
				color = new Color(208, 225, 240);
			}
			PaymentInvoice pi = (PaymentInvoice) activity.get(i);
			if (pi instanceof Invoice) {

				Invoice invoice = (Invoice) pi;
				String prodDesc = new StringBuffer("Invoice #").append(
						invoice.getCode()).toString();
				String date = DateUtil.formatDate(invoice.getCreateDate());
				// The grand total is parsed, rounded to two decimals and parsed again, so the
				// balance adds the shown value, e.g. "100.456" becomes "100.46".
				String cost = fmt.format(Double.parseDouble(invoice
						.getGrandTotal()));
				runningBalance += Double.parseDouble(cost);
				String total = fmt.format(runningBalance);
				addTableData(date, prodDesc, cost, total, color, invoiceTable);
			} else {
				Payment payment = (Payment) pi;
				String prodDesc = "";
				String date = DateUtil.formatDate(payment.getCreateDate());
				String cost = "";
				if (!payment.getPaymentCode().equals("LATE")) {
					cost = fmt.format(Double
							.parseDouble(payment.getPaymentAmount()));

					cost = new StringBuffer(" -").append(cost).toString();
					prodDesc = new StringBuffer("Payment: ").append(
							payment.getPaymentCode()).append(" ").append(
							payment.getPaymentNote()).append("(Thank you!)")
							.toString();
				} else {
					prodDesc = "Late Charge";
					cost = fmt.format(Double
							.parseDouble(payment.getPaymentAmount()) * -1);
				}
				// Payments subtract the raw parsed amount, unlike invoices, which add the rounded
				// text.
				runningBalance -= Double.parseDouble(payment.getPaymentAmount());
				String total = fmt.format(runningBalance);
				addTableData(date, prodDesc, cost, total, color, invoiceTable);
			}
		}
		if (color.equals(Color.WHITE)) {

			color = new Color(208, 225, 240);
		} else {
			color = Color.WHITE;
		}
		// With more entries than MAX_LINE_ITEMS this goes negative, and the filler loop does not
		// run.
		int rowRemaining = MAX_LINE_ITEMS - numberOfItems;

		for (int i = 0; i < rowRemaining; i++) {

			// Parity continues from the activity rows so the stripes stay unbroken; with 7
			// entries, the first blank row (index 7) is light blue.
			if ((numberOfItems + i) % 2 == 0) {
				color = Color.WHITE;
			} else {

				color = new Color(208, 225, 240);
			}
			addTableData("", "", "", "", color, invoiceTable);
		}
		invoiceTable.setTotalWidth(515);
		String message = "Thank you for your business!";

		String balance = fmt.format(runningBalance);
		// Completes one four-column row: a message spanning two columns, a label and the amount.
		addTotals(message, balance, invoiceTable);

		// Written last, because writeSelectedRows draws only rows already added to the table.
		invoiceTable
				.writeSelectedRows(0, -1, 40, 550, writer.getDirectContent());

	}

	/**
	 * Text-only company header, placed at x 40 rather than the logo table's x 20.
	 */
	private void addCustomerInfoNoLogo(Company company, PdfWriter writer) {
		PdfPTable companyTable = new PdfPTable(1);
		companyTable.getDefaultCell().setBorder(0);
		companyTable.addCell(new StringBuffer(String.valueOf(company
				.getCompanyName())).append("\n").append(
				company.getBillAddress()).append("\n").append(
				company.getPhone1()).append("\n\n").toString());
		companyTable.setTotalWidth(300);
		companyTable.writeSelectedRows(0, -1, 40, 820, writer
				.getDirectContent());
	}

	/**
	 * Add text data to a PdfPTable
	 * 
	 * @param table
	 * @param text
	 * @param color
	 * @param alignRight
	 */
	public void addData(PdfPTable table, String text, Color color,
			boolean alignRight) {

		// Defaults to 10-point, non-bold text with the cell's border kept.
		addData(table, text, 10f, color, alignRight, false, true);
	}

	/**
	 * Add a data item to the table
	 * 
	 * @param table
	 * @param text
	 * @param size
	 * @param color
	 * @param alignRight
	 * @param bold
	 * @param border
	 */
	public void addData(PdfPTable table, String text, float size, Color color,
			boolean alignRight, boolean bold, boolean border) {

		// Helvetica at the given size. border false clears all four sides, and the background is
		// always set.
		PdfPCell c = new PdfPCell(new Phrase(text, new Font(Font.HELVETICA,
				size, bold ? Font.BOLD : Font.NORMAL)));
		if (alignRight)
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
		if (!border)
			c.setBorder(0);
		c.setBackgroundColor(color);
		table.addCell(c);
	}

	/**
	 * Add the invoice line item
	 * 
	 * @param date
	 * @param text
	 * @param itemCost
	 * @param cost
	 * @param color
	 * @param table
	 */
	public void addTableData(String date, String text, String itemCost,
			String cost, Color color, PdfPTable table) {

		// A regular row, drawn without a bottom rule.
		addTableData(date, text, itemCost, cost, color, table, false);
	}

	/**
	 * Add the invoice line item
	 * 
	 * @param date
	 * @param text
	 * @param itemCost
	 * @param cost
	 * @param color
	 * @param table
	 * @param lastRow
	 */
	public void addTableData(String date, String text, String itemCost,
			String cost, Color color, PdfPTable table, boolean lastRow) {

		// Top and bottom widths are zeroed, so stacked rows read as unbroken columns; only lastRow
		// closes the bottom with a thin rule.
		PdfPCell c = new PdfPCell(new Phrase(date, new Font(Font.HELVETICA, 10,
				Font.NORMAL)));
		c.setHorizontalAlignment(Element.ALIGN_RIGHT);
		c.setBorderWidthTop(0);
		if (lastRow)
			c.setBorderWidthBottom(.1f);
		else
			c.setBorderWidthBottom(0);
		// Set on the first cell only. A row takes its tallest cell, so every row, including blank
		// filler rows, is at least 15 points high.
		c.setMinimumHeight(15);
		// Only the first column gets a thin left rule; the other cells zero their left side.
		c.setBorderWidthLeft(.1f);
		c.setBackgroundColor(color);
		table.addCell(c);

		PdfPCell c2 = new PdfPCell(new Phrase(text, new Font(Font.HELVETICA,
				10, Font.NORMAL)));
		c2.setBorderWidthTop(0);
		if (lastRow)
			c2.setBorderWidthBottom(.1f);
		else
			c2.setBorderWidthBottom(0);
		c2.setBorderWidthLeft(0);
		c2.setBackgroundColor(color);
		table.addCell(c2);

		PdfPCell c3 = new PdfPCell(new Phrase(itemCost, new Font(
				Font.HELVETICA, 10, Font.NORMAL)));
		c3.setHorizontalAlignment(Element.ALIGN_RIGHT);
		c3.setBorderWidthTop(0);
		if (lastRow)
			c3.setBorderWidthBottom(.1f);
		else
			c3.setBorderWidthBottom(0);
		c3.setBorderWidthLeft(0);
		c3.setBackgroundColor(color);
		table.addCell(c3);

		PdfPCell c4 = new PdfPCell(new Phrase(cost, new Font(Font.HELVETICA,
				10, Font.NORMAL)));
		c4.setHorizontalAlignment(Element.ALIGN_RIGHT);
		c4.setBorderWidthTop(0);
		if (lastRow)
			c4.setBorderWidthBottom(.1f);
		else
			c4.setBorderWidthBottom(0);
		c4.setBorderWidthLeft(0);
		c4.setBackgroundColor(color);
		table.addCell(c4);

	}

	/**
	 * Add the bottom line totals
	 * 
	 * @param message
	 * @param balance
	 * @param table
	 */
	public void addTotals(String message, String balance, PdfPTable table) {

		// The message
		PdfPCell c = new PdfPCell(new Phrase(message, new Font(Font.HELVETICA,
				16, Font.NORMAL, Color.BLUE)));
		// Spans the Date and Description columns, leaving the Amount and Balance columns for the
		// label and total.
		c.setColspan(2);
		c.setMinimumHeight(30);
		table.addCell(c);

		// The balance label
		PdfPCell t33 = new PdfPCell(new Phrase("Balance", new Font(
				Font.HELVETICA, 10, Font.BOLD)));
		t33.setHorizontalAlignment(Element.ALIGN_RIGHT);
		table.addCell(t33);

		// The balance amount
		PdfPCell t3 = new PdfPCell(new Phrase(new StringBuffer("$")
				.append(balance).toString(), new Font(Font.HELVETICA, 10,
				Font.BOLD)));
		t3.setHorizontalAlignment(Element.ALIGN_RIGHT);
		// The balance is prefixed with "$" and highlighted in pink.
		t3.setBackgroundColor(Color.PINK);
		table.addCell(t3);

	}

}
