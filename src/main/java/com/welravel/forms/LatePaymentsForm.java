/*
 * Finds customers with overdue charges, lists them in a checkbox table, writes the same figures to
 * a PDF report, and saves the checked late charges as payments. Load and the report each run a
 * worker thread that walks every customer whose status is not "I". The worker sums the customer's
 * active payments and adds invoice totals in comparator order until the running sum passes that
 * payment total. It then adds the fees of those invoices' transactions that are old enough for the
 * chosen radio threshold, and subtracts payments dated from the first such invoice on. Load fills
 * the shared table on the event thread, and Apply reads the checked rows of that same table, so
 * Apply has nothing to save until Load has run. Each action shows a modal progress dialog, and its
 * worker hides the dialog when it finishes or fails.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.InvoicePaymentComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class LatePaymentsForm extends BasePanel {

    public LatePaymentsForm(String title, String titleImage) {
        super(title, titleImage);
    }

    /**
     * Lays out the whole panel with absolute bounds. The background label is added last: in Swing,
     * components added earlier paint on top, so the background lies behind the table and buttons.
     */
    public void buildForm() {

        this.setLayout(null);

        // The last argument is passed only in this call and is not given to the other title
        // border.
        buildTitleBorder("Late Transactions", 10, 70, 690, 455, this, true);
        buildTopPanel();
        buildImageLabel(13, 80, 683, 444, "background.gif");
    }

    /**
     * Created in buildTopPanel and then read and written by every inner action, so buildForm must
     * run before any action fires. Rows are filled from 0 upward by Load, and a null or empty name
     * cell marks the end of the data.
     */
    JTable table = null;
    JCheckBox selectAllorNone = null;

    /**
     * Sets column 0 of each row, from the top, to the checkbox's state. It stops at the first row
     * whose name cell is null or empty. Load fills rows without gaps, so this reaches exactly the
     * loaded rows and leaves the blank rest of the table unchecked.
     */
    class SelectAllNoneAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            for (int i = 0; i < table.getRowCount(); i++) {
                if ((table.getValueAt(i, 1) == null) || (table.getValueAt(i, 1).equals("")))
                    break;

                if (selectAllorNone.isSelected()) {
                    table.setValueAt(new Boolean(true), i, 0);
                } else {
                    table.setValueAt(new Boolean(false), i, 0);
                }
            }
        }
    }

    private void buildTopPanel() {

        // The model starts with 500 blank rows, so the table's row count is fixed at 500 rather
        // than growing with the data. Unused rows keep null cells.
        String[][] dataValues = new String[500][7];

        // Five columns: the check mark, the customer, then three formatted amounts that are stored
        // as strings.
        String[] columnNames = {"<html><b>X</b></html>", "Name", "Outstanding Balance", "Late Charge", "Total"};

        TableModel model = new DefaultTableModel(dataValues, columnNames) {
            // Declaring Boolean makes JTable draw column 0 as checkboxes. Customer has no
            // dedicated renderer, so JTable falls back to the Object renderer and shows the
            // customer's toString.
            public Class getColumnClass(int columnIndex) {

                if (columnIndex == 0)
                    return Boolean.class;
                if (columnIndex == 1)
                    return Customer.class;
                return Object.class;
            }
        };

        table = new JTable(model) {

            // Every cell is read-only. Column 0 still changes, because CheckBoxAction and
            // SelectAllNoneAction write it through setValueAt, which does not consult
            // isCellEditable.
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false; //Disallow the editing of any cell
            }
        };

        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(new Color(208, 225, 240));
        // The cast assumes the look and feel's default header renderer is a JLabel. Its preferred
        // height sets the header to 25 pixels.
        JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
        head.setPreferredSize(new Dimension(0, 25));

        // Preferred widths are relative hints: column 0 stays narrow for the check mark and the
        // name column gets most of the remaining space.
        table.getColumnModel().getColumn(0).setPreferredWidth(15);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);

        // The three amount columns hold preformatted strings, so right alignment lines up their
        // digits.
        table.getColumnModel().getColumn(2).setCellRenderer(new RightAlignTableCellRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());

        // Clicks toggle check marks through this listener, since the cells themselves cannot be
        // edited.
        table.addMouseListener(new CheckBoxAction());

        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.setBounds(30, 170, 650, 300);
        this.add(scrollpane);

        buildTitleBorder("Days Late", 30, 95, 400, 50);

        // The group keeps exactly one threshold selected, and 30 days is the default. Load and the
        // report read these buttons each time they run.
        ButtonGroup group = new ButtonGroup();
        radio30 = buildRadioButton("30 or More", 40, 110, 100, 20, group);
        radio30.setSelected(true);
        radio60 = buildRadioButton("60 or More", 145, 110, 100, 20, group);
        radio90 = buildRadioButton("90 or More", 250, 110, 170, 20, group);

        // Load rebuilds the table for the selected threshold.
        buildIconButton("Load", 440, 110, 100, 25, new LoadTableAction(), "");

        selectAllorNone = buildCheckBox(30, 150, 150, 20, "Select All/None");
        selectAllorNone.addActionListener(new SelectAllNoneAction());

        // The report recomputes its figures from the database and does not read the table.
        buildPrintButton("View / Print Report", 30, 475, 180, 25, new LateChargeReportAction(), "", this);

        // Apply saves a late charge for each checked row currently in the table.
        buildIconButton("Apply", 560, 475, 100, 25, new ApplyLateFeesAction(), "");
    }

    JRadioButton radio30 = null;
    JRadioButton radio60 = null;
    JRadioButton radio90 = null;

    /**
     * Toggles column 0 for every selected row when the mouse is released, after the table's own
     * press handling has updated the selection.
     */
    class CheckBoxAction implements MouseListener {

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {

            int selectedRows[] = table.getSelectedRows();

            for (int i = 0; i < selectedRows.length; i++) {
                int row = selectedRows[i];

                // A row with no customer is forced to false, and any active edit is cancelled, so
                // blank rows can never end up checked.
                if ((table.getValueAt(row, 1) == null) || (table.getValueAt(row, 1).equals(""))) {


                    if (table.getCellEditor() != null)
                        table.getCellEditor().cancelCellEditing();

                    table.setValueAt(new Boolean(false), row, 0);

                } else {

                    // A null cell counts as unchecked, so the first click on it checks it.
                    Boolean b = (Boolean) table.getValueAt(row, 0);

                    if ((b != null) && (b.booleanValue())) {
                        table.setValueAt(new Boolean(false), row, 0);
                    } else {
                        table.setValueAt(new Boolean(true), row, 0);
                    }
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Button handler and worker in one object. actionPerformed builds and shows the progress
     * dialog, and run computes the rows off the event thread.
     */
    class LoadTableAction implements ActionListener, Runnable {

        /**
         * Set in actionPerformed and hidden by run when the work ends, whether it succeeds or
         * fails.
         */
        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            // The progress icon is loaded from the classpath by resource name.
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Loading Table");

            // An empty options array removes the pane's buttons, so the user cannot dismiss the
            // dialog; only the worker's hide closes it.
            ipw.setOptions(new Object[0]);

            // getCenterRectangle is inherited from the panel here, and only its x and y are used
            // for the dialog position.
            Rectangle rect = LatePaymentsForm.this.getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is processing your request...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            // The worker is started from the event queue once show() is running, because the
            // dialog from createDialog is modal and show() blocks until the worker calls hide().
            final Thread t = new Thread(this);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    t.start();
                }
            });

            LatePaymentsForm.this.center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {

            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            Company company = null;

            try {
                try {
                    // If the company cannot be read, the dialog is hidden and the scan stops
                    // before any table change is queued.
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e1) {
                    inProgressDialog.hide();
                    Popup.error("It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
                    return;
                }

                int daysUntilLateStart = 0;
                int daysUntilLateEnd = 0;

                // Only the lower bound varies; the upper bound is large enough to act as no limit.
                // For example, with 60 selected, a transaction 75 days old counts and one 45 days
                // old does not.
                if (radio30.isSelected()) {
                    daysUntilLateStart = 30;
                    daysUntilLateEnd = 1000000;
                } else if (radio60.isSelected()) {
                    daysUntilLateStart = 60;
                    daysUntilLateEnd = 1000000;
                } else {
                    daysUntilLateStart = 90;
                    daysUntilLateEnd = 1000000;
                }

                // The company's late charge string is either a fixed amount or a percentage,
                // depending on whether IsFixedLate is "Y". It is parsed once here for the
                // percentage case.
                double calc = Double.parseDouble(company.getLateCharge());
                boolean isFixed = (company.getIsFixedLate().equals("Y"));

                // get the list of customers

                int row = 0;
                // The clear is queued before any row update, and the event queue runs tasks in
                // order. So the old rows, including their check marks, are wiped before the new
                // rows are written.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (int r = 0; r < table.getRowCount(); r++) {
                            for (int c = 0; c < table.getColumnCount(); c++) {
                                table.setValueAt(null, r, c);
                            }
                        }
                    }
                });
                List<Customer> customers = service.findAll("Customer", "CUSTOMER");
                // Customers are sorted by their natural ordering, which sets the order of the rows
                // in the table.
                Collections.sort(customers);
                Iterator iter = customers.iterator();
                while (iter.hasNext()) {
                    Customer customer = (Customer) iter.next();
                    // Customers with status "I" are left out entirely.
                    if (customer.getStatus().equals("I"))
                        continue;

                    List<Invoice> invoices = customer.getActiveInvoices();
                    // The comparator fixes the order in which invoices use up the payment total,
                    // and so decides which invoices count as uncovered.
                    Collections.sort(invoices, new InvoicePaymentComparator());
                    List<Payment> payments = customer.getActivePayments();

                    // Sums the customer's active payments, whatever their dates.
                    double totalPayment = 0.0;
                    Iterator iter2 = payments.iterator();
                    while (iter2.hasNext()) {
                        Payment p = (Payment) iter2.next();
                        totalPayment += Double.parseDouble(p.getPaymentAmount());
                    }

                    List<Invoice> unpaidInvoices = new ArrayList<Invoice>();

                    double runningDebits = 0.0;
                    List<Date> datesLate = new ArrayList<Date>();
                    Date startTrackingPaymentsDate = null;
                    double outstandingBalance = 0.0;
                    if (invoices != null) {
                        Iterator iter3 = invoices.iterator();
                        while (iter3.hasNext()) {
                            Invoice i = (Invoice) iter3.next();

                            // Example: payments total 150 and the invoices are 100, 80 and 60.
                            // After the first invoice the running sum is 100, which is not above
                            // 150, so that invoice counts as covered. After the second it is 180,
                            // so the second and third invoices are scanned and the tracking date
                            // becomes the second invoice's create date.
                            runningDebits += Double.parseDouble(i.getGrandTotal());

                            if (runningDebits > totalPayment) {
                                // This is set only by the first invoice that passes the test, so
                                // it is the create date of the first such invoice.
                                if (startTrackingPaymentsDate == null)
                                    startTrackingPaymentsDate = i.getCreateDate();
                                // this is the first invoice where past due invoices are being
                                // paid in the future

                                List<Transaction> transactions = i.getTransactions();

                                // Each transaction of an uncovered invoice counts when its age in
                                // days, from its create date to now as DayCounter.daysUntil
                                // returns it, falls in the range. The fee's total without tax is
                                // added in full, including on the invoice that only partly exceeds
                                // the payment total.
                                for (Transaction transaction : transactions) {
                                    Date invoiceDate = transaction.getCreateDate();
                                    Date today = new Date();

                                    int daysLate = DayCounter.daysUntil(invoiceDate, today);

                                    if ((daysLate >= daysUntilLateStart) && (daysLate <= daysUntilLateEnd)) {
                                        outstandingBalance += transaction.getFee().getTotalWithoutTax();
                                    }
                                }
                            }
                        }
                    }

                    // Payments dated on or after the tracking date are subtracted. The row is
                    // skipped if this brings the balance to zero or below.
                    if (outstandingBalance > 0.0) {
                        // subtract any payments that should be counted

                        Iterator iterator = payments.iterator();
                        while (iterator.hasNext()) {
                            Payment p = (Payment) iterator.next();
                            // On-or-after is the test. Example: a balance of 120, a 50 payment
                            // dated on the tracking date and a 40 payment dated before it leave
                            // 70.
                            if (p.getCreateDate().equals(startTrackingPaymentsDate) || p.getCreateDate().after(startTrackingPaymentsDate)) {
                                outstandingBalance -= Double.parseDouble(p.getPaymentAmount());
                            }
                        }

                        if (outstandingBalance <= 0.0)
                            continue;

                        // The loop's row and customer change on every pass, so final copies are
                        // taken for the queued Runnable to read later.
                        final int tableRow = row;
                        final Customer rowCustomer = customer;
                        final String balanceText = fmt.format(outstandingBalance);

                        double lateChargeAmount = 0.0;
                        // A fixed charge is the company amount as it stands. Otherwise calc is a
                        // percentage of the balance: a 1.5 rate on a 200 balance gives 3.00,
                        // making the total 203.00.
                        if (isFixed) {
                            lateChargeAmount = Double.parseDouble(company.getLateCharge());
                        } else {
                            double cost = outstandingBalance;
                            lateChargeAmount = (calc * 0.01 * cost);
                        }

                        final String chargeText = fmt.format(lateChargeAmount);
                        final String totalText = fmt.format(lateChargeAmount + outstandingBalance);
                        // Swing components are updated on the event thread, so the worker queues
                        // each row. New rows start checked.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                table.setValueAt(new Boolean(true), tableRow, 0);
                                table.setValueAt(rowCustomer, tableRow, 1);
                                table.setValueAt(balanceText, tableRow, 2);
                                table.setValueAt(chargeText, tableRow, 3);
                                table.setValueAt(totalText, tableRow, 4);
                            }
                        });

                        // Advances only for customers who are shown, which keeps the filled rows
                        // contiguous from row 0.
                        row++;
                    }
                }

                // Hidden from the event queue too, after the rows queued above.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        inProgressDialog.hide();
                    }
                });

            } catch (Exception e) {

                // Any failure during the scan hides the dialog and logs the error. Rows already
                // queued stay in the table.
                inProgressDialog.hide();
                log.error("Could not save late payment", e);
                Popup.error("Problem with late fees");
            }
        }

    }

    /**
     * Builds a PDF of the same late figures, independently of the table, and opens it when
     * finished.
     */
    class LateChargeReportAction implements ActionListener, HTMLConstants, Runnable {

        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Report");

            ipw.setOptions(new Object[0]);

            Rectangle rect = LatePaymentsForm.this.getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is generating your report...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            // The worker starts before the modal show() call and runs while the dialog blocks this
            // handler.
            Thread t = new Thread(this);
            t.start();

            LatePaymentsForm.this.center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            // Stays false unless at least one customer row is written, and decides between opening
            // the PDF and showing the no-data message.
            boolean reportHasData = false;

            StringBuffer criteria = new StringBuffer();
            FileOutputStream fos = null;

            try {

                Company company = null;

                try {
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e2) {
                    // If the company lookup fails, the report still runs with a new Company
                    // object, and the page header and late charge are read from it.
                    company = new Company();
                }

                int daysUntilLateStart = 0;
                int daysUntilLateEnd = 0;
                if (radio30.isSelected()) {
                    daysUntilLateStart = 30;
                    daysUntilLateEnd = 1000000;

                    // The criteria text is passed to the page event along with the company name
                    // and report title.
                    criteria.append("30 Days or More Late\n");

                } else if (radio60.isSelected()) {
                    daysUntilLateStart = 60;
                    daysUntilLateEnd = 10000000;

                    criteria.append("60 Days or More Late\n");

                } else {
                    daysUntilLateStart = 90;
                    daysUntilLateEnd = 10000000;

                    criteria.append("90 Days or More Late\n");
                }


                // Rotated A4, which is landscape.
                Document document = new Document(PageSize.A4.rotate());

                // The file name carries today's date, so a second run on the same day overwrites
                // the same file. The same path is built again at the end to open it.
                String filePath = new StringBuffer("C:/Program Files/sfms/html/temp/").append("LateChargeReport").append(DateUtil.formatDate(new java.util.Date(), "MM-dd-yyyy")).append(".pdf").toString();

                fos = new FileOutputStream(filePath);

                PdfWriter writer = null;

                //getting an instance of pdf writer
                writer = PdfWriter.getInstance(document, fos);

                // Title and subject are added before document.open, since iText takes document
                // metadata when the document opens.
                writer.open();

                // open the document

                document.addTitle("RPM Invoicing TITLE");
                document.addSubject("RPM Invoicing SUBJECT");
                document.open();

                PageNumberEvent event = new PageNumberEvent(LatePaymentsForm.this,
                        company.getCompanyName(), "Late Charge Report", criteria.toString());

                // Registered on the writer so that iText calls it during page handling.
                writer.setPageEvent(event);

                // Relative widths: at 100 percent of the page, Name gets 3/7 of the width, the
                // balance column 2/7, and each of the last two columns 1/7.
                float[] rows = {3f, 2f, 1f, 1f};
                PdfPTable table = new PdfPTable(rows);
                table.setHeadersInEvent(true);
                table.setWidthPercentage(100);

                // add the header
                Color headerColor = new Color(142, 142, 247);
                addData(table, "Name", headerColor);
                addData(table, "Outstanding Balance", headerColor, true);
                addData(table, "Late Charge", headerColor, true);
                addData(table, "Total", headerColor, true);

                // The first row, the four header cells added above, is marked as a header row,
                // which iText repeats on each page the table spans.
                table.setHeaderRows(1);

                HibernatePersistenceService service = HibernatePersistenceService.getInstance();

                double calc = Double.parseDouble(company.getLateCharge());
                boolean isFixed = (company.getIsFixedLate().equals("Y"));
                // get the list of customers

                int row = 0;

                double totalGrandBalance = 0.0;
                double totalGrandCharges = 0.0;

                // Unlike the table load, the customers are not sorted here and stay in the order
                // findAll returns.
                List<Customer> customers = service.findAll("Customer", "CUSTOMER");

                Iterator iter = customers.iterator();


                while (iter.hasNext()) {
                    Customer customer = (Customer) iter.next();
                    // As in the table load, customers with status "I" are left out.
                    if (customer.getStatus().equals("I"))
                        continue;
                    List<Invoice> invoices = customer.getActiveInvoices();
                    Collections.sort(invoices, new InvoicePaymentComparator());

                    List<Payment> payments = customer.getActivePayments();

                    double totalPayment = 0.0;
                    Iterator iter2 = payments.iterator();
                    while (iter2.hasNext()) {
                        Payment p = (Payment) iter2.next();
                        totalPayment += Double.parseDouble(p.getPaymentAmount());
                    }

                    List<Invoice> unpaidInvoices = new ArrayList<Invoice>();

                    double runningDebits = 0.0;
                    List<Date> datesLate = new ArrayList<Date>();
                    Date startTrackingPaymentsDate = null;
                    double outstandingBalance = 0.0;
                    if (invoices != null) {

                        Iterator iter3 = invoices.iterator();
                        while (iter3.hasNext()) {
                            Invoice i = (Invoice) iter3.next();

                            runningDebits += Double.parseDouble(i.getGrandTotal());

                            if (runningDebits > totalPayment) {
                                if (startTrackingPaymentsDate == null)
                                    startTrackingPaymentsDate = i.getCreateDate();
                                // this is the first invoice where past due invoices are being
                                // paid in the future

                                List<Transaction> transactions = i.getTransactions();

                                // The loop walks a copy of the invoice's transactions rather than
                                // the returned list itself.
                                List<Transaction> newList = new ArrayList<Transaction>();
                                newList.addAll(transactions);

                                for (Transaction transaction : newList) {
                                    Date invoiceDate = transaction.getCreateDate();
                                    Date today = new Date();

                                    int daysLate = DayCounter.daysUntil(invoiceDate, today);

                                    if ((daysLate >= daysUntilLateStart) && (daysLate <= daysUntilLateEnd)) {
                                        outstandingBalance += transaction.getFee().getTotalWithoutTax();
                                    }
                                }
                            }
                        }
                    }
                    // As in the table load, payments dated on or after the tracking date are
                    // subtracted, and the customer is left out if this brings the balance to zero
                    // or below.
                    if (outstandingBalance > 0.0) {
                        Iterator iterator = payments.iterator();
                        while (iterator.hasNext()) {
                            Payment p = (Payment) iterator.next();
                            if (p.getCreateDate().equals(startTrackingPaymentsDate) || p.getCreateDate().after(startTrackingPaymentsDate)) {
                                outstandingBalance -= Double.parseDouble(p.getPaymentAmount());
                            }
                        }
                    }
                    // Checked again after the payment subtraction, so a customer whose balance
                    // falls to zero or below gets no row.
                    if (outstandingBalance > 0.0) {
                        Color classText = new Color(208, 225, 240);

                        // Rows alternate colors: row 0 is white, row 1 light blue, and so on.
                        if (row % 2 == 0) {
                            classText = Color.WHITE;
                        } else {
                            classText = new Color(208, 225, 240);
                        }

                        reportHasData = true;

                        addData(table, customer.getCompanyName(), classText, false);
                        addData(table, fmt.format(outstandingBalance), classText, true);

                        double lateChargeAmount = 0.0;
                        if (isFixed) {
                            lateChargeAmount = Double.parseDouble(company.getLateCharge());
                        } else {
                            double cost = outstandingBalance;
                            lateChargeAmount = (calc * 0.01 * cost);
                        }

                        // The grand total accumulates balance plus charge, matching the Total
                        // column. For example, rows totalling 203.00 and 110.00 give 313.00.
                        totalGrandCharges += lateChargeAmount;
                        totalGrandBalance += (lateChargeAmount + outstandingBalance);

                        addData(table, fmt.format(lateChargeAmount), classText, true);
                        addData(table, fmt.format(lateChargeAmount + outstandingBalance), classText, true);

                        row++;
                    }
                }

                // When no rows were written, the worker hides the dialog, shows a message and
                // opens no PDF. The finally block still closes the stream.
                if (!reportHasData) {
                    inProgressDialog.hide();
                    Popup.error("No data has been found that match your criteria.<br>Try broadening you search criteria.");
                    return;
                }

                // The totals row puts an empty Name cell first, "Total:" under the balance column,
                // the summed charges under Late Charge and the grand total under Total.
                addData(table, "");
                addData(table, "Total:", Color.WHITE, true);
                addData(table, fmt.format(totalGrandCharges), Color.WHITE, true);
                addData(table, fmt.format(totalGrandBalance), Color.WHITE, true);

                // The document is closed before the writer and the stream, so the table content is
                // written out before the file is released.
                document.add(table);

                // Close the document
                document.close();

                writer.close();
                fos.close();

            } catch (Exception e) {
                System.out.println("Document Exception!");
                log.error("", e);
                inProgressDialog.hide();
                Popup.error("The late charge report could not be created");
                return;
            } finally {
                // Runs on every exit from the try block: normal completion, the early return and
                // failure.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e3) {
                        log.error("", e3);
                    }
                }
            }
            inProgressDialog.hide();
            // The dialog is hidden before the PDF opens, and the path is rebuilt from today's date
            // in the same format used when writing.
            WindowLauncher.openURL(new StringBuffer("C:/Program Files/sfms/html/temp/").append("LateChargeReport").append(DateUtil.formatDate(new java.util.Date(), "MM-dd-yyyy")).append(".pdf").toString());


        }

    }

    /**
     * Saves the late charge of each checked table row as a payment, then stamps the company's last
     * late charge run.
     */
    class ApplyLateFeesAction implements ActionListener, Runnable {

        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            // check to see if anything is checked
            boolean isSomethingSelected = false;

            // Stops at the first checked row. Null cells in the blank rows count as unchecked.
            for (int q = 0; q < table.getRowCount(); q++) {
                Boolean b = (Boolean) table.getValueAt(q, 0);
                if ((b != null) && (b.booleanValue())) {
                    isSomethingSelected = true;
                    break;
                }
            }

            if (!isSomethingSelected) {
                Popup.error("You must select at least one row from the table");
                return;
            }

            // Nothing is saved unless the user answers Yes.
            int ans = Popup.confirm("Are you sure you wish to add late fee to all accounts that are past due?");

            if (ans != javax.swing.JOptionPane.YES_OPTION)
                return;

            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Applying Late Charges");

            ipw.setOptions(new Object[0]);

            // This unqualified call resolves to this class's own getCenterRectangle below, which
            // shadows the panel's method.
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is processing your request...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {

            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            Company company = null;

            try {
                try {
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e1) {
                    inProgressDialog.hide();
                    Popup.error("It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
                    return;
                }

                List<Payment> paymentsToApply = new ArrayList<Payment>();

                for (int w = 0; w < table.getRowCount(); w++) {
                    Boolean b = (Boolean) table.getValueAt(w, 0);

                    // Checked rows always carry a Customer, because CheckBoxAction and
                    // SelectAllNoneAction never check a row whose name cell is empty.
                    if ((b != null) && (b.booleanValue() == true)) {
                        // record the late charge as a negative payment for the customer
                        Customer customer = (Customer) table.getValueAt(w, 1);
                        // The charge comes from the formatted text in column 3 and is not
                        // recomputed.
                        String lateCharge = (String) table.getValueAt(w, 3);
                        Payment lateChargePayment = new Payment();

                        lateChargePayment.setPaymentCode("LATE");
                        lateChargePayment.setCreateDate(new java.util.Date());
                        // A minus sign is prefixed to the table text, so a 3.00 charge is stored
                        // as the amount "-3.00".
                        lateChargePayment.setPaymentAmount("-" + lateCharge);
                        lateChargePayment.setPaymentNote("Late Charge");

                        // The payment is linked both ways, in the customer's payment list and
                        // through its customer reference, before it is saved.
                        customer.getPayments().add(lateChargePayment);
                        lateChargePayment.setCustomer(customer);

                        service.save(lateChargePayment);
                    }
                }

                // Reached only after every checked row is saved, and runs even if a checked row
                // had no charge to add.
                company.setLastLateChargeRun(new java.util.Date());
                service.save(company);

                inProgressDialog.hide();
                Popup.success("You late fee(s) have been applied");

            } catch(Exception e) {
                inProgressDialog.hide();
                log.error("Could not save late payment", e);
                Popup.error("Problem with late fees");
            }
        }

        /**
         * Shifts a copy of the form's bounds 75 pixels right and 100 down. For example, bounds at
         * (10, 20) give a dialog at (85, 120). getBounds returns a new Rectangle, so the change
         * does not move the form.
         */
        public Rectangle getCenterRectangle() {
            Rectangle rect = LatePaymentsForm.this.getBounds();
            rect.setBounds(rect.x + 75, rect.y + 100, rect.width, rect.height);
            return rect;
        }
    }

}
