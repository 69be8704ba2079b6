/*
 * Lists recurring transactions whose next invoice date falls in a chosen date range, lets the user
 * tick rows, and turns the ticked rows into renewal invoices or reminders that are printed as one
 * batch or emailed one by one. buildForm and buildTopPanel lay out the controls.
 * CustomerSelectionAction runs populateTable on a worker thread to fill the shared JTable, with
 * the Customer object in column 3 and the source Transaction in column 6. GenerateInvoices and
 * GenerateReminders read the ticked rows, group them by account number plus next invoice date, and
 * write the results inside one Hibernate transaction. UpdateInvoiceAction edits quantity, price
 * and tax of ticked rows and can store a per-customer price override. RenewalListReportAction
 * writes a PDF list of unbilled renewals for the same date range.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.CustomerOverride;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.InvoiceConfig;
import com.welravel.data.InvoiceData;
import com.welravel.data.Note;
import com.welravel.data.Product;
import com.welravel.data.Reminder;
import com.welravel.data.TaxLine;
import com.welravel.data.TaxTable;
import com.welravel.data.Transaction;
import com.welravel.data.TransactionRenewalData;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.EmailSender;
import com.welravel.util.HTMLConstants;
import com.welravel.util.InvoiceBuilder;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class RenewalInvoiceForm extends BasePanel implements HTMLConstants {
    private Company c = null;
    private String titleImg = "";
    /**
     * Shared results table read by every action through fixed view column indices: 0 holds the
     * tick Boolean, 3 the Customer object, 6 the Transaction object and 7 the formatted total, and
     * the actions cast those cells directly.
     */
    JTable table = null;

    /**
     * Constructor
     */
    public RenewalInvoiceForm(String title, String titleImage) {
        super(title, titleImage);

        this.titleImg = titleImage;
    }

    /**
     * Customer picker whose first entry is the String "All Customers"; getCustomerList tells one
     * chosen customer from that entry with an instanceof check, so the placeholder has to stay a
     * non-Customer value.
     */
    JComboBox customers = null;

    /**
     * Builds the JFrame and components
     *
     * @see com.welravel.forms.BasePanel#buildForm()
     */
    public void buildForm() {
        // With a null layout nothing is sized automatically, so every component below needs
        // explicit pixel bounds within this panel.
        this.setLayout(null);

        Vector v = new Vector();

        v.add("All Customers");

        // getAllCustomers returns an empty list when loading fails, so the picker then offers only
        // the placeholder.
        v.addAll(getAllCustomers());

        customers = buildSearchableComboBox(300, 90, 300, 20, v);

        buildIconButton("Load Invoices", 300, 115, 130, 35,
            new CustomerSelectionAction(), null);

        buildIconXButton("Clear Invoices", 435, 115, 130, 35,
            new ClearFormAction(), null);

        buildEditButton("Edit Invoices", 570, 115, 130, 35,
            new UpdateInvoiceAction(), null);

        buildTitleBorder("Renewal Invoices", 10, 70, 700, 500, this, true);

        buildTopPanel();

        buildImageLabel(13, 80, 683, 474, "background.gif");

        // The focus request is queued on the event thread to run after the current work finishes;
        // requestFocus has no effect on a component that is not yet displayable.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    startDate.requestFocus();
                }
            });
    }

    JTextField startDate = null;
    JTextField endDate = null;
    /**
     * buildTopPanel moves this to the last day of the current month and uses it as the default end
     * date.
     */
    Calendar oneMonthFromNow = new GregorianCalendar();
    /**
     * buildTopPanel moves this to day 1 of the current month and uses it as the default start
     * date.
     */
    Calendar firstOfThisMonth = new GregorianCalendar();
    JComboBox datesFilter = null;
    JComboBox configs = null;

    /**
     * Handles the preset range combo: both calendars start at the current moment, each branch
     * moves the start and end, and both fields are then rewritten. Labels with no branch, such as
     * "Select a Date Range" and "Today", leave both fields at today.
     */
    class DatesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            GregorianCalendar s = new GregorianCalendar();
            GregorianCalendar e2 = new GregorianCalendar();

            if (datesFilter.getSelectedItem().equals("This Month")) {
                s.set(Calendar.DATE, 1);
                // getActualMaximum gives the real length of the current month, so a 30-day month
                // yields day 1 to day 30 and a leap February yields day 1 to day 29.
                e2.set(Calendar.DATE, e2.getActualMaximum(Calendar.DATE));
            } else if (datesFilter.getSelectedItem().equals("Today")) {
            } else if (datesFilter.getSelectedItem().equals("This Week")) {
                // Day-of-week value 2 is Calendar.MONDAY, so the start moves to the Monday of the
                // current week as the calendar's locale defines weeks; the end stays at today.
                s.set(Calendar.DAY_OF_WEEK, 2);
            } else if (datesFilter.getSelectedItem().equals("This Month")) {
                s.set(Calendar.DATE, 1);
            } else if (datesFilter.getSelectedItem().equals("This Year to Date")) {
                s.set(Calendar.DAY_OF_YEAR, 1);
            } else if (datesFilter.getSelectedItem().equals("Next Week")) {
                // Start moves one week ahead, then to that week's Monday. End moves two weeks
                // ahead, then to value 1 (Calendar.SUNDAY). Where weeks begin on Sunday, that is
                // the Sunday just after the Monday start, giving a seven-day span.
                s.add(Calendar.WEEK_OF_MONTH, 1);
                s.set(Calendar.DAY_OF_WEEK, 2);
                e2.add(Calendar.WEEK_OF_MONTH, 2);
                e2.set(Calendar.DAY_OF_WEEK, 1);
            } else if (datesFilter.getSelectedItem().equals("Next Month")) {
                s.add(Calendar.MONTH, 1);
                s.set(Calendar.DATE, 1);
                e2.add(Calendar.MONTH, 1);
                e2.set(Calendar.DATE, e2.getActualMaximum(Calendar.DATE));
            } else if (datesFilter.getSelectedItem().equals("Next Year")) {
                // DAY_OF_YEAR set to 1 gives the first day of next year, and getActualMaximum
                // gives 365 or 366 for that year's last day.
                s.add(Calendar.YEAR, 1);
                s.set(Calendar.DAY_OF_YEAR, 1);
                e2.add(Calendar.YEAR, 1);
                e2.set(Calendar.DAY_OF_YEAR,
                    e2.getActualMaximum(Calendar.DAY_OF_YEAR));
            } else if (datesFilter.getSelectedItem().equals("Last Week")) {
                // Start goes to the Monday of the previous week. End goes to the Sunday of the
                // current week, which, where weeks begin on Sunday, directly follows that Monday's
                // week, so the span is seven days.
                s.add(Calendar.WEEK_OF_MONTH, -1);
                s.set(Calendar.DAY_OF_WEEK, 2);
                e2.set(Calendar.DAY_OF_WEEK, 1);
            } else if (datesFilter.getSelectedItem().equals("Last Month")) {
                s.add(Calendar.MONTH, -1);
                s.set(Calendar.DATE, 1);
                e2.add(Calendar.MONTH, -1);
                e2.set(Calendar.DATE, e2.getActualMaximum(Calendar.DATE));
            } else if (datesFilter.getSelectedItem().equals("Last Year")) {
                s.add(Calendar.YEAR, -1);
                s.set(Calendar.DAY_OF_YEAR, 1);
                e2.add(Calendar.YEAR, -1);
                e2.set(Calendar.DAY_OF_YEAR,
                    e2.getActualMaximum(Calendar.DAY_OF_YEAR));
            }

            // Both fields use the ##/##/#### mask, so the text written here has to fit that
            // pattern for DateUtil.parseDate to read it back in populateTable and in the report.
            startDate.setText(DateUtil.formatDate(s.getTime()));
            endDate.setText(DateUtil.formatDate(e2.getTime()));
        }
    }

    /**
     * Builds the rest of the panel: the range presets and date fields, the 500-row result table,
     * the output options, the reminder picker and the report button. The DatesAction listener
     * refers to startDate and endDate, which are created afterwards; this works because it only
     * runs when the user changes the combo.
     */
    private void buildTopPanel() {
        Vector v = new Vector();

        // Placeholder entry; choosing it runs DatesAction with no matching branch, which resets
        // both fields to today.
        v.add("Select a Date Range");
        v.add("This Month");
        v.add("Today");
        v.add("This Week");
        v.add("This Month");
        v.add("This Year to Date");
        v.add("Next Week");
        v.add("Next Month");
        v.add("Next Year");
        v.add("Last Week");
        v.add("Last Month");
        v.add("Last Year");

        datesFilter = new JComboBox(v);

        datesFilter.setBackground(Color.WHITE);

        datesFilter.addActionListener(new DatesAction());

        datesFilter.setBounds(35, 90, 150, 20);
        add(datesFilter);

        buildLabel("Starting Date", false, 35, 110, 100, 20);

        startDate = buildFormattedTextField(35, 130, 100, 20, "##/##/####");

        // Together with the end date set below, the default range runs from the first to the last
        // day of the current month.
        firstOfThisMonth.set(Calendar.DATE, 1);
        startDate.setText(DateUtil.formatDate(firstOfThisMonth.getTime()));

        // getTopLevelAncestor returns null while the panel is not yet inside a window, and casting
        // null raises no error, so DateButton then receives null.
        DateButton db = new DateButton((JFrame) this.getTopLevelAncestor(),
                startDate);
        db.setBounds(140, 130, 20, 20);
        db.setText("...");
        db.setVisible(true);
        add(db);

        buildLabel("Ending Date", false, 165, 110, 100, 20);

        endDate = buildFormattedTextField(165, 130, 100, 20, "##/##/####");
        // getActualMaximum gives 28 to 31 depending on the month, so the end date is the last day
        // of this month.
        oneMonthFromNow.set(Calendar.DATE,
            oneMonthFromNow.getActualMaximum(Calendar.DATE));
        endDate.setText(DateUtil.formatDate(oneMonthFromNow.getTime()));

        db = new DateButton((JFrame) this.getTopLevelAncestor(), endDate);
        db.setBounds(270, 130, 20, 20);
        db.setText("...");
        db.setVisible(true);
        add(db);

        try {
            // The model has a fixed 500 rows. populateTable fills them from row 0 upward and
            // leaves the rest blank, and the loops elsewhere treat a row as filled only while
            // column 3 holds a non-empty value.
            String[][] dataValues = new String[500][8];
            // Columns 1 and 2 have blank titles because their header renderers, set below, draw
            // icons in place of text.
            Object[] columnNames = new Object[] {
                    "<html><b>X</b></html>", "", "", "Company", "Invoice Date",
                    "Rebill Date", "Description", "Amount"
                };

            TableModel dataModel = new DefaultTableModel(dataValues,
                    columnNames) {
                    // Only the tick column accepts edits, so clicking it toggles through the
                    // default Boolean editor; the code still changes other cells through
                    // setValueAt, which does not check isCellEditable.
                    public boolean isCellEditable(int row, int column) {
                        if ((column == 0)) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    // Reporting Boolean for column 0 makes JTable use its checkbox renderer and
                    // editor there; the other columns use the string renderer unless overridden
                    // below.
                    public Class getColumnClass(int columnIndex) {
                        switch (columnIndex) {
                        case 0:
                            return Boolean.class;

                        default:
                            return String.class;
                        }
                    }
                };

            // JTable picks renderers by its own getColumnClass, so this override makes columns 1
            // and 2 draw ImageIcon cells as pictures while the model still reports String for
            // them.
            table = new JTable(dataModel) {
                    // The mail and reminder columns hold icons
                    public Class getColumnClass(int column) {
                        if ((column == 1) || (column == 2)) {
                            return ImageIcon.class;
                        }

                        return super.getColumnClass(column);
                    }
                };

            // Reordering is turned off because every action reads cells through view column
            // indices 0, 3, 6 and 7; if columns could move, those indices would return other data
            // and the casts would fail.
            table.getTableHeader().setReorderingAllowed(false);

            table.getTableHeader().setBackground(new Color(208, 225, 240));

            // The default header renderer is a JLabel shared by all columns, so a preferred height
            // of 25 pixels sets the height of the whole header row.
            JLabel head = (JLabel) table.getTableHeader()
                                        .getDefaultRenderer();

            head.setPreferredSize(new Dimension(0, 25));

            table.getColumnModel().getColumn(0).setPreferredWidth(25);

            table.getColumnModel().getColumn(1).setPreferredWidth(25);

            table.getColumnModel().getColumn(2).setPreferredWidth(25);

            table.getColumnModel().getColumn(3).setPreferredWidth(200);

            // Each call returns a new label holding the mail icon, so column 1 shows an icon as
            // its title.
            table.getColumnModel().getColumn(1).setHeaderRenderer(new TableCellRenderer() {
                    public Component getTableCellRendererComponent(
                        JTable t, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                        return new JLabel(new ImageIcon(
                                BasePanel.class.getClassLoader()
                                               .getResource("mail.jpg")));
                    }
                });

            table.getColumnModel().getColumn(2).setHeaderRenderer(new TableCellRenderer() {
                    public Component getTableCellRendererComponent(
                        JTable t, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                        return new JLabel(new ImageIcon(
                                BasePanel.class.getClassLoader()
                                               .getResource("clockicon.gif")));
                    }
                });

            // Right-aligns the rebill date in column 5 and the amount in column 7.
            table.getColumnModel().getColumn(5).setCellRenderer(new RightAlignTableCellRenderer());
            table.getColumnModel().getColumn(7).setCellRenderer(new RightAlignTableCellRenderer());

            // Mouse releases anywhere in a row toggle its tick; see CheckBoxAction.
            table.addMouseListener(new CheckBoxAction());

            JScrollPane scrollpane = new JScrollPane(table);

            scrollpane.setBounds(30, 170, 650, 200);
            add(scrollpane);
        } catch (RuntimeException e) {
            log.error("", e);
        }

        selectAllorNone = buildCheckBox(30, 150, 110, 20, "Select All/None");
        selectAllorNone.addActionListener(new SelectAllNoneAction());

        JLabel note = buildLabel(
                "<html><b>Note:</b> Transactions renewed on the same date for the same customer will be grouped onto one Invoice</html>",
                false, 170, 150, 500, 20);
        note.setFont(new Font("Tahoma", Font.PLAIN, 11));

        // Starting text; populateTable and updateTotalCost replace it with the real count and sum.
        totals = buildLabel("Total count: 0                 Total Amount: 0.00",
                false, 300, 370, 360, 20);

        totals.setHorizontalAlignment(JTextField.RIGHT);
        buildTitleBorder("Output Options", 30, 370, 320, 138);
        buildLabel("Invoice Date", false, 110, 385, 120, 20);

        // Read-only field, so only its DateButton can change it. It defaults to today, and the
        // generate actions only check that it is not empty.
        invoiceDate = buildFormattedTextField(185, 385, 100, 20, "##/##/####");
        invoiceDate.setEditable(false);
        invoiceDate.setBackground(Color.WHITE);
        invoiceDate.setText(DateUtil.formatDate(new Date()));
        db = new DateButton((JFrame) this.getTopLevelAncestor(), invoiceDate,
                new Date());
        db.setBounds(290, 385, 20, 20);
        add(db);

        // While ticked, ProformaAction disables the Post button, so a proforma run is normally
        // started from Preview; the flag is passed on to the invoice builder.
        proforma = buildCheckBox(200, 440, 170, 20, "Proforma Invoice");
        proforma.addActionListener(new ProformaAction());

        // The ButtonGroup keeps Print and Email exclusive, with Print as the default;
        // GenerateInvoices and GenerateReminders read emailButton to choose between email and
        // batch output.
        ButtonGroup bg = new ButtonGroup();
        printButton = buildRadioButton("Print", 40, 383, 60, 20, bg);
        printButton.setSelected(true);
        emailButton = buildRadioButton("Email", 40, 402, 60, 20, bg);

        List listOfConfigs = new ArrayList();

        try {
            // If the lookup fails, the stack trace is printed and the list stays empty, so the
            // combo offers only the placeholder style.
            listOfConfigs = HibernatePersistenceService.getInstance().findAll("InvoiceConfig",
                    "INVOICE_CONFIG");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Vector configList = new Vector();
        // Placeholder; when it is chosen, GenerateInvoices finds no InvoiceConfig and copies the
        // config of the customer's previous invoice.
        configList.add("Original Invoice Style");
        configList.addAll(listOfConfigs);

        buildLabel("Invoice Style", true, 40, 420, 110, 20);
        configs = new JComboBox(configList);
        configs.setBounds(40, 440, 150, 20);
        configs.setBackground(Color.WHITE);
        add(configs);

        // Preview and Post each get their own GenerateInvoices instance; the action treats an
        // action command of "PREVIEW" as a dry run and anything else as a real post.
        JButton preview = buildIconButton("Preview Invoices", 40, 465, 120,
                40, new GenerateInvoices(), "PREVIEW");
        preview.setSize(160, 35);
        actionButton = buildIconButton("Post Invoices", 205, 465, 100, 40,
                new GenerateInvoices(), "");

        actionButton.setSize(130, 35);

        Vector reminders = new Vector();

        try {
            // Collections.sort uses the reminders' natural ordering; any failure here is logged
            // and leaves the combo empty, and GenerateReminders then refuses to run.
            List remindersList = HibernatePersistenceService.getInstance().findAll("Reminder",
                    "REMINDER");

            if (remindersList != null) {
                Collections.sort(remindersList);
                reminders.addAll(remindersList);
            }
        } catch (Exception e1) {
            log.error("", e1);
        }

        buildLabel("Reminders:", true, 40, 505, 100, 20);

        // The local Vector named reminders hides the field of the same name, so the field is
        // assigned through this.
        this.reminders = buildComboBox(40, 525, 150, 20, reminders);

        JButton reminder = buildIconButton("Send Reminders", 200, 517, 120,
                30, new GenerateReminders(), "");

        reminder.setSize(150, 35);

        JLabel hint = buildLabel(
                "<html><p><b>&nbsp;&nbsp;&nbsp;HINT:</b> Changing the Invoice date to appear on the<br>&nbsp;&nbsp;&nbsp;renewal invoice does not change the<br>&nbsp;&nbsp;&nbsp;original renewal date. </p></html>",
                false, 380, 490, 300, 55);
        hint.setBackground(Color.PINK);
        hint.setOpaque(true);
        hint.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        buildPrintButton("Renewal Report", 380, 450, 145, 35,
            new com.welravel.forms.RenewalInvoiceForm.RenewalListReportAction(), "",
            this);
    }

    /**
     * Keeps the Post button disabled whenever the proforma box is ticked and enables it again when
     * the box is cleared.
     */
    class ProformaAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (proforma.isSelected()) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }
        }
    }

    JCheckBox proforma = null;
    JLabel totals = null;
    JComboBox reminders = null;
    JFormattedTextField invoiceDate = null;
    JRadioButton emailButton = null;
    JRadioButton printButton = null;
    /**
     * Post button. It is disabled while proforma is ticked and after a successful print post, and
     * enabled again by clearTable and by each completed table load.
     */
    JButton actionButton = null;
    JCheckBox selectAllorNone = null;

    /**
     * Sets every filled row to the state of the Select All/None box. The loop stops at the first
     * row whose column 3 is null or empty, so with 3 loaded rows it sets rows 0 to 2 and stops at
     * row 3.
     */
    class SelectAllNoneAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            for (int i = 0;
                    (i < table.getRowCount()) &&
                    ((table.getValueAt(i, 3) != null) &&
                    !(table.getValueAt(i, 3).equals("")));
                    i++) {
                if (selectAllorNone.isSelected()) {
                    table.setValueAt(Boolean.TRUE, i, 0);
                } else {
                    table.setValueAt(Boolean.FALSE, i, 0);
                }
            }
        }
    }

    /**
     * Makes a click anywhere in a filled row toggle that row's tick, leaving clicks in column 0 to
     * the checkbox editor so the tick does not flip twice.
     */
    class CheckBoxAction implements MouseListener {
        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            try {
                // With several rows selected (for example by a shift-drag), each one is toggled on
                // its own, so ticked and unticked rows swap states.
                int[] selected = table.getSelectedRows();

                for (int i = 0; i < selected.length; i++) {
                    int row = selected[i];

                    if (table.getSelectedColumn() == 0) {
                        // The checkbox column toggles itself
                    } else if ((table.getValueAt(row, 3) != null) &&
                            !(table.getValueAt(row, 3).equals(""))) {
                        // A null tick counts as unticked, so the first click on a newly loaded row
                        // ticks it.
                        Boolean b = (Boolean) table.getValueAt(row, 0);

                        if ((b != null) && b.booleanValue()) {
                            table.setValueAt(Boolean.FALSE, row, 0);
                        } else {
                            table.setValueAt(Boolean.TRUE, row, 0);
                        }
                    } else {
                        // Any edit in progress is cancelled first so the editor cannot write its
                        // value back over the FALSE set for this blank row.
                        if (table.getCellEditor() != null) {
                            table.getCellEditor().cancelCellEditing();
                        }

                        table.setValueAt(Boolean.FALSE, row, 0);
                    }
                }
            } catch (Exception e1) {
                log.error("", e1);
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Replaced on each load with the result of getCustomerList.
     */
    List selectedCustomer = new ArrayList();

    /**
     * Loads the table without freezing the window. actionPerformed, on the event thread, builds a
     * progress dialog, starts a worker thread that runs run(), then shows the dialog. The dialog
     * from JOptionPane.createDialog is modal, so show() blocks the handler until run() hides it.
     */
    class CustomerSelectionAction implements ActionListener, Runnable {
        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            // Set up the in-progress dialog
            JOptionPane ipw = new JOptionPane(null,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    new ImageIcon(
                        this.getClass().getClassLoader().getResource("inprogress.gif")));
            // With no parent component, createDialog uses a shared hidden owner frame. Setting an
            // empty options array afterwards removes the buttons, so the user cannot close the
            // dialog while loading runs.
            inProgressDialog = ipw.createDialog(null, "Loading Invoices");
            ipw.setOptions(new Object[] {  });
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage(
                "RPM Invoicing\u2122 is loading Invoices...\n" +
                "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            try {
                populateTable();

                // The Post button is only enabled again if the load finishes; the finally block
                // still hides the dialog when populateTable throws.
                actionButton.setEnabled(true);
            } finally {
                inProgressDialog.hide();
            }
        }
    }

    /**
     * At least one integer digit, exactly two decimals and no grouping, so the text parses back
     * with Double.parseDouble. For example 1234.5 gives "1234.50", and 0.125 gives "0.12" under
     * DecimalFormat's default half-even rounding.
     */
    DecimalFormat dc2 = new DecimalFormat("#################0.00");
    DataService ds = new DataService();
    /**
     * Cache from product code to update-cost string, filled on first use by both
     * getProductUpdateCost methods and kept for the life of this panel, so later changes to a
     * stored update cost are not picked up here.
     */
    Map productCostMap = new HashMap();

    /**
     * For a customer with a renewal cycle, the price comes from the product's own cost, split by
     * cycle in getCostForProduct. Otherwise the update cost is fetched once per product code from
     * DataService, cached, and parsed as a double.
     */
    public double getProductUpdateCost(Product p, Customer c) {
        if (hasRenewalCycle(c)) {
            return getCostForProduct(p, c);
        }

        String code = p.getCode();
        String cost = (String) productCostMap.get(code);

        if (cost == null) {
            cost = ds.getUpdateCost(code);
            productCostMap.put(code, cost);
        }

        return Double.parseDouble(cost);
    }

    /**
     * An annual product's cost is divided by the number of cycle periods: with cost "1200.00", a
     * cycle starting with "M" gives 100.0, "Q" gives 300.0 and "S" gives 600.0, and any other
     * first letter keeps 1200.0. A non-annual cost is used as it is.
     */
    private double getCostForProduct(Product p, Customer c) {
        double cost = 0.00;

        if (hasRenewalCycle(c)) {
            String cycle = c.getRenewalCycle();
            String productCost = p.getCost();

            if (p.isAnnual()) {
                cost = Double.parseDouble(productCost);

                if (cycle.startsWith("M")) {
                    cost = cost / 12;
                } else if (cycle.startsWith("Q")) {
                    cost = cost / 4;
                } else if (cycle.startsWith("S")) {
                    cost = cost / 2;
                }
            } else {
                cost = Double.parseDouble(productCost);
            }

            return cost;
        }

        // Only reached when the customer has no renewal cycle; getProductUpdateCost never gets
        // here, because it calls this method only for customers with a cycle.
        return Double.parseDouble(p.getCost());
    }

    /**
     * Applies the same cycle split as getCostForProduct, but to a customer override price; for
     * example an override of "600" on an annual product with a cycle starting with "S" gives
     * 300.0.
     */
    private double getCostForProductWithOverride(String overrideCost,
        Product p, Customer c) {
        double cost = 0.00;

        if (hasRenewalCycle(c)) {
            String cycle = c.getRenewalCycle();

            if (p.isAnnual()) {
                cost = Double.parseDouble(overrideCost);

                if (cycle.startsWith("M")) {
                    cost = cost / 12;
                } else if (cycle.startsWith("Q")) {
                    cost = cost / 4;
                } else if (cycle.startsWith("S")) {
                    cost = cost / 2;
                }
            } else {
                cost = Double.parseDouble(overrideCost);
            }

            return cost;
        }

        return Double.parseDouble(overrideCost);
    }

    /**
     * A null or empty cycle counts as none, which sends pricing to the stored update cost and
     * skips contract terms in GenerateInvoices.
     */
    private boolean hasRenewalCycle(Customer c) {
        String renewalCycle = c.getRenewalCycle();

        if ((renewalCycle == null) || c.getRenewalCycle().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Returns, as a string, the number of days GenerateInvoices adds to the old next invoice date.
     * For an annual product on a cycle, it is the DayCounter count from the date to the same date
     * 1, 3, 6 or 12 months later for cycles starting with M, Q, S or A. Calendar.add clamps the
     * day, so one month after day 31 lands on the last day of a shorter month.
     */
    private String getReoccurringSchedule(Product p, Customer c,
        java.util.Date contractTermDate) {
        String days = "";

        if (hasRenewalCycle(c)) {
            String cycle = c.getRenewalCycle();

            if (p.isAnnual()) {
                if (cycle.startsWith("M")) {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(contractTermDate);
                    cal.add(Calendar.MONTH, 1);

                    int dayCount = DayCounter.daysUntil(contractTermDate,
                            cal.getTime());
                    days = new StringBuffer(String.valueOf(dayCount)).toString();
                } else if (cycle.startsWith("Q")) {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(contractTermDate);
                    cal.add(Calendar.MONTH, 3);

                    int dayCount = DayCounter.daysUntil(contractTermDate,
                            cal.getTime());
                    days = new StringBuffer(String.valueOf(dayCount)).toString();
                } else if (cycle.startsWith("S")) {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(contractTermDate);
                    cal.add(Calendar.MONTH, 6);

                    int dayCount = DayCounter.daysUntil(contractTermDate,
                            cal.getTime());
                    days = new StringBuffer(String.valueOf(dayCount)).toString();
                }

                else if (cycle.startsWith("A")) {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(contractTermDate);
                    cal.add(Calendar.MONTH, 12);

                    int dayCount = DayCounter.daysUntil(contractTermDate,
                            cal.getTime());
                    days = new StringBuffer(String.valueOf(dayCount)).toString();
                }
            } else {
                // Non-annual products on a cycle, and every product for customers without a cycle,
                // use the product's own schedule for that date.
                return p.getReoccurringSchedule(contractTermDate);
            }

            return days;
        }

        return p.getReoccurringSchedule(contractTermDate);
    }

    /**
     * Fills the table with one row for each transaction of an active customer, on a non-void
     * active invoice, that passes every filter below: renewal not cancelled, active at the end
     * date, recurring product, next invoice date inside the range, and not yet rebilled. Each
     * row's amount is unit cost times quantity plus tax, and the running sum goes to the totals
     * label.
     */
    public void populateTable() {
        selectedCustomer = getCustomerList();

        // Clearing first matters because the rows are reused: a smaller load would otherwise leave
        // rows from the previous one below the new data.
        clearTable();

        int counter = 0;

        Calendar start = new GregorianCalendar();
        start.setTime(DateUtil.parseDate(startDate.getText()));

        Calendar end = new GregorianCalendar();
        end.setTime(DateUtil.parseDate(endDate.getText()));

        double cost = 0.00;
        double totalAmount = 0.0;

        for (Iterator iter = selectedCustomer.iterator(); iter.hasNext();) {
            Customer c = (Customer) iter.next();

            // Customers whose status equals "I" are skipped with all their invoices.
            if (c.getStatus().equals("I")) {
                continue;
            }

            List invoices = c.getActiveInvoices();

            for (int i = 0; i < invoices.size(); i++) {
                Invoice invoice = (Invoice) invoices.get(i);

                // Any non-null, non-empty void marker removes the whole invoice from
                // consideration.
                if ((invoice.getIsVoid() != null) &&
                        !invoice.getIsVoid().equals("")) {
                    continue;
                }

                List trans = invoice.getTransactions();

                for (Iterator transIter = trans.iterator();
                        transIter.hasNext();) {
                    Transaction t = (Transaction) transIter.next();

                    // If the transaction is canceled, skip it...
                    if (t.isRenewalCanceled()) {
                        continue;
                    }

                    // If the transaction is not active, skip it
                    if (!t.isTransactionActive(end.getTime())) {
                        continue;
                    }

                    Product p = t.getProduct();

                    if ((p == null) || !p.getIsReoccurring()) {
                        continue;
                    }

                    Date nextInvoiceDate = null;

                    // Time of day is cleared from the next invoice date and from both range ends,
                    // so a time on the end day does not affect the range comparison.
                    nextInvoiceDate = DateUtil.clearTimePrecision(t.getNextInvoiceDate());

                    Date startTime = DateUtil.clearTimePrecision(start.getTime());
                    Date endTime = DateUtil.clearTimePrecision(end.getTime());

                    if ((nextInvoiceDate != null) &&
                            DateUtil.inRange(startTime, endTime,
                                nextInvoiceDate) && !t.getIsRebilled()) {
                        // Need to check for overrides
                        cost = 0.00;

                        if ((c.getOverrides() != null) &&
                                (c.getOverrides().size() > 0)) {
                            List overrides = c.getOverrides();
                            boolean matchFound = false;

                            for (Iterator it = overrides.iterator();
                                    it.hasNext();) {
                                CustomerOverride co = (CustomerOverride) it.next();

                                // The first override with the same product code wins. Its price is
                                // split by renewal cycle, as posting does.
                                if (co.getProduct().getCode().equals(p.getCode())) {
                                    cost = getCostForProductWithOverride(co.getPrice(),
                                            co.getProduct(), c);
                                    matchFound = true;

                                    break;
                                }
                            }

                            // No override for this product code, so the regular update-cost rules
                            // apply.
                            if (!matchFound) {
                                cost = getProductUpdateCost(p, c);
                            }
                        } else {
                            cost = getProductUpdateCost(p, c);
                        }

                        // The quantity must parse as a float. Worked case: unit cost 300.0,
                        // quantity "2" and tax "8.25" give 600.0 before tax, plus 600 × 8.25 ×
                        // 0.01 = 49.5, so the row total is 649.5 and column 7 shows "649.50".
                        float qty = Float.parseFloat(t.getFee().getQty());
                        String tax = getTaxes(t);

                        double costWithoutTax = cost * qty;
                        double total = 0;

                        if ((tax == null) || tax.equals("")) {
                            total = costWithoutTax;
                        } else {
                            double taxRate = Double.parseDouble(tax);
                            total = (taxRate * .01 * costWithoutTax) +
                                costWithoutTax;
                        }

                        totalAmount += total;

                        // The mail icon marks customers with an email address, and the x icon
                        // those with an empty one; this is what Email output will send to.
                        if (!c.getEmail().equals("")) {
                            table.setValueAt(new ImageIcon(
                                    BasePanel.class.getClassLoader()
                                                   .getResource("mail.jpg")),
                                counter, 1);
                        } else {
                            table.setValueAt(new ImageIcon(
                                    BasePanel.class.getClassLoader()
                                                   .getResource("xicon.gif")),
                                counter, 1);
                        }

                        // The clock icon appears only for transactions already reminded; otherwise
                        // column 2 keeps the null that clearTable left there.
                        if (t.getIsReminded()) {
                            table.setValueAt(new ImageIcon(
                                    BasePanel.class.getClassLoader()
                                                   .getResource("clockicon.gif")),
                                counter, 2);
                        }

                        // The Customer object itself is stored, so JTable shows its toString while
                        // the actions cast the cell back to Customer.
                        table.setValueAt(c, counter, 3);
                        // The Invoice Date column shows the transaction's creation date, while the
                        // Rebill Date column shows its next invoice date.
                        table.setValueAt(DateUtil.formatDate(
                                t.getCreateDate()), counter, 4);
                        table.setValueAt(DateUtil.formatDate(nextInvoiceDate),
                            counter, 5);

                        // The computed unit price is written into the in-memory fee as a dc2
                        // string. The edit dialog shows this value as Price, and updateInvoice
                        // compares the new price against it. Nothing is saved at this point.
                        t.getFee().setCost(dc2.format(cost));

                        // Storing the Transaction object lets the generate and edit actions get it
                        // back from column 6; the cell shows its toString.
                        table.setValueAt(t, counter, 6);
                        table.setValueAt(dc2.format(total), counter, 7);

                        // The counter is both the next free row index and the number of rows shown
                        // in the totals label.
                        counter++;
                    }
                }
            }
        }

        totals.setText("Total count: " + counter +
            "                 Total Amount: $" + fmt.format(totalAmount));
    }

    class ClearFormAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            clearTable();

            selectAllorNone.setSelected(false);
        }
    }

    /**
     * Resets every one of the 500 rows to the blank state that the fill loops rely on (tick FALSE,
     * objects null, text empty). It also clears the pink marking left by a failed date check and
     * enables the Post button again.
     */
    private void clearTable() {
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(Boolean.FALSE, i, 0);
            table.setValueAt(null, i, 1);
            table.setValueAt(null, i, 2);
            table.setValueAt(null, i, 3);
            table.setValueAt("", i, 4);
            table.setValueAt("", i, 5);
            table.setValueAt(null, i, 6);
            table.setValueAt("", i, 7);
        }

        invoiceDate.setBackground(Color.WHITE);

        actionButton.setEnabled(true);
    }

    /**
     * Sorted list for the customer picker; if loading fails, the error is logged and an empty list
     * is returned.
     */
    private List getAllCustomers() {
        List list = new ArrayList();

        try {
            DataService service = new DataService();
            list = service.getCustomersList(true);

            Collections.sort(list);
        } catch (Exception e) {
            log.error("", e);
        }

        return list;
    }

    /**
     * A chosen customer is read again from Hibernate by key, so the load uses current database
     * state rather than the object held in the combo. With the placeholder selected, all customers
     * are loaded and sorted.
     */
    private List getCustomerList() {
        List list = new ArrayList();

        try {
            if (customers.getSelectedItem() instanceof Customer) {
                Customer c = (Customer) customers.getSelectedItem();
                list.add(HibernatePersistenceService.getInstance()
                                                    .read(Customer.class,
                        c.getKey().toString()));
            } else {
                list = HibernatePersistenceService.getInstance().findAll("Customer",
                        "CUSTOMER");

                Collections.sort(list);
            }
        } catch (Exception e) {
            log.error("", e);
        }

        return list;
    }

    /**
     * Posts or previews invoices for the ticked rows. actionPerformed checks that at least one row
     * is ticked and the invoice date is present, then sets the mode. A preview keeps "PREVIEW"; a
     * confirmed non-proforma post becomes "EMAIL" or "PRINT" from the radio buttons. The work then
     * runs in run() behind a modal progress dialog, like the table load.
     */
    class GenerateInvoices implements ActionListener, Runnable {
        JDialog inProgressDialog = null;
        String action = "";

        public void actionPerformed(ActionEvent e) {
            boolean isSomethingSelected = false;

            // A single ticked row is enough to continue, so the scan stops at the first one.
            for (int q = 0; q < table.getRowCount(); q++) {
                Boolean b = (Boolean) table.getValueAt(q, 0);

                if ((b != null) && b.booleanValue()) {
                    isSomethingSelected = true;

                    break;
                }
            }

            if (!isSomethingSelected) {
                Popup.error(
                    "You must select at least one row from the table");

                return;
            }

            if (invoiceDate.getText().equals("")) {
                Popup.error(
                    "You must enter a valid date for Invoice Date. (MM/DD/YYYY");
                invoiceDate.setBackground(Color.PINK);

                return;
            }

            action = e.getActionCommand();

            if (!action.equals("PREVIEW") && !proforma.isSelected()) {
                int ans = Popup.confirm(
                        "Are you sure you want to generate invoices for these records?");

                // Any answer other than 0 cancels before anything is written.
                if (ans != 0) {
                    return;
                }

                action = (emailButton.isSelected()) ? "EMAIL" : "PRINT";
            }

            // Set up the in-progress dialog
            JOptionPane ipw = new JOptionPane(null,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    new ImageIcon(
                        this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Invoices");
            ipw.setOptions(new Object[] {  });
            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage(
                "RPM Invoicing\u2122 is generating your Invoices...\n" +
                "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            List invoicesToBeProcessed = new ArrayList();
            Company company = null;
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();

            try {
                // The backup runs before the database transaction starts, and it also runs for
                // previews. Its name is the prefix "BBR_" plus today's date in MM_dd_yyyy form.
                BackupHelper helper = new com.welravel.util.BackupHelper();
                helper.backupSystem("BBR_" +
                    DateUtil.formatDate(new Date(), "MM_dd_yyyy"));

                // One database transaction covers every row, so the rebilled flags and new
                // invoices are committed together, or all rolled back by the catch below.
                service.beginTransaction();

                try {
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e) {
                    inProgressDialog.hide();
                    Popup.error(
                        "It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
                    service.rollbackTransaction();

                    return;
                }

                DataService ds = new DataService();

                // Groups new transactions by account number plus the formatted new next invoice
                // date. Two ticked rows of one customer whose new dates format alike share one key
                // and end up on one invoice; rows whose schedules lead to different dates get
                // separate invoices.
                Map map = new HashMap();

                for (int w = 0; w < table.getRowCount(); w++) {
                    Boolean b = (Boolean) table.getValueAt(w, 0);

                    if ((b != null) && b.booleanValue()) {
                        // The casts depend on populateTable, or updateInvoice for column 3, having
                        // stored a Customer in column 3 and a Transaction in column 6.
                        Customer customer = (Customer) table.getValueAt(w, 3);

                        // Get the transaction whose nextInvoiceDate goes here
                        Transaction previousTransaction = (Transaction) table.getValueAt(w,
                                6);

                        // Create new Transaction according to what the
                        // original transaction was for
                        Product p = previousTransaction.getProduct();

                        Transaction newTrans = new Transaction();

                        // The unit cost follows getFeeWithCorrectCost's order: a price already
                        // marked as overridden, then a customer override for the product code,
                        // then the update cost.
                        Fee f = getFeeWithCorrectCost(customer,
                                previousTransaction, p);

                        f.setQty(previousTransaction.getFee().getQty());
                        f.setFeeTypeCode("MT");
                        // The stored rate is the combined rate from getTaxes, so it matches the
                        // tax used for the amount shown in the table.
                        f.setTaxRate(getTaxes(previousTransaction));

                        TaxTable tt = customer.getTaxTable();
                        String tax = f.getTaxRate();

                        // When the customer has a tax table and the rate is positive, each tax
                        // line is saved on the fee as name=admin|product|service, separated by
                        // commas, for example "State=1|2|3,City=0|1|0".
                        if (((tt != null) && (tax != null)) &&
                                !tax.equals("") && (Double.parseDouble(tax) > 0)) {
                            StringBuffer sb = new StringBuffer();
                            List lines = tt.getTaxLines();

                            int first = 0;

                            for (Iterator iter = lines.iterator();
                                    iter.hasNext();) {
                                TaxLine line = (TaxLine) iter.next();

                                // The counter only marks the first line, so commas go between
                                // entries and never lead the string.
                                if (first != 0) {
                                    sb.append(",");
                                }

                                sb.append(line.getName()).append("=")
                                  .append(line.getAdminRate()).append("|")
                                  .append(line.getProductRate()).append("|")
                                  .append(line.getServiceRate());
                                first++;
                            }

                            f.setTaxTableInfo(sb.toString());
                        }

                        f.setTransactionTypeCode("MT");

                        // Finish fee manipulation.
                        newTrans.setFee(f);

                        // Flag as not being rebilled, so it will show up on the
                        // invoications
                        // until for the next rebilling.
                        newTrans.setRebilled(false);

                        // The new create date will be the old nextInvoice date
                        newTrans.setCreateDate(previousTransaction.getNextInvoiceDate());

                        // The new transaction becomes active & billable as
                        // of the new create date
                        newTrans.setActivationDate(newTrans.getCreateDate());

                        // The new next invoice date is the old one plus the schedule's day count;
                        // for example, a schedule of "365" moves it 365 days forward.
                        GregorianCalendar cal = new GregorianCalendar();
                        cal.setTime(previousTransaction.getNextInvoiceDate());

                        // The new create date will be the old
                        // nextInvoiceDate. Add the
                        // new reoccuringSchedule to this date and the product
                        // schedule to get
                        // the new date
                        if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
                            // The schedule already counts the real days, leap days included, so it
                            // is added as is in every year.
                            cal.add(Calendar.DAY_OF_YEAR,
                                Integer.parseInt(getReoccurringSchedule(p,
                                        customer,
                                        previousTransaction.getNextInvoiceDate())));
                        } else {
                            cal.add(Calendar.DAY_OF_YEAR,
                                Integer.parseInt(getReoccurringSchedule(p,
                                        customer,
                                        previousTransaction.getNextInvoiceDate())));
                        }

                        // The new date feeds both the grouping key below and the range filter of
                        // later loads.
                        newTrans.setNextInvoiceDate(cal.getTime());
                        newTrans.setProduct(p);

                        newTrans.setDescription(previousTransaction.getTransactionDescription());

                        TransactionRenewalData data = (TransactionRenewalData) map.get(customer.getAccountNumber() +
                                DateUtil.formatDate(
                                    newTrans.getNextInvoiceDate()));

                        if (data == null) {
                            data = new TransactionRenewalData();
                            data.getTransactions().add(newTrans);
                            data.setCustomer(customer);
                            // Only the first row of a group sets the previous invoice, whose
                            // config, detail flags, message, PO number, terms and term the new
                            // invoice copies; later rows in the group add transactions only.
                            data.setPreviousInvoice(previousTransaction.getInvoice());
                            map.put(customer.getAccountNumber() +
                                DateUtil.formatDate(
                                    newTrans.getNextInvoiceDate()), data);
                        } else {
                            data.getTransactions().add(newTrans);
                        }

                        // Next flag the RENEWAL transaction as being thru...
                        if (!action.equals("PREVIEW")) {
                            // The original is read again inside the open session, marked rebilled
                            // and saved; after a commit, populateTable no longer lists it. A
                            // preview skips this, so previewing changes no transaction.
                            Transaction transaction = (Transaction) service.read(Transaction.class,
                                    previousTransaction.getKey().toString());
                            transaction.setRebilled(true);
                            service.save(transaction);
                        }
                    }
                }

                // In a preview nothing is saved, so one number is fetched here and incremented
                // locally, giving each previewed invoice its own consecutive number.
                int invoiceCode = 0;

                if (action.equals("PREVIEW")) {
                    invoiceCode = ds.getNextInvoiceNumber();
                }

                // HashMap iteration order is unspecified, so invoice numbers are not assigned in
                // any fixed customer or date order.
                Set keys = map.keySet();

                for (Iterator iter = keys.iterator(); iter.hasNext();) {
                    String key = (String) iter.next();

                    TransactionRenewalData data = (TransactionRenewalData) map.get(key);

                    Customer customer = data.getCustomer();
                    Invoice previousInvoice = data.getPreviousInvoice();
                    Invoice newInvoice = new Invoice();

                    Object o = configs.getSelectedItem();

                    // A style chosen in the combo wins; the placeholder keeps the previous
                    // invoice's config.
                    if (o instanceof InvoiceConfig) {
                        InvoiceConfig config = (InvoiceConfig) o;
                        newInvoice.setConfig(config);
                    } else {
                        newInvoice.setConfig(previousInvoice.getConfig());
                    }

                    newInvoice.setIsDetailed(previousInvoice.getIsDetailed());
                    newInvoice.setIsDetailedCost(previousInvoice.getIsDetailedCost());
                    newInvoice.setGroupDesc(previousInvoice.getGroupDesc());
                    // The invoice is dated from the Invoice Date field, while the transactions
                    // keep the renewal date as their create date.
                    newInvoice.setCreateDate(DateUtil.parseDate(
                            invoiceDate.getText()));
                    newInvoice.setCustomer(customer);
                    newInvoice.setCustomerMessage(previousInvoice.getCustomerMessage());
                    newInvoice.setIsPaid("N");

                    Iterator iterator = data.getTransactions().iterator();

                    while (iterator.hasNext()) {
                        Transaction t = (Transaction) iterator.next();

                        // When the config holder reports hasRR, each transaction gets the rule "On
                        // Invoice", and its activation and recognition dates move to the invoice
                        // date, replacing the activation date set earlier.
                        if (ConfigHolder.instance().hasRR()) {
                            t.setRecognitionRule("On Invoice");
                            t.setActivationDate(DateUtil.parseDate(
                                    invoiceDate.getText()));
                            t.setRecognitionDate(DateUtil.parseDate(
                                    invoiceDate.getText()));
                        }

                        t.setInvoice(newInvoice);
                    }

                    newInvoice.setTransactions(data.getTransactions());

                    int nextInvoiceKey = 0;

                    if (action.equals("PREVIEW")) {
                        nextInvoiceKey = invoiceCode;
                        invoiceCode++;
                    } else {
                        // Each posted group asks for a fresh number; the clearSession call after
                        // each save lets the next request see the invoice just written.
                        nextInvoiceKey = ds.getNextInvoiceNumber();
                    }

                    newInvoice.setCode(new StringBuffer(String.valueOf(
                                nextInvoiceKey)).toString());
                    newInvoice.setPoNumber(previousInvoice.getPoNumber());

                    // Need to see if we have contract terms from the old
                    // invoice
                    // or from the nextInvoiceDate. Determine next contract
                    // term
                    // start date
                    if (hasRenewalCycle(customer)) {
                        String previousTerms = previousInvoice.getContractTerms();

                        // With no previous terms, the transaction with the longest product
                        // schedule is chosen (strictly longer, so the first wins a tie). The terms
                        // run from its create date to that date plus its schedule days. If no
                        // schedule is above 0, bigTran stays null and the run fails into the
                        // rollback.
                        if (previousTerms == null) {
                            Transaction bigTran = null;
                            List trans = data.getTransactions();

                            int days = 0;

                            for (Iterator transIterator = trans.iterator();
                                    transIterator.hasNext();) {
                                Transaction t = (Transaction) transIterator.next();

                                if (Integer.parseInt(t.getProduct()
                                                          .getReoccurringSchedule(t.getCreateDate())) > days) {
                                    days = Integer.parseInt(t.getProduct()
                                                             .getReoccurringSchedule(t.getCreateDate()));
                                    bigTran = t;
                                }
                            }

                            Product p = bigTran.getProduct();

                            Calendar cal = new GregorianCalendar();
                            cal.setTime(bigTran.getCreateDate());
                            cal.add(Calendar.DAY_OF_YEAR,
                                Integer.parseInt(p.getReoccurringSchedule(
                                        bigTran.getCreateDate())));

                            previousTerms = new StringBuffer(String.valueOf(
                                        DateUtil.formatDate(
                                            bigTran.getCreateDate()))).append(" - ")
                                                                      .append(DateUtil.formatDate(
                                        cal.getTime())).toString();
                            newInvoice.setContractTerms(previousTerms);
                        } else {
                            String endDate = "";

                            Date end = null;

                            // Terms look like "MM/dd/yyyy - MM/dd/yyyy"
                            try {
                                // The last 10 characters are read as an MM/dd/yyyy end date. If
                                // parsing throws, the last 8 are read as MM/dd/yy, so both date
                                // styles can appear after the " - ".
                                endDate = previousTerms.substring(previousTerms.length() -
                                        10, previousTerms.length());
                                end = DateUtil.parseDate(endDate);
                            } catch (Exception e) {
                                endDate = previousTerms.substring(previousTerms.length() -
                                        8, previousTerms.length());
                                end = DateUtil.parseDate(endDate, "MM/dd/yy");
                            }

                            // If the new invoice date is fewer than 31 days after the old term
                            // end, or before it, the terms roll forward: from the old end date to
                            // one year later. For example, an end 20 days ahead of the invoice
                            // date starts a new one-year term at that end date. Otherwise the old
                            // terms are kept.
                            if (DayCounter.daysUntil(end,
                                        newInvoice.getCreateDate()) < 31) {
                                Calendar cal = new GregorianCalendar();
                                cal.setTime(end);
                                cal.add(Calendar.YEAR, 1);
                                newInvoice.setContractTerms(new StringBuffer(String.valueOf(
                                            endDate)).append(" - ")
                                                                     .append(DateUtil.formatDate(
                                            cal.getTime())).toString());
                            } else {
                                newInvoice.setContractTerms(previousInvoice.getContractTerms());
                            }
                        }
                    }

                    // Sold-by comes from the customer's current sales rep, or is empty when there
                    // is none, rather than from the previous invoice.
                    newInvoice.setSoldBy((customer.getSalesRep() == null)
                        ? "" : customer.getSalesRep().getName());
                    newInvoice.setTerm(previousInvoice.getTerm());

                    if (!action.equals("PREVIEW")) {
                        // Posting reads the customer again in this session, attaches the new
                        // invoice to its invoice collection and saves the customer.
                        customer = (Customer) service.read(Customer.class,
                                customer.getKey().toString());
                        newInvoice.setCustomer(customer);

                        customer.getInvoices().add(newInvoice);

                        service.save(customer);
                        // Written now, so the next invoice number read for the next group counts it.
                        service.clearSession();
                    }

                    invoicesToBeProcessed.add(newInvoice);
                }

                // Email mode makes sure SMTP settings exist, then builds one invoice file per
                // invoice and sends it from the company address to the customer. Print and preview
                // build a single batch file and open it.
                if (!action.equals("PRINT") && !action.equals("PREVIEW")) {
                    String port = getPort();
                    String ip = getIP();

                    // If the user declines to configure email, this throws; the catch then rolls
                    // back all rebilled flags and new invoices.
                    getEmailInfo(service, port, ip);

                    InvoiceBuilder ib = new InvoiceBuilder();

                    Iterator iterator = invoicesToBeProcessed.iterator();

                    while (iterator.hasNext()) {
                        Invoice invoice = (Invoice) iterator.next();
                        Customer customer = invoice.getCustomer();

                        String path = ib.buildInvoice(invoice, company, false,
                                proforma.isSelected());

                        EmailSender.sendAttachment(company.getEmail(),
                            customer.getEmail(),
                            "New invoice from " + company.getCompanyName(), "",
                            path);
                    }
                } else {
                    // Generate invoice
                    InvoiceBuilder ib = new InvoiceBuilder();

                    // The proforma flag goes to the builder, so one batch path serves normal and
                    // proforma output.
                    String path = ib.batchInvoice(invoicesToBeProcessed,
                            company, proforma.isSelected());

                    WindowLauncher.openURL(path);
                }
            } catch (Exception e) {
                // Any failure above rolls back the whole run, hides the dialog and shows one
                // error, even when the rollback itself also fails.
                log.error("Problem batching invoices, Rolling back!!!", e);

                try {
                    service.rollbackTransaction();
                } catch (Exception e1) {
                    log.error("Could not rollback batch invoice", e1);
                    inProgressDialog.hide();
                    Popup.error("Problem Generating invoices");

                    return;
                }

                inProgressDialog.hide();
                Popup.error("Problem Generating invoices");

                return;
            }

            try {
                // The commit happens after output is produced, so a failed commit rolls back the
                // data but cannot undo files already written or emails already sent.
                service.commitTransaction();
            } catch (Exception e) {
                log.error("Problem batching invoices, Rolling back!!!", e);

                try {
                    service.rollbackTransaction();
                } catch (Exception e1) {
                    log.error("Could not rollback batch invoice", e1);
                    inProgressDialog.hide();
                    Popup.error("Problem Generating invoices");

                    return;
                }

                inProgressDialog.hide();
                Popup.error("Problem Generating invoices");

                return;
            }

            if (action.equals("PRINT") || action.equals("PREVIEW")) {
                if (!action.equals("PREVIEW")) {
                    inProgressDialog.hide();
                    // After a real print post the Post button is disabled, so the same rows cannot
                    // be posted twice until the table is cleared or loaded again; a preview leaves
                    // it enabled.
                    actionButton.setEnabled(false);
                } else {
                    inProgressDialog.hide();
                }
            } else {
                inProgressDialog.hide();
                Popup.success("You emails have been sent");
            }
        }
    }

    /**
     * Without a tax table on the invoice's customer, the fee's own rate is used. Otherwise the
     * rate of each tax line for the product is added up, skipping empty rates, so rates "6" and
     * "1.5" give "7.5". A sum of 0 falls back to the fee's rate.
     */
    private String getTaxes(Transaction t) {
        TaxTable tt = t.getInvoice().getCustomer().getTaxTable();

        if (tt == null) {
            return t.getFee().getTaxRate();
        } else {
            List lines = tt.getTaxLines();

            double totalRate = 0.0;

            for (Iterator iter = lines.iterator(); iter.hasNext();) {
                TaxLine tl = (TaxLine) iter.next();

                String rate = tl.getTaxRate(t.getProduct());

                if (!rate.equals("")) {
                    totalRate += Double.parseDouble(rate);
                }
            }

            if (totalRate > 0) {
                return new StringBuffer(String.valueOf(totalRate)).toString();
            } else {
                return t.getFee().getTaxRate();
            }
        }
    }

    /**
     * Builds a fee holding only the unit cost for a new renewal transaction. A fee already marked
     * as an overridden price, as set by the edit dialog, keeps its cost exactly. Otherwise the
     * first customer override for the product code is split by cycle, and without one the update
     * cost is used.
     */
    private Fee getFeeWithCorrectCost(Customer customer,
        Transaction previousTransaction, Product p) {
        Fee f = new Fee();

        // Look for any overrided price
        if (previousTransaction.getFee().isOverridePrice()) {
            f.setCost(previousTransaction.getFee().getCost());

            return f;
        }

        // Look for any overrided price
        if ((customer.getOverrides() == null) ||
                (customer.getOverrides().size() == 0)) {
            double tranactionCost = getProductUpdateCost(previousTransaction.getProduct(),
                    customer);
            f.setCost(fmt.format(tranactionCost));

            return f;
        } else {
            List overrides = customer.getOverrides();
            boolean matchFound = false;

            for (Iterator iter = overrides.iterator(); iter.hasNext();) {
                CustomerOverride co = (CustomerOverride) iter.next();

                if (co.getProduct().getCode().equals(p.getCode())) {
                    f.setCost(fmt.format(
                            getCostForProductWithOverride(co.getPrice(),
                                co.getProduct(), customer)));
                    matchFound = true;

                    break;
                }
            }

            if (!matchFound) {
                double tranactionCost = getProductUpdateCost(previousTransaction.getProduct(),
                        customer);
                f.setCost(fmt.format(tranactionCost));
            }

            return f;
        }
    }

    /**
     * Runs only on the email path. If the SMTP address or port is empty, the user may enter both,
     * and they are saved as two Config entries. Declining throws a RuntimeException that the
     * generate action catches, rolling back everything.
     */
    private void getEmailInfo(HibernatePersistenceService service, String port,
        String ip) throws Exception {
        // Check to see if EmailInfo is set up!
        if (ip.equals("") || port.equals("")) {
            int answer = Popup.confirm(
                    "Your email settings have not been configured,\n would you like to configure then now?");

            if (answer == 0) {
                String inIp = Popup.input(
                        "Enter the IP address for your SMTP server");

                Config c = new Config();
                c.setCode("SMTP_ADDRESS");
                c.setValue(inIp);

                String inPort = Popup.input("Enter the PORT for your SMTP server");

                Config c2 = new Config();
                c2.setCode("SMTP_PORT");
                c2.setValue(inPort);

                ConfigHolder.instance().saveConfig(c);
                ConfigHolder.instance().saveConfig(c2);
            } else {
                // STOP THE SAVE, ROLLBACK TRANSACTION
                throw new RuntimeException("STOP SAVE AND ROLLBACK");
            }
        }
    }

    /**
     * Returns an empty string when no SMTP_ADDRESS entry exists, which getEmailInfo treats as not
     * configured.
     */
    private String getIP() throws Exception {
        Config c = ConfigHolder.instance().getConfig("SMTP_ADDRESS");

        String ip = "";

        if (c != null) {
            ip = c.getValue();
        }

        return ip;
    }

    /**
     * Returns an empty string when no SMTP_PORT entry exists, which getEmailInfo treats as not
     * configured.
     */
    private String getPort() throws Exception {
        Config c = ConfigHolder.instance().getConfig("SMTP_PORT");

        String port = "";

        if (c != null) {
            port = c.getValue();
        }

        return port;
    }

    /**
     * Writes a PDF of unbilled renewals for the current date fields, using the same
     * progress-dialog and worker-thread pattern as loading. Rows come from DataService in company
     * and product order. The company name is printed only on each company's first row, with
     * shading that alternates per company. A footer adds the customer count and the grand total,
     * and the file is opened only if it has rows.
     */
    class RenewalListReportAction implements ActionListener, HTMLConstants,
        Runnable {
        JDialog inProgressDialog = null;

        public void actionPerformed(ActionEvent e) {
            // Set up the in-progress dialog
            JOptionPane ipw = new JOptionPane(null,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    new ImageIcon(
                        this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Report");
            ipw.setOptions(new Object[] {  });

            Rectangle rect = getCenterRectangle();

            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage(
                "RPM Invoicing\u2122 is generating your report...\n" +
                "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            boolean reportHasData = false;

            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();

            String orderBy = "";

            StringBuffer criteria = new StringBuffer();

            // Get search criteria from the UI
            Date startingDate = null;

            Date endingDate = null;

            try {
                // An unreadable date field aborts the report after logging, with no file written.
                startingDate = DateUtil.parseDate(startDate.getText());
                endingDate = DateUtil.parseDate(endDate.getText());

                start.setTime(startingDate);
                end.setTime(endingDate);
            } catch (RuntimeException e) {
                log.error("", e);
                inProgressDialog.hide();

                return;
            }

            criteria.append("Non-Billed Renewals for: ");
            criteria.append(new StringBuffer(String.valueOf(
                        DateUtil.formatDate(start.getTime()))).append(" - ")
                                                              .append(DateUtil.formatDate(
                        end.getTime())).toString());

            // Raw ordering text passed to the query. Rows of one company must be adjacent for the
            // name grouping and the customer count below to work.
            orderBy = " c.company_name, p.code ";

            Document document = new Document();

            // The file name carries today's date, so reports run on the same day write to the same
            // file.
            String filePath = "C:/Program Files/sfms/html/temp/RenewalListReport" +
                DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf";

            FileOutputStream fos = null;
            PdfWriter writer = null;

            try {
                fos = new FileOutputStream(filePath);
                writer = PdfWriter.getInstance(document, fos);
                writer.open();

                document.addTitle("RPM TITLE");
                document.addSubject("RPM SUBJECT");
                document.open();

                Company company = CompanyHolder.instance().getCompany();

                // The page event receives the company name, report title and range text, which it
                // prints with the page numbers.
                BasePanel.PageNumberEvent event = new BasePanel.PageNumberEvent(RenewalInvoiceForm.this,
                        company.getCompanyName(),
                        "Renewal List Report",
                        criteria.toString());

                writer.setPageEvent(event);

                // Table width parameters
                float[] rows = new float[] { 2, 1, 1, 1 };

                // table size will be 100% of page
                PdfPTable table = new PdfPTable(rows);
                table.setHeadersInEvent(true);
                table.setWidthPercentage(100);

                Color headerColor = Color.BLACK;

                addData(table, "Name", headerColor);
                addData(table, "Account", headerColor);

                addData(table, "Product", headerColor);
                addData(table, "Amount", headerColor, true);

                // The first row, the column titles, is the table's header row.
                table.setHeaderRows(1);

                DataService service = new DataService();

                List list = new ArrayList();

                list = service.getInvoicesForDate(start.getTime(),
                        end.getTime(), orderBy, false);

                double grandTotal = 0.0;
                String name = "";
                int count = 0;
                Color classText = new Color(210, 210, 210);

                HibernatePersistenceService hs = HibernatePersistenceService.getInstance();

                for (int i = 0; i < list.size(); i++) {
                    reportHasData = true;

                    InvoiceData data = (InvoiceData) list.get(i);

                    // A new company starts a group; the parity of count alternates white and grey,
                    // so the first company is white. count ends up as the number of distinct
                    // companies.
                    if (!name.equals(data.getCompanyName())) {
                        if ((count % 2) == 0) {
                            classText = Color.WHITE;
                        } else {
                            classText = new Color(210, 210, 210);
                        }

                        // Dont add a space if this is the first customer
                        if (i != 0) {
                            // A four-cell spacer row separates groups; the first group gets none.
                            addSpacer(table, 4);
                        }

                        addData(table, data.getCompanyName(), classText);
                        count++;
                    } else {
                        addData(table, "", classText);
                    }

                    addData(table, data.getAccountNumber(), classText);
                    addData(table, data.getProductName(), classText);

                    double cost = 0.0;

                    // Each row looks up its customer by account number and uses the first match,
                    // to check that customer's overrides.
                    SearchCriteria sc = new SearchCriteria(Customer.class);
                    sc.addEqualsCriteria("accountNumber",
                        data.getAccountNumber());

                    List customers = hs.find(sc);

                    Customer cust = null;

                    if ((customers != null) && (customers.size() > 0)) {
                        cust = (Customer) customers.iterator().next();
                    }

                    List overrides = cust.getOverrides();
                    boolean matchFound = false;

                    if ((overrides != null) && (overrides.size() > 0)) {
                        for (Iterator it = overrides.iterator(); it.hasNext();) {
                            CustomerOverride co = (CustomerOverride) it.next();

                            if (co.getProduct().getCode().equals(data.getProductName())) {
                                cost = Double.parseDouble(co.getPrice());
                                matchFound = true;

                                break;
                            }
                        }
                    }

                    if (!matchFound) {
                        // The report's own lookup always uses the stored update cost for the code
                        // and ignores renewal cycles; it shares productCostMap with the panel's
                        // method.
                        cost = getProductUpdateCost(data.getProductName());
                    }

                    // Quantity must parse as a float here.
                    float qty = Float.parseFloat(data.getQty());
                    String tax = data.getTaxAmount();

                    /** code for applying tax to costs **/
                    double taxAmount = 0.0;

                    String appendedT = "";
                    double totalTax = 0.0;

                    // Tax is applied only when present and not "0", and such amounts get a
                    // trailing "T". For example, cost 100, quantity "3" and tax "5" give 300 + 15
                    // = 315.
                    if ((tax != null) && !tax.equals("") && !tax.equals("0")) {
                        taxAmount = Double.parseDouble(tax);
                        totalTax = taxAmount * .01 * (cost * qty);
                        appendedT = "T";
                    }

                    double total = (cost * qty) + totalTax;

                    /** add tax information to total printed in renewal report **/
                    grandTotal += total;

                    addData(table,
                        new StringBuffer("$").append(fmt.format(total))
                                             .append(appendedT).toString(),
                        classText, true);

                    name = data.getCompanyName();
                }

                // With no rows, the error is shown and the method returns; the finally block still
                // closes everything, and because reportHasData is false nothing is opened.
                if (!reportHasData) {
                    inProgressDialog.hide();
                    Popup.error(
                        "No data has been found that match your criteria.<br>Try broadening you search criteria.");

                    return;
                }

                // Footer: a blank row of four cells, then the customer count, an empty cell, and
                // the grand total with its label.
                addData(table, "");
                addData(table, "");
                addData(table, "");
                addData(table, "");

                addData(table, "Customer Count: " + count);
                addData(table, "");

                addData(table, "Total:", Color.WHITE, true);
                addData(table,
                    new StringBuffer("$").append(fmt.format(grandTotal)).toString(),
                    Color.WHITE, true);

                document.add(table);
            } catch (Exception e) {
                System.out.println("Document Exception!");
                log.error("", e);
                // Cleared so the finally block does not open a partly written file.
                reportHasData = false;
                inProgressDialog.hide();
                Popup.error("Problem generating report");
            } finally {
                try {
                    document.close();
                } catch (RuntimeException de) {
                    log.error("", de);
                }

                try {
                    // Each close is guarded on its own so one failure does not skip the rest. If
                    // the stream could not be opened, writer is still null, and the
                    // NullPointerException from this call is caught and logged.
                    writer.close();
                } catch (RuntimeException wc) {
                    log.error("", wc);
                }

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ioe) {
                    log.error("", ioe);
                }

                inProgressDialog.hide();

                if (reportHasData) {
                    WindowLauncher.openURL(filePath);
                }
            }
        }

        /**
         * Synchronized on this action object. It fills the same productCostMap as the panel's
         * getProductUpdateCost(Product, Customer).
         */
        public synchronized double getProductUpdateCost(String code) {
            DataService ds = new DataService();
            String cost = (String) productCostMap.get(code);

            if (cost == null) {
                cost = ds.getUpdateCost(code);
                productCostMap.put(code, cost);
            }

            return Double.parseDouble(cost);
        }
    }

    /**
     * Produces reminder documents for the ticked rows, following GenerateInvoices' grouping and
     * threading. It skips the backup and invoice-style handling. The originals are marked
     * reminded, not rebilled, so they stay in later loads. Each group adds a note to the customer,
     * and output uses the chosen Reminder's body.
     */
    class GenerateReminders implements ActionListener, Runnable {
        JDialog inProgressDialog = null;
        String action = "";

        public void actionPerformed(ActionEvent e) {
            boolean isSomethingSelected = false;

            for (int q = 0; q < table.getRowCount(); q++) {
                Boolean b = (Boolean) table.getValueAt(q, 0);

                if ((b != null) && b.booleanValue()) {
                    isSomethingSelected = true;

                    break;
                }
            }

            if (!isSomethingSelected) {
                Popup.error(
                    "You must select at least one row from the table");

                return;
            }

            // An empty reminder combo returns null, which fails this check, so a Reminder must
            // exist and be selected.
            if (!(reminders.getSelectedItem() instanceof Reminder)) {
                Popup.error(
                    "You must select a reminder.  If you don't have any<br>created you can do so from the company setup<br>menu.");

                return;
            }

            if (invoiceDate.getText().equals("")) {
                Popup.error(
                    "You must enter a valid date for Invoice Date. (MM/DD/YYYY");
                invoiceDate.setBackground(Color.PINK);

                return;
            }

            action = e.getActionCommand();

            int ans = Popup.confirm(
                    "Are you sure you want to generate reminders for these records?");

            if (ans != 0) {
                return;
            }

            // The radio buttons decide between emailing each reminder and building one batch file.
            action = (emailButton.isSelected()) ? "EMAIL" : "PRINT";

            // Set up the in-progress dialog
            JOptionPane ipw = new JOptionPane(null,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    new ImageIcon(
                        this.getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Generating Reminders");
            ipw.setOptions(new Object[] {  });

            Rectangle rect = getCenterRectangle();

            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage(
                "RPM Invoicing\u2122 is generating your Reminders...\n" +
                "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);

            inProgressDialog.show();
        }

        public void run() {
            List invoicesToBeProcessed = new ArrayList();
            Company company = null;
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();

            try {
                service.beginTransaction();

                List invoices = null;

                try {
                    company = CompanyHolder.instance().getCompany();
                } catch (Exception e) {
                    inProgressDialog.hide();
                    Popup.error(
                        "It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab");
                    service.rollbackTransaction();

                    return;
                }

                DataService ds = new DataService();
                invoices = new ArrayList();

                Map map = new HashMap();

                for (int w = 0; w < table.getRowCount(); w++) {
                    Boolean b = (Boolean) table.getValueAt(w, 0);

                    if ((b != null) && b.booleanValue()) {
                        Customer customer = (Customer) table.getValueAt(w, 3);

                        double cost = 0.00;

                        // Get the transaction whose nextInvoiceDate goes here
                        Transaction previousTransaction = (Transaction) table.getValueAt(w,
                                6);

                        // Create new Transaction according to what the
                        // original transaction was for
                        Product p = previousTransaction.getProduct();

                        Transaction newTrans = new Transaction();

                        Fee f = getFeeWithCorrectCost(customer,
                                previousTransaction, p);

                        f.setQty(previousTransaction.getFee().getQty());
                        f.setFeeTypeCode("MT");
                        // The fee's stored tax rate is copied as is; reminders do not use getTaxes
                        // or save a tax-table snapshot.
                        f.setTaxRate(previousTransaction.getFee().getTaxRate());
                        f.setTransactionTypeCode("MT");

                        // Finish fee manipulation.
                        newTrans.setFee(f);

                        // Flag as not being rebilled, so it will show up on the
                        // invoications
                        // until for the next rebilling.
                        newTrans.setRebilled(false);

                        // The new create date is the chosen invoice date
                        newTrans.setCreateDate(DateUtil.parseDate(
                                invoiceDate.getText()));
                        // The old next invoice date is kept, so the grouping key matches the
                        // rebill date shown in the table.
                        newTrans.setNextInvoiceDate(previousTransaction.getNextInvoiceDate());
                        newTrans.setProduct(p);
                        newTrans.setDescription(p.getDescription());

                        TransactionRenewalData data = (TransactionRenewalData) map.get(customer.getAccountNumber() +
                                DateUtil.formatDate(
                                    newTrans.getNextInvoiceDate()));

                        if (data == null) {
                            data = new TransactionRenewalData();
                            data.getTransactions().add(newTrans);
                            data.setCustomer(customer);
                            data.setPreviousInvoice(previousTransaction.getInvoice());
                            map.put(customer.getAccountNumber() +
                                DateUtil.formatDate(
                                    newTrans.getNextInvoiceDate()), data);
                        } else {
                            data.getTransactions().add(newTrans);
                        }

                        // The reminded flag is saved on the original transaction; populateTable
                        // then shows the clock icon for it in column 2.
                        previousTransaction.setReminded("Y");

                        service.save(previousTransaction);
                    }
                }

                int invoiceCode = 0;

                if (action.equals("PREVIEW")) {
                    invoiceCode = ds.getNextInvoiceNumber();
                }

                Set keys = map.keySet();

                for (Iterator iter = keys.iterator(); iter.hasNext();) {
                    String key = (String) iter.next();

                    TransactionRenewalData data = (TransactionRenewalData) map.get(key);

                    Customer customer = data.getCustomer();
                    Invoice previousInvoice = data.getPreviousInvoice();
                    Invoice newInvoice = new Invoice();

                    newInvoice.setCreateDate(DateUtil.parseDate(
                            invoiceDate.getText()));
                    newInvoice.setCustomer(customer);
                    newInvoice.setCustomerMessage(previousInvoice.getCustomerMessage());
                    newInvoice.setIsPaid("N");

                    Iterator iterator = data.getTransactions().iterator();

                    while (iterator.hasNext()) {
                        Transaction t = (Transaction) iterator.next();
                        t.setInvoice(newInvoice);
                    }

                    newInvoice.setTransactions(data.getTransactions());

                    int nextInvoiceKey = 0;

                    if (action.equals("PREVIEW")) {
                        nextInvoiceKey = invoiceCode;
                        invoiceCode++;
                    } else {
                        nextInvoiceKey = ds.getNextInvoiceNumber();
                    }

                    newInvoice.setCode(new StringBuffer(String.valueOf(
                                nextInvoiceKey)).toString());
                    newInvoice.setPoNumber(previousInvoice.getPoNumber());
                    newInvoice.setSoldBy(previousInvoice.getSoldBy());
                    newInvoice.setTerm(previousInvoice.getTerm());

                    // Each group adds a dated note to its customer and saves the customer; the new
                    // invoice is used only for output and is not added to the customer.
                    Note note = new Note();
                    note.setDate(DateUtil.formatDate(new Date()));
                    note.setNote(
                        "Reminder message sent to customer for upcoming renewal");

                    Customer c = newInvoice.getCustomer();
                    c.getNotes().add(note);
                    service.save(c);

                    invoicesToBeProcessed.add(newInvoice);
                }

                // The chosen reminder's body is set on the company object that the builder
                // receives.
                Reminder r = (Reminder) reminders.getSelectedItem();
                company.setReminderMessage(r.getBody());

                if (!action.equals("PRINT") && !action.equals("PREVIEW")) {
                    String port = getPort();
                    String ip = getIP();

                    getEmailInfo(service, port, ip);

                    InvoiceBuilder ib = new InvoiceBuilder();

                    Iterator iterator = invoicesToBeProcessed.iterator();

                    while (iterator.hasNext()) {
                        Invoice invoice = (Invoice) iterator.next();
                        Customer customer = invoice.getCustomer();

                        String path = ib.buildReminder(invoice, company, false);

                        EmailSender.sendAttachment(company.getEmail(),
                            customer.getEmail(),
                            "Reminder from " + company.getCompanyName(), "",
                            path);
                    }
                } else {
                    // Generate reminders
                    InvoiceBuilder ib = new InvoiceBuilder();

                    String path = ib.batchReminders(invoicesToBeProcessed,
                            company);

                    WindowLauncher.openURL(path);
                }
            } catch (Exception e) {
                log.error("Problem batching Reminders, Rolling back!!!", e);

                try {
                    service.rollbackTransaction();
                } catch (Exception e1) {
                    log.error("Could not rollback batch Reminders", e1);
                    inProgressDialog.hide();
                    Popup.error("Problem Generating Reminders");

                    return;
                }

                inProgressDialog.hide();
                Popup.error("Problem Generating Reminders");

                return;
            }

            try {
                service.commitTransaction();
            } catch (Exception e) {
                log.error("Problem batching Reminders, Rolling back!!!", e);

                try {
                    service.rollbackTransaction();
                } catch (Exception e1) {
                    log.error("Could not rollback batch Reminders", e1);
                    inProgressDialog.hide();
                    Popup.error("Problem Generating Reminders");

                    return;
                }

                inProgressDialog.hide();
                Popup.error("Problem Generating Reminders");

                return;
            }

            inProgressDialog.hide();

            if (!action.equals("PRINT") && !action.equals("PREVIEW")) {
                // A success message is shown only for email; batch output just opens the file.
                Popup.success("You emails have been sent");
            }
        }
    }

    /**
     * Opens a dialog listing the ticked rows with editable Qty, Price and Tax. Post Updates writes
     * each row into its transaction's fee, marks the price as overridden, and can store a customer
     * override. It then adds a note, saves the customer, refreshes the main row and recomputes the
     * totals.
     */
    class UpdateInvoiceAction implements ActionListener {
        JTable selectedTable = null;

        public void actionPerformed(ActionEvent e) {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(null);

            JOptionPane ipw = new JOptionPane(null,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // Kept in the outer field so updateInvoice can hide the dialog when posting finishes.
            updatePricingDialog = ipw.createDialog(null,
                    "Invoice Renewal Update");
            ipw.setOptions(new Object[] {  });
            updatePricingDialog.setContentPane(mainPanel);

            updatePricingDialog.setSize(650, 265);
            center(updatePricingDialog, true);

            buildImageLabel(2, 2, 48, 48, "target.gif", mainPanel);

            JLabel label1 = new JLabel();
            label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
            label1.setForeground(new Color(23, 99, 153));
            label1.setText("Update Pricing");
            label1.setBounds(54, 5, 300, 35);
            mainPanel.add(label1);

            JLabel label2 = new JLabel();
            label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
            label2.setForeground(new Color(1, 63, 108));
            label2.setText(
                "<html><p>Below are the list of customers, and products that you have selected to update for renewal.</p></html>");
            label2.setBounds(54, 31, 600, 25);
            mainPanel.add(label2);

            JLabel label4 = new JLabel();
            label4.setFont(new Font("Tahoma", Font.PLAIN, 12));
            label4.setForeground(new Color(1, 63, 108));
            label4.setText("Selected Customer / Products");
            label4.setBounds(10, 60, 300, 20);
            mainPanel.add(label4);

            // 500 blank rows filled from row 0; updateInvoice treats a row as filled when its
            // Company cell is non-null.
            String[][] dataValues = new String[500][5];
            Object[] columnNames = new Object[] {
                    "Company", "Product", "Qty", "Price", "Tax"
                };

            TableModel dataModel = new DefaultTableModel(dataValues,
                    columnNames) {
                    // Company and product are read-only, so only quantity, price and tax can be
                    // changed.
                    public boolean isCellEditable(int row, int column) {
                        if ((column == 0) || (column == 1)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };

            selectedTable = new JTable(dataModel);

            selectedTable.getTableHeader().setReorderingAllowed(false);

            selectedTable.getTableHeader().setBackground(new Color(208, 225,
                    240));

            JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();

            head.setPreferredSize(new Dimension(0, 25));

            selectedTable.getColumnModel().getColumn(0).setPreferredWidth(250);

            selectedTable.getColumnModel().getColumn(1).setPreferredWidth(250);
            selectedTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            selectedTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            selectedTable.getColumnModel().getColumn(4).setPreferredWidth(100);

            selectedTable.getColumnModel().getColumn(3)
                         .setCellRenderer(new RightAlignTableCellRenderer());

            selectedTable.getColumnModel().getColumn(4)
                         .setCellRenderer(new RightAlignTableCellRenderer());

            JScrollPane scrollpane = new JScrollPane(selectedTable);

            scrollpane.setBounds(15, 80, 600, 100);
            mainPanel.add(scrollpane);

            int y = 0;

            // Ticked rows are packed from row 0 of the dialog table. Column 1 holds the
            // Transaction object itself, so updateInvoice can get it back, and Price shows the
            // unit cost populateTable wrote into the fee.
            for (int i = 0; i < table.getRowCount(); i++) {
                Boolean b = (Boolean) table.getValueAt(i, 0);

                if ((b != null) && b.booleanValue()) {
                    Transaction t = (Transaction) table.getValueAt(i, 6);

                    selectedTable.setValueAt(table.getValueAt(i, 3), y, 0);
                    selectedTable.setValueAt(t, y, 1);
                    selectedTable.setValueAt(t.getFee().getQty(), y, 2);
                    selectedTable.setValueAt(t.getFee().getCost(), y, 3);
                    selectedTable.setValueAt(t.getFee().getTaxRate(), y, 4);
                    y++;
                }
            }

            JButton button4 = new JButton("Post Updates");
            button4.setActionCommand("POST");
            button4.setBounds(475, 200, 150, 34);
            button4.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateInvoice();
                    }
                });
            button4.setHorizontalAlignment(SwingUtilities.LEADING);
            button4.setMargin(new Insets(2, 2, 2, 2));
            button4.setFont(new Font("Tahoma", Font.BOLD, 12));
            button4.setForeground(Color.BLACK);
            button4.setBackground(Color.WHITE);
            button4.setIcon(new ImageIcon(
                    BasePanel.class.getClassLoader()
                                   .getResource("buttonicon.gif")));
            mainPanel.add(button4);

            // The modal dialog blocks here until updateInvoice hides it or the user closes it.
            updatePricingDialog.show();
        }

        /**
         * Applies each filled dialog row to its Transaction's fee, in row order. A failed customer
         * save stops at that row and leaves the dialog open, with later rows not applied.
         */
        public void updateInvoice() {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();

            for (int i = 0; i < selectedTable.getRowCount(); i++) {
                if (selectedTable.getValueAt(i, 0) != null) {
                    Transaction t = (Transaction) selectedTable.getValueAt(i,
                            1);

                    // getRowOfParentTable shows an error and returns -1 when no main-table row
                    // holds a transaction with this key.
                    int row = getRowOfParentTable(t);

                    String qty = (String) selectedTable.getValueAt(i, 2);
                    String price = (String) selectedTable.getValueAt(i, 3);
                    String tax = (String) selectedTable.getValueAt(i, 4);

                    String origCost = t.getFee().getCost();
                    String origQty = t.getFee().getQty();
                    String origTax = t.getFee().getTaxRate();

                    double totalWithTax = t.getFee().getTotalWithTax();

                    t.getFee().setQty(qty);
                    t.getFee().setCost(price);
                    t.getFee().setTaxRate(tax);
                    // Marking the price as overridden makes getFeeWithCorrectCost keep this exact
                    // cost when the row is posted, ahead of any customer override.
                    t.getFee().setOverridePrice(true);

                    Customer c = t.getInvoice().getCustomer();

                    // Prices are compared as numbers, so "300" against "300.00" counts as
                    // unchanged and skips the override question; changes to quantity or tax never
                    // ask it.
                    if (Double.parseDouble(price) != Double.parseDouble(
                                origCost)) {
                        int res = Popup.confirm(
                                "Would you like this price to remain the same<br>for future renewals?");

                        if (res == 0) {
                            // The first existing override for the same product code is reused and
                            // updated. Only when none exists is the new object added, which the
                            // identity check against created detects.
                            CustomerOverride co = new CustomerOverride();
                            CustomerOverride created = co;

                            if ((c.getOverrides() != null) &&
                                    (c.getOverrides().size() > 0)) {
                                List overrides = c.getOverrides();
                                boolean matchFound = false;

                                for (Iterator it = overrides.iterator();
                                        it.hasNext();) {
                                    CustomerOverride custover = (CustomerOverride) it.next();

                                    if (custover.getProduct().getCode().equals(t.getProduct()
                                                                                    .getCode())) {
                                        co = custover;

                                        break;
                                    }
                                }
                            }

                            co.setCustomer(t.getInvoice().getCustomer());
                            co.setProduct(t.getProduct());
                            co.setPrice(price);
                            co.setNote(Popup.input(
                                    "Please enter the reason for this override"));

                            if (co == created) {
                                c.getOverrides().add(co);
                            }

                            // The customer is written back through the model; with column
                            // reordering off, model and view indices are the same.
                            table.getModel().setValueAt(c, row, 3);
                        }
                    }

                    // Save change to the notes
                    Note note = new Note();
                    note.setDate(DateUtil.formatDate(new Date()));

                    // The note records the old and new cost, quantity and tax, along with the
                    // current user.
                    note.setNote(c.getCompanyName() + " (" + note.getDate() +
                        ") - USER: " + user + " Changed " +
                        t.getProduct().getDescription() + " cost from $" +
                        origCost + " to $" + price + " and qty from " +
                        origQty + " to " + qty + " and tax from" + origTax +
                        " to " + tax + "  permanently ");

                    c.getNotes().add(note);

                    try {
                        service.save(c);
                    } catch (Exception e) {
                        log.error("Could not save override", e);
                        Popup.error(
                            "Could not save customer override<br>Please consult the logs.");

                        return;
                    }

                    // The main row gets the same transaction back and a total recomputed from the
                    // fee, so column 7 reflects the edits.
                    table.getModel().setValueAt(t, row, 6);
                    table.setValueAt(dc2.format(
                            t.getFee().getTotalWithTax()), row, 7);
                }
            }

            updateTotalCost();

            updatePricingDialog.hide();
        }

        /**
         * Finds the main-table row by comparing transaction keys as strings.
         */
        private int getRowOfParentTable(Transaction previousTransaction) {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 6) instanceof Transaction) {
                    Transaction t = (Transaction) table.getValueAt(i, 6);

                    if (t.getKey().toString()
                             .equals(previousTransaction.getKey().toString())) {
                        return i;
                    }
                }
            }

            Popup.error("Error saving data.  Please consult the logs.");

            return -1;
        }

        /**
         * Sums getTotalWithTax over the contiguous rows from row 0 that hold a Transaction, and
         * rewrites the totals label with the new count and sum.
         */
        private void updateTotalCost() {
            double total = 0.0;
            int counter = 0;

            for (int i = 0;
                    (i < table.getRowCount()) &&
                    (table.getValueAt(i, 6) instanceof Transaction); i++) {
                Transaction t = (Transaction) table.getValueAt(i, 6);

                total += t.getFee().getTotalWithTax();

                counter++;
            }

            totals.setText("Total count: " + counter +
                "                 Total Amount: $" + fmt.format(total));
        }
    }

    JDialog updatePricingDialog = null;
}
