/*
 * Lets the user pick a CSV file, map its header columns onto seven product fields, and turn each
 * later row into a Product that is shown in a verification tab. BrowseAction stores the chosen
 * path and calls loadTemplate, which fills dataBox from the header line, uses it as the editor for
 * the mapping column and preselects header entries in order. ImportAction reads the mapped column
 * index for each field through getColumnsForSorting and checks every cell with the getStringData
 * and getDoubleData helpers. On success it hides the mapping controls and passes the product list
 * to batch. buildForm must run before either action, because it creates the table, text field and
 * buttons they use.
 */
package com.welravel.forms;

import com.Ostermiller.util.ExcelCSVParser;
import com.welravel.data.ImportData;
import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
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
import java.util.Date;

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

public class ProductImportFromGLForm extends BasePanel {

	/**
	 * Only passes the title and image to BasePanel; the widgets are created later, in buildForm.
	 */
	public ProductImportFromGLForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

	JTextField importFile = null;

	JTabbedPane tabs = new JTabbedPane();
	
	/**
	 * Panel shown in the "Verify Import" tab; it is built empty in buildForm and built again with
	 * the parsed products after an import succeeds.
	 */
	ProductBatchLoadImport batch = new ProductBatchLoadImport("","");
	
	JComboBox template = null;
	
	/**
	 * Sets a hand cursor on the given button each time the mouse moves over it; dragging does
	 * nothing.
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
	}
	class LaunchExcelTemplateAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	WindowLauncher.openURL("C:/Program Files/sfms/ProductImportTemplate.csv");
	    }
 	
	} 
	/**
	 * The table gets exactly seven rows, matching the seven labels that populateTable writes, and
	 * the tabbed pane stays hidden until an import succeeds.
	 */
	public void buildForm() {

		batch.buildForm();
		
		tabs.setFont(new Font("Tahoma", Font.BOLD, 14));
		tabs.setBounds(25, 10, 610, 430);
		tabs.setBackground(BUTTON_COLOR);
		tabs.addTab("Verify Import", batch);
		tabs.setOpaque(false);
		tabs.setBackground(Color.WHITE);
        tabs.setVisible(false);
		add(tabs);
		label1 = buildTitleBorder("File Import Templates", 25, 20, 600, 50);
		label2 = buildLabel("Import File", false, 35, 40, 100, 20);
		importFile = buildTextField(100, 40, 300, 20, 500, "AN");

		findButton = buildButtonImage("search.gif", 405, 40, 65, 20, new BrowseAction(), "", true);
		
		String[][] dataValues2 = new String[7][2];

		String[] columnNames2 = { "RPM Data Item", "Imported File Data Column" };

		// Both columns are editable, including the field labels in column 0.
		model = new DefaultTableModel(dataValues2, columnNames2) {
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		table = new JTable(model);

		// The cast requires the default header renderer to be a JLabel; the preferred size fixes
		// the header height at 20 pixels.
		JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
		head.setPreferredSize(new Dimension(0, 20));

		table.setFont(new Font("ARIAL", Font.PLAIN, 11));
		JScrollPane scrollpane2 = new JScrollPane(table);
		scrollpane2.setBounds(85, 80, 440, 135);
		add(scrollpane2);

		helpButton = buildIconButton("Get Help!", 200, 225, 100, 20, new LaunchHelpAction(), "");


		startConversionButton = buildIconButton("Start Conversion", 320, 225, 200, 25, new ImportAction(), "");
		// Must come after the table is created, since it writes into the model's cells.
		populateTable();
		
		// Queued on the event thread, so focus is requested after the current layout work has
		// finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				importFile.requestFocus();
			}
		});		

	}

	class LaunchHelpAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	WindowLauncher.openURL("C:/Program Files/sfms/ProductImportInstructions.html");
	    }
	} 
	
	JButton helpButton = null;

	JButton startConversionButton = null;

	JButton findButton = null;
	JLabel label1 = null;
	JLabel label2 = null;

	/**
	 * Reads only the first CSV line. Each header cell becomes an ImportData holding its zero-based
	 * position and trimmed text, so the header "Code,Desc,Ver" yields (0,"Code"), (1,"Desc") and
	 * (2,"Ver").
	 */
	public void loadTemplate() {

		try {
			// Cleared first so that picking a second file does not keep the entries from the
			// previous header.
			dataBox.removeAllItems();
			BufferedReader br = new BufferedReader(new FileReader(new File(importFile.getText())));

			String[] line = new ExcelCSVParser(br).getLine();
			if (line != null) {
				// Parsed like the data rows, so an empty header name keeps its position.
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
			br.close();

			// With the combo box as editor, a chosen cell holds an ImportData object rather than
			// text.
			TableColumn productColumn = table.getColumnModel().getColumn(1);
			productColumn.setCellEditor(new DefaultCellEditor(dataBox));

		} catch (FileNotFoundException e1) {
			log.error("", e1);
		} catch (IOException e1) {
			log.error("", e1);
		}
		// preselect the file columns in order for each data item row

		JComboBox box = dataBox;
		int row = 0;

		// Row i gets header item i, so CODE maps to file column 0 by default. With a five-column
		// header, rows 5 and 6 get null, because getItemAt returns null past the end.
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setValueAt(box.getItemAt(i), row, 1);
			row++;
		}
	}
	
	/**
	 * The order of these labels defines indexes 0 to 6, and ImportAction reads
	 * getColumnsForSorting by the same indexes.
	 */
	private void populateTable() {
		table.setValueAt("CODE", 0, 0);
		table.setValueAt("DESCRIPTION", 1, 0);
		table.setValueAt("VERSION", 2, 0);
		table.setValueAt("PRODUCT_TYPE", 3, 0);
		table.setValueAt("PRICE", 4, 0);
		table.setValueAt("IS_REOCCURRING", 5, 0);
		table.setValueAt("CONTRACT_DURATION", 6, 0);		
	}

	DefaultTableModel model = null;

	JTable table = null;

	/**
	 * Each table row yields the file column index stored in its ImportData. Other cell values,
	 * such as null or typed text, yield 999999. Indexing a row with it throws, getData catches
	 * that and returns "", and the required check then stops the import.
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

	JComboBox dataBox = new JComboBox();

	
	/**
	 * Holds the Products from the last import; it is reset to an empty list at the start and on
	 * any failure.
	 */
	ArrayList payments = new ArrayList();

	class ImportAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// An empty path is rejected before the file or the mapping is touched.
			if (importFile.getText() == null || importFile.getText().equals("")) {
				Popup.error("Please select the CSV file to import!");
				return;
			}

			HibernatePersistenceService.getInstance();

			payments = new ArrayList();

			// The mapping is read once, so every data row uses the same columns.
			int[] columnsForSorting = getColumnsForSorting();

			FileReader reader = null;
			try {
				reader = new FileReader(new File(importFile.getText()));
				ExcelCSVParser parser = new ExcelCSVParser(reader);
				String[][] file = parser.getAllValues();
				
				
				String line = "";
				// Row 0 is the header line that loadTemplate reads the columns from.
				int importStart = 1;

				// Every parsed row after it becomes one Product. Indexes 0 to 6 of
				// columnsForSorting follow the row order set in populateTable.
				for (int i = importStart; i < file.length; i++) {  

					// Each call passes the maximum length for its field, so a code longer than 100
					// characters or a description longer than 300 stops the import.
					String code = getStringData(file, i, columnsForSorting[0], 100);
					Product p = new Product();
					String desc = getStringData(file, i, columnsForSorting[1], 300);
					p.setCode(code);
					p.setDescription(desc);
					p.setVersion(getDoubleData(file, i, columnsForSorting[2], 10));
					p.setProductType(getStringData(file, i, columnsForSorting[3], 50));
					p.setCost(getStringData(file, i, columnsForSorting[4], 15));
					// Only "Y", in either case, gives true; "N" or "yes" give false, but the cell
					// must still be non-empty.
					p.setIsReoccurring(getStringData(file, i, columnsForSorting[5], 15).equalsIgnoreCase("Y"));
					p.setReoccurringSchedule(getStringData(file, i, columnsForSorting[6], 5));
					p.setCreateDate(DateUtil.formatDate(new Date()));
					
					payments.add(p);
				}

			} catch (IOException e1) {
				log.error("", e1);
				Popup.error("Unable to read the import file: " + importFile.getText());
				payments = new ArrayList();
				return;
			} catch (Exception e1) {
				log.error("", e1);
				if (!(e1 instanceof StopProcessingException)) {
					Popup.error(new StringBuffer("Import could not be completed: ").append(e1.getMessage()).toString());
				}
				payments = new ArrayList();
				return;
			} finally {
				// Runs on both success and failure, so the reader is closed whichever path is
				// taken.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e2) {
						log.error("", e2);
					}
				}
			}

			table.setVisible(false);
			startConversionButton.setVisible(false);
	
			findButton.setVisible(false);
			label1.setVisible(false);
			label2.setVisible(false);
			// Reached only when every row passed validation.
			batch.buildForm(payments);
			tabs.setVisible(true);
			
		}

		private String getStringData(String[][] file, int row, int col, int size) {
			return getStringData(file, row, col, "", size, true);
		}

		private String getDoubleData(String[][] file, int row, int col, int size) {
			return getDoubleData(file, row, col, "", size, true);
		}

		private String getStringData(String[][] file, int row, int col, String defaultData, int size) {
			return getStringData(file, row, col, defaultData, size, true);
		}

		private String getDoubleData(String[][] file, int row, int col, String defaultData, int size) {
			return getDoubleData(file, row, col, defaultData, size, true);
		}

		/**
		 * First rejects an empty value, then one longer than size. With size 15, a 16-character
		 * value shows a popup and throws.
		 */
		private String getStringData(String[][] file, int row, int col, String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);
			if (isRequired) {
				if (data.equals("")) {
					Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" requires a valid value<br>Current Value: ").append(
							data).toString());

					throw new StopProcessingException();
				}
			}
			if (data.length() > size) {
				Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" is too large for field.<br>Current Value: ").append(
						data).toString());
				throw new StopProcessingException();
			}

			return data;

		}

		/**
		 * Does the same checks as getStringData, then requires Double.parseDouble to accept the
		 * text. "1.5" passes and "1.5a" fails, and the original text is returned, not the parsed
		 * number.
		 */
		private String getDoubleData(String[][] file, int row, int col, String defaultData, int size, boolean isRequired) {
			String data = getData(file, row, col, defaultData);
			if (isRequired) {
				if (data.equals("")) {
					Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" requires a valid value<br>Current Value: ").append(
							data).toString());
					throw new StopProcessingException();
				}
			}
			if (data.length() > size) {
				Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" is too large for field.<br>Current Value: ").append(
						data).toString());
				throw new StopProcessingException();
			}

			try {
				Double.parseDouble(data);
			} catch (Exception e) {
				Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(
						" should be numeric.<br>Only numbers and one decimal is allowed.<br>Current Value: ")
						.append(data).toString());
				throw new StopProcessingException();

			}
			return data;
		}

		@SuppressWarnings("unused")
		private String getData(String[][] file, int row, int col) {
			return getData(file, row, col, "");
		}

		/**
		 * A cell starting with "--" counts as empty. Any exception, such as a short row or the
		 * 999999 column, is logged and falls through to defaultKey.
		 */
		private String getData(String[][] file, int row, int col, String defaultKey) {

			try {
				String val = file[row][col];
				if (val.startsWith("--")) {
					if (!defaultKey.equals("")) {
						return defaultKey;
					}
					return "";
				}
				// The emptiness test runs before trim, so a cell of spaces returns "" and still
				// fails a required check.
				if (val != null && !val.equals("")) {
					return val.trim();
				} else {
					return defaultKey;
				}
			} catch (Exception e) {
				log.error("", e);
			} 

			if (!defaultKey.equals("")) {
				return defaultKey;
			}

			return "";
		}

	}

	/**
	 * Used as the parent component of the file dialog.
	 */
	protected JPanel getPanel() {
		return this;
	}

	class BrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FileFilter filter = new FileFilter() {

				public boolean accept(File f) {
					// The suffix test is case-exact, so "data.csv" and "DATA.CSV" are shown but
					// "data.Csv" is not. Directories stay visible so the user can navigate.
					if (f.getName().endsWith("csv") || f.getName().endsWith("CSV") || f.isDirectory()) {
						return true;
					}

					return false;
				}

				public String getDescription() {
					return "*.csv";
				}
			};

			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(filter);

			// Any result other than approve leaves the current path and mapping unchanged.
			if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selFile = fc.getSelectedFile();
			// dialog was cancelled
			if (selFile == null) {
				return;
			}
			importFile.setText(selFile.getPath());
			// Reloads the header right away, so the mapping choices match the newly chosen file.
			loadTemplate();
		}
	}

}
