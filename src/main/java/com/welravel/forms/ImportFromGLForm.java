/*
 * Imports customer records from a CSV file through a Swing panel that maps file columns onto a
 * fixed list of 48 customer fields. The user browses to a file and picks a template. Apply reads
 * the file's caption row into dataBox, installs that combo as the editor for the table's second
 * column, and, for a saved ImportTemplate, fills that column from the template's pattern. Start
 * Conversion turns each table row's choice into a file column index, parses the whole file, and
 * builds or updates one Customer per data row, creating any missing lookup entities on the way. It
 * then offers to save a manual mapping as a template, hides the mapping controls and hands the
 * collected customers to the batch and review tabs. Apply must run before Start Conversion;
 * otherwise no row holds an ImportData, and every field falls back to its default or stops the
 * import when it is required.
 */
package com.welravel.forms;

import com.Ostermiller.util.ExcelCSVParser;
import com.welravel.data.ClientGroup;
import com.welravel.data.Customer;
import com.welravel.data.CustomerRegion;
import com.welravel.data.CustomerType;
import com.welravel.data.ImportData;
import com.welravel.data.ImportTemplate;
import com.welravel.data.Note;
import com.welravel.data.SalesRep;
import com.welravel.data.ServiceLevel;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.exceptions.StopProcessingException;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * buildForm must run before any of the listeners below fire, since it creates the table, combo
 * boxes, text fields and buttons they read.
 */
public class ImportFromGLForm extends BasePanel {

	public ImportFromGLForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

	/**
	 * Path of the CSV file, typed in or filled in by BrowseAction; both LoadTemplateAction and
	 * ImportAction open it by this text.
	 */
	JTextField importFile = null;
	/**
	 * Count of leading lines before the data: LoadTemplateAction reads the last of them as the
	 * caption row, and ImportAction starts importing right after them.
	 */
	JTextField numberOfHeaderLines = null;
	/**
	 * Stays hidden until a conversion succeeds, and then shows over the mapping controls.
	 */
	JTabbedPane tabs = new JTabbedPane();
	BatchLoadImport batch = new BatchLoadImport("","");
	ReviewLoadImport review = new ReviewLoadImport("","");
	
	/**
	 * Item 0 is the "Select a Template" prompt, item 1 is the manual entry, and any later items
	 * are ImportTemplate objects loaded from storage.
	 */
	JComboBox template = null;
	/**
	 * Gives the borderless template button a hand cursor whenever the mouse moves over it, so it
	 * reads as a link.
	 */
	class CursorListener implements MouseMotionListener {
		JButton button = null;

		public CursorListener(JButton but) {
			button = but;
		}
		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	};
	
	/**
	 * Opens the default template CSV at a fixed local path through WindowLauncher.
	 */
	class LaunchExcelTemplateAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			WindowLauncher.openURL("C:/Program Files/sfms/RPMImportTemplate.csv");
		}
		
	}
	
	/**
	 * Builds the two sub-tab panels first, adds the tab pane hidden, and then lays out the mapping
	 * controls at absolute bounds.
	 */
	public void buildForm() {
		batch.buildForm();
		review.buildForm();
		
		tabs.setFont(new Font("Tahoma", Font.BOLD, 14));
		tabs.setBounds(25,20,610, 430);
		tabs.setBackground(BUTTON_COLOR);
		tabs.addTab("Verify Import", batch);
		tabs.addTab("Review", review);
		tabs.setOpaque(false);
		tabs.setBackground(Color.WHITE);
		tabs.setVisible(false);
		
		this.add(tabs);
		
		label0 = buildLabel(
				"To import data select the CSV file below.  You can then use a template from a previous load, or manually ", false,
				20, 36, 600, 20);
		label01 = buildLabel(
				"<html>map your data with the table below. To view the default template for RPM Invoicing <font color='blue'><u>click here</u></font>.</html>", false,
				20, 50, 600, 20);
		// This button is borderless and does not fill its content area, so it adds no visible
		// button; it sits at 400,50 over the "click here" text of label01, which makes that text
		// clickable.
		JButton templateButton = new JButton();
		templateButton.setBounds(400,50,100,20);
		templateButton.setContentAreaFilled(false);
		templateButton.addMouseMotionListener(new CursorListener(templateButton));
		templateButton.setBorder(BorderFactory.createEmptyBorder());
		
		templateButton.addActionListener(new LaunchExcelTemplateAction());
		this.add(templateButton);
		
		label1 = buildTitleBorder("File Import Templates", 25, 70, 620, 100);
		label2 = buildLabel("Import File", false, 35, 90, 100, 20);
		importFile = buildTextField(100, 90, 300, 20, 500, "AN");

		findButton = buildButtonImage("search.gif", 405, 90, 65, 20,
				new BrowseAction(), "", true);
		label3 = buildLabel("Template", false, 38, 115, 100, 20);
		
		Vector v = new Vector();
		List patts = new ArrayList();
		// If loading the templates fails, the error is only logged and the combo still gets its
		// two fixed entries.
		try {
			patts = (HibernatePersistenceService
					.getInstance().findAll("ImportTemplate", "IMPORT_TEMPLATE"));
		} catch (Exception e) {log.error("",e);}
		// The order of these entries matters: LoadTemplateAction treats index 0 as nothing chosen,
		// and ImportAction rejects any index of 0 or less.
		v.add("Select a Template");
		v.add("Manual Import (No Template)");
		v.addAll(patts);
		
		template = buildComboBox(100, 115, 300, 20, v);
		// Picking a saved template copies its header row count into numberOfHeaderLines at once,
		// before Apply is pressed.
		template.addActionListener(new PopulateHeaderRowsAction());
		loadButton = buildIconButton("Apply", 405, 115, 80, 20,
				new LoadTemplateAction(), "");
		
		helpButton = buildIconButton("Get Help!", 505, 115, 120, 20,
				new LaunchHelpAction(), "");
		loadButton
				.setToolTipText("Use the template feature to avoid having to remap your data\nextracts into the RPM Invoicing format each time you import");
		label2 = buildLabel("Header Lines", false, 35, 140, 120, 20);
		numberOfHeaderLines = buildTextField(112, 140, 50, 20, 2, "AN");
		// Both actions pass this text to Integer.parseInt, so it starts as a valid number.
		numberOfHeaderLines.setText("0");
		
	
		// The 48 rows match the 48 captions set by populateTable, one per customer field.
		String[][] dataValues2 = new String[48][2];
		String[] columnNames2 = { "RPM Data Item", "Imported File Data Column" };
		// Every cell reports itself editable, including the caption column.
		model = new DefaultTableModel(dataValues2, columnNames2) {
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		table = new JTable(model);
		
		// Sets the header row height to 20 pixels through the preferred size of the default header
		// renderer.
		JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
		head.setPreferredSize(new Dimension(0,20));
		table.setFont(new Font("ARIAL",Font.PLAIN, 11));
		JScrollPane scrollpane2 = new JScrollPane(table);
		scrollpane2.setBounds(85,190,440,190);
		this.add(scrollpane2);
		startConversionButton = buildIconButton("Start Conversion", 320,
				390, 200, 25, new ImportAction(), "");
		
		// Captions go in only after the table exists, since populateTable writes through table.
		populateTable();
		// The focus request is queued on the event dispatch thread, so it runs after the current
		// build work has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				importFile.requestFocus();
			}
		});			

	}
	/**
	 * Opens the import instructions page at a fixed local path through WindowLauncher.
	 */
	class LaunchHelpAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			WindowLauncher.openURL("C:/Program Files/sfms/ImportInstructions.html");
			
		}
		
	}
	JButton helpButton = null;
	JButton startConversionButton = null;
	JButton loadButton = null;
	JButton findButton = null;
	JLabel label0 = null;
	JLabel label01 = null;
	JLabel label1 = null;
	JLabel label2 = null;
	JLabel label3 = null;

	/**
	 * Fills dataBox with the file's column captions and, for a saved template, maps each table row
	 * to one of them.
	 */
	class LoadTemplateAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Index 1, the manual entry, also passes this test, so a manual import still loads the
			// captions for mapping by hand.
			if (template.getSelectedIndex() != 0) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(
							new File(importFile.getText())));
					for (int i = 0; i < Integer.parseInt(numberOfHeaderLines.getText()) - 1; i++)
						br.readLine();
					String line = "";
					// dataBox is cleared on each Apply, so captions from an earlier file do not
					// linger; item 0 is a plain String, which getColumnsForSorting treats as
					// unmapped.
					dataBox.removeAllItems();
					dataBox.addItem("--DEFAULT--");
					if ((line = br.readLine()) != null) {
						// Consecutive commas produce an empty caption, which still gets its own
						// column number here.
						String[] st = line.split(",", -1);
						
						int count = 0;
						while (count < st.length) {
							String s = st[count].trim();
							// Each ImportData keeps the 0-based file column in row and the trimmed
							// caption in data.
							ImportData id = new ImportData();
							id.setRow(count);
							id.setData(s);

							dataBox.addItem(id);
							count++;
						}
					}
					// From now on, editing a cell in the second column offers the captions of this
					// file.
					TableColumn productColumn = table.getColumnModel()
							.getColumn(1);
					productColumn
							.setCellEditor(new DefaultCellEditor(dataBox));
				} catch (FileNotFoundException e1) {
					log.error("",e1);
				} catch (IOException e1) {
					log.error("",e1);
				} catch (NumberFormatException e1) {
					Popup.error("Header Lines must be a whole number");
					return;
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e1) {
							log.error("",e1);
						}
					}
				}

				// The manual entry is a String, so for it the mapping is left to the user.
				if (template.getSelectedItem() instanceof ImportTemplate) {
					ImportTemplate it = (ImportTemplate) template
							.getSelectedItem();
					JComboBox box = dataBox;
					// Each pattern token is a file column k, which is dataBox item k + 1 (item 0
					// is "--DEFAULT--"), filling table rows 0, 1, 2 and so on in order.
					StringTokenizer st = new StringTokenizer(it
							.getPattern(), ",");
					int row = 0;
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						int index = Integer.parseInt(token);
						table.setValueAt(box.getItemAt(index + 1), row, 1);

						row++;
					}
				}
			} else
				Popup.error("Please select a template from the list");
		}

	}

	/**
	 * Runs on every change of the template combo's selection; the prompt and manual entries leave
	 * numberOfHeaderLines as it is.
	 */
	class PopulateHeaderRowsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (template.getSelectedItem() instanceof ImportTemplate) {
				ImportTemplate it = (ImportTemplate) template
						.getSelectedItem();
				numberOfHeaderLines.setText(it.getHeaderRows() + "");
			}

		}
	}

	/**
	 * The row order written here is a contract with ImportAction, which reads columnsForSorting in
	 * this exact order. For example, row 0 feeds the account number and row 47 feeds the product
	 * list.
	 */
	private void populateTable() {
		int row = 0;
		table.setValueAt("ACCOUNT_NUMBER", row++, 0);
		table.setValueAt("STATUS", row++, 0);
		table.setValueAt("COMPANY_NAME", row++, 0);
		table.setValueAt("BILL_CONTACT", row++, 0);
		table.setValueAt("SHIP_CONTACT", row++, 0);

		table.setValueAt("BILL_COMPANY", row++, 0);
		table.setValueAt("BILL_ADDRESS", row++, 0);
		table.setValueAt("BILL_CITY", row++, 0);
		table.setValueAt("BILL_STATE", row++, 0);
		table.setValueAt("BILL_ZIP", row++, 0);
		table.setValueAt("SHIP_COMPANY", row++, 0);
		table.setValueAt("SHIP_ADDRESS", row++, 0);
		table.setValueAt("SHIP_CITY", row++, 0);
		table.setValueAt("SHIP_STATE", row++, 0);
		table.setValueAt("SHIP_ZIP", row++, 0);
		table.setValueAt("ALT_PHONE_COUNTRY_CODE", row++, 0);
		table.setValueAt("ALT_PHONE", row++, 0);
		table.setValueAt("ALT_PHONE_EXT", row++, 0);
		table.setValueAt("ALT_FAX_COUNTRY_CODE", row++, 0);
		table.setValueAt("ALT_FAX", row++, 0);
		table.setValueAt("ALT_EMAIL", row++, 0);
		table.setValueAt("PHONE_COUNTRY_CODE", row++, 0);
		table.setValueAt("PHONE", row++, 0);
		table.setValueAt("PHONE EXT", row++, 0);
		table.setValueAt("FAX_COUNTRY_CODE", row++, 0);
		table.setValueAt("FAX", row++, 0);
		table.setValueAt("EMAIL", row++, 0);
		table.setValueAt("WEBSITE", row++, 0);
		table.setValueAt("ACCOUNT_OPENED_DATE", row++, 0);

		table.setValueAt("SALES_REP", row++, 0);
		table.setValueAt("CUSTOMER_TYPE", row++, 0);
		table.setValueAt("REGION", row++, 0);
		table.setValueAt("CLIENT_GROUP", row++, 0);
		table.setValueAt("DESC", row++, 0);
		table.setValueAt("BASE", row++, 0);
		table.setValueAt("NETWORK", row++, 0);
		table.setValueAt("USERS", row++, 0);
		table.setValueAt("CONTRACT_TERM", row++, 0);
		table.setValueAt("RENEWAL_CYCLE", row++, 0);
		table.setValueAt("SERVICE_LEVEL", row++, 0);
		table.setValueAt("CUSTOMER_NOTES", row++, 0);

		table.setValueAt("CUSTOM1", row++, 0);
		table.setValueAt("CUSTOM2", row++, 0);
		table.setValueAt("TAX_RATE", row++, 0);
		table.setValueAt("TAXABLE_STATE", row++, 0);

		table.setValueAt("LAST_INVOICED_DATE", row++, 0);
		table.setValueAt("OUTSTANDING_BALANCE", row++, 0);
		table.setValueAt("PRODUCT_LIST", row++, 0);
	}

	DefaultTableModel model = null;
	JTable table = null;

	class PreImportAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Gives, for each table row, the file column chosen in its second cell. For example, if
	 * ACCOUNT_NUMBER maps to the caption at column 3, list[0] is 3. Rows with no ImportData get
	 * 999999, which getData cannot index, so those fields fall back to their defaults.
	 */
	private int[] getColumnsForSorting() {
		int[] list = new int[table.getRowCount()];

		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 1) instanceof ImportData) {
				ImportData d = (ImportData) table.getValueAt(i, 1);
				list[i] = d.getRow();
			} else
				list[i] = 999999;
		}
		return list;
	}

	/**
	 * Shared between LoadTemplateAction, which fills it, and the table's second column, which uses
	 * it as its cell editor.
	 */
	JComboBox dataBox = new JComboBox();
	/**
	 * Replaced at the start of each conversion and emptied again if the conversion fails, so batch
	 * and review only ever get the customers of one complete run.
	 */
	ArrayList customers = new ArrayList();

	/**
	 * Converts every data row of the file into a Customer using the current mapping, then switches
	 * the panel to the result tabs.
	 */
	class ImportAction implements ActionListener {

		/**
		 * These defaults replace an empty or unmapped lookup cell, so such a customer is linked to
		 * an "N/A" entry, which is created the first time it is needed.
		 */
		private static final String DEFAULT_REGION = "N/A";

		private static final String DEFAULT_CLIENT_GROUP = "N/A";

		private static final String DEFAULT_SERVICE_LEVEL = "N/A";

		private static final String DEFAULT_SALES_REP = "N/A";

		private static final String DEFAULT_CUSTOMER_TYPE = "N/A";

		public void actionPerformed(ActionEvent e) {

			if (importFile.getText() == null || importFile.getText().equals("")) {
				Popup.error("Please select the CSV file to import!");
				return;
			}
			// The manual entry at index 1 is allowed, and the mapping in the table is used as it
			// stands.
			if (template.getSelectedIndex() <= 0) {
				Popup.error("Please select a import template!");
				return;
			}
			HibernatePersistenceService service = HibernatePersistenceService
					.getInstance();

			customers = new ArrayList();

			// file column mapped to each table row
			int[] columnsForSorting = getColumnsForSorting();

			// The lookup tables are loaded into maps keyed by upper-cased code or name, so file
			// values match them regardless of case; when two entries share a key, the later one in
			// sorted order wins.
			try {
				List allct = service.findAll("CustomerType", "CUSTOMER_TYPE");
				Collections.sort(allct);
				HashMap customerTypesMap = new HashMap();
				int count = 0;
				for (Iterator iter = allct.iterator(); iter.hasNext();) {
					CustomerType customerType = (CustomerType) iter.next();

					customerTypesMap.put(
							customerType.getCode()
									.toUpperCase(), customerType);
				}
				List allsr = service.findAll("SalesRep", "SALES_REP");
				Collections.sort(allsr);
				int count2 = 0;
				HashMap salesRepMap = new HashMap();
				for (Iterator iter2 = allsr.iterator(); iter2.hasNext();) {
					SalesRep salesRep = (SalesRep) iter2.next();
					salesRepMap.put(salesRep.getName()
							.toUpperCase(), salesRep);
				}
				List allrg = service.findAll("CustomerRegion",
						"CUSTOMER_REGION");
				Collections.sort(allrg);
				int count3 = 0;
				HashMap regionsMap = new HashMap();
				for (Iterator iter21 = allrg.iterator(); iter21.hasNext();) {
					CustomerRegion reg = (CustomerRegion) iter21.next();
					regionsMap.put(reg.getCode()
							.toUpperCase(), reg);
				}

				List allcg = service.findAll("ClientGroup", "CLIENT_GROUP");
				Collections.sort(allcg);
				int count4 = 0;
				HashMap clientGroupMap = new HashMap();
				for (Iterator iter5 = allcg.iterator(); iter5.hasNext();) {
					ClientGroup cg = (ClientGroup) iter5.next();
					clientGroupMap.put(cg.getCode()
							.toUpperCase(), cg);
				}
				List allsl = service
						.findAll("ServiceLevel", "SERVICE_LEVEL");
				Collections.sort(allsl);
				int count5 = 0;
				HashMap serviceLevelMap = new HashMap();
				for (Iterator iter6 = allsl.iterator(); iter6.hasNext();) {
					ServiceLevel sl = (ServiceLevel) iter6.next();
					serviceLevelMap.put(sl.getCode()
							.toUpperCase(), sl);
				}

				// Create the parser object on the selected file.
				FileReader csvReader = new FileReader(
						new File(importFile.getText()));
				ExcelCSVParser parser = new ExcelCSVParser(csvReader);

				// This will contain the contents of the file
				String[][] file;
				// The reader is closed even when parsing fails, and the exception then reaches the
				// outer catch.
				try {
					file = parser.getAllValues();
				} finally {
					csvReader.close();
				}

				String line = "";
				// Data starts at index numberOfHeaderLines, the row right after the caption line
				// that LoadTemplateAction read. With 1 header line, file[0] is skipped and import
				// starts at file[1].
				int importStart = Integer.parseInt(numberOfHeaderLines.getText());
				for (int ii = importStart; ii < file.length; ii++) {
					int i = 0;// index into columnsForSorting, one per table row

					// The four-argument overload makes the account number required: an empty or
					// unmapped value, or one longer than 20 characters, shows a popup and stops
					// the whole import.
					String acctNumber = getStringData(file, ii,
							columnsForSorting[i++], 20);

					// An existing customer with this account number is updated in place; otherwise
					// a new one is started.
					SearchCriteria sc = new SearchCriteria(Customer.class);
					sc.addEqualsCriteria("accountNumber", acctNumber.trim());
					List mycustomers = service.find(sc);

					Customer c = null;
					if (mycustomers != null && mycustomers.size() > 0)
						c = (Customer) mycustomers.iterator().next();
					else {
						c = new Customer();
						c.setAccountNumber(acctNumber);
					}

					// The length check runs before the A/I check, so a value such as "Active"
					// stops the import as too large, while a one-letter value such as "X" becomes
					// "A".
					String status = getStringData(file, ii,
							columnsForSorting[i++], "A", 1, false);// account
																	// status
																	// (active
																	// or
																	// inactive)
					if (!status.equals("A") && !status.equals("I"))
						status = "A";
					c.setStatus(status);
					// Company name and contact are required, up to 50 characters each.
					String companyName = getStringData(file, ii,
							columnsForSorting[i++], 50);

					c.setCompanyName(companyName);

					c.setContact(getStringData(file, ii, columnsForSorting[i++],
							50));
					c.setAltContact(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));

					c.setBillCompany(getStringData(file, ii,
							columnsForSorting[i++], "", 100, false));// billing
																	// company
					c.setBillAddress(getStringData(file, ii,
							columnsForSorting[i++], "", 100, false));// billing
																		// address
					c.setBillCity(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));// billing
																	// city
					c.setBillState(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));// billing
																	// state
					c.setBillZip(getStringData(file, ii,
					 columnsForSorting[i++], "", 20, false));// billing
																	// zip
					c.setShipCompany(getStringData(file, ii,
							columnsForSorting[i++], "", 100, false)); // shipping
																		// company
					c.setShipAddress(getStringData(file, ii,
							columnsForSorting[i++], "", 100, false));// shipping
																		// address
					c.setShipCity(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));// shipping
																	// city
					c.setShipState(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));// shipping
																					// state
					c.setShipZip(getStringData(file, ii, columnsForSorting[i++],
							"", 20, false));// shipping zip
					// phones
					c.setAltPhoneCountryCode(getStringData(file, ii,
							columnsForSorting[i++], "1", 3, false));
					c.setAltPhone(getStringData(file, ii,
							columnsForSorting[i++], "", 15, false));
					c.setAltPhoneExt(getStringData(file, ii,
							columnsForSorting[i++], "", 15, false));
					c.setAltFaxCountryCode(getStringData(file, ii,
							columnsForSorting[i++], "1", 3, false));
					c.setAltFax(getStringData(file, ii, columnsForSorting[i++],
							"", 15, false));
					c.setAltEmail(getStringData(file, ii,
							columnsForSorting[i++], "", 55, false));

					c.setPhoneCountryCode(getStringData(file, ii,
							columnsForSorting[i++], "1", 3, false));
					c.setPhone(getStringData(file, ii, columnsForSorting[i++],
							"", 15, false));
					c.setPhoneExt(getStringData(file, ii, columnsForSorting[i++],
							"", 15, false));

					c.setFaxCountryCode(getStringData(file, ii,
							columnsForSorting[i++], "1", 3, false));
					c.setFax(getStringData(file, ii, columnsForSorting[i++],
							"", 15, false));
					c.setEmail(getStringData(file, ii, columnsForSorting[i++],
							"", 55, false));

					c.setWebsite(getStringData(file, ii,
							columnsForSorting[i++], "", 50, false));
					// The opening date is required and limited to 10 characters before DateUtil
					// parses it.
					c.setOpeningDate(DateUtil.parseDate(getStringData(file, ii,
							columnsForSorting[i++], 10)));

					// This overload marks the field required, but the "N/A" default fills an empty
					// cell, so only an over-long name stops the import.
					String salesRep = getStringData(file, ii,
							columnsForSorting[i++], DEFAULT_SALES_REP,
							50);// Sales Rep

					SalesRep sr = (SalesRep) salesRepMap
							.get(salesRep == null ? "" : salesRep
									.toUpperCase());
					if (sr != null) {
						c.setSalesRep(sr);
					} else {
						if (salesRep != null && !salesRep.equals("")) {
							SalesRep rep = new SalesRep();
							rep.setName(salesRep);
							rep.setCreateDate(new Date());
							service.save(rep);
							salesRepMap.put(salesRep.toUpperCase(), rep);
							c.setSalesRep(rep);
						}
					}

					String customerType = getStringData(file, ii,
							columnsForSorting[i++], DEFAULT_CUSTOMER_TYPE,
							40, false);// Customer Type

					CustomerType customerType2 = (CustomerType) customerTypesMap
							.get(customerType == null ? "" : customerType
									.toUpperCase());
					if (customerType2 != null) {
						c.setCustomerType(customerType2);
					} else {
						// The new type is keyed by its upper-cased code, while its text keeps the
						// case used in the file.
						if (customerType != null && !customerType.equals("")) {
							CustomerType t = new CustomerType();
							t.setCode(customerType.toUpperCase());
							t.setText(customerType);
							service.save(t);
							customerTypesMap.put(t.getCode(), t);
							c.setCustomerType(t);
						}
					}
					String reg = getStringData(file, ii,
							columnsForSorting[i++], DEFAULT_REGION, 100,
							false);

					CustomerRegion region = (CustomerRegion) regionsMap
							.get(reg == null ? "" : reg.toUpperCase());
					if (region != null) {
						c.setCustomerRegion(region);
					} else {
						// New regions follow the same rule: an upper-cased code for matching and
						// the original text for display.
						if (reg != null && !reg.equals("")) {
							CustomerRegion cr = new CustomerRegion();
							cr.setCode(reg.toUpperCase());
							cr.setText(reg);
							service.save(cr);
							regionsMap.put(cr.getCode(), cr);
							c.setCustomerRegion(cr);
						}
					}
					String cg = getStringData(file, ii,
							columnsForSorting[i++], DEFAULT_CLIENT_GROUP,
							100, false);

					ClientGroup clientGrp = (ClientGroup) clientGroupMap
							.get(cg == null ? "" : cg.toUpperCase());
					if (clientGrp != null)
						c.setClientGroup(clientGrp);
					else {

						// New client groups are saved and cached the same way, so one file creates
						// each group at most once.
						if (cg != null && !cg.equals("")) {
							ClientGroup clgrp = new ClientGroup();
							clgrp.setCode(cg.toUpperCase());
							clgrp.setText(cg);
							service.save(clgrp);
							clientGroupMap.put(clgrp.getCode(), clgrp);
							c.setClientGroup(clgrp);
						}
					}

					String desc = getStringData(file, ii,
							columnsForSorting[i++], "", 50, false);
					c.setClientDesc(desc);

					String base = getStringData(file, ii,
							columnsForSorting[i++], "", 50, false);
					c.setClientBase(base);
					String network = getStringData(file, ii,
							columnsForSorting[i++], "", 5, false);
					c.setNetwork(network);
					String users = getStringData(file, ii,
							columnsForSorting[i++], "", 10, false);
					c.setUsers(users);

					String term = getStringData(file, ii,
							columnsForSorting[i++], "", 50, false);
					c.setTerm(term);

					String cycle = getStringData(file, ii,
							columnsForSorting[i++], "", 1, false);
					c.setRenewalCycle(cycle);

					String sl = getStringData(file, ii, columnsForSorting[i++],
							DEFAULT_SERVICE_LEVEL, 100, false);
					ServiceLevel serviceLev = (ServiceLevel) serviceLevelMap
							.get(sl == null ? "" : sl.toUpperCase());
					if (serviceLev != null)
						c.setServiceLevel(serviceLev);
					else {
						// New service levels are saved and cached the same way as the other
						// lookups.
						if (sl != null && !sl.equals("")) {
							ServiceLevel serv = new ServiceLevel();
							serv.setCode(sl.toUpperCase());
							serv.setText(sl);
							service.save(serv);
							serviceLevelMap.put(serv.getCode(), serv);
							c.setServiceLevel(serv);
						}
					}

					String noteString = getStringData(file, ii,
							columnsForSorting[i++], "", 5000, false);
					// Each "|"-separated part becomes its own Note dated today; they are added to
					// the customer's existing notes, so importing the same row again adds them
					// again.
					if (noteString != null && noteString.length() > 0) {
						StringTokenizer st = new StringTokenizer(noteString, "|");
						while (st.hasMoreTokens()) {
							String nt = st.nextToken();
							Note note = new Note();
							note.setDate(DateUtil.formatDate(new Date()));
							note.setNote(nt);
							note.setRemindMe("N");
							c.getNotes().add(note);
						}
					}

					String cust1 = getStringData(file, ii,
							columnsForSorting[i++], "", 50, false);
					c.setCustom1(cust1);

					String cust2 = getStringData(file, ii,
							columnsForSorting[i++], "", 50, false);
					c.setCustom2(cust2);

					// Tax rate is required, but the "0" default fills an empty cell; it must fit
					// in 5 characters and parse as a double, so "7.25" passes and "7.25%" stops
					// the import.
					String taxRate = getDoubleData(file, ii,
							columnsForSorting[i++], "0", 5);
					c.setTaxRate(taxRate);

					String taxState = getStringData(file, ii,
							columnsForSorting[i++], "0", 50);
					c.setTaxState(taxState);

					// Only a non-empty value is parsed, so a blank cell leaves the customer's last
					// invoice date as it was.
					String lastInvoiceDate = getStringData(file, ii,
							columnsForSorting[i++], "", 10, false);
					if (!lastInvoiceDate.equals(""))
						c.setLastInvoiceDate(DateUtil
								.parseDate(lastInvoiceDate));

					// Optional, with a "0.00" default, up to 20 characters, and it must still
					// parse as a double.
					String outstandingBalance = getDoubleData(file, ii,
							columnsForSorting[i++], "0.00", 20, false);
					c.setOutstandingBalance(outstandingBalance);

					// products may span several consecutive columns
					StringBuffer products = new StringBuffer();
					int z = 0;
					// Starting at the column mapped for PRODUCT_LIST, it appends up to 150
					// following cells, with no separator, until it meets an empty one. With column
					// 10 mapped, and cells 10 and 11 filled and 12 empty, it appends 10 and 11. An
					// unmapped row starts at 999999, reads "" and stops at once.
					while (z < 150) {
						try {
							String produdctList = getStringData(file, ii,
									columnsForSorting[i] + z, "", 25000,
									false);
							if (produdctList == null || produdctList.equals(""))
								break;
							else {
								products.append(produdctList);
								z++;
							}
						} catch (Exception e1) {
							break;
						}
					}
					c.setProductList(products.toString());

					// Customers are only collected here; this listener saves lookup entities and
					// templates but passes the customers on to batch and review.
					customers.add(c);
				}
			} catch (Exception e1) {
				log.error("",e1);
				// StopProcessingException comes after getStringData or getDoubleData has already
				// shown its own popup, so only other failures get the generic message.
				if (!(e1 instanceof StopProcessingException))
					Popup.error("The file could not be imported.<br>" + e1.getMessage());
				customers = new ArrayList();
				return;
			}
			
			// The offer to save appears only when the mapping was not loaded from a saved
			// template.
			if (!(template.getSelectedItem() instanceof ImportTemplate)) {
				int ans = Popup.confirm("Would you like to save this template for use later?<br>Saving the template allows you to continue to use<br>your most common file format without having to remap fields.");
				if (ans == 0) {
					String name = Popup.input("Enter the name for your new Template"); 
					StringBuffer sb = new StringBuffer();
					// The pattern is the comma-joined columnsForSorting, such as
					// "3,0,5,999999,...", the same form LoadTemplateAction splits back onto table
					// rows.
					for (int i = 0; i < columnsForSorting.length; i++) {
						if (i != 0)
							sb.append(",");
						sb.append(columnsForSorting[i]);
					}
					ImportTemplate temp = new ImportTemplate();
					temp.setName(name);
					temp.setPattern(sb.toString());
					temp.setHeaderRows(Integer.parseInt(numberOfHeaderLines.getText()));
					// A failed save is only logged; the conversion result is still shown.
					try {
						service.save(temp);
					} catch (Exception e1) {
						log.error("",e1);
					}
				}
			}
			// Hides the mapping controls so the tab pane can take their place.
			table.setVisible(false);
			startConversionButton.setVisible(false);
			loadButton.setVisible(false);
			findButton.setVisible(false);
			label0.setVisible(false);
			label01.setVisible(false);
			label1.setVisible(false);
			label2.setVisible(false);
			label3.setVisible(false);
			

			batch.buildForm(customers);
			review.loadCustomers(customers);
			tabs.setVisible(true);
		}

		/**
		 * The four- and five-argument overloads pass isRequired as true; only the six-argument
		 * forms can mark a field optional. With a non-empty default, the required check can never
		 * fail, because getData fills empty cells with that default.
		 */
		private String getStringData(String[][] file, int row, int col, int size) {
			return getStringData(file, row, col, "", size, true);
		}

		private String getDoubleData(String[][] file, int row, int col, int size) {
			return getDoubleData(file, row, col, "", size, true);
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
		 * Row and column in these popups are 0-based indexes into the parsed file. A value longer
		 * than size, such as 21 characters for a 20-character zip, stops the import.
		 */
		private String getStringData(String[][] file, int row, int col,
				String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);
			if (data != null)
				data = data.trim();
			if (isRequired) {
				if (data.equals("")) {
					Popup.error("Data in column: " + col + " row: " + row
					    	+" requires a valid value"+
							"<br>Current Value: " + data);
					throw new StopProcessingException();
				}
			}
			if (data.length() > size) {
				Popup.error("Data in column: " + col + " row: " + row
				    	+ " is too large for field."+
						"<br>Current Value: " + data);
				throw new StopProcessingException();
			}
			return data;
		}

		/**
		 * Double.parseDouble also accepts forms such as "1e3" or surrounding spaces, so those pass
		 * the numeric check.
		 */
		private String getDoubleData(String[][] file, int row, int col,
				String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);

			if (isRequired) {
				if (data.equals("")) {
					Popup.error("Data in column: " + col + " row: " + row
					    	+ " requires a valid value"+
							"<br>Current Value: " + data);
					throw new StopProcessingException();
				}
			}
			if (data.length() > size) {
				Popup.error("Data in column: " + col + " row: " + row
				    	+" is too large for field."+
						"<br>Current Value: " + data);
				throw new StopProcessingException();
			}
			try {
				Double.parseDouble(data);
			} catch (Exception e) {
				Popup.error("Data in column: " + col + " row: " + row
				    	+" should be numeric."+
						"<br>Only numbers and one decimal is allowed."+
						"<br>Current Value: " + data);
				throw new StopProcessingException();
			}
			return data;
		}

		private String getData(String[][] file, int row, int col) {
			return getData(file, row, col, "");
		}

		/**
		 * Returns defaultKey, or "", for a cell that starts with "--", is empty, or cannot be
		 * indexed. The last case covers the 999999 column of unmapped rows and rows shorter than
		 * the mapping; for example, an unmapped STATUS yields "A". Each such index failure is
		 * logged.
		 */
		private String getData(String[][] file, int row, int col,
				String defaultKey) {
			String val = "";
			try {
				val = file[row][col];
				if (val.startsWith("--")) {
					if (!defaultKey.equals(""))
						return defaultKey;
					else
						return "";
				}
				return (val != null && !val.equals("") ? val.trim()
						: defaultKey);
			} catch (Exception e) {
				log.error("",e);
			}
			if (!defaultKey.equals(""))
				return defaultKey;
			return "";
		}
	}

	/**
	 * Lets the inner listener classes reach this panel, since "this" inside them refers to the
	 * listener.
	 */
	protected JPanel getPanel() {
		
		return this;
	}
	
	/**
	 * The filter shows directories and names ending in "csv" or "CSV"; mixed-case endings such as
	 * ".Csv" are not shown.
	 */
	class BrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FileFilter filter = new FileFilter() {
				public boolean accept(File f) {
					if (f.getName().endsWith("csv") || f.getName().endsWith("CSV")
							|| f.isDirectory())
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "*.csv";
				}
			};
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(filter);
			fc.showOpenDialog(getPanel());
			File selFile = fc.getSelectedFile();
			// The path is copied only when a file was chosen, and it takes effect at the next
			// Apply or Start Conversion.
			if(selFile != null){
				importFile.setText(selFile.getPath());
				new PreImportAction().actionPerformed(e);
			}
		}
	}

	
}
