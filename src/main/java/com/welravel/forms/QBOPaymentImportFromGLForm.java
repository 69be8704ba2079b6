/*
 * Lets the user pick a CSV file, map each of seven payment fields to one of the file's columns,
 * then turns every data row into a Payment and hands the list to a PaymentBatchLoadImport panel
 * for checking. buildForm lays out the mapping table, with the verification tabs hidden.
 * BrowseAction stores the chosen path and calls loadTemplate, which fills the shared combo box
 * from the header row and preselects a column for each field. ImportAction reads the chosen column
 * indexes through getColumnsForSorting, validates each cell, looks up customers and void reasons,
 * and on success swaps the mapping widgets for the tabs. The payments list is replaced at the
 * start of each import and emptied when an import fails.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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

public class QBOPaymentImportFromGLForm extends BasePanel  {
	
	public QBOPaymentImportFromGLForm(String n, String desc) {
		super(n,desc);
	}


	JTextField importFile = null;
	
	JTabbedPane tabs = new JTabbedPane();
	
	/**
	 * Verification panel shown inside the hidden tab. It is built once in buildForm and only
	 * receives the payment list after an import succeeds.
	 */
	PaymentBatchLoadImport batch = new PaymentBatchLoadImport("", "");
		
		JComboBox template = null;
		
		/**
		 * Switches the given button to a hand cursor each time the mouse moves over it. Dragging
		 * is ignored.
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
				//C:\Program Files\sfms
				
				WindowLauncher.openURL("C:/Program Files/sfms/PaymentImportTemplate.csv");
				
			}
			
		}



		

		
		/**
		 * The tabs are added first but stay invisible until ImportAction succeeds. The table and
		 * its column 0 labels must exist before populateTable runs. Focus is requested through
		 * invokeLater so that it happens after the panel has been realized, not while it is still
		 * being built.
		 */
		public void buildForm() {
			
			batch.buildForm();
			tabs.setFont(new Font("Tahoma", Font.BOLD, 14));
			tabs.setBounds(25, 10, 610, 430);
			tabs.setBackground(BasePanel.BUTTON_COLOR);
			tabs.addTab("Verify Import", batch);
			tabs.setOpaque(false);
			tabs.setBackground(Color.WHITE);
			tabs.setVisible(false);
			
			add(tabs);
			
        	
			label1 = buildTitleBorder("File Import Templates", 25, 20, 600, 50);
			label2 = buildLabel("Import File", false, 35, 40, 100, 20); 
			importFile = buildTextField(100, 40, 300, 20, 500, "AN");
			findButton = buildButtonImage("search.gif",405, 40, 65, 20, new BrowseAction(), "", true);
			
			
			
			// Seven rows, one per payment field. The count and order must match populateTable and
			// the indexes 0 to 6 that ImportAction reads from columnsForSorting.
			String[][] dataValues2 = new String[7][2];
			String[] columnNames2 = { "RPM Data Item",
									  "Imported File Data Column"
									};
			// Every cell is editable, including the field-name column, so column 1 can take the
			// combo box editor set in loadTemplate.
			model = new DefaultTableModel(dataValues2, columnNames2) {
				public boolean isCellEditable(int row, int column)
				{
					
					return true;
				}				
			};
			table = new JTable(model);
			// The default header renderer is a JLabel, which is why this cast works. Giving it a
			// preferred height of 20 pixels sets the header row height.
			JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
			head.setPreferredSize(new Dimension(0,20));
			table.setFont(new Font("ARIAL", Font.PLAIN,11));
			
			JScrollPane scrollpane2 = new JScrollPane(table);
						
			scrollpane2.setBounds(85, 80, 440, 135);
			add(scrollpane2);
		
			helpButton = buildIconButton("Get Help!",  200, 225, 100, 20, new LaunchHelpAction(), "");
			startConversionButton = buildIconButton("Start Conversion",  320, 225, 170, 25, new ImportAction(), "");
			
			
			populateTable();
			
			SwingUtilities.invokeLater(new Runnable(){
				
				public void run() {
					importFile.requestFocus();
				}
			
			});
			
		}
		
		class LaunchHelpAction implements ActionListener {

			public void actionPerformed(ActionEvent e) {
				//C:\Program Files\sfms
				
				WindowLauncher.openURL("C:/Program Files/sfms/PaymentImportInstructions.html");
				
			}
			
		}
		
		
		
		JButton helpButton = null;
		JButton startConversionButton = null;
		JButton findButton = null;
		JLabel label1 = null;
		JLabel label2 = null;

		/**
		 * Reads only the first line of the chosen file, as its header. Each trimmed cell becomes
		 * an ImportData that holds its 0-based file column and its text. The combo box then
		 * becomes the editor for column 1, and table row i is preset to header item i, so field i
		 * maps to file column i by default. If the file cannot be opened, the error is logged, the
		 * combo box keeps its old items, and the table is still refilled from them.
		 */
		public void loadTemplate() {
			
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(new File(importFile.getText())));
				
				// Clearing the combo box first keeps a previously chosen file's headers from
				// mixing with the new ones.
				dataBox.removeAllItems();
				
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
				
				TableColumn productColumn = table.getColumnModel().getColumn(1);
			    productColumn.setCellEditor(new DefaultCellEditor(dataBox));
			    
			} catch (FileNotFoundException e1) {
				log.error("", e1);
			} catch (IOException e1) {
				log.error("", e1);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e2) {
						log.error("", e2);
					}
				}
			}
			
			// set the table values
			// loop through the jcombo
			// place them in the table
			
			JComboBox box = dataBox;
			

			int row = 0;
			
			// When the header has fewer cells than the table has rows, getItemAt returns null for
			// the extra rows. For example, a three-column header leaves rows 3 to 6 empty, and
			// getColumnsForSorting later turns those rows into 999999.
			for (int i =0; i < table.getRowCount(); i++) {				
							
				table.setValueAt(box.getItemAt(i), row, 1);
				
				row++;
				
			}
		}
		
		/**
		 * Field labels in column 0. Their row positions are the contract that ImportAction relies
		 * on when it indexes columnsForSorting, such as 3 for ACCT_NUMBER.
		 */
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
		 * Builds the file column index for each mapping row from the ImportData chosen in column
		 * 1. Rows holding anything else, such as null or typed text, get 999999. That index makes
		 * the array access in getData fail, so the field falls back to its default. For example,
		 * if ACCT_NUMBER is mapped to the header at file column 2, then list[3] is 2.
		 */
		private int[] getColumnsForSorting() {
			
			int[] list = new int[table.getRowCount()];
			
			for (int i=0; i < table.getRowCount(); i++) {
				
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
		 * Shared combo box whose items are the header cells of the current file. It serves as the
		 * cell editor for column 1 and is the source of the preset values.
		 */
		JComboBox dataBox = new JComboBox();

		
		/**
		 * Payments built by the last import attempt. The list is swapped for a fresh one at the
		 * start of each run and again when the run fails.
		 */
		ArrayList payments = new ArrayList();
		
		class ImportAction implements ActionListener {

			/**
			 * Used when the payment type cell is blank or starts with "--".
			 */
			private static final String DEFAULT_PAYMENT_TYPE_CODE = "OTHER";
			private static final String DEFAULT_CLIENT_GROUP = "DEFAULT_CLIENT_GROUP";
			private static final String DEFAULT_SALES_REP = "DEFAULT_SALES_REP";
			private static final String DEFAULT_CUSTOMER_TYPE = "DEFAULT_CUSTOMER_TYPE";

			/**
			 * Requires a file path, reads the chosen column indexes once, then processes every row
			 * after the header in order. Any validation failure throws StopProcessingException and
			 * ends the whole import. An unknown account number shows a popup and returns without
			 * showing the verification tab.
			 */
			public void actionPerformed(ActionEvent e) {
				
				if (importFile.getText() == null || importFile.getText().equals("")) {
					Popup.error("Please select the CSV file to import!");
					return;
				}
				
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				
				payments = new ArrayList();
				
				int[] columnsForSorting = getColumnsForSorting();
				
				try {
					// Void reasons are keyed by upper-cased code, so matching file values is
					// case-insensitive. Collections.sort needs the VoidReason elements to be
					// mutually comparable; otherwise the exception falls into the catch below.
					List allvr = service.findAll("VoidReason", "VOID_REASON");
					Collections.sort(allvr);
					
					
					HashMap reasonsMap = new HashMap();
					
					int count = 0;
					
					for (Iterator iter = allvr.iterator(); iter.hasNext();) {
						VoidReason vr = (VoidReason) iter.next();
						
						reasonsMap.put(vr.getReasonCode().toUpperCase(), vr);
					}
					
					// The whole file is parsed into memory. The reader is closed in finally even
					// when parsing throws.
					FileReader reader = new FileReader(new File(importFile.getText()));
					ExcelCSVParser parser = new ExcelCSVParser(reader);
					
					String[][] file;
					try {
						file = parser.getAllValues();
					} finally {
						reader.close();
					}
					String line = "";
					
					// Row 0 is the header that loadTemplate read, so data starts at row 1.
					int importStart = 1;
					for (int i = importStart; i < file.length; i++) {
						
			// The account number is required and may be at most 20 characters. Customers are
			// matched on the trimmed, exact account number, and the first match is used.
			String acctNumber = getStringData(file, i, columnsForSorting[3], 20);
						
						SearchCriteria sc = new SearchCriteria(Customer.class);
						sc.addEqualsCriteria("accountNumber", acctNumber.trim());
				
						List mycustomers = service.find(sc);
						
						Customer c1 = null;
						
						if (mycustomers != null && mycustomers.size() > 0) {
							c1 = (Customer) mycustomers.iterator().next();
						} else {
							Popup.error(new StringBuffer("Customer: ").append(acctNumber).append(" does not exist!").toString());
							return;
						}						
						
					
						Payment p = new Payment();
						
						// Blank cells become "OTHER", so the required check only fails when the
						// text is longer than 20 characters.
						String paymentCode = getStringData(file, i, columnsForSorting[0], DEFAULT_PAYMENT_TYPE_CODE, 20);
						
						p.setPaymentCode(paymentCode);

						// The amount is required, limited to 20 characters, and must parse as a
						// double. The validated text is what gets passed on.
						p.setPaymentAmount(getDoubleData(file, i, columnsForSorting[1], 20));
						
						p.setPaymentNote(getStringData(file, i, columnsForSorting[2], "", 100, false));
						
						
						p.setCustomer(c1);
						
					
						
						
						// The void reason is optional and limited to 15 characters. A non-empty
						// code that is not in the map is saved straight away as a new VoidReason
						// and added to the map. Later rows then reuse it, and the saved record
						// remains even if a later row stops the import.
						String voidReasonCode = getStringData(file, i, columnsForSorting[4], "", 15, false);
						
						VoidReason reason = (VoidReason) reasonsMap.get(voidReasonCode == null ? "" : voidReasonCode.toUpperCase());
						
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
						
						// A blank date cell becomes "1" before DateUtil.parseDate runs. The cell
						// may be at most 10 characters.
						p.setCreateDate(DateUtil.parseDate(getStringData(file, i, columnsForSorting[5], "1", 10, false)));
						
						p.setInvoiceCode(getStringData(file, i, columnsForSorting[6], "", 50, false));
						
						payments.add(p);
					}    

					
				} catch (Exception e1) {				
					// StopProcessingException comes from the validators, which have already shown
					// their own popup, so only other exceptions get the generic message. Emptying
					// the list discards the rows that were read before the failure.
					log.error("", e1);
					if (!(e1 instanceof StopProcessingException)) {
						Popup.error(new StringBuffer("Import could not be completed: ").append(e1.getMessage()).toString());
					}
								

					payments = new ArrayList();

					return;
				}
				
				// The mapping controls are hidden and the verification tab is shown only after
				// every row has been read without error.
				table.setVisible(false);
				startConversionButton.setVisible(false);
				findButton.setVisible(false);
				label1.setVisible(false);
				label2.setVisible(false);
				
		        batch.buildForm(payments);
		        
		        tabs.setVisible(true);

				
		        
			}			
			
			/**
			 * These overloads default to requiring a value. When a non-empty default is given,
			 * blank cells are filled in and never fail the required check.
			 */
			private String getStringData(String[][] file, int row, int col,  int size) {
				return getStringData(file, row, col, "", size, true);
			}			
		
			private String getDoubleData(String[][] file, int row, int col,  int size) {
				return getDoubleData(file, row, col, "", size, true);
			}
					
			private String getStringData(String[][] file, int row, int col, String defaultData, int size) {
				return getStringData(file, row, col, defaultData, size, true);
			}
			
			private String getDoubleData(String[][] file, int row, int col, String defaultData, int size) {
				return getDoubleData(file, row, col, defaultData, size, true);
			}		
		
			
			/**
			 * Resolves the cell through getData, then checks that a value is present when
			 * required, then checks the length. For example, a 25-character account number against
			 * size 20 shows the popup and throws StopProcessingException, which ends the import.
			 */
			private String getStringData(String[][] file, int row, int col, String defaultData, int size, boolean isRequired) {
				
				String data = getData(file, row, col, defaultData);
				
				if (isRequired) {
				
					if (data.equals(""))  {
						Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" requires a valid value<br>").append("Current Value: ").append(data).toString());
						throw new StopProcessingException(); 
					}
				}
				
				if (data.length() > size)  {
					Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" is too large for field.<br>").append("Current Value: ").append(data).toString());
					throw new StopProcessingException(); 
				}	
				
				return data;
			}
			
			/**
			 * Works like getStringData and adds a numeric check with Double.parseDouble. It
			 * returns the original text, not the parsed number. "12.50" passes, while "12,50"
			 * fails with the numeric popup.
			 */
			private String getDoubleData(String[][] file, int row, int col, String defaultData, int size, boolean isRequired) {
					
					String data = getData(file, row, col, defaultData);
											
					if (isRequired) {
					
						if (data.equals(""))  {
							Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" requires a valid value<br>").append("Current Value: ").append(data).toString());
							throw new StopProcessingException(); 
						}
					}
										
					if (data.length() > size)  {
						Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" is too large for field.<br>").append("Current Value: ").append(data).toString());
						throw new StopProcessingException(); 
					}
						
					try {
						Double.parseDouble(data);
					} catch (Exception e) {
						Popup.error(new StringBuffer("Data in column: ").append(col).append(" row: ").append(row).append(" should be numeric.<br>").append("Only numbers and one decimal is allowed.<br>").append("Current Value: ").append(data).toString());
						throw new StopProcessingException(); 					
					}
					
					return data;
				}
			
			private String getData(String[][] file, int row, int col) {
				return getData(file, row, col, "");
			}
			
			/**
			 * A cell starting with "--" counts as blank. An empty cell yields the default, and any
			 * other value comes back trimmed. Any exception, such as the 999999 column, a row
			 * shorter than the header, or a null cell reaching startsWith, is logged and yields
			 * the default.
			 */
			private String getData(String[][] file, int row, int col, String defaultKey) {
				try {
					String val = file[row][col];
					
										
					if (val.startsWith("--")) {
						return !defaultKey.equals("") ? defaultKey: "";
					}
					
					return val == null || val.equals("") ? !defaultKey.equals("") ? defaultKey: "" : val.trim();
					
				} catch (Exception e) {
					log.error("", e);
					
					
					
					return !defaultKey.equals("") ? defaultKey: "";
				}
			}
		
		}
		

		/**
		 * Gives BrowseAction this panel as the file dialog's parent, since inside the inner class
		 * "this" means the listener.
		 */
		protected JPanel getPanel() {
			
			return this;
			
		}

		
		/**
		 * The filter accepts directories, so the user can navigate, and names ending in "csv" or
		 * "CSV". After an approved choice, the path is stored and loadTemplate reloads the header
		 * mapping from that file.
		 */
		class BrowseAction implements ActionListener {
			
			public void actionPerformed(ActionEvent e) {
							
				FileFilter filter = new FileFilter() {

					public boolean accept(File f) {
						if (f.getName().endsWith("csv") || f.getName().endsWith("CSV") || f.isDirectory()) {
							return true;
						} else {
							return false;
						}
						
					}

					public String getDescription() {

						return "*.csv";
					}
					
				};
				
				JFileChooser fc = new JFileChooser();
			    fc.setFileFilter(filter);

			    if (fc.showOpenDialog(getPanel()) != JFileChooser.APPROVE_OPTION) {
			    	return;
			    }
			    
			    File selFile = fc.getSelectedFile();

			    // dialog was cancelled
			    if (selFile == null) {
			    	return;
			    }

			    importFile.setText(selFile.getPath());
			    
			    loadTemplate();
								
				
			}
			
		}
	}
