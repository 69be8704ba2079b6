/*
 * Swing panel that lists invoices flagged for pending print, keeping only those that are unpaid
 * and not void, and lets the user tick rows to batch print them or produce a PDF summary of all
 * such invoices. buildForm builds the table and buttons, then fills the table through
 * populateTable. The print action runs on a worker thread while a modal progress dialog is shown.
 * It reloads each ticked invoice by its code, clears its pending flag inside one transaction,
 * hands the list to InvoiceBuilder, opens the result and then refills the table on the event
 * thread. The report action queries the same invoices again and writes a dated PDF with a total
 * row.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Invoice;
import com.welravel.data.comparator.InvoiceCustomerComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.InvoiceBuilder;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PrintPendingInvoiceForm extends BasePanel implements HTMLConstants {
    private Company c = null;
    private String titleImg = "";

    public PrintPendingInvoiceForm(String title, String titleImage) {
        super(title, titleImage);
        this.titleImg = titleImage;
    }

    /**
     * Shared by every action in this panel. Column 0 is the Boolean tick, column 1 the invoice
     * code, column 2 the customer company name and column 3 the formatted amount; a null or empty
     * code marks a blank placeholder row.
     */
    JTable table = null;

    /**
     * The order matters: buildTopPanel creates the table before populateTable writes to it. The
     * background label is added last, so under Swing's z-order it lies beneath the components
     * added earlier.
     */
    public void buildForm() {
        setLayout(null);
        this.buildTitleBorder("Print Pending Invoices", 10, 70, 690, 455, this, true);
        buildTopPanel();
        populateTable();
        this.buildImageLabel(13, 80, 683, 444, "background.gif");
    }

    JCheckBox selectAllorNone = null;

    /**
     * Copies the checkbox state into column 0 row by row and stops at the first row whose code is
     * null or empty. This works because populateTable fills rows contiguously from row 0; with 3
     * invoices, rows 0 to 2 are set and the loop breaks at row 3.
     */
    class SelectAllNoneAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 1) == null || table.getValueAt(i, 1).equals(""))
                    break;
                if (selectAllorNone.isSelected()) {
                    table.setValueAt(Boolean.TRUE, i, 0);
                } else {
                    table.setValueAt(Boolean.FALSE, i, 0);
                }
            }
        }
    }


    private void buildTopPanel() {
        // The model starts with 500 rows and grows only when more invoices are loaded; filled rows
        // sit at the top and the rest stay as blank placeholders.
        String dataValues[][] = new String[500][4];
        String[] columnNames = {"<html><b>X</b></html>", "Invoice #", "Company", "Amount"};

        // Reporting Boolean for column 0 makes JTable render and edit that column as a checkbox;
        // every other column is treated as a plain Object.
        TableModel model = new DefaultTableModel(dataValues, columnNames) {
            public Class getColumnClass(int columnIndex) {
                Class c;
                if (columnIndex == 0) {
                    c = Boolean.class;
                } else {
                    c = Object.class;
                }
                return c;
            }
        };

        table = new JTable(model);
        table.getTableHeader().setBackground(new Color(208, 225, 240));
        // The header's default renderer is cast to a JLabel so its preferred height can be raised
        // to 25 pixels.
        JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
        head.setPreferredSize(new Dimension(0, 25));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMaxWidth(25);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
        // Row ticking is also driven by mouse release through CheckBoxAction, in addition to the
        // checkbox cell editor.
        table.addMouseListener(new CheckBoxAction());

        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.setBounds(30, 110, 650, 300);
        add(scrollpane);
        this.buildPrintButton("Print", 560, 420, 100, 25, new PrintPreviewAction(), "", this);
        this.buildIconButton("View Report", 30, 420, 120, 25,
                new PrintPendingReportAction(), "");

        selectAllorNone = this.buildCheckBox(30, 90, 150, 20, "Select All/None");
        selectAllorNone.setBackground(Color.WHITE);
        selectAllorNone.addActionListener(new SelectAllNoneAction());

    }

    /**
     * On mouse release, each selected row is visited. Placeholder rows have any active edit
     * cancelled and are forced back to false, so blank rows stay unticked. Filled rows have their
     * tick flipped, and a null value counts as unticked.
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
                if (table.getValueAt(row, 1) == null || table.getValueAt(row, 1).equals("")) {
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().cancelCellEditing();
                    }
                    table.setValueAt(Boolean.FALSE, row, 0);
                } else {
                    Boolean b = (Boolean) table.getValueAt(row, 0);
                    if (b != null && b.booleanValue()) {
                        table.setValueAt(Boolean.FALSE, row, 0);
                    } else {
                        table.setValueAt(Boolean.TRUE, row, 0);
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
     * Two decimals with no grouping separators and at least one integer digit; for example 1234.5
     * becomes "1234.50" and 0.5 becomes "0.50".
     */
    DecimalFormat dc2 = new DecimalFormat("#################0.00");

    /**
     * Every existing row is reset first, including rows added by an earlier load, so no stale
     * entries survive a refresh. Rows are never removed, so the model only grows.
     */
    public void populateTable() {
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(new Boolean(false), i, 0);
            table.setValueAt(null, i, 1);
            table.setValueAt("", i, 2);
            table.setValueAt("", i, 3);
        }

        // Matches invoices whose printPending is "Y"; the results are then sorted by customer
        // name.
        HashMap map = new HashMap();
        map.put("printPending", "Y");

        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        List invoices = new ArrayList();
        // If the lookup or the sort throws, the error is only logged and the loop below works on
        // whatever list was assigned, possibly the empty starting list.
        try {
            invoices = service.find(map, Invoice.class);
            Collections.sort(invoices, new InvoiceCustomerComparator(InvoiceCustomerComparator.NAME));
        } catch (Exception e) {
            log.error("", e);
        }

        int counter = 0;
        for (int i = 0; i < invoices.size(); i++) {
            Invoice invoice = (Invoice) invoices.get(i);
            //Include only unpaid invoices
            if (invoice.getIsPaid().equals("N") && (invoice.getIsVoid() == null || invoice.getIsVoid().equals(""))) {
                // counter is the index of the next free row; once it passes the 500 preallocated
                // rows, a blank row is appended before it is written.
                if (counter >= table.getRowCount()) {
                    ((DefaultTableModel) table.getModel()).addRow(new Object[4]);
                }
                table.setValueAt(invoice.getCode(), counter, 1);
                table.setValueAt(invoice.getCustomer().getCompanyName(), counter, 2);
                List transactions = invoice.getTransactions();
                // The grand total is kept as a string and parsed here; a non-numeric value throws
                // out of this method, because nothing here catches it.
                double cost = Double.parseDouble(invoice.getGrandTotal());
                double startingCost = cost;
                table.setValueAt(dc2.format(cost), counter, 3);
                counter++;
            }
        }
        SwingUtilities.updateComponentTreeUI(table);
    }

    class PrintPreviewAction implements ActionListener, Runnable {
        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            // Stops with an error popup unless at least one row in column 0 is ticked.
            boolean isSomethingSelected = false;
            for (int i = 0; i < table.getRowCount(); i++) {
                Boolean isSelected = (Boolean) table.getValueAt(i, 0);
                if (isSelected != null && isSelected.booleanValue()) {
                    isSomethingSelected = true;
                    break;
                }
            }
            if (!isSomethingSelected) {
                Popup.error("Please select a Invoice from the table!");
                return;
            }

            // The option pane gets an empty options array so the progress dialog shows no buttons;
            // the user cannot close it from its controls.
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Invoices");
            ipw.setOptions(new Object[]{});
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is generating your Invoices...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            // The thread start is queued on the event thread, so it runs while the modal dialog's
            // show call is already pumping events, and the worker can hide a dialog that is
            // showing.
            final Thread t = new Thread(this);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    t.start();
                }
            });
            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        /**
         * Runs off the event thread and reads the shared table directly. If the company lookup
         * fails, the dialog is hidden and nothing is printed.
         */
        public void run() {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            Company company = null;
            try {
                company = CompanyHolder.instance().getCompany();
            } catch (Exception e4) {
                inProgressDialog.hide();
                Popup.error("It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
                return;
            }

            StringBuffer output = new StringBuffer("<style> P.breakhere {page-break-before: always}</style>");
            List invoices = new ArrayList();
            try {
                // A single transaction covers reloading and saving every ticked invoice. Clearing
                // printPending to "" drops the invoice from the next populateTable query, which
                // matches only "Y".
                service.beginTransaction();

                for (int i = 0; i < table.getRowCount(); i++) {
                    Boolean isSelected = (Boolean) table.getValueAt(i, 0);

                    if (isSelected != null && isSelected.booleanValue()) {
                        String key = (String) table.getValueAt(i, 1);
                        Invoice invoice = null;
                        // Column 1 holds the invoice code, which the invoice is reloaded by.
                        HashMap codeMap = new HashMap();
                        codeMap.put("code", key);
                        // The first invoice with the matching code is used; if none matches,
                        // get(0) throws and control passes to the catch block below.
                        invoice = (Invoice) service.find(codeMap, Invoice.class).get(0);

                        invoices.add(invoice);

                        invoice.setPrintPending("");
                        service.save(invoice);
                    }
                }

                InvoiceBuilder ib = new InvoiceBuilder();
                String path = ib.batchInvoice(invoices, company);

                WindowLauncher.openURL(path);
            } catch (Exception e1) {
                log.error("", e1);

                log.error("", e1);
                try {
                    service.rollbackTransaction();
                } catch (Exception e) {
                    log.error("", e);
                }
                inProgressDialog.hide();
                Popup.error("Problem Printing Invoices");
            } finally {
                try {
                    service.commitTransaction();
                } catch (Exception e) {
                    log.error("", e);
                }
            }

            // The table is refilled on the event thread whether printing succeeded or failed, so
            // it reflects whatever flags were saved.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    populateTable();
                }
            });
            inProgressDialog.hide();
        }
    }


    /**
     * Unlike the print action, this one starts its worker thread directly, before the modal dialog
     * is shown.
     */
    class PrintPendingReportAction implements ActionListener, HTMLConstants, Runnable {
        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Report");
            ipw.setOptions(new Object[]{});
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is generating your report...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();
            center(inProgressDialog, true);
            inProgressDialog.show();

        }

        public void run() {
            boolean reportHasData = false;
            FileOutputStream fos = null;
            try {

                Company company = null;
                try {
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e) {
                    // When no company is configured, a new Company is used so the report can still
                    // be built.
                    company = new Company();
                }

                //Instantiate Doc
                Document document = new Document();
                // The file name carries only the current date in MM-dd-yyyy form, so a later
                // report on the same day overwrites the earlier file.
                String filePath = new StringBuffer("C:/Program Files/sfms/html/temp/PrintPendingInvoiceReport").append(DateUtil.formatDate(new Date(), "MM-dd-yyyy")).append(".pdf").toString();
                fos = new FileOutputStream(filePath);
                PdfWriter writer = null;

                writer = PdfWriter.getInstance(document, fos);
                writer.open();
                document.addTitle("RPM TITLE");
                document.addSubject("RPM SUBJECT");

                document.open();

                PageNumberEvent event = new PageNumberEvent(PrintPendingInvoiceForm.this, company.getCompanyName(), "Print Pending Invoice Report", "");
                writer.setPageEvent(event);


                // These are relative column widths: the customer name column gets twice the share
                // of each of the other three.
                float[] rows = {(float) 1.0, (float) 2.0, (float) 1.0, (float) 1.0};
                PdfPTable table = new PdfPTable(rows);
                table.setHeadersInEvent(true);
                table.setWidthPercentage(100);
                Color headerColor = new Color(142, 142, 247);


                addData(table, "Invoice #", headerColor);
                addData(table, "Customer Name", headerColor);
                addData(table, "Invoice Date", headerColor, true);
                addData(table, "Amount", headerColor, true);
                // Marking the first row as a header makes the PDF table repeat it on every page.
                table.setHeaderRows(1);


                HashMap map = new HashMap();
                map.put("printPending", "Y");

                HibernatePersistenceService service = HibernatePersistenceService.getInstance();
                List invoices = new ArrayList();
                try {
                    // The same printPending filter as populateTable, but the results are not
                    // sorted, so rows keep the order the service returns.
                    invoices = service.find(map, Invoice.class);

                } catch (Exception e) {
                    log.error("", e);
                }

                int counter = 0;
                double total = 0;
                for (int i = 0; i < invoices.size(); i++) {
                    Invoice invoice = (Invoice) invoices.get(i);
                    //Include only unpaid invoices
                    if (invoice.getIsPaid().equals("N") && (invoice.getIsVoid() == null || invoice.getIsVoid().equals(""))) {
                        reportHasData = true;
                        Color classText = new Color(208, 225, 240);
                        // Colours alternate on counter, which counts only included invoices, so
                        // the visible rows alternate white and light blue starting with white.
                        if (counter % 2 == 0) {
                            classText = Color.WHITE;
                        } else {
                            classText = new Color(208, 225, 240);
                        }

                        //PDF
                        addData(table, invoice.getCode(), classText, false);
                        addData(table, invoice.getCustomer().getCompanyName(), classText, false);
                        addData(table, DateUtil.formatDate(invoice.getCreateDate()), classText, true);

                        List transactions = invoice.getTransactions();
                        double cost = Double.parseDouble(invoice.getGrandTotal());
                        // Each parsed grand total is added into total, which is printed in the
                        // closing row.
                        total += cost;

                        addData(table, fmt.format(cost), classText, true);

                        counter++;
                    }
                }

                // When no invoice qualifies, the dialog is hidden and an error is shown before
                // returning. The finally block still closes the stream, and the viewer is not
                // launched.
                if (reportHasData == false) {
                    inProgressDialog.hide();
                    Popup.error("No data has been found that match your criteria.<br>Try broadening you search criteria.");
                    return;
                }

                //PDF
                addData(table, "");
                addData(table, "");
                addData(table, "Total:", Color.WHITE, true);
                addData(table, fmt.format(total), Color.WHITE, true);

                document.add(table);
                // The document is closed before the writer and the stream. The finally block
                // closes the stream again, and any error from that second close is only logged.
                document.close();
                writer.close();
                fos.close();


            } catch (Exception e) {
                System.out.println("Document Exception!");
                log.error("", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        log.error("", e);
                    }
                }
            }

            inProgressDialog.hide();
            // Rebuilds the output path with the same formula and the current date, then opens it.
            WindowLauncher.openURL(new StringBuffer("C:/Program Files/sfms/html/temp/PrintPendingInvoiceReport").append(DateUtil.formatDate(new Date(), "MM-dd-yyyy")).append(".pdf").toString());
        }
    }

}
