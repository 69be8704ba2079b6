/*
 * Shows each selected customer's recurring products next to a stored per-customer price override,
 * and lets the user edit, save, delete or bulk-adjust those overrides. Load runs populateTable on
 * a worker thread while a modal progress dialog shows; populateTable fills the seven-column main
 * table, whose column 6 carries the CustomerOverride each row edits. Save, Delete and the Update
 * Pricing dialog all read that table by column index and write changes through
 * HibernatePersistenceService. Update Pricing copies the checked rows into a second table; its
 * Preview worker writes proposed prices into column 3, and its Post worker reuses those values
 * before saving.
 */
package com.welravel.forms;

import com.welravel.data.ClientGroup;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.CustomerOverride;
import com.welravel.data.Invoice;
import com.welravel.data.Note;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Built to show various customer variances in product pricing apart from the
 * company defined costs.
 *
 */
public class ProductPricePanel extends BasePanel implements TitlelessPanel {
    /**
     * Construct the panel.
     */
    public ProductPricePanel(String title, String imageTitle) {
        // Only passes the title and image to BasePanel; the widgets are created later, when
        // buildForm is called, so the table and combo fields stay null until then.
        super(title, imageTitle);
    }

    /**
     * The currently logged in company.
     */
    private Company c = null;

    /**
     * The title image we'll use.
     */
    private String titleImg = "";

    /**
     * The table holding the client group customers.
     */
    JTable table = null;

    /**
     * The list of all customers to choose from
     */
    JComboBox customers = null;

    /**
     * The list of all client groups to choose from
     */
    JComboBox clientGroups = null;

    /**
     * Build the actual form.
     */
    public void buildForm() {
        // switch to non layout manger
        setLayout(null);

        // create a data service before hand.
        DataService ds = new DataService();

        // Create the customer selection dropdown.
        Vector v = new Vector();
        // The leading String entry is a sentinel: getCustomerList treats any selection that is not
        // a Customer as "all customers, optionally narrowed by client group".
        v.add("All Customers");
        // getAllCustomers logs any failure and returns an empty list, so the box may hold only the
        // sentinel.
        v.addAll(getAllCustomers());
        customers = buildSearchableComboBox(15, 25, 200, 20, v);
        buildLabel("Select a Customer", false, 15, 5, 150, 20);

        // create a list of client groups
        Vector vect = new Vector();
        // Likewise a plain String, so getCustomerList filters by group only when a real
        // ClientGroup object is selected.
        vect.add("All Client Groups");
        vect.addAll(getAllClientGroups());

        // create the modifier and selection boxes
        clientGroups = buildSearchableComboBox(235, 25, 200, 20, vect);
        buildLabel("-OR- Select a Client Group", false, 205, 5, 180, 20);
       
        // create buttons
        buildIconButton(
            "Load", 450, 15, 90, 35, new CustomerSelectionAction(), null);
        buildIconXButton(
            "Clear", 555, 15, 90, 35, new ClearFormAction(), null);

        JLabel explanation = buildLabel(
        	"<html>Product Price override is designed to help you manage a less " +
        	"complicated list of products while still allowing your business to " +
        	"price the same product differently based on the customer specific needs. " +
        	" Customer variances are created at point of invoice when you edit the " +
        	"default cost of a product.  The system will then automatically create " +
        	"this record for you.  This form is useful for editing those " +
        	"variances.</html>", false, 15, 60, 680, 40);
        // Applies a smaller font to the long explanation so it fits the fixed 680 by 40 area of
        // the null layout.
        explanation.setFont(new Font("Tahoma", Font.PLAIN, 10));

        // build charts and bottom panel
        buildTopPanel();

        // set the focus of this form to the customers
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		// Posted with invokeLater so the focus request runs after the current event work,
        		// once the panel can take focus.
        		customers.requestFocus();
        	}
        });
    }

    /**
     * Build the main panel for this form.
     */
    private void buildTopPanel() {
        // create the data
        String[][] dataValues = new String[500][7];
        // The model starts with 500 empty rows, and ensureRow appends more when a load needs them.
        // Columns hold: 0 the check box, 1 the Customer, 2 the Transaction, 3 the formatted update
        // cost, 4 the variance price string, 5 the note, and 6 the CustomerOverride object. Column
        // 6 has no header text and a 1-pixel preferred width because it only carries data.
        Object[] columnNames =
            { "X", "Company", "Product", "Org Price", "Var Price", "Note", "" };
        
        // create the table model
        TableModel sessionModel =
            new ProductTableModel(this, dataValues, columnNames);

        // create the table
        table = new ProductTable(this, sessionModel);
        // Every action reads cells through table.getValueAt with fixed indexes, which are view
        // positions; letting users drag columns would make those reads hit the wrong data.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(new Color(208, 225, 240));

        // The header's default renderer is a JLabel subclass; setting its preferred height to 25
        // sets the header height, and the zero width leaves column widths to the column model.
        JLabel head =
            (JLabel) table.getTableHeader().getDefaultRenderer();
        head.setPreferredSize(new Dimension(0, 25));

        // set the column widths
        table.getColumnModel().getColumn(0).setPreferredWidth(15);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(3).setPreferredWidth(80);
        table.getColumnModel().getColumn(4).setPreferredWidth(80);
        table.getColumnModel().getColumn(5).setPreferredWidth(150);
        table.getColumnModel().getColumn(6).setPreferredWidth(1);
        // Both price columns hold formatted strings, and right alignment lines up their decimal
        // points.
        table.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());

        // add the scrollpane
        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.setBounds(15, 130, 660, 205);
        add(scrollpane);
        
        // add the select all checkbox that performs an action
        selectAllorNone = buildCheckBox(15, 105, 110, 20, "Select All/None");
        // The check box drives SelectAllNoneAction, which copies its state into column 0 of each
        // loaded row.
        selectAllorNone.addActionListener(new SelectAllNoneAction());
        selectAllorNone.setBackground(BasePanel.FORM_COLOR);
        
        // leave the save button on the form.
        save =  buildIconButton(
            "Save", 560, 350, 100, 30, new SaveAction(), "");
        // The save button is also kept in a field so the Post worker can reset its background
        // after posting.
        super.setActionButton(save);
        
       	delete =  buildIconXButton(
            "Delete", 450, 350, 100, 30, new DeleteAction(), "");
        
        // create the update pricing button
        buildIconButton(
            "Update Pricing", 15, 350, 150, 30, new UpdatePricingAction(), "");
    }

    /**
     * Action to select all or unselect the rows of the table
     */
    class SelectAllNoneAction implements ActionListener {
        /**
         * The loop stops at the first row whose update-cost column is null or empty. populateTable
         * fills rows from 0 upward and clearTable nulls them all, so the filled rows are a prefix.
         * Example: after a load of 3 rows out of 500, rows 0 to 2 are set and the loop ends at row
         * 3, leaving the padding rows untouched.
         */
        public void actionPerformed(ActionEvent e) {
            // select all the checkboxes
            for (
                int x = 0; x < table.getRowCount() &&
                ((table.getValueAt(x, 3) != null) &&
                !table.getValueAt(x, 3).equals("")); x++
            ) {
                if (selectAllorNone.isSelected()) {
                    table.setValueAt(Boolean.TRUE, x, 0);
                } else {
                    table.setValueAt(Boolean.FALSE, x, 0);
                }
            }
        }
    }    

    /**
     * Action to open the update pricing dialog.
     */
    class UpdatePricingAction implements ActionListener {
    	
    	/**
    	 * The list of selected customers and products.
    	 */
    	JTable selectedTable = null;
    	
    	/**
    	 * The main dialog.
    	 */
        public void actionPerformed(ActionEvent e) {        	
	        // create a base panel
	        JPanel mainPanel = new JPanel();
	        // Each click builds a fresh dialog and table and reassigns the note, offset fields and
	        // radio buttons, which the Preview and Post workers read later from their own threads.
	        mainPanel.setLayout(null);

	        // build the window and set the panel
        	JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
    				JOptionPane.YES_NO_CANCEL_OPTION);
            // The option pane is used only to get a modal dialog. Clearing its options and
            // replacing its content pane with mainPanel drops the pane's own message and buttons,
            // so the dialog closes only through its window controls.
            JDialog updatePricingDialog = ipw.createDialog(null, "Update Pricing");
    		ipw.setOptions(new Object[] {  });
            updatePricingDialog.setContentPane(mainPanel);
            updatePricingDialog.setSize(650, 465);
            center(updatePricingDialog, true);
            buildImageLabel(2, 2, 48, 48, "target.gif", mainPanel);

            // add in the title
            JLabel title = new JLabel();
            title.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
            title.setForeground(new Color(23, 99, 153));
            title.setText("Update Pricing");
            title.setBounds(54, 5, 300, 35);
            mainPanel.add(title);

            // add in the explanation
            JLabel message = new JLabel();
            message.setFont(new Font("Tahoma", Font.PLAIN, 11));
            message.setForeground(new Color(1, 63, 108));
            message.setText("<html><p>Below are the list of customers, " +
            	"and products that you have selected to update pricing.  Items " +
            	"listed in <font color='pink'>PINK</font> are those which " +
            	"previously had a variance price set.</p></html>");
            message.setBounds(54, 36, 550, 25);
            mainPanel.add(message);
            
            JLabel selected = new JLabel();
            selected.setFont(new Font("Tahoma", Font.PLAIN, 12));
            selected.setForeground(new Color(1, 63, 108));
            selected.setText("Selected Customer / Products");
            selected.setBounds(10, 60, 300, 20);
            mainPanel.add(selected);
            
            
            // create the data
            String[][] dataValues = new String[500][4];
            // Column 2 stores the CustomerOverride, which SelectedTable renders as its price
            // string; column 3 stays empty until Preview writes a proposed price into it.
            Object[] columnNames = { "Company", "Product", "Price", "Updated Price" };
            
            // create the table model
            TableModel sessionModel =
                new SelectedTableModel(this, dataValues, columnNames);

            // create the table
            selectedTable = new SelectedTable(this, sessionModel);
            selectedTable.getTableHeader().setReorderingAllowed(false);
            selectedTable.getTableHeader().setBackground(new Color(208, 225, 240));

            JLabel head =
                (JLabel) selectedTable.getTableHeader().getDefaultRenderer();
            head.setPreferredSize(new Dimension(0, 25));

            // set the column widths
            selectedTable.getColumnModel().getColumn(0).setPreferredWidth(250);
            selectedTable.getColumnModel().getColumn(1).setPreferredWidth(250);
            selectedTable.getColumnModel().getColumn(2).setPreferredWidth(99);
            selectedTable.getColumnModel().getColumn(2).setCellRenderer(new RightAlignTableCellRenderer());
            selectedTable.getColumnModel().getColumn(3).setCellRenderer(new RightAlignTableCellRenderer());
            
            // add the scrollpane
            JScrollPane scrollpane = new JScrollPane(selectedTable);
            scrollpane.setBounds(15, 80, 600, 175);
            mainPanel.add(scrollpane);
            
            // Counts the rows copied so far; ensureRow grows the table one row at a time as y
            // advances.
            int y = 0;  // rows we'll need.
            
            // populate the table
            for (int i = 0; i < table.getRowCount(); i++) {
                // Unlike Select All, this scan covers every row. Rows that were never checked, or
                // that clearTable reset, hold null here, hence the null test before unboxing.
                Boolean b = (Boolean) table.getValueAt(i, 0);

                if ((b != null) && b) {
                	// This local Customer hides the panel's field of the same name for the rest of
                	// the block.
                	Customer c = (Customer) table.getValueAt(i, 1);
                	ensureRow(selectedTable, y);
                	selectedTable.setValueAt(c, y, 0);
                    Transaction t = (Transaction) table.getValueAt(i, 2);
                    selectedTable.setValueAt(t, y, 1);
                    
                    CustomerOverride co = (CustomerOverride) table.getValueAt(i, 6);
                    // An override whose price is empty or parses to zero has no variance yet, so
                    // it is filled from the transaction: customer, product, and the fee's cost as
                    // its starting price. Example: a fee costing 50.00 with no variance shows
                    // 50.00 in column 2. The object is the same one held in column 6 of the main
                    // table, so the main table's override carries these values too.
                    if ((co.getPrice().equals("")) ||
                        (Double.parseDouble(co.getPrice()) == 0.0)) {
                    	// use product
                        co.setCustomer(c);
                        co.setPrice(t.getFee().getCost());
                        co.setProduct(t.getProduct());
                        selectedTable.setValueAt(co, y, 2);                        
                    } else {
                    	selectedTable.setValueAt(co, y, 2);
                    }
                    y++;
                }
            }
            
            // Groups the offset choice, the offset values and the required note that both workers
            // read.
            buildTitleBorder(
                "Offset:", 15, 270, 450, 115, mainPanel);
            
            buildLabel("Update Options", true, 23, 285, 100, 20, mainPanel);
            
            // group the radio buttons
            ButtonGroup group4 = new ButtonGroup();
            // Joining both radio buttons to one ButtonGroup makes them exclusive; neither starts
            // selected, so a worker reports "Select an offset type" until one is picked.
            offsetPercent = new JRadioButton("Percentage (e.g. 25%)");
            offsetPercent.setBackground(Color.WHITE);
            offsetPercent.setBounds(20, 305, 150, 20);
            group4.add(offsetPercent);
            mainPanel.add(offsetPercent);
            
            percentage = buildTextField(175, 305, 30, 20, 10, "AN", mainPanel);
               
            offsetFixed = new JRadioButton("Fixed (e.g. 10.00)");
            offsetFixed.setBounds(20, 330, 130, 20);
            offsetFixed.setBackground(Color.WHITE);
            group4.add(offsetFixed);
            mainPanel.add(offsetFixed);
         
            // Holds the amount added to each price for a fixed offset; a negative value lowers
            // prices.
            fixed = buildTextField(155, 330, 50, 20, 30, "N", mainPanel);
            
            buildLabel("Update Note", true, 235, 285, 100, 20, mainPanel);

            // Both workers refuse to run on an empty note and copy its text onto every override
            // they process.
            note = new JTextArea();
            JScrollPane sp = new JScrollPane(note);
            sp.setBounds(235, 305, 200, 60);
            mainPanel.add(sp);
            
           // Create the "preview" button
            JButton button3 = new JButton("Preview Impact");
            button3.setActionCommand("PREVIEW");
            button3.setBounds(475, 285, 150, 34);
            button3.addActionListener(new ActionListener() {
           		public void actionPerformed(ActionEvent e) {

                	JOptionPane ipw2 = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
        					JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(
        							getClass().getClassLoader().getResource(
        									"inprogress.gif")));
                    // Kept in a field so PreviewAction can hide it when it finishes or fails,
                    // which lets the blocked show() call below return.
                    inProgressDialog2 = ipw2.createDialog(ipw2, "Processing");
            		ipw2.setOptions(new Object[] {  });
            		Rectangle r = getCenterRectangle();
                    ipw2.setBounds(0, 0, 450, 150);
                    ipw2.setMessage("RPM Invoicing\u2122 is processing your " +
                        "request...\n" + "Please be patient as this may take " +
                        "several seconds.\n\n\n\n\n");
                    inProgressDialog2.setBounds(r.x, r.y, 450, 150);
                    inProgressDialog2.getContentPane().setLayout(null);
                    
                            
                    // The worker is started from the event queue, so it runs once the dialog is
                    // showing. JOptionPane.createDialog returns a modal dialog, so show() blocks
                    // until the worker hides it.
                    final Thread t = new Thread(new PreviewAction());
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            t.start();
                        }
                    });

                    center(inProgressDialog2, true);
                    inProgressDialog2.show();
        		}
            });
            button3.setHorizontalAlignment(SwingConstants.LEADING);
            button3.setMargin(new Insets(2, 2, 2, 2));
            button3.setFont(new Font("Tahoma", Font.BOLD, 12));
            button3.setForeground(java.awt.Color.black);
            button3.setBackground(Color.WHITE);
            Class previewIconClass;

	   		 // The BasePanel Class object is looked up once and cached in a static field; later
	   		 // dialogs reuse it. A missing class is rethrown as the unchecked
	   		 // NoClassDefFoundError, since an action listener cannot throw checked exceptions.
	   		 if (ProductPricePanel.basePanelClass == null) {
	   				try {
	   					previewIconClass = Class.forName("com.welravel.forms.BasePanel");
	   				} catch (ClassNotFoundException ex) {
	   					throw new NoClassDefFoundError(ex
	   							.getMessage());
	   				}
	   				ProductPricePanel.basePanelClass = previewIconClass;
	   		 } else {
	   			previewIconClass = ProductPricePanel.basePanelClass;
	   		 }
	   		 
             // The icon is found through BasePanel's class loader, so it resolves against the same
             // resource path as that class.
             button3.setIcon(new ImageIcon(previewIconClass.getClassLoader().getResource("buttonicon.gif")));
             mainPanel.add(button3);

             // Create the "update" button
             JButton button4 = new JButton("Post Updates");
             button4.setActionCommand("POST");
             button4.setBounds(475, 330, 150, 34);
             button4.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
                   	JOptionPane ipw3 = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
       					JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(
       							getClass().getClassLoader().getResource(
       									"inprogress.gif")));
                    // Kept in a field for the same reason as the preview dialog: UpdateAction must
                    // hide it to release show().
                    inProgressDialog3 = ipw3.createDialog(null, "Processing");
            		ipw3.setOptions(new Object[] {  });
            		Rectangle r = getCenterRectangle();
                    ipw3.setBounds(0, 0, 450, 150);
                    ipw3.setMessage("RPM Invoicing\u2122 is processing your " +
                        "request...\n" + "Please be patient as this may take " +
                        "several seconds.\n\n\n\n\n");
                    inProgressDialog3.setBounds(r.x, r.y, 450, 150);
                    inProgressDialog3.getContentPane().setLayout(null);
                           
                    // Same ordering as Preview. The worker starts once the modal show() is
                    // running.
                    final Thread t = new Thread(new UpdateAction());
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            t.start();
                        }
                    });

                    center(inProgressDialog3, true);
                    inProgressDialog3.show();
            	}
            });
            button4.setHorizontalAlignment(SwingConstants.LEADING);
            button4.setMargin(new Insets(2, 2, 2, 2));
            button4.setFont(new Font("Tahoma", Font.BOLD, 12));
            button4.setForeground(java.awt.Color.black);
            button4.setBackground(Color.WHITE);
            Class postIconClass;

	   		 if (ProductPricePanel.basePanelClass == null) {
	   				try {
	   					postIconClass = Class.forName("com.welravel.forms.BasePanel");
	   				} catch (ClassNotFoundException ex) {
	   					throw new NoClassDefFoundError(ex
	   							.getMessage());
	   				}
	   				ProductPricePanel.basePanelClass = postIconClass;
	   		 } else {
	   			postIconClass = ProductPricePanel.basePanelClass;
	   		 }
	   		 
           button4.setIcon(new ImageIcon(postIconClass.getClassLoader().getResource("buttonicon.gif")));
           mainPanel.add(button4);

            // show dialog
            updatePricingDialog.show();          
        }
        
        /**
         * The update note
         */
        JTextArea note = null;
        
        /**
         * The list of fixed textfields that tell us what we should
         * increase or decrease the amount by.
         */
        JTextField fixed = null;
        /**
         * Holds the percentage used for a percent offset; 25 means 25 percent of each current
         * price.
         */
        JTextField percentage = null;
        JTextField sales = null;
       
        /**
         * Progress dialogs for Preview and Post; each worker hides its own dialog on every exit
         * path.
         */
        JDialog inProgressDialog2 = null;
        JDialog inProgressDialog3 = null;
        
        /**
         * Radio buttons that tell the program which kind of
         * offset to apply.
         */
        JRadioButton offsetPercent = null;
        /**
         * Exactly one of the two buttons must be selected before either worker will compute new
         * prices.
         */
        JRadioButton offsetFixed = null;
        
        
    	/**
    	 * The action to preview the pricing impact.
    	 */
        class PreviewAction implements Runnable {
            /**
             * Runs off the event thread. For each filled row it checks the note, stores it on the
             * override, computes a new price from the chosen offset, writes it formatted into
             * column 3, and adds the change to a running total. Example: rows at 40.00 and 60.00
             * with 10 percent become 44.00 and 66.00, total 10.00; a fixed 5 gives 45.00 and
             * 65.00, also 10.00. With no filled rows nothing is checked and the total shown is
             * 0.00.
             */
            public void run() {
            	double totalBottomLine = 0.0;
            	
            	 // iterate through the selected table
            	for (int i = 0; i < selectedTable.getRowCount(); i++) {
            		// Rows beyond the copied ones are padding with a null customer and are
            		// skipped.
            		if (selectedTable.getValueAt(i, 0) != null) {
                    	String noteie = note.getText();
                    	if (noteie == null || noteie.equals("")) {
                    		// Every error path hides the progress dialog first so the modal show()
                    		// returns before the message appears.
                    		inProgressDialog2.hide();
                    		
                			Popup.error
                			  ("Note is required!");
                			return;
                    	}
                    	
                    	CustomerOverride co = (CustomerOverride) selectedTable.getValueAt(i, 2);
                    	// The note is written onto the override object even though nothing is
                    	// saved here; Post later rewrites it from the same text area.
                    	co.setNote(noteie);
                    	
                    	// The starting price is the override's own string, set either when it was
                    	// saved earlier or from the fee cost when the rows were copied.
                    	double origcost = Double.parseDouble(co.getPrice());
                    	double newcost = 0.0;
                    	
                    	if (offsetFixed.isSelected()) {
                    		// add or subtract the billable fee.
                            double additionalFee;
                            try {
                                additionalFee = Double.parseDouble(fixed.getText());
                            } catch (NumberFormatException nfe) {
                                inProgressDialog2.hide();
                                Popup.error("Enter a valid offset amount");
                                return;
                            }
                            // A fixed offset adds the same amount per row, so the total grows by
                            // the offset times the row count.
                            totalBottomLine += additionalFee;
                            newcost = origcost + additionalFee;
                    	} else if (offsetPercent.isSelected()) {
                    		double additionalFee;
                    		try {
                    			additionalFee = Double.parseDouble(percentage.getText());
                    		} catch (NumberFormatException nfe) {
                    			inProgressDialog2.hide();
                    			Popup.error("Enter a valid offset amount");
                    			return;
                    		}
                    		// A percent offset scales with each price: 10 on 40.00 adds 4.00 to
                    		// both the total and the new price.
                    		totalBottomLine += additionalFee * 0.01 * origcost;
                    		
                    		newcost = origcost + additionalFee * 0.01 * origcost;
                    	} else {
                    		inProgressDialog2.hide();
                    		Popup.error
                 			  ("Select an offset type");
                 			return;
                    	}
                       
                        // Stored as a formatted string; UpdateAction parses it back to decide
                        // whether a preview applies.
                        selectedTable.setValueAt(fmt.format(newcost), i, 3);
                    }
                }
                   
                try {
					// Waits one second before closing the progress dialog; an interrupt only ends
					// the wait early and is ignored.
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
				   
                inProgressDialog2.hide();
                Popup.hint
                  ("Your bottom line will increase by: $" + 
             	   fmt.format(totalBottomLine) + " " + 
                   "<br>over the next billing cycle for these customers");
            }
        }
        
        /**
    	 * The action to post the price updates.
    	 */
        class UpdateAction implements Runnable {
            /**
             * Runs off the event thread and walks the same rows as Preview. A row's price comes
             * from its preview in column 3 when one exists and differs from the current price;
             * otherwise it is recomputed from the current offset fields. Only prices that actually
             * change are saved, each with a dated note on the customer. A save failure stops the
             * loop, so rows processed before it stay saved.
             */
            public void run() {
            	
            	HibernatePersistenceService persistence = 
            		HibernatePersistenceService.getInstance();
           	 
	            // iterate through the selected table
	           	for (int i = 0; i < selectedTable.getRowCount(); i++) {
	           		if (selectedTable.getValueAt(i, 0) != null) {
	                	String noteie = note.getText();
	                	if (noteie == null || noteie.equals("")) {
	                		inProgressDialog3.hide();
	                		Popup.error
	                			("Note is required!");
	                		return;
	                	}
	                	
	                	CustomerOverride co = (CustomerOverride) selectedTable.getValueAt(i, 2);
	                	co.setNote(noteie);
	                	
	                	double origcost = Double.parseDouble(co.getPrice());

	                	// Column 3 is null when Preview was not run for this dialog; the -1.0
	                	// value below marks that case.
	                	String prevCost = (String) selectedTable.getValueAt(i, 3);

	                	double previewCost = -1.0;
	                	if (prevCost != null) {
	                		previewCost = Double.parseDouble(prevCost);
	                	}
	                	
	                	double newcost = 0.0;
	                	
	                	// check to see that if the orig was set in preview, use it
	                	if (previewCost != -1.0 && origcost != previewCost) {
		                	newcost = previewCost;
	                	} else if (offsetFixed.isSelected()) {
	                		// add or subtract the billable fee.
	                        double additionalFee;
	                        try {
	                            additionalFee = Double.parseDouble(fixed.getText());
	                        } catch (NumberFormatException nfe) {
	                            inProgressDialog3.hide();
	                            Popup.error("Enter a valid offset amount");
	                            return;
	                        }
	                        newcost = origcost + additionalFee;
	                	} else if (offsetPercent.isSelected()) {
	                		double additionalFee;
	                		try {
	                			additionalFee = Double.parseDouble(percentage.getText());
	                		} catch (NumberFormatException nfe) {
	                			inProgressDialog3.hide();
	                			Popup.error("Enter a valid offset amount");
	                			return;
	                		}
	                		newcost = origcost + additionalFee * 0.01 * origcost;
	                	} else {
	                		inProgressDialog3.hide();
	                		Popup.error
	                 			  ("Select an offset type");
	                 			return;
	                	}
	                	
                		// Re-reads the override's price, treating an empty string as 0, so an
                		// override that never had a price always counts as changed when the new
                		// price is non-zero.
                		double originalCost =
                			Double.parseDouble((co.getPrice() == null || co.getPrice().equals("") ?
                					"0" : co.getPrice()));

	                    // Rows whose price is unchanged are neither saved nor noted.
	                    if (newcost != originalCost) {
                            // update the price
                            co.setPrice(fmt.format(newcost));
                            
	                        // create a note for this price change
                            Note note = new Note();
                            note.setDate(DateUtil.formatDate(new Date()));

                            Customer c = co.getCustomer();
                            // The note records the customer name, date, user, product description,
                            // old and new price, and the reason, and it is attached to the
                            // customer's notes list.
                            note.setNote(c.getCompanyName() + " (" +
                            		note.getDate() + ")" +
                                    " - USER: " + user +
                                    " Changed " +                                      
                                    co.getProduct().getDescription() +
                                    " cost from " +
                                    "$" + originalCost +
                                    " to $" + 
                                    co.getPrice() +
                                    " permanently for customer due to: " +
                                    (co.getNote() == null ? "" : co.getNote()));
                            c.getNotes().add(note);
                            
                            try {
                                // The customer is saved first, carrying the new note, then the
                                // override with its new price.
                                persistence.save(c);
    		                	persistence.save(co);    		                
	                        } catch (Exception ex) {
	                            log.error("", ex);
	                            inProgressDialog3.hide();
	                            Popup.error
	                                ("Could not save Overrides due to: " + ex.getMessage());
	                            return;
	                        }
	                    }  
               	}
	           }
	           	
           	   // Hidden only after the whole loop, so the progress dialog covers all the saves.
           	   inProgressDialog3.hide();
	           	
               // Table and button changes are posted to the event thread because this method runs
               // on a worker thread. The main table is emptied, so the user must Load again to see
               // the posted prices.
               SwingUtilities.invokeLater(new Runnable() {
                   public void run() {
                       // clear the old table
                       clearTable();

                       // disable the save button
                       save.setBackground(BUTTON_COLOR);
                   }
               });
	           	
               Popup.success("Update Complete!");
            }
        }
        
        /**
         * Inner class that hides the given dialog and records
         * which button was pressed.
         *
         */
        class HideAlert implements ActionListener {
            /**
             * The dialog to simply hide
             */
            JDialog d = null;

            /**
             * Flags recording which button was pressed.
             */
            boolean wasPreviewPressed = false;
            /**
             * Set from the action command of the event that closes the dialog; both flags can end
             * up true if the listener fires more than once.
             */
            boolean wasPostPressed = false;

            /**
             * Construct the object with the alert dialog.
             * 
             * @param j
             *            the dialog to hide
             */
            public HideAlert(JDialog j) {
                super();
                // Holds the dialog that actionPerformed hides.
                this.d = j;
            }

            /**
             * Record the pressed button and hide the dialog.
             * 
             * @param e
             *            the event carrying the button's action command.
             */
            public void actionPerformed(ActionEvent e) {
            	// "PREVIEW" and "POST" match the action commands set on the dialog's two buttons;
            	// any other command only hides the dialog.
            	if (e.getActionCommand().equals("PREVIEW")) {
            		wasPreviewPressed = true;
            	} else if (e.getActionCommand().equals("POST")) {
            		wasPostPressed = true;
            	}
            	
                d.hide();
            }
        }
  
    }

    /**
     * The save button that commits the price variances.
     */
    JButton save = null;
    
    /**
     * The delete button that removes the selected variance.
     */
    JButton delete = null;
    
    /**
     * A checkbox that handles the selection of making something a proforma.
     */
    JCheckBox proforma = null;
    
    /**
     * A label for totals.
     */
    JLabel totals = null;

    
    /**
     * The variable holding the list of reminders.
     */
    JComboBox reminders = null;

    /**
     * A field containing the invoice date.
     */
    JFormattedTextField invoiceDate = null;

    /**
     * A radio button that selects whether or no we'll email or print the invoice
     */
    JRadioButton emailButton = null;

    /**
     * A radio button that selects whether or no we'll email or print the invoice
     */
    JRadioButton printButton = null;

    /**
     * An action button.
     */
    JButton actionButton = null;

    /**
     * A checkbox with the label to check all rows.
     */
    JCheckBox selectAllorNone = null;

    /**
     * The selected customer
     */
    List selectedCustomer = new ArrayList();

    /**
     * Load transactions for the page.
     */
    class CustomerSelectionAction implements ActionListener, Runnable {
        /**
         * The dialog to simply hide
         */
        JDialog inProgressDialog = null;

        /**
         * Builds a modal progress dialog, starts this same object as a worker thread, and then
         * shows the dialog, which blocks until run() hides it.
         */
        public void actionPerformed(ActionEvent e) {
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(getClass().getClassLoader()
                        .getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Loading Invoices");
            ipw.setOptions(new Object[] {  });
            Rectangle r = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is is loading Invoices...\n" + 
                "Please be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(r.x, r.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            Thread t = new Thread(this);
            t.start();

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        public void run() {
            // populateTable does the reading and table filling on this worker thread; hiding the
            // dialog afterwards releases the event thread from show().
            populateTable();
            inProgressDialog.hide();
        }
    }
    
    /**
     * Decimal format
     */
    DecimalFormat dc2 = new DecimalFormat("#################0.00");

    /**
     * The local data service
     */
    DataService ds = new DataService();

    /**
     * Cached class used to locate the button icon.
     */
    static Class basePanelClass;

    /**
     * Model of the variance table. Column 0 is the selection check box; it, the variance price
     * (4) and the note (5) can be edited on rows that hold a customer.
     */
    static class ProductTableModel extends DefaultTableModel {
        /**
         * Kept so the model can reach its owning panel.
         */
        final ProductPricePanel panel;

        ProductTableModel(ProductPricePanel panel, Object[][] data, Object[] columnNames) {
            super(data, columnNames);
            this.panel = panel;
        }

        /**
         * Reporting Boolean for column 0 makes JTable use its check box renderer and editor there;
         * the other columns display values through toString.
         */
        public Class getColumnClass(int column) {
            if (column == 0) {
                return Boolean.class;
            }
            return Object.class;
        }

        public boolean isCellEditable(int row, int column) {
            // Empty padding rows, with a null customer in column 1, cannot be edited at all;
            // filled rows allow only the check box, variance price and note.
            return getValueAt(row, 1) != null &&
                (column == 0 || column == 4 || column == 5);
        }
    }

    /**
     * The variance table.
     */
    static class ProductTable extends JTable {
        /**
         * Kept so the table can reach its owning panel.
         */
        final ProductPricePanel panel;

        ProductTable(ProductPricePanel panel, TableModel model) {
            super(model);
            this.panel = panel;
        }
    }

    /**
     * Model of the Update Pricing dialog's table; nothing in it is edited by hand.
     */
    static class SelectedTableModel extends DefaultTableModel {
        final UpdatePricingAction action;

        SelectedTableModel(UpdatePricingAction action, Object[][] data, Object[] columnNames) {
            super(data, columnNames);
            this.action = action;
        }

        /**
         * All values come from the copy loop in UpdatePricingAction and from PreviewAction, never
         * from the user.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    /**
     * The Update Pricing dialog's table. Column 2 holds the CustomerOverride and shows its price;
     * rows whose override was already saved, a variance set before, are painted pink.
     */
    static class SelectedTable extends JTable {
        final UpdatePricingAction action;

        SelectedTable(UpdatePricingAction action, TableModel model) {
            super(model);
            this.action = action;
        }

        /**
         * The renderer component is shared across cells. Each cell first gets the default setup,
         * then is adjusted from the override in column 2 of the same row, so the pink applies to
         * the whole row.
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            Object o = getValueAt(row, 2);
            if (o instanceof CustomerOverride) {
                CustomerOverride co = (CustomerOverride) o;
                // Shows the override's price string instead of the object's toString value.
                if (column == 2 && c instanceof JLabel) {
                    ((JLabel) c).setText(co.getPrice());
                }
                // Rows whose override reports isNew() as false are painted pink unless selected;
                // other rows keep the colors the default renderer set.
                if (!co.isNew() && !isRowSelected(row)) {
                    c.setBackground(Color.PINK);
                }
            }
            return c;
        }
    }
    
    /**
     * Returns the cost of a give product code.  Saves it
     * local in order to save time.
     * 
     * @param code the product code
     * @return the cost based on the code
     */
    public double getProductUpdateCost(String code) {
    	// Each product code's update cost is fetched from the data service once and cached as a
    	// string for as long as the panel lives, so later loads reuse the first value. Example:
    	// ten transactions for the same code trigger one service call.
    	String cost = (String) productCostMap.get(code);
    	if (cost == null) {
    		// load it
    		cost = ds.getUpdateCost(code);
    		productCostMap.put(code, cost);
    	}
    	return Double.parseDouble(cost);    	
    }
    
    /**
     * Maps a product code to its update-cost string; it is never cleared.
     */
    Map productCostMap = new HashMap();

    /**
     * Adds an empty row to the table when the given row is past its end.
     */
    private void ensureRow(JTable t, int row) {
        // Appends at most one row, so callers must fill rows in order with row never greater than
        // the current count; populateTable and the copy loop both advance their counters by one.
        if (row >= t.getRowCount()) {
            ((DefaultTableModel) t.getModel()).addRow(new Object[t.getColumnCount()]);
        }
    }

    /**
     * Populate the table with the recurring products of the selected customers.
     */
    public void populateTable() {
        // select the customer
        selectedCustomer = getCustomerList();

        // clear the old table
        clearTable();

        // Index of the next row to fill; it starts at 0 because clearTable has just emptied every
        // cell.
        int counter = 0;
        double totalAmount = 0.0;

        HibernatePersistenceService persistence = HibernatePersistenceService
            .getInstance();

        // Keys are the account number followed by the product code; for example account 1042 and
        // code WEB give "1042WEB". A key already present means that product is listed for this
        // customer, so it appears once even when several invoices carry it.
        Map customerProductCombinationMap = new HashMap();
        
        // populate the table
        for (Iterator iter = selectedCustomer.iterator(); iter.hasNext();) {
            // Customers come from getCustomerList: the chosen customer, or all customers,
            // optionally limited to the chosen client group.
            Customer c = (Customer) iter.next();

            // refresh the customer
            try {
                // Re-reads the customer by key so overrides and invoices are current. On failure
                // the error is shown and loading stops, keeping the rows already written.
                c = (Customer) persistence.read(Customer.class, c.getKey()
                    .toString());
            } catch (Exception e1) {
                Popup.error("Could not load customer due to " +
                    e1.getMessage());
                log.error("", e1);
                return;
            }

            // load the overrides for this particular customer.
            List overrides = c.getOverrides();
            
            // for this account, load the valid transactions
            List invoices = c.getActiveInvoices();

            for (int i = 0; i < invoices.size(); i++) {
                Invoice newInvoice = (Invoice) invoices.get(i);

                // continue if this is not a valid invoice
                if (newInvoice.getIsVoid() != null &&
                    !newInvoice.getIsVoid().equals("")) {
                    continue;
                }

                List trans = newInvoice.getTransactions();
                StringBuffer sb = new StringBuffer();
                Transaction t = null;

                for (Iterator iter2 = trans.iterator(); iter2.hasNext();) {
                    t = (Transaction) iter2.next();

                    // Canceled renewals and rebilled transactions are not current recurring
                    // charges, so they are skipped.
                    if (t.isRenewalCanceled() || t.getIsRebilled()) {
                        continue;
                    }

                    // Transactions with no product, products that no longer recur, and products
                    // already listed for this customer are skipped.
                    Product p = t
                        .getProduct();

                    // check to see if this product is still reoccuring, if not continue
                    if ((p == null) || !p.getIsReoccurring() ||
                        (customerProductCombinationMap.get(new StringBuffer(String.valueOf(c.getAccountNumber())).append(p.getCode()).toString()) != null)) {
                        continue;
                    }

                    // flag match
                    boolean match = false;
                    
                    // check to see if one of the overrides matches this transaction
                    for (int x = 0; x < overrides.size(); x++) {
                    	CustomerOverride override = (CustomerOverride) overrides.get(x);
                    	
                    	// Every override whose product equals the transaction's product adds its
                    	// own row, so two overrides for one product give two rows.
                    	if (override.getProduct().equals(t.getProduct())) {
                    		// select the customer
                        	ensureRow(table, counter);
                        	table.setValueAt(c, counter, 1);
                        	table.setValueAt(t, counter, 2);
                        	// Column 3 is the product's update cost, formatted; column 4 is the
                        	// override's own price string.
                        	table.setValueAt(fmt.format(getProductUpdateCost(t.getProduct().getCode())), counter, 3);
                        	table.setValueAt(override.getPrice(), counter, 4);
                        	table.setValueAt(override.getNote(), counter, 5);
                        	table.setValueAt(override, counter, 6);
                        	
                        	counter++;
                        	match = true;
                    	}
                    }
                    
                    // fall through to all other non override products.
                    if (!match) {
                    	// select the customer
                    	ensureRow(table, counter);
                    	// A product with no override gets "0.00" as its variance and a fresh
                    	// CustomerOverride, which SaveAction fills in only if the user enters a
                    	// non-zero price.
                    	table.setValueAt(c, counter, 1);
                    	table.setValueAt(t, counter, 2);
                    	table.setValueAt(fmt.format(getProductUpdateCost(t.getProduct().getCode())), counter, 3);
                    	table.setValueAt("0.00", counter, 4);
                    	table.setValueAt(null, counter, 5);
                    	table.setValueAt(new CustomerOverride(), counter, 6);
                    	counter++;
                    } 
                    
                    // Registered after either branch, so later invoices of this customer skip the
                    // product.
                    customerProductCombinationMap.put(new StringBuffer(String.valueOf(c.getAccountNumber())).append(p.getCode()).toString(), p);
                }
            }
        }
    }

    /**
     * Used to clear the form.
     */
    class ClearFormAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Only empties cells; the row count, including rows a large load added, stays as it
            // is.
            clearTable();
        }
    }

    /**
     * Null out the clients in the table.
     */
    private void clearTable() {
        // clear the values
        for (int i = 0; i < table.getRowCount(); i++) {
            // Nulling column 0 also unchecks the row, which the Update Pricing copy loop treats as
            // not selected.
            table.setValueAt(null, i, 0);
            table.setValueAt(null, i, 1);
            table.setValueAt(null, i, 2);
            table.setValueAt(null, i, 3);
            table.setValueAt(null, i, 4);
            table.setValueAt(null, i, 5);
            table.setValueAt(null, i, 6);
        }
    }
    
    /**
     * A central method to get all customers
     */
    private List getAllCustomers() {
        // Returns the customers sorted by their natural order, or an empty list when loading or
        // sorting fails; the failure is only logged.
        List list = new ArrayList();

        try {
            // get the list of customers
            list = new DataService().getCustomersList(true);
            Collections.sort(list);
        } catch (Exception e) {
            log.error("", e);
        }
        return list;
    }
    
    /**
     * Loads the list of client groups.
     */
    private List getAllClientGroups() {
        HibernatePersistenceService persistence = HibernatePersistenceService
            .getInstance();

        // Stays null if the lookup fails before assignment; the error is only logged.
        List list = null;

        try {
            list = persistence.findAll("ClientGroup", "CLIENT_GROUP");
            Collections.sort(list);
        } catch (Exception e) {
            log.error("", e);
        }

        return list;
    }

    /**
     * Retrieve the list of customers to process.
     */
    private List getCustomerList() {
        // get a customer or a client group
        List list = new ArrayList();

        try {
            // check for single customer
            if (customers.getSelectedItem() instanceof Customer) {
                list.add(customers.getSelectedItem());
            } else {
                list = HibernatePersistenceService.getInstance().findAll(
                         "Customer", "CUSTOMER");

                if (clientGroups.getSelectedItem() instanceof ClientGroup) {
                    ClientGroup cg = (ClientGroup) clientGroups.getSelectedItem();

                    for (Iterator iter = list.iterator(); iter.hasNext();) {
                        Customer c = (Customer) iter.next();

                        // Customers with no client group, or with a different one, are removed
                        // through the iterator so the loop can continue safely.
                        if (
                            ((c.getClientGroup() == null) ||
                            !c.getClientGroup().equals(cg))) {
                            iter.remove();
                        }
                    }
                }

                Collections.sort(list);
            }
        } catch (Exception e) {
            // On failure the error is logged and shown, and whatever list was built so far is
            // returned.
            log.error("", e);
            Popup.error("Could not load customers due to " + e.getMessage());
        }

        return list;
    }

    /**
     * Action invoked when the user selects the "save" button.
     * 
     */
    class SaveAction implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
            HibernatePersistenceService persistence = 
            		HibernatePersistenceService.getInstance();
           	 
            // iterate through the table
           	for (int i = 0; i < table.getRowCount(); i++) {
           		// A row counts as a variance when column 4 holds text that parses to a non-zero
           		// number; "0.00" rows from populateTable are skipped. The value is cast to String
           		// because the cell holds either a string placed by populateTable or text typed
           		// into the cell editor.
           		if (table.getValueAt(i, 4) != null &&
           			!table.getValueAt(i, 4).toString().equals("") &&
           			Double.parseDouble((String) table.getValueAt(i, 4)) != 0.0) {
                	// A missing note stops the save at that row; rows handled before it have
                	// already been saved.
                	String noteie = (String) table.getValueAt(i, 5);
                	if (noteie == null || noteie.equals("")) {
                		Popup.error
                			("All variances are required to have a note attached.");
                		return;
                	}
                	
                	CustomerOverride co = (CustomerOverride) table.getValueAt(i, 6);
                    Transaction t = (Transaction) table.getValueAt(i, 2);
                	// Customer and product are taken from the row's transaction, which covers
                	// overrides created for rows with no earlier variance.
                	co.setCustomer(t.getInvoice().getCustomer());
                	co.setProduct(t.getProduct());
                	co.setNote(noteie);
                	
                	double newcost = 
                		Double.parseDouble((String) table.getValueAt(i, 4));
                	// The stored price, with empty read as 0, decides whether anything changed.
                	// Example: stored 45.00 and entered "45.00" saves nothing; entered "47.50"
                	// saves "47.50" with a note.
                	double originalCost =
                		Double.parseDouble((co.getPrice() == null || co.getPrice().equals("") ?
                				"0" : co.getPrice()));

	                    if (newcost != originalCost) {
                            // update the price
                            co.setPrice(fmt.format(newcost));
                            // The note's "from" value is the update cost in column 3, not the
                            // earlier variance price.
                            String origCost = (String) table.getValueAt(i, 3);
                            
	                        // create a note for this price change
                            Note note = new Note();
                            note.setDate(DateUtil.formatDate(new Date()));

                            Customer c = t.getInvoice()
                                .getCustomer();
                            note.setNote(c.getCompanyName() + " (" +
                            		note.getDate() + ")" +
                                    " - USER: " + user +
                                    " Changed " +                                      
                                   t.getProduct().getDescription() +
                                    " cost from " +
                                    "$" + origCost +
                                    " to $" + 
                                    co.getPrice() +
                                    " permanently for customer due to: " +
                                    (co.getNote() == null ? "" : co.getNote()));
                            c.getNotes().add(note);
                            
                            try {
                                // Customer first, with the new note, then the override; a failure
                                // stops the loop and leaves earlier rows saved.
                                persistence.save(c);
    		                	persistence.save(co);    		                
	                        } catch (Exception ex) {
	                            log.error("", ex);
	                            Popup.error
	                                ("Could not save Overrides due to: " + ex.getMessage());
	                            return;
	                        }
	                    }
               	}
           	}
           	
           	// Shown whenever the loop finishes, even if no row changed.
           	Popup.success("Save Complete!");
        }
    }
    
    /**
     * Action invoked when the user selects the "delete" button.
     * 
     */
    class DeleteAction implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
            HibernatePersistenceService persistence = 
            		HibernatePersistenceService.getInstance();
           	 
            // delete the override of the selected row
           	int i = table.getSelectedRow();
           	if (i >= 0 && table.getValueAt(i, 4) != null) {
                CustomerOverride co = (CustomerOverride) table.getValueAt(i, 6);
                
                try {
                    // Deletes the override object held in column 6 of that row.
                    persistence.delete(co);
                } catch (Exception e) {
                    log.error("", e);
                    Popup.error
                        ("Could not delete Override due to: " + e.getMessage());
                    return;
                }
           	} else {
           		return;
           	}
           	
           	// Reloads the table on the event thread, without the progress dialog that Load uses,
           	// so the deleted variance disappears from the list.
           	populateTable();
           	
           	Popup.success("Delete Complete!");
        }
    }
}
