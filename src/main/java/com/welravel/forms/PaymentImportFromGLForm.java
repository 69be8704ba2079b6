/*
 * Turns a user-chosen CSV file into Payment objects and passes them to an embedded
 * PaymentBatchLoadImport for confirmation. BrowseAction stores the chosen path and calls
 * loadTemplate, which reads the header row into dataBox and maps each of seven fixed payment
 * fields to a file column. ImportAction reads that mapping through getColumnsForSorting and looks
 * up customers and void reasons through HibernatePersistenceService. It validates each cell with
 * the getStringData and getDoubleData helpers and collects the results in payments. When every row
 * converts, the mapping controls are hidden and the Verify Import tab shows the batch. buildForm
 * must run first, since it creates the table and buttons the actions use.
 */
package com.welravel.forms;

import com.Ostermiller.util.ExcelCSVParser;
import com.welravel.data.Customer;
import com.welravel.data.ImportData;
import com.welravel.data.Payment;
import com.welravel.data.VoidReason;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.exceptions.StopProcessingException;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class PaymentImportFromGLForm extends BasePanel {

	public PaymentImportFromGLForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

	/**
	 * Holds the chosen file path, which loadTemplate and ImportAction both read.
	 */
	JTextField importFile = null;
	JTabbedPane tabs = new JTabbedPane();
	/**
	 * Added to the tabs empty, and filled by buildForm(payments) only after a successful
	 * conversion.
	 */
	PaymentBatchLoadImport batch = new PaymentBatchLoadImport("", "");
	JComboBox template = null;

	/**
	 * Switches the attached button to a hand cursor whenever the mouse moves over it.
	 */
	class CursorListener implements MouseMotionListener {
		JButton button = null;

		public CursorListener(JButton but) {
			this.button = but;
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	class LaunchExcelTemplateAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			WindowLauncher
					.openURL("C:/Program Files/sfms/PaymentImportTemplate.csv");
		}
	}

	public void buildForm() {
		// The no-arg call lays nothing out; the tab stays hidden until ImportAction finishes.
		batch.buildForm();
		tabs.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
		tabs.setBounds(25, 10, 610, 430);
		tabs.setBackground(BUTTON_COLOR);
		tabs.addTab("Verify Import", batch);
		tabs.setOpaque(false);
		tabs.setBackground(Color.WHITE);
		tabs.setVisible(false);

		this.add(tabs);

		label1 = buildTitleBorder("File Import Templates", 25, 20, 600,
				50);
		label2 = buildLabel("Import File", false, 35, 40, 100, 20);
		importFile = buildTextField(100, 40, 300, 20, 500, "AN");

		findButton = buildButtonImage("search.gif", 405, 40, 65, 20,
				new BrowseAction(), "", true);

		// Seven rows, one for each field that populateTable names in column 0; column 1 holds the
		// file column chosen for that field.
		String[][] dataValues2 = new String[7][2];
		String[] columnNames2 = {"RPM Data Item", "Imported File Data Column"};

		model = new DefaultTableModel(dataValues2, columnNames2) {
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};

		table = new JTable(model);

		JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
		head.setPreferredSize(new Dimension(0, 20));

		table.setFont(new java.awt.Font("ARIAL", java.awt.Font.PLAIN, 11));
		JScrollPane scrollpane2 = new JScrollPane(table);
		scrollpane2.setBounds(85, 80, 440, 135);

		this.add(scrollpane2);

		helpButton = buildIconButton("Get Help!", 200, 225, 100, 20,
				new LaunchHelpAction(), "");

		startConversionButton = buildIconButton("Start Conversion", 320, 225,
				170, 25, new ImportAction(), "");

		// Must follow the table's creation above, because it writes into table.
		populateTable();

		// The focus request is queued on the event thread so that it runs after the current layout
		// work.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				importFile.requestFocus();
			}
		});
	}

	class LaunchHelpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			WindowLauncher
					.openURL("C:/Program Files/sfms/PaymentImportInstructions.html");
		}
	}

	JButton helpButton = null;
	JButton startConversionButton = null;
	JButton findButton = null;
	JLabel label1 = null;
	JLabel label2 = null;

	/**
	 * Parses the file's first line as CSV into ImportData items numbered from 0, adds them to
	 * the combo used as the column-1 editor, then maps field row i to header column i by default.
	 */
	public void loadTemplate() {

		// Clearing first stops a second browse from appending headers to those of the previous
		// file.
		dataBox.removeAllItems();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(new File(
					importFile.getText())));

			String[] line = new ExcelCSVParser(br).getLine();

			if (line != null) {
				int count = 0;
				while (count < line.length) {
					String s = line[count].trim();
					ImportData id = new ImportData();
					id.setRow(count);
					id.setData(s);
					dataBox.addItem(id);
					count++;
				}
			}
			javax.swing.table.TableColumn productColumn = table
					.getColumnModel().getColumn(1);
			productColumn.setCellEditor(new DefaultCellEditor(dataBox));

		} catch (java.io.FileNotFoundException e1) {
			log.error("", e1);
		} catch (java.io.IOException e1) {
			log.error("", e1);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (java.io.IOException e1) {
					log.error("", e1);
				}
			}
		}
		// getItemAt returns null past the last item, so a file with five headers leaves rows 5 and
		// 6 unmapped; if the file could not be read, every row is null.
		int row = 0;

		JComboBox box = dataBox;
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setValueAt(box.getItemAt(i), row, 1);
			row++;
		}
	}

	private void populateTable() {
		table.setValueAt("PAYMENT_TYPE_CODE", 0, 0);
		table.setValueAt("PAYMENT_AMOUNT", 1, 0);
		table.setValueAt("NOTE", 2, 0);
		table.setValueAt("ACCT_NUMBER", 3, 0);
		table.setValueAt("VOID_REASON_CODE", 4, 0);
		table.setValueAt("PAYMENT_DATE", 5, 0);
		table.setValueAt("INVOICE_CODE", 6, 0);
	}

	DefaultTableModel model = null;

	JTable table = null;

	/**
	 * Entry i is the CSV column index chosen for field row i, in populateTable's order, which
	 * ImportAction relies on by position. For example, if ACCT_NUMBER (row 3) holds the header
	 * item with row 2, entry 3 is 2 and account numbers come from column 2. An unmapped row gets
	 * 999999; for rows shorter than that, the lookup in getData throws and returns its default, so
	 * a required field such as the account number fails validation.
	 */
	private int[] getColumnsForSorting() {
		int[] list = new int[table.getRowCount()];
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 1) instanceof ImportData) {
				ImportData d = (ImportData) table.getValueAt(i, 1);
				list[i] = d.getRow();
			} else {
				list[i] = 999999;
			}
		}
		return list;
	}

	/**
	 * Holds the ImportData header items and also serves as the column-1 cell editor.
	 */
	JComboBox dataBox = new JComboBox();
	ArrayList payments = new ArrayList();

	/**
	 * Filled lazily by lookupClass the first time ImportAction needs it.
	 */
	static Class customerClass;

	class ImportAction implements ActionListener {

		/**
		 * Payment type used when its cell is blank or starts with "--".
		 */
		private static final String DEFAULT_PAYMENT_TYPE_CODE = "OTHER";
		private static final String DEFAULT_CLIENT_GROUP = "DEFAULT_CLIENT_GROUP";
		private static final String DEFAULT_SALES_REP = "DEFAULT_SALES_REP";
		private static final String DEFAULT_CUSTOMER_TYPE = "DEFAULT_CUSTOMER_TYPE";

		public void actionPerformed(ActionEvent e) {
			if (importFile.getText() == null || importFile.getText().equals("")) {
				Popup.error("Please select the CSV file to import!");
				return;
			}

			HibernatePersistenceService service = HibernatePersistenceService
					.getInstance();

			// The list is rebuilt for each conversion attempt.
			payments = new ArrayList();
			// The mapping is read once, before parsing, so edits made during the conversion do not
			// apply.
			int[] columnsForSorting = getColumnsForSorting();

			FileReader reader = null;
			try {

				// Void reasons are loaded once and keyed by upper-case code, so codes in the file
				// match regardless of case.
				List allvr = service.findAll("VoidReason", "VOID_REASON");
				Collections.sort(allvr);

				HashMap reasonsMap = new HashMap();
				int count = 0;
				for (Iterator iter = allvr.iterator(); iter.hasNext();) {
					VoidReason vr = (VoidReason) iter.next();
					reasonsMap.put(vr.getReasonCode().toUpperCase(), vr);

				}

				reader = new FileReader(new File(importFile.getText()));
				ExcelCSVParser parser = new ExcelCSVParser(reader);

				String[][] file = parser.getAllValues();

				String line = "";

				// importStart is to skip header
				int importStart = 1;
				for (int i = importStart; i < file.length; i++) {

					// The account number is required, up to 20 characters, and matched exactly
					// after trimming. The first match is used, and an unknown account stops the
					// whole import with a popup.
					String acctNumber = getStringData(file, i,
							columnsForSorting[3], 20);
					SearchCriteria sc = new SearchCriteria((customerClass == null
							? (customerClass = lookupClass("com.welravel.data.Customer"))
							: customerClass));
					sc.addEqualsCriteria("accountNumber", acctNumber.trim());

					List mycustomers = service.find(sc);
					Customer c = null;
					if (mycustomers == null || mycustomers.size() <= 0) {
						Popup.error(new StringBuffer("Customer: ")
								.append(acctNumber).append(" does not exist!")
								.toString());
						return;
					} else {
						c = (Customer) mycustomers.iterator().next();
					}

					Payment p = new Payment();

					// Because the default is non-empty, a blank cell becomes "OTHER" and never
					// fails the required check.
					String paymentCode = getStringData(file, i,
							columnsForSorting[0], DEFAULT_PAYMENT_TYPE_CODE, 20);
					p.setPaymentCode(paymentCode);
					// The amount is required and checked as numeric, but it is passed on as the
					// original text.
					p.setPaymentAmount(getDoubleData(file, i,
							columnsForSorting[1], 20));
					p.setPaymentNote(getStringData(file, i,
							columnsForSorting[2], "", 100, false));

					p.setCustomer(c);

					String voidReasonCode = getStringData(file, i,
							columnsForSorting[4], "", 15, false);
					VoidReason reason = (VoidReason) reasonsMap
							.get(voidReasonCode == null
									? ""
									: voidReasonCode.toUpperCase());

					// An unknown non-empty code creates and saves a new VoidReason and adds it to
					// the map. For example, rows with "dup" and then "DUP" save only one reason,
					// "DUP", and the second row reuses it.
					if (reason != null) {
						p.setVoidReason(reason);
					} else {
						if (voidReasonCode != null && !voidReasonCode.equals("")) {
							VoidReason cr = new VoidReason();
							cr.setReasonCode(voidReasonCode.toUpperCase());
							cr.setReasonText(voidReasonCode);
							service.save(cr);
							reasonsMap.put(cr.getReasonCode(), cr);
							p.setVoidReason(cr);
						}
					}
					// A blank date cell becomes "1" before DateUtil.parseDate sees it; the text is
					// limited to 10 characters.
					p.setCreateDate(DateUtil
							.parseDate(getStringData(file, i,
									columnsForSorting[5], "1", 10, false)));
					p.setInvoiceCode(getStringData(file, i,
							columnsForSorting[6], "", 50, false));

					payments.add(p);

				}
			} catch (StopProcessingException e1) {
				log.error("", e1);
				payments = new ArrayList();
				return;
			} catch (Exception e1) {
				log.error("", e1);
				Popup.error("The import file could not be converted!");
				payments = new ArrayList();
				return;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (java.io.IOException e1) {
						log.error("", e1);
					}
				}
			}
			// Reached only after every data row converted; this swaps the mapping controls for the
			// tab holding the batch table.
			table.setVisible(false);
			startConversionButton.setVisible(false);
			findButton.setVisible(false);
			label1.setVisible(false);
			label2.setVisible(false);
			batch.buildForm(payments);
			tabs.setVisible(true);
		}

		/**
		 * The four-argument overloads pass an empty default and mark the field as required.
		 */
		private String getStringData(String[][] file, int row, int col, int size) {
			return getStringData(file, row, col, "", size);
		}

		private String getDoubleData(String[][] file, int row, int col, int size) {
			return getDoubleData(file, row, col, "", size);
		}

		private String getStringData(String[][] file, int row, int col,
				String defaultData, int size) {
			return getStringData(file, row, col, defaultData, size, true);
		}

		private String getDoubleData(String[][] file, int row, int col,
				String defaultData, int size) {
			return getDoubleData(file, row, col, defaultData, size, true);
		}

		/**
		 * The required check runs before the length check. The message gives the CSV column index
		 * and the file row, counting the header as row 0, so the first data line is reported as
		 * row 1.
		 */
		private String getStringData(String[][] file, int row, int col,
				String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);
			if (isRequired && data.equals("")) {
				Popup.error(new StringBuffer("Data in column: ").append(col)
						.append(" row: ").append(row).append(
								" requires a valid value<br>Current Value: ")
						.append(data).toString());
				throw new StopProcessingException();
			}

			if (data.length() > size) {
				Popup.error(new StringBuffer("Data in column: ").append(col)
						.append(" row: ").append(row).append(
								" is too large for field.<br>Current Value: ")
						.append(data).toString());
				throw new StopProcessingException();
			}
			return data;
		}

		/**
		 * Same checks as getStringData plus a numeric parse; "12.50" passes, while "12,50" makes
		 * Double.parseDouble throw.
		 */
		private String getDoubleData(String[][] file, int row, int col,
				String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);
			if (isRequired && data.equals("")) {
				Popup.error(new StringBuffer("Data in column: ").append(col)
						.append(" row: ").append(row).append(
								" requires a valid value<br>Current Value: ")
						.append(data).toString());
				throw new StopProcessingException();
			}

			if (data.length() > size) {
				Popup.error(new StringBuffer("Data in column: ").append(col)
						.append(" row: ").append(row).append(
								" is too large for field.<br>Current Value: ")
						.append(data).toString());
				throw new StopProcessingException();
			}
			try {
				Double.parseDouble(data);
			} catch (Exception e) {
				Popup
						.error(new StringBuffer("Data in column: ").append(col)
								.append(" row: ").append(row).append(
										" should be numeric.<br>Only numbers and one decimal is allowed.<br>Current Value: ")
								.append(data).toString());
				throw new StopProcessingException();
			}
			return data;
		}

		private String getData(String[][] file, int row, int col) {
			return getData(file, row, col, "");
		}

		/**
		 * Returns the trimmed cell value, or the default key when the cell is
		 * empty, missing or begins with "--".
		 */
		private String getData(String[][] file, int row, int col,
				String defaultKey) {
			try {
				String val = file[row][col];
				if (val.startsWith("--")) {
					if (!defaultKey.equals("")) {
						return defaultKey;
					} else {
						return "";
					}
				} else if (val == null || val.equals("")) {
					return defaultKey;
				} else {
					return val.trim();
				}
			} catch (Exception e) {
				// Each fallback is logged, so a file with short rows writes one log entry for
				// every missing cell read.
				log.error("", e);

				if (!defaultKey.equals("")) {
					return defaultKey;
				} else {
					return "";
				}
			}

		}
	}

	/**
	 * Gives inner listeners the panel itself, since inside them "this" is the listener;
	 * BrowseAction uses it as the file chooser's parent.
	 */
	protected JPanel getPanel() {
		return this;
	}

	class BrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {

				public boolean accept(File f) {

					// Directories are accepted so the user can navigate; names are matched only on
					// a trailing "csv" or "CSV", so "data.Csv" is hidden.
					if (f.getName().endsWith("csv") || f.getName().endsWith("CSV")
							|| f.isDirectory()) {
						return true;
					} else {
						return false;
					}
				}

				@Override
				public String getDescription() {
					return "*.csv";
				}

			};
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(filter);
			// A cancelled dialog leaves the current path and mapping unchanged.
			if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selFile = fc.getSelectedFile();
			importFile.setText(selFile.getPath());
			// loadTemplate reads the path from importFile, so the path must be set first.
			loadTemplate();
		}
	}

	/* Loads a class by name, rethrowing a failure as NoClassDefFoundError. */
	static Class lookupClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
