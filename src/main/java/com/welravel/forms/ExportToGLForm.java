/*
 * Builds a Swing panel where a user picks a date range and one of five export formats, then runs
 * that export on a background thread while a modal progress dialog is shown. buildForm lays out
 * the fields and fills in the range from the stored last-export date. The ExportAction listener
 * maps the combo box index to one of five Runnable workers. The PDF worker writes a summary of
 * customer counts, product sales, receivables aging and payment totals. The other workers write a
 * comma-separated AccountMate file or QuickBooks XML to a file the user picks. All workers share
 * inProgressDialog, the date fields and the static class caches; each hides the dialog and, unless
 * it has flagged a failure, saves the end date under LAST_EXPORT_DATE.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.TransactionCustomerComparator;
import com.welravel.data.hibernate.GreaterOrEqualCriteria;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.LessOrEqualCriteria;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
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
import javax.swing.SwingUtilities;

/**
 * buildForm must run before any export, because the workers read the startDate, endDate and format
 * fields that it creates.
 */
public class ExportToGLForm extends BasePanel {

	private static final int ACCOUNT_PARTNER_FORMAT = 0;

	private static final int ACCOUNT_MATE_FORMAT = 1;

	public ExportToGLForm(String panelTitle, String panelTitleIcon) {
		super(panelTitle, panelTitleIcon);
	}

	/**
	 * Both date fields start as NA and are read from the worker threads; the PDF and AccountMate
	 * exports pass their text to DateUtil.parseDate.
	 */
	JTextField startDate = null;

	JTextField endDate = null;

	/**
	 * Its selected index picks the worker in ExportAction: 0 is the PDF report, 1 to 3 are the
	 * QuickBooks customer, invoice and payment exports, and any other index is AccountMate.
	 */
	JComboBox format = null;

	public void buildForm() {
		buildTitleBorder("Export Data", 5, 10, 550, 300);
		String lastExportDate = getLastExportDate();
		buildLabel("Last export performed on: " + lastExportDate, true, 30, 30,
				300, 20);
		buildLabel("Select export format:", false, 30, 50, 200, 20);
		// The order of these entries is the index that ExportAction branches on, so inserting or
		// reordering an entry changes which worker runs.
		Vector formats = new Vector();
		formats.add("RPM Invoicing export report");
		formats.add("QuickBooks Customer Export");
		formats.add("QuickBooks Invoice Export");
		formats.add("QuickBooks Payment Export");
		formats.add("AccountMate export format");
		format = buildComboBox(30, 70, 300, 25, formats);

		buildLabel("Start Date:", false, 30, 100, 100, 20);
		buildLabel("End Date:", false, 175, 100, 100, 20);
		startDate = buildTextField(30, 120, 100, 25, 10, "NA");
		DateButton startDateButton = new DateButton((JFrame) (getTopLevelAncestor()),
				startDate);
		startDateButton.setBounds(135, 120, 20, 25);
		add(startDateButton);

		endDate = buildTextField(175, 120, 100, 25, 10, "NA");
		DateButton endDateButton = new DateButton((JFrame) (getTopLevelAncestor()),
				endDate);
		endDateButton.setBounds(280, 120, 20, 25);
		add(endDateButton);
		buildIconButton("Export Data", 355, 120, 120, 30, new ExportAction(), "");

		// The range is filled in only when a real date is stored: it starts the day after the last
		// export and ends today. For example, a last export on the 14th gives a start on the 15th.
		// With no config row, getLastExportDate returns an empty string and both fields keep NA.
		if (lastExportDate != null && !lastExportDate.equals("") && !lastExportDate.equals("NA")) {
			Calendar start = new GregorianCalendar();
			start.setTime(DateUtil.parseDate(lastExportDate));
			start.add(Calendar.DAY_OF_YEAR, 1);
			startDate.setText(DateUtil.formatDate(start.getTime()));
			endDate.setText(DateUtil.formatDate(new Date()));
		}

	}

	/**
	 * Created anew by each ExportAction and hidden by whichever worker it started; the workers
	 * call hide() on every exit path, including early returns.
	 */
	JDialog inProgressDialog = null;

	/**
	 * Builds a modal progress dialog, starts the worker chosen by the combo box on a new thread,
	 * then blocks in show() until that worker hides the dialog.
	 */
	class ExportAction implements ActionListener, HTMLConstants {

		public void actionPerformed(ActionEvent e) {

			// setOptions with an empty array removes the pane's buttons, so the dialog has no
			// button to close it and only a worker's hide() ends the blocking show().
			JOptionPane pane = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(getClass()
							.getClassLoader().getResource("inprogress.gif")));
			inProgressDialog = pane.createDialog(null, "Generating Export");
			pane.setOptions(new Object[] {});
			Rectangle rect = getCenterRectangle();
			pane.setBounds(0, 0, 450, 150);
			pane.setMessage("RPM Invoicing\u2122 is generating your export...\n" +
					"Please be patient as this may take several seconds.\n\n\n\n\n");

			inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
			inProgressDialog.getContentPane().setLayout(null);
			if (format.getSelectedIndex() == 0) {
				// The thread is started from an event queued before show(), so it runs only once the
				// modal dialog from JOptionPane.createDialog is visible: show() blocks until a worker
				// calls hide().
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new Thread(new DefaultExport()).start();
					}
				});
				center(inProgressDialog, true);
				inProgressDialog.show();

			} else if (format.getSelectedIndex() == 1) {
				new Thread(new QuickBooksCustomerExport()).start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			} else if (format.getSelectedIndex() == 2) {
				new Thread(new QuickBooksInvoiceExport()).start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			} else if (format.getSelectedIndex() == 3) {
				new Thread(new QuickBooksPaymentExport()).start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			} else {
				new Thread(new AccountMateExport()).start();
				center(inProgressDialog, true);
				inProgressDialog.show();
			}
		}

	}

	/**
	 * Builds the PDF summary report section by section: customers, products sold, products lost,
	 * receivables aging, then payments. The file is opened only if some customer has a nonzero
	 * balance.
	 */
	private class DefaultExport implements Runnable {

		public void run() {
			Document document = new Document();
			// The PDF goes to a fixed folder with today's date in its name, so a second export on
			// the same day overwrites the first.
			String filePath = "C:/Program Files/sfms/html/temp/ExportReport" +
					DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf";

			FileOutputStream fos = null;
			PdfWriter writer = null;
			// reportHasData decides whether the PDF is opened at the end; failed decides whether
			// the end date is saved as the last export.
			boolean reportHasData = false;
			boolean failed = false;
			try {
				fos = new FileOutputStream(filePath);
				writer = PdfWriter.getInstance(document, fos);
				writer.open();
				document.addTitle("RPM TITLE");
				document.addSubject("RPM SUBJECT");
				document.open();
				PageNumberEvent event = new PageNumberEvent(ExportToGLForm.this, "",
						"Export Report", startDate.getText() + " - " + endDate.getText());
				writer.setPageEvent(event);

				// Three equal columns: label, current period and year to date. setHeaderRows(1)
				// makes the first three cells a header row that repeats on every page the table
				// spans.
				float[] rows = { 1f, 1f, 1f, };
				PdfPTable customersTable = new PdfPTable(rows);
				customersTable.setWidthPercentage(100);
				Color headerColor = Color.BLACK;
				addData(customersTable, "Customers", headerColor);
				addData(customersTable, "Current Period", headerColor, true);
				addData(customersTable, "Year-to-Date", headerColor, true);
				customersTable.setHeaderRows(1);

				// A one-column table holding a rule line and two blank rows; the same instance is
				// added after each section.
				PdfPTable spacerTable = new PdfPTable(1);
				spacerTable.setWidthPercentage(100);
				addData(spacerTable, "_____________________________________________________________________________________________");
				addData(spacerTable, "");
				addData(spacerTable, "");

				// Customer(s)
				Date start = DateUtil.parseDate(startDate.getText());
				Date end = DateUtil.parseDate(endDate.getText());
				// Year to date runs from the first day of the current calendar year up to now,
				// whatever range the user picked. Setting DAY_OF_YEAR keeps the current time of
				// day.
				Calendar firstOfYearCal = new GregorianCalendar();
				firstOfYearCal.setTime(new Date());
				firstOfYearCal.set(Calendar.DAY_OF_YEAR, 1);
				Date firstOfYear = firstOfYearCal.getTime();
				Date today = new Date();
				DataService service = new DataService();
				int inactiveForPeriod = service.getNumberOfCustomers(start, end,
						"I");
				int activeForPeriod = service.getNumberOfCustomers(start, end,
						"A");
				int totalForPeriod = inactiveForPeriod + activeForPeriod;

				int inactiveForYear = service.getNumberOfCustomers(firstOfYear, today,
						"I");
				int activeForYear = service.getNumberOfCustomers(firstOfYear, today,
						"A");
				int totalForYear = inactiveForYear + activeForYear;

				addData(customersTable, "In-active", Color.WHITE, false);
				addData(customersTable, String.valueOf(inactiveForPeriod), Color.WHITE, true);
				addData(customersTable, String.valueOf(inactiveForYear), Color.WHITE, true);
				addData(customersTable, "Active", new Color(210, 210, 210), false);
				addData(customersTable, String.valueOf(activeForPeriod), new Color(210, 210, 210),
						true);
				addData(customersTable, String.valueOf(activeForYear), new Color(210, 210, 210),
						true);

				// Three empty cells make one blank row in the three-column table, separating the
				// data rows from the Totals row.
				addData(customersTable, "");
				addData(customersTable, "");
				addData(customersTable, "");

				addData(customersTable, "Totals", Color.WHITE, false);
				addData(customersTable, String.valueOf(totalForPeriod), Color.WHITE,
						true);
				addData(customersTable, String.valueOf(totalForYear), Color.WHITE,
						true);
				addData(customersTable, "");
				addData(customersTable, "");
				addData(customersTable, "");

				document.add(customersTable);
				document.add(spacerTable);

				float[] productSoldrows = { 1f, 1f, 1f, };
				PdfPTable productSoldTable = new PdfPTable(productSoldrows);
				productSoldTable.setWidthPercentage(100);
				addData(productSoldTable, "Product(s) Sold", headerColor);
				addData(productSoldTable, "Current Period", headerColor, true);
				addData(productSoldTable, "Year-to-Date", headerColor, true);
				productSoldTable.setHeaderRows(1);
				// One row per product, in findAll order, shaded white and gray by alternating
				// productIndex. Each row costs two getProductSoldAmount queries.
				HibernatePersistenceService pService = HibernatePersistenceService.getInstance();
				List products = pService.findAll("Product", "PRODUCT");
				int productIndex = 0;
				double totalPeriodSales = 0.0;
				double totalYTDSales = 0.0;
				for (Iterator iter = products.iterator(); iter.hasNext();) {
					Product p = (Product) iter.next();
					Color classText = new Color(210, 210, 210);
					if ((productIndex % 2) == 0) {
						classText = Color.WHITE;
					} else {
						classText = new Color(210, 210, 210);
					}

					double totalSalesForPeriod = service.getProductSoldAmount(start, end,
							p.getCode());
					totalPeriodSales += totalSalesForPeriod;
					double totalSalesYearToDate = service.getProductSoldAmount(
							firstOfYear, today, p.getCode());
					totalYTDSales += totalSalesYearToDate;
					addData(productSoldTable, p.getCode(), classText);
					addData(productSoldTable, "$" + fmt.format(totalSalesForPeriod),
							classText, true);
					addData(productSoldTable, "$" +
							fmt.format(totalSalesYearToDate), classText, true);

					productIndex++;
				}
				addData(productSoldTable, "");
				addData(productSoldTable, "");
				addData(productSoldTable, "");
				addData(productSoldTable, "Totals", Color.WHITE, false);
				addData(productSoldTable, "$" + fmt.format(totalPeriodSales),
						Color.WHITE, true);
				addData(productSoldTable, "$" +
						fmt.format(totalYTDSales), Color.WHITE, true);
				addData(productSoldTable, "");
				addData(productSoldTable, "");
				addData(productSoldTable, "");
				document.add(productSoldTable);
				document.add(spacerTable);

				float[] productLostrows = { 1f, 1f, 1f, };
				PdfPTable productLostTable = new PdfPTable(productLostrows);
				productLostTable.setWidthPercentage(100);
				addData(productLostTable, "Product(s) Lost", headerColor);
				addData(productLostTable, "Current Period", headerColor, true);
				addData(productLostTable, "Year-to-Date", headerColor, true);
				productLostTable.setHeaderRows(1);
				// Resolves the Transaction class lazily and caches it in the static field. A
				// ClassNotFoundException is rethrown as NoClassDefFoundError, an Error that the
				// catch (Exception) below does not handle.
				Class transactionType = transactionClass;
				if (transactionType == null) {
					try {
						transactionType = transactionClass = Class
								.forName("com.welravel.data.Transaction");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				SearchCriteria sc = new SearchCriteria(transactionType);
				// Only transactions whose cancelRenewalReason equals null are fetched.
				sc.addEqualsCriteria("cancelRenewalReason", null);
				List transactions = pService.find(sc);

				// The grouping below depends on this sort: a row is written each time the product
				// changes, so unsorted input would split one product across several rows.
				TransactionCustomerComparator comp = new TransactionCustomerComparator(TransactionCustomerComparator.PRODUCT_NAME);
				Collections.sort(transactions, comp);
				Product lastProduct = null;
				double totalPeriod = 0.0;
				double totalYtd = 0.0;
				double grandPeriod = 0.0;
				double grandYtd = 0.0;
				for (Iterator iter = transactions.iterator(); iter.hasNext();) {
					Transaction t = (Transaction) iter.next();
					// Writes the finished group of the previous product before the current
					// transaction starts a new group, adds it to the grand totals, then resets the
					// running sums.
					if (lastProduct != null &&
							!lastProduct.equals(t.getProduct())) {
						Color classText = Color.WHITE;
						addData(productLostTable, lastProduct.getCode(), classText);
						addData(productLostTable, "$" + fmt.format(totalPeriod),
								classText, true);
						addData(productLostTable, "$" + fmt.format(totalYtd),
								classText, true);
						grandPeriod += totalPeriod;
						grandYtd += totalYtd;
						totalPeriod = 0;
						totalYtd = 0;

					}
					lastProduct = t.getProduct();
					// The two columns never share a transaction: one whose next invoice date falls
					// in the period adds to the period sum only. For example, a fee of 100 in
					// range and 50 earlier this year give 100 and 50, not 100 and 150.
					if (DateUtil.inRange(start, end, t.getNextInvoiceDate())) {
						totalPeriod += t.getFee().getTotalWithoutTax();
					} else if (DateUtil.inRange(firstOfYear, today, t.getNextInvoiceDate())) {
						totalYtd += t.getFee().getTotalWithoutTax();
					}
				}
				// The loop never writes the last group, so it is written here. With no
				// transactions, lastProduct stays null and only the Totals row appears.
				if (lastProduct != null) {
					addData(productLostTable, lastProduct.getCode(), Color.WHITE);
					addData(productLostTable, "$" + fmt.format(totalPeriod), Color.WHITE, true);
					addData(productLostTable, "$" + fmt.format(totalYtd), Color.WHITE, true);
					grandPeriod += totalPeriod;
					grandYtd += totalYtd;
				}
				addData(productLostTable, "");
				addData(productLostTable, "");
				addData(productLostTable, "");
				addData(productLostTable, "Totals", Color.WHITE, false);
				addData(productLostTable, "$" + fmt.format(grandPeriod),
						Color.WHITE, true);
				addData(productLostTable, "$" + fmt.format(grandYtd),
						Color.WHITE, true);
				addData(productLostTable, "");
				addData(productLostTable, "");
				addData(productLostTable, "");
				document.add(productLostTable);
				document.add(spacerTable);

				double currentGrandTotal = 0.0;
				double thirtyGrandTotal = 0.0;
				double sixtyGrandTotal = 0.0;
				double nintyGrandTotal = 0.0;
				double totalGrandBalance = 0.0;

				// Five columns with one summary row of grand totals; the per-customer sums feed
				// only the reportHasData check.
				float[] receiverows = { 1, 1, 1, 1, 1 };
				PdfPTable receivetable = new PdfPTable(receiverows);
				receivetable.setHeadersInEvent(true);
				receivetable.setWidthPercentage(100);

				addData(receivetable, "Current Receivables", headerColor, true);
				addData(receivetable, "Over 30", headerColor, true);
				addData(receivetable, "Over 60", headerColor, true);
				addData(receivetable, "Over 90", headerColor, true);
				addData(receivetable, "Balance", headerColor, true);
				receivetable.setHeaderRows(1);
				List customers = pService.findAll("Customer", "CUSTOMER");
				for (Iterator iter = customers.iterator(); iter.hasNext();) {
					Customer customer = (Customer) iter.next();
					double currentTotal = 0.0;
					double thirtyTotal = 0.0;
					double sixtyTotal = 0.0;
					double nintyTotal = 0.0;
					double totalBalance = 0.0;
					double totalFinancedBalance = 0.0;

					// The statement list mixes Invoice and Payment objects; anything that is not
					// an Invoice is cast to Payment.
					List invoices = customer.getOutStandingInvoicesForStatement();
					if (invoices != null && invoices.size() > 0) {
						double amountOwedForInvoice = 0.0;
						for (Iterator iterator = invoices.iterator(); iterator
								.hasNext();) {
							Object o = iterator.next();
							if (o instanceof Invoice) {
								Invoice invoice = (Invoice) o;
								// Void invoices, marked "Y", are skipped; a null isVoid value
								// would throw here and end the report through the catch below.
								if (!invoice.getIsVoid().equals("Y")) {
									// Each bucket compares the create date plus one, two or three
									// calendar months with now, checking the oldest bucket first.
									// For example, an invoice created 70 days ago: plus three
									// months is still ahead but plus two months has passed, so it
									// goes to Over 60.
									Calendar thirtyDaysFromNow = new GregorianCalendar();
									thirtyDaysFromNow.setTime(invoice
											.getCreateDate());
									thirtyDaysFromNow.add(Calendar.MONTH, 1);

									Calendar sixtyDaysFromNow = new GregorianCalendar();
									sixtyDaysFromNow.setTime(invoice
											.getCreateDate());
									sixtyDaysFromNow.add(Calendar.MONTH, 2);

									Calendar nintyDaysFromNow = new GregorianCalendar();
									nintyDaysFromNow.setTime(invoice
											.getCreateDate());
									nintyDaysFromNow.add(Calendar.MONTH, 3);
									amountOwedForInvoice = 0.0;

									if (nintyDaysFromNow.getTime().before(today)) {
										amountOwedForInvoice = getCost(invoice);

										nintyTotal += amountOwedForInvoice;
										nintyGrandTotal += amountOwedForInvoice;

									} else if (sixtyDaysFromNow.getTime().before(today)) {
										amountOwedForInvoice = getCost(invoice);
										sixtyTotal += amountOwedForInvoice;
										sixtyGrandTotal += amountOwedForInvoice;
									} else if (thirtyDaysFromNow.getTime().before(today)) {
										amountOwedForInvoice = getCost(invoice);
										thirtyTotal += amountOwedForInvoice;
										thirtyGrandTotal += amountOwedForInvoice;
									} else {
										amountOwedForInvoice = getCost(invoice);
										currentTotal += amountOwedForInvoice;
										currentGrandTotal += amountOwedForInvoice;
									}

									totalBalance += amountOwedForInvoice;
									totalGrandBalance += amountOwedForInvoice;
								}
							} else {
								// Payments that are not voided are aged by their own create date
								// and subtracted from that bucket. A payment older than the
								// invoices it settles can therefore push a bucket below zero.
								Payment payment = (Payment) o;
								if (payment.getVoidReason() == null) {
									Calendar thirtyDaysFromNow = new GregorianCalendar();
									thirtyDaysFromNow.setTime(payment
											.getCreateDate());
									thirtyDaysFromNow.add(Calendar.MONTH, 1);

									Calendar sixtyDaysFromNow = new GregorianCalendar();
									sixtyDaysFromNow.setTime(payment
											.getCreateDate());
									sixtyDaysFromNow.add(Calendar.MONTH, 2);

									Calendar nintyDaysFromNow = new GregorianCalendar();
									nintyDaysFromNow.setTime(payment
											.getCreateDate());
									nintyDaysFromNow.add(Calendar.MONTH, 3);
									amountOwedForInvoice = 0.0;

									// The amount is stored as text; a non-numeric value throws
									// NumberFormatException, which ends the report through the
									// catch below.
									amountOwedForInvoice = Double
											.parseDouble(payment
													.getPaymentAmount());

									if (nintyDaysFromNow.getTime().before(today)) {

										nintyTotal -= amountOwedForInvoice;
										nintyGrandTotal -= amountOwedForInvoice;

									} else if (sixtyDaysFromNow.getTime().before(today)) {
										sixtyTotal -= amountOwedForInvoice;
										sixtyGrandTotal -= amountOwedForInvoice;
									} else if (thirtyDaysFromNow.getTime().before(today)) {
										thirtyTotal -= amountOwedForInvoice;
										thirtyGrandTotal -= amountOwedForInvoice;
									} else {
										currentTotal -= amountOwedForInvoice;
										currentGrandTotal -= amountOwedForInvoice;
									}

									totalBalance -= amountOwedForInvoice;
									totalGrandBalance -= amountOwedForInvoice;

								}
							}

						}
						// Only a nonzero net balance marks the report as having data; a customer
						// whose invoices and payments cancel out does not count.
						if (totalBalance != 0) {
							reportHasData = true;
						}

					}
				}
				// When no customer has a balance, the report stops here. The finally block still
				// closes the document, and because failed stays false it also saves the end date
				// as the last export.
				if (!reportHasData) {
					inProgressDialog.hide();
					Popup.error("No data has been found that match your criteria.<br>Try broadening you search criteria.");
					return;
				}
				addData(receivetable, "$" + fmt.format(currentGrandTotal),
						Color.WHITE,
						true);
				addData(receivetable, "$" + fmt.format(thirtyGrandTotal),
						Color.WHITE,
						true);
				addData(receivetable, "$" + fmt.format(sixtyGrandTotal),
						Color.WHITE,
						true);
				addData(receivetable, "$" + fmt.format(nintyGrandTotal),
						Color.WHITE,
						true);
				addData(receivetable, "$" + fmt.format(totalGrandBalance),
						Color.WHITE,
						true);
				document.add(receivetable);
				document.add(spacerTable);

				PdfPTable paymentsTable = new PdfPTable(3);
				paymentsTable.setWidthPercentage(100);
				addData(paymentsTable, "Payment Totals", headerColor);
				addData(paymentsTable, "Current Period", headerColor, true);
				addData(paymentsTable, "Year-to-Date", headerColor, true);
				paymentsTable.setHeaderRows(1);

				// The same lazy cache as for Transaction, shared with the AccountMate worker
				// through the static paymentClass field.
				Class paymentTypeForPeriod = paymentClass;
				if (paymentTypeForPeriod == null) {
					try {
						paymentTypeForPeriod = paymentClass = Class
								.forName("com.welravel.data.Payment");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				SearchCriteria criteria = new SearchCriteria(paymentTypeForPeriod);
				// Both bounds are inclusive. Payments flagged as canceled or as late charges are
				// left out of both sums.
				criteria.add(new GreaterOrEqualCriteria("createDate", start));
				criteria.add(new LessOrEqualCriteria("createDate", end));

				List payments = pService.find(criteria);
				double totalPaymentsForPeriod = 0.0;
				for (Iterator iter = payments.iterator(); iter.hasNext();) {
					Payment p = (Payment) iter.next();
					if (!p.isCanceled() && !p.isLateCharge()) {
						totalPaymentsForPeriod += Double.parseDouble(p.getPaymentAmount());
					}
				}

				Class paymentTypeForYear = paymentClass;
				if (paymentTypeForYear == null) {
					try {
						paymentTypeForYear = paymentClass = Class
								.forName("com.welravel.data.Payment");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				SearchCriteria criteria2 = new SearchCriteria(paymentTypeForYear);
				// The year-to-date payment query uses the calendar-year range, independent of the
				// chosen period.
				criteria2.add(new GreaterOrEqualCriteria("createDate", firstOfYear));
				criteria2.add(new LessOrEqualCriteria("createDate", today));
				List payments2 = pService.find(criteria2);
				double totalPaymentsForYTD = 0.0;
				for (Iterator iter = payments2.iterator(); iter.hasNext();) {
					Payment p = (Payment) iter.next();
					if (!p.isCanceled() && !p.isLateCharge()) {
						totalPaymentsForYTD += Double.parseDouble(p.getPaymentAmount());
					}
				}

				Color classText = Color.WHITE;

				// The single data row has an empty label cell, followed by the period and
				// year-to-date sums.
				addData(paymentsTable, "", classText);
				addData(paymentsTable, "$" +
						fmt.format(totalPaymentsForPeriod), classText, true);
				addData(paymentsTable, "$" + fmt.format(totalPaymentsForYTD),
						classText, true);

				document.add(paymentsTable);
				document.add(spacerTable);

			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
				failed = true;
				inProgressDialog.hide();
				Popup.error("The export could not be generated due to:" + e.getMessage());
			} finally {

				// Each close is guarded on its own, so a failure in one still lets the later
				// closes and the dialog handling run.
				try {
					document.close();
				} catch (RuntimeException e) {
					log.error("", e);
				}
				try {
					writer.close();
				} catch (RuntimeException e) {
					log.error("", e);
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					log.error("", e);
				}

				// The dialog is always hidden; the end date is recorded as the last export unless an
				// error occurred. The PDF is opened only when receivables were found.
				inProgressDialog.hide();
				if (reportHasData) {
					WindowLauncher.openURL(filePath);
				}
				if (!failed) {
					updateExportDate(endDate.getText());
				}
			}
		}

		/**
		 * Parses the invoice grand total from its text form; the whole amount is aged in one
		 * bucket, and payments are subtracted separately by their own dates.
		 */
		public double getCost(Invoice invoice) {
			double cost = Double.parseDouble(invoice.getGrandTotal());
			return cost;
		}

	}

	/**
	 * Upserts the LAST_EXPORT_DATE config: updates the existing row, or creates one with that
	 * code. Any failure is only logged, so the next buildForm may show an older date.
	 */
	private void updateExportDate(String date) {
		Config config = ConfigHolder.instance()
				.getConfig("LAST_EXPORT_DATE");
		try {
			if (config != null) {
				config.setValue(date);
				ConfigHolder.instance().saveConfig(config);
			} else {
				config = new Config();
				config.setValue(date);
				config.setCode("LAST_EXPORT_DATE");
				ConfigHolder.instance().saveConfig(config);
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * Returns the stored value, or an empty string when no row exists, which buildForm treats as
	 * no previous export.
	 */
	private String getLastExportDate() {
		Config config = ConfigHolder.instance()
				.getConfig("LAST_EXPORT_DATE");
		if (config != null) {
			String date = config.getValue();
			return date;
		}
		return "";
	}

	/**
	 * Used as the parent component of the workers' file choosers.
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Filled on first use by whichever worker needs them and reused after that.
	 */
	static Class transactionClass;

	static Class paymentClass;

	/**
	 * Writes one block of comma-separated lines per invoice returned by getActiveInvoices for the
	 * chosen range, across all customers.
	 */
	class AccountMateExport implements Runnable {
		File file = null;
		public void run() {
			// showOpenDialog serves as the destination picker; its return code is ignored, and
			// only the selected file is checked.
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			// No file chosen (dialog cancelled)
			if (selFile == null) {
				inProgressDialog.hide();
				return;
			}
			if (selFile.exists()) {
				file = selFile;
			}
			try {
				// createNewFile creates an empty file when none exists and returns false, without
				// error, when one does. Only an IOException, such as one for a missing folder,
				// stops the export.
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error("File does not exist or could not be created due to:"
						+ e1.getMessage());
				return;
			}
			file = selFile;
			boolean reportHasData = false;
			boolean writeFailed = false;
			try {
				StringBuffer sb = new StringBuffer();
				Date start = DateUtil.parseDate(startDate.getText());
				Date end = DateUtil.parseDate(endDate.getText());
				DataService service = new DataService();
				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List customers = hs.findAll("Customer", "CUSTOMER");
				for (Iterator iter = customers.iterator(); iter.hasNext();) {
					Customer customer = (Customer) iter.next();
					List invoices = customer.getActiveInvoices(start, end);
					if (invoices != null && invoices.size() > 0) {
						for (Iterator iterator = invoices.iterator(); iterator
								.hasNext();) {
							Invoice invoice = (Invoice) iterator.next();
							List transactions = invoice.getTransactions();
							if (transactions != null && transactions.size() > 0) {
								// Header line for an invoice that has transactions: a star marker,
								// invoice code, account number, the date as MM/dd/yy, contact,
								// admin fees and tax total. For example, an invoice whose subtotal
								// parses to 0.00 gets a trailing R field.
								sb.append("*,").append(invoice.getCode()).append(",")
										.append(customer.getAccountNumber()).append(",")
										.append(DateUtil.formatDate(invoice.getCreateDate(), "MM/dd/yy"))
										.append(",").append(customer.getContact()).append(",")
										.append(invoice.getAdminFees()).append(",")
										.append(invoice.getTaxTotal());
								if (Double.parseDouble(invoice.getSubTotal()) <= 0.0) {
									sb.append(",").append("R");
								}
								sb.append("\r\n");
							}
							// One line per transaction: invoice code, account, product code,
							// quantity, and the fee without tax formatted by fmt. Every line ends
							// with CR LF.
							for (Iterator iterator2 = transactions.iterator(); iterator2
									.hasNext();) {
								Transaction t = (Transaction) iterator2.next();
								Product p = t.getProduct();
								sb.append(invoice.getCode()).append(",")
										.append(customer.getAccountNumber()).append(",")
										.append(p.getCode()).append(",").append(t.getFee().getQty())
										.append(",").append(fmt.format(t.getFee().getTotalWithoutTax()))
										.append("\r\n");
							}
							Class paymentType = paymentClass;
							if (paymentType == null) {
								try {
									paymentType = paymentClass = Class
											.forName("com.welravel.data.Payment");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
							}
							// Payments are looked up per invoice by invoiceCode, one query each.
							// Only those with payment code CREDT become DISCOUNT lines with
							// quantity -1 and the payment amount as written.
							SearchCriteria sc = new SearchCriteria(paymentType);
							sc.addEqualsCriteria("invoiceCode", invoice.getCode());
							List list = hs.find(sc);
							if (list != null && list.size() > 0) {
								for (Iterator iterator3 = list.iterator(); iterator3
										.hasNext();) {
									Payment p = (Payment) iterator3.next();
									if (p.getPaymentCode().equals("CREDT")) {

										sb.append(invoice.getCode()).append(",")
												.append(customer.getAccountNumber()).append(",")
												.append("DISCOUNT").append(",").append("-1").append(",")
												.append(p.getPaymentAmount())
												.append("\r\n");
									}

								}
							}

						}
					}

				}
				// The whole file is built in memory and written in one go; FileWriter truncates
				// any content already in the file.
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					writeFailed = true;
					inProgressDialog.hide();
					Popup.error("The export file could not be written due to:" + e.getMessage());
					return;
				}

				// The success popup appears before the finally block runs, which hides the dialog
				// again and saves the end date.
				inProgressDialog.hide();
				Popup.success("You export is complete");

			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
				writeFailed = true;
				inProgressDialog.hide();
				Popup.error("The export could not be generated due to:" + e.getMessage());
			} finally {

				inProgressDialog.hide();
				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (!writeFailed) {
					updateExportDate(endDate.getText());
				}
			}
		}

		public double getCost(Invoice invoice) {
			double cost = Double.parseDouble(invoice.getGrandTotal());
			return cost;
		}

	}

	/**
	 * Writes each customer's toXML output inside a single Customers root element; the date range
	 * is not used.
	 */
	class QuickBooksCustomerExport implements Runnable {

		File file = null;

		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			// No file chosen (dialog cancelled)
			if (selFile == null) {
				inProgressDialog.hide();
				return;
			}
			if (selFile.exists()) {
				file = selFile;
			}
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error("File does not exist or could not be created due to:"
						+ e1.getMessage());
				return;
			}
			file = selFile;

			boolean reportHasData = false;
			boolean writeFailed = false;
			try {
				StringBuffer sb = new StringBuffer();
				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List customers = hs.findAll("Customer", "CUSTOMER");
				sb.append("<Customers>");
				for (Iterator iter = customers.iterator(); iter.hasNext();) {
					Customer customer = (Customer) iter.next();
					sb.append(customer.toXML());
				}
				sb.append("</Customers>");
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					writeFailed = true;
					inProgressDialog.hide();
					Popup.error("The export file could not be written due to:" + e.getMessage());
					return;
				}

				inProgressDialog.hide();
				Popup.success("You export is complete");

			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {

				inProgressDialog.hide();
				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				// Unless the write failed, the end date is recorded as the last export even though
				// this export ignores the date range.
				if (!writeFailed) {
					updateExportDate(endDate.getText());
				}
			}
		}

	}

	/**
	 * Same flow as the customer export, over all invoices and wrapped in an Invoices element; the
	 * date range is not used.
	 */
	class QuickBooksInvoiceExport implements Runnable {

		File file = null;

		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			// No file chosen (dialog cancelled)
			if (selFile == null) {
				inProgressDialog.hide();
				return;
			}
			if (selFile.exists()) {
				file = selFile;
			}
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error("File does not exist or could not be created due to:"
						+ e1.getMessage());
				return;
			}
			file = selFile;

			Document document = new Document();
			boolean reportHasData = false;
			boolean writeFailed = false;
			try {
				StringBuffer sb = new StringBuffer();
				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List invoices = hs.findAll("Invoice", "INVOICE");
				sb.append("<Invoices>");
				for (Iterator iter = invoices.iterator(); iter.hasNext();) {
					Invoice invoice = (Invoice) iter.next();
					sb.append(invoice.toXML());
				}
				sb.append("</Invoices>");
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					writeFailed = true;
					inProgressDialog.hide();
					Popup.error("The export file could not be written due to:" + e.getMessage());
					return;
				}

				inProgressDialog.hide();
				Popup.success("You export is complete");

			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {

				inProgressDialog.hide();
				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (!writeFailed) {
					updateExportDate(endDate.getText());
				}
			}
		}

	}

	/**
	 * Same flow over all payments, wrapped in a Payments element; unlike the PDF report, no
	 * canceled or late-charge filter is applied here.
	 */
	class QuickBooksPaymentExport implements Runnable {

		File file = null;

		public void run() {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Select export file destination");
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			// No file chosen (dialog cancelled)
			if (selFile == null) {
				inProgressDialog.hide();
				return;
			}
			if (selFile.exists()) {
				file = selFile;
			}
			try {
				selFile.createNewFile();
			} catch (IOException e1) {
				inProgressDialog.hide();
				Popup.error("File does not exist or could not be created due to:"
						+ e1.getMessage());
				return;
			}
			file = selFile;

			boolean reportHasData = false;
			boolean writeFailed = false;
			try {
				StringBuffer sb = new StringBuffer();
				HibernatePersistenceService hs = HibernatePersistenceService.getInstance();
				List payments = hs.findAll("Payment", "PAYMENT");
				sb.append("<Payments>");
				for (Iterator iter = payments.iterator(); iter.hasNext();) {
					Payment p = (Payment) iter.next();
					sb.append(p.toXML());
				}
				sb.append("</Payments>");
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(file));
					out.write(sb.toString());
					out.close();
				} catch (IOException e) {
					log.error("", e);
					writeFailed = true;
					inProgressDialog.hide();
					Popup.error("The export file could not be written due to:" + e.getMessage());
					return;
				}

				inProgressDialog.hide();
				Popup.success("You export is complete");

			} catch (Exception e) {
				System.out.println("Document Exception!");
				log.error("", e);
			} finally {

				inProgressDialog.hide();
				if (reportHasData) {
					WindowLauncher.openURL(file.getAbsolutePath());
				}
				if (!writeFailed) {
					updateExportDate(endDate.getText());
				}
			}
		}

	}

}
