/*
 * A Swing panel that lists customers with outstanding invoice balances, lets the user tick rows,
 * and then prints or emails statements for the ticked customers. It also writes a PDF report of
 * every customer with a positive balance. Loading runs populateTable on the event thread while a
 * progress dialog is shown, and filters by the combo choice and the selected days-late radio
 * button. The JTable is the shared state between the actions: column 0 holds the tick Boolean and
 * column 2 holds the Customer object. GenerateStatements reads those two columns inside a
 * Hibernate transaction, which it commits only after all work has finished.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.comparator.CustomerComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.EmailSender;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.StatementBuilder;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The inner action classes share the panel's table, combo, radio buttons and labels, so each of
 * them sees whatever the last load left in the table.
 */
public class BatchStatementForm extends BasePanel implements HTMLConstants
{
		
	private Company company = null;
	private String titleImg = "";
	
	public BatchStatementForm(String title, String titleImage)
	{
		super( title,  titleImage);
		this.titleImg  = titleImage;
	}
	
	//----------------------------------------------------------------------
	// Begin Customer Search Stuff
	//----------------------------------------------------------------------
	static JComboBox customers = null;
	/**
	 * The sentinel entry must come first, because getCustomerList treats any item whose text
	 * starts with "--" as a request for all customers, and ClearFormAction resets the combo to
	 * index 0.
	 */
	Vector v = new Vector();	
	JTable table = null;
	
	public void buildForm() 
	{
		
		Company company = null;
		
		try
		{
			// Any exception here, such as a missing company, is swallowed, and the form is then
			// built without the warning banner.
			company = CompanyHolder.instance().getCompany();
			Date lastLateRun = company.getLastLateChargeRun();
			
			// The banner appears when late charges have never been run, or when more than 30 days
			// have passed since the last run. For example, a last run 31 days ago passes the > 30
			// test and shows it.
			if( lastLateRun == null || DayCounter.daysUntil( lastLateRun, new Date() ) > 30 )
			{
			
				JLabel labelCustomerCombo 			= buildLabel( "<html><font size='3' color='black'><b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;You have not applied late charges in 30 days.  You may want to before generating statements.</b></font></html>", false, 55, 40, 630, 35 );
				labelCustomerCombo.setBackground( Color.PINK );
				labelCustomerCombo.setOpaque( true );
				labelCustomerCombo.setBorder( BorderFactory.createLineBorder( Color.BLACK, 1 ) );
			}
				
		}
		catch( Exception ex )
		{ }	
		
		// With a null layout, every component relies on the explicit x, y, width and height passed
		// to the build helpers.
		setLayout(null);

		DataService service	= new DataService();
		List customersList 	= service.getCustomersList(true);
		
		v.add( "--All Customers--" );
		v.addAll( customersList );
		
		// Label for the days-late options
		JLabel labelCustomerCombo 			= buildLabel( "Days Late", false, 40, 120, 90, 20, this );
		// The combo goes into a static field, so every instance of this panel reads and resets the
		// same combo.
		customers 					= buildSearchableComboBox( 40, 160, 300, 20, v );	
		
		buildIconButton( "Load Statements", 	350, 150, 150, 35, new CustomerSelectionAction(), "" );
		buildIconXButton( "Clear Statements", 		510, 150, 150, 35, new ClearFormAction(), "" );		

		buildTitleBorder( "Generate Statements", 10,90,685,470, this, true);	
		buildTopPanel();
		// The background image is added last, and Swing paints later-added siblings underneath
		// earlier ones, so this image stays behind the controls.
		buildImageLabel( 13, 99, 678,460, "background.gif" );			
		
		// The focus request is deferred until pending events are processed, which gives the newly
		// built combo a chance to become focusable.
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					customers.requestFocus();
				}
			});
				
	}
	
	/**
	 * populateTable turns the selected button into a minimum age in days: 0, 30, 60, or 90 for the
	 * last button.
	 */
	JRadioButton radioAny	= null;
	JRadioButton radio30	= null;	
	JRadioButton radio60	= null;
	JRadioButton radio90	= null;	
		
	private void buildTopPanel()
	{
		buildTitleBorder( "Statement Options", 30, 105, 650, 93);	
		ButtonGroup buttonGroup	= new ButtonGroup() ; 
		
		// Selecting this button by default means the first load uses a limit of 0, so no customer
		// is filtered out by age.
		radioAny				= buildRadioButton( "1 or More", 110,120,80,20, buttonGroup ); radioAny.setSelected( true );
		radio30					= buildRadioButton( "30 or More", 190,120,88,20, buttonGroup );
		radio60 				= buildRadioButton( "60 or More", 280,120,88,20, buttonGroup );	
		radio90 				= buildRadioButton( "90 or More", 370,120,88,20, buttonGroup );		

		// The table starts with 500 rows. Filled rows run without gaps from row 0, and an empty
		// Company cell marks the end of the data.
		String rowData[][] =  new String [500][4];

		// The column order is fixed: 0 is the tick box, 1 is the email-status icon, 2 is the
		// Customer, and 3 is the formatted balance. Other code reads cells by these indexes.
		String columnNames[] = 	{
								"<html><b>X</b></html>", 
								"", 
								"Company",
								"Balance",
								};

		TableModel dataModel =  new DefaultTableModel(rowData, columnNames)
		 		{
					// The column class is taken from row 0. Column 0 therefore renders as a
					// checkbox only after clearTable has stored Boolean false there; before that,
					// row 0 is null and the column is treated as Object.
					public Class getColumnClass(int column)
					{
						Class returnvalue;
						if( getValueAt(0, column) == null ) 
						{
							returnvalue = Object.class;
						
						} 
						else 
						{
							returnvalue = getValueAt(0, column).getClass();
						}
				
						return returnvalue;
					}
			
					// Only the tick column can be edited. The Customer and balance cells are
					// written by code alone.
					public boolean isCellEditable(int row, int col)
					{
						return( ( col == 0 ) );
					}
	
		 		};
	
		table = new JTable(dataModel)
				{			
				};

		table.getTableHeader().setReorderingAllowed(false);		
	
		// The tick and icon columns are capped at 25 pixels, and the Company column takes most of
		// the remaining width.
		table.getColumnModel().getColumn(0).setMaxWidth(25);       
		table.getColumnModel().getColumn(1).setMaxWidth(25);
	
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
	
		table.getTableHeader().setBackground( new Color(208,225,240) );
		// The default header renderer is a JLabel subclass in standard Swing, so setting its
		// preferred height makes the whole header 25 pixels tall.
		JLabel renderer = (JLabel) table.getTableHeader().getDefaultRenderer();		
		renderer.setPreferredSize(new Dimension(0,25));
	    table.getColumnModel().getColumn(3).setCellRenderer( new RightAlignTableCellRenderer() );		
		// The icon column's header delegates straight to the table header's default renderer.
		table.getColumnModel().getColumn(1).setHeaderRenderer(new TableCellRenderer()
				{
					public Component getTableCellRendererComponent(JTable headerTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
					{
						return headerTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(headerTable, value, isSelected, hasFocus, row, column);
					}
				});

		// The mouse listener lets a click on any non-tick cell toggle that row's tick.
		table.addMouseListener( new CheckBoxAction() );  

		JScrollPane scrollpane 	= new JScrollPane(table);
		scrollpane.setBounds(30, 220, 650,250);
		add(scrollpane);  		  

		selectAllorNone				= buildCheckBox( 30,200,150,20,"Select All/None");
		selectAllorNone.addActionListener( new SelectAllNoneAction() );

		// Both statement buttons share the GenerateStatements class. Its run method treats an
		// action command of PRINT as printing and anything else as email.
		buildPrintButton( "Statement Report", 30,510, 165, 25, new StatementReportAction(),"", this );
		buildMailIconButton( "Email Statements", 	  340, 510, 155, 25, new GenerateStatements(), "EMAIL" );
		buildPrintButton( "Print Statements", 	  505, 510, 155, 25, new GenerateStatements(), "PRINT", this );
				
		// populateTable rewrites these two labels after each load.
		counterLabel				= buildLabel( "Count:", false, 380,475,150,20 );	
		totalLabel					= buildLabel( "Total:", false, 530,475,150,20 );
	}
	
	JLabel counterLabel	= null;
	JLabel totalLabel 	= null;
	JCheckBox selectAllorNone 		= null;

	/**
	 * Applies the Select All/None checkbox state to column 0. It stops at the first row whose
	 * Company cell is null or empty, so rows past the loaded data are never ticked.
	 */
	class SelectAllNoneAction implements ActionListener
	{
		public void actionPerformed( ActionEvent ae )
		{
			  
		 	for( int xx = 0;xx < table.getRowCount();xx++ )
			{
				
				if( table.getValueAt(xx, 2) == null || table.getValueAt(xx, 2).equals("" ) )
				{
					break;
				}				
				
				if( selectAllorNone.isSelected() )		
				{
					table.setValueAt( new Boolean( true ), xx, 0 ); 
				
				} 
				else 
				{
					table.setValueAt( new Boolean( false ), xx, 0 );
				}
				
			}				
				  
		}
	}		

	/**
	 * Handles row toggling on mouse release, after JTable has updated the selection. Only the
	 * release event does anything.
	 */
	class CheckBoxAction implements java.awt.event.MouseListener 
	{	

		// Mouse Listener
		public void mouseClicked(MouseEvent event)
		{
		}

		public void mousePressed( MouseEvent event )
		{
		}

		public void mouseReleased( MouseEvent event )
		{

			try
			{
			
				int rows[] = table.getSelectedRows();	
			
				for( int i = 0; i < rows.length; i++ )
				{			
				
					int xx = rows[i];	
					
					// Clicks in column 0 are left to the Boolean cell editor; toggling them here
					// as well would flip the tick twice.
					if( table.getSelectedColumn() != 0 )
					{
						// An empty row is forced to false, and any active edit is cancelled first
						// so the editor cannot write a value back afterwards.
						if( table.getValueAt(xx, 2) == null || table.getValueAt(xx, 2).equals("") )
						{
							if( table.getCellEditor() != null )
							{
								table.getCellEditor().cancelCellEditing();
							}
							
							table.setValueAt( new Boolean( false ), xx, 0 );
												
						} 
						else 
						{							
							// A null tick counts as unticked, so the first click on such a row
							// sets it to true.
							Boolean bb = (Boolean)table.getValueAt(xx, 0);
							
							if( bb != null && bb.booleanValue() )
							{
								table.setValueAt( new Boolean( false ), xx, 0 );
							
							} 
							else 
							{
								table.setValueAt( new Boolean( true ), xx, 0 );
							}
						}				
					}			
				
				}
		
			} 
			catch( Exception ex )
			{
				// Any exception is logged and the click is otherwise ignored.
				log.error( "", ex );
			}
	
		}
	
		public void mouseEntered(MouseEvent event)
		{ }

		public void mouseExited(MouseEvent event)
		{ }

	}		
	
	//----------------------------------------------------------------------
	// End Customer Search Stuff
	//----------------------------------------------------------------------		

	List selectedCustomer		= new ArrayList();

	/**
	 * Loads the table behind a progress dialog. The dialog from createDialog is modal, so show()
	 * blocks until the posted populateTable task hides it.
	 */
	class CustomerSelectionAction implements ActionListener,Runnable 
	{
		JDialog inProgressDialog = null;
		
		public void actionPerformed(ActionEvent ae) 
		{
			JOptionPane ipw = 
							new JOptionPane( null,
							JOptionPane.INFORMATION_MESSAGE ,
							JOptionPane.DEFAULT_OPTION ,
							new ImageIcon( getClass().getClassLoader().getResource( "inprogress.gif" ) ) );
				
			inProgressDialog = ipw.createDialog( null, "Loading Statements" );
			// An empty options array leaves the pane without buttons, so the user cannot dismiss
			// the dialog while loading runs.
			ipw.setOptions( new Object[]{} );	

			Rectangle rect = getCenterRectangle();
			
			ipw.setBounds(0, 0, 450, 150 );
			ipw.setMessage( "RPM Invoicing\u2122 is is loading Statements...\nPlease be patient as this may take several seconds.\n\n\n\n\n" ); 
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150 );
			inProgressDialog.getContentPane().setLayout( null );	
			
			// The thread is started before show() because show() blocks on the modal dialog;
			// starting it afterwards would never run the load.
			new Thread( this ).start();
			
			center( inProgressDialog, true );
			inProgressDialog.show();
		}
			
		public void run()
		{
			// populateTable touches Swing components, so the worker thread only posts it to the
			// event thread. The task runs inside the modal dialog's event loop.
			SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						populateTable();
						// Hiding the dialog releases the blocked show() call in actionPerformed.
						inProgressDialog.hide();
					}
				});
		}
	
	}	
	
	/**
	 * This format uses two fixed decimals and no grouping, so a balance of 1234.5 appears as
	 * "1234.50".
	 */
	DecimalFormat dc2 = new DecimalFormat("#################0.00");
	
	/**
	 * Fills the table from row 0 with no gaps. It skips customers with status "I", customers with
	 * a zero balance, and customers whose oldest outstanding invoice is younger than the chosen
	 * day limit. It then writes the row count and summed balance into the labels.
	 */
	public void populateTable()
	{
		
		clearTable();
		
		Object selectedObject = customers.getSelectedItem();

		// The selected combo item decides the source: a single Customer is reread, the sentinel
		// loads every customer, and any other item yields an empty list.
		selectedCustomer = getCustomerList( selectedObject );
			
		clearTable();
		
		int xx 			= 0;
		double total 		= 0.0;		
		int limit				= 0;
		
		// The final else covers the 90-days button, so a limit is always chosen.
		if( radioAny.isSelected() )
		{
			limit = 0;
			
		} else if( radio30.isSelected() ) 	{
			limit = 30;
		
		} else if( radio60.isSelected() ) 	{
			limit = 60;
			
		}	else	{ 
			limit = 90;			
		}			
		
		for( Iterator iter = selectedCustomer.iterator(); iter.hasNext(); )
		{		
		
			Customer c = (Customer)iter.next();
			
			// Only look at customers thats active
			if( c.getStatus().equals( "I" ) ) continue;
			
			// Only an exactly zero balance is skipped below. A negative balance still gets a row
			// and lowers the total.
			double bal =  c.getOutStandingBalanceInvoices();
			
			// No balance stop right here
			if( bal == 0 ) continue;
					
			// The age is the day count from the oldest outstanding invoice date to now.
			Date last 	= c.getOldestOutstandingInvoiceDate();
			Date now 	= new Date();
			int days = DayCounter.daysUntil( last , now );
			
			// With the 60-day button selected, a customer whose oldest open invoice is 45 days old
			// gives 45 < 60 and is skipped.
			if( days < limit ) continue;
			
			// The table starts with 500 rows, so a 501st matching customer triggers an extra empty
			// row before its cells are written.
			if( xx >= table.getRowCount() )
			{
				((DefaultTableModel)table.getModel()).addRow( new Object[4] );
			}
			
			// A customer with an email address gets the mail icon, and any other customer gets the
			// x icon. This check expects getEmail to return a non-null value.
			if( !c.getEmail().equals( "" ) )
			{
				table.setValueAt( new ImageIcon( BasePanel.class.getClassLoader().getResource( "mail.jpg"  ) ), xx, 1);
			
			} 
			else
			{
				table.setValueAt( new ImageIcon( BasePanel.class.getClassLoader().getResource( "xicon.gif"  ) ), xx, 1);					
			}

			// The Customer object itself is stored so GenerateStatements can cast column 2 back;
			// the default renderer shows its toString.
			table.setValueAt( c, xx, 2);
			table.setValueAt( dc2.format( bal ), xx, 3);		

			total = total + bal;
			
			xx++;
	
		}
		
		// xx equals the number of rows written, because it is incremented only after a row is
		// filled.
		counterLabel.setText( new StringBuffer( "Count:"  ).append( xx ).toString() );
		totalLabel.setText( new StringBuffer( "Total: $"  ).append( fmt.format( total ) ).toString() );
		
	}	
	
	/**
	 * Empties every row, returns the combo to the all-customers sentinel, and unticks Select
	 * All/None. The days-late radio choice is left as it was.
	 */
	class ClearFormAction implements ActionListener
	{
		public void actionPerformed( ActionEvent ae )
		{	
			clearTable();
			customers.setSelectedIndex(0);		
			selectAllorNone.setSelected( false );		
		}
	}

	/**
	 * Resets every row, including rows added beyond the first 500. Column 0 gets Boolean false,
	 * which also makes getColumnClass report Boolean. Nulling column 2 marks the row as empty for
	 * the end-of-data checks.
	 */
	private void clearTable()
	{
	
		for( int xx = 0; xx < table.getRowCount();xx++ )
		{
			table.setValueAt( new Boolean( false ), xx, 0);
			table.setValueAt( null,  xx, 1);
			table.setValueAt( null,  xx, 2);
			table.setValueAt( "",  xx, 3);
		}		
	}	
	
	
	/**
	 * A Customer item is reread through Hibernate by its key, so the balance reflects stored data
	 * rather than the copy held in the combo. Null or unmatched items return an empty list. On
	 * failure the error is logged and whatever list exists is returned.
	 */
	private List getCustomerList( Object o )
	{
		List customerList = new ArrayList();
		
		if( o != null && o instanceof Customer )
		{
			try
			{		
										
				Customer cust1 = (Customer)o;
				
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();						
				Customer cust = (Customer)service.read( Customer.class, cust1.getKey().toString() );			
									
				customerList.add( cust );

			} 
			catch( Exception ex )
			{
				log.error( "", ex );
			}			
		
		} 
		else if( o != null && o.toString().startsWith( "--" ) )	
		{
			
			try
			{
				// Load everything and just move on
				customerList	= HibernatePersistenceService.getInstance().findAll( "Customer", "CUSTOMER" );
				// Collections.sort uses Customer's natural ordering. If the sort throws, the
				// loaded but unsorted list is still returned.
				Collections.sort(customerList);			
			
			} 
			catch( Exception ex )
			{
				log.error( "", ex );
			}

		} 		
		return customerList;
	}
	
	/**
	 * Checks that at least one row is ticked and asks for confirmation. It then shows a progress
	 * dialog while a worker thread prints or emails the statements. Unlike the load action, run()
	 * does its work on the worker thread itself.
	 */
	class GenerateStatements implements ActionListener, Runnable 
	{	
		JDialog inProgressDialog = null;
		/**
		 * The action command is stored here before the thread starts, so run() can read it without
		 * the event.
		 */
		String action = "";
	
		public void actionPerformed(ActionEvent ae) 
		{
			
			// Do some checking to make sure we have good customer
			// and data
			boolean somethingChecked = false;
			
			// A null tick counts as unticked; the scan stops at the first ticked row.
			for( int xx = 0; xx < table.getRowCount(); xx++ )
			{
				Boolean bb = (Boolean)table.getValueAt(xx, 0);
				
				if( bb != null && bb.booleanValue() )
				{
					somethingChecked = true;
					break;
				}

			}
				
			if( !somethingChecked )
			{
				Popup.error( "You must select at least one row from the table" );
				return;
			}
			
			int ans = 
				Popup.confirm( "Are you sure you want to generate Statements for these records?<br>This may take several minutes depending on the number of<br>Statements to generate." );
					
			// Any answer other than Yes, including closing the dialog, cancels without starting
			// the thread.
			if( ans != JOptionPane.YES_OPTION ) return;				
			
			action = ae.getActionCommand();			 
			
			JOptionPane ipw = 
							new JOptionPane( null,
							JOptionPane.INFORMATION_MESSAGE ,
							JOptionPane.DEFAULT_OPTION ,
							new ImageIcon( getClass().getClassLoader().getResource( "inprogress.gif" ) ) );
				
			inProgressDialog = ipw.createDialog( null, "Generating Statements" );
			ipw.setOptions( new Object[]{} );	

			Rectangle rect = getCenterRectangle();
			
			ipw.setBounds(0, 0, 450, 150 );
			ipw.setMessage( "RPM Invoicing\u2122 is generating your Statements...\nPlease be patient as this may take several seconds.\n\n\n\n\n" ); 
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150 );
			inProgressDialog.getContentPane().setLayout( null );	
			
			new Thread( this ).start();
			
			center( inProgressDialog, true );
			inProgressDialog.show();
					
		}	
		
		public void run()
		{
			// Print or email the statements for the checked rows
			List invoices 		= new ArrayList();
			Company company 	= null;
				
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();		
	
			try
			{		
				// The transaction covers the whole batch. Any exception below jumps to the
				// rollback, and commit happens only after every statement is handled.
				service.beginTransaction();
				
				try
				{
					company = CompanyHolder.instance().getCompany();
				
				} 
				catch( Exception ex)
				{
					// The error is shown and then rethrown, so a missing company still reaches the
					// rollback path.
					Popup.error( "It appears that your company information has not be set up.<br>You MUST set up you company information through the Maintenance tab" );
					throw ex;
					
				}						
	
				// This local list shadows the static combo field within run().
				List customers 		= new ArrayList();
				
				for( int xx = 0; xx < table.getRowCount(); xx++ )
				{
					Boolean bb = (Boolean)table.getValueAt(xx, 0);
					
					if( bb != null && bb.booleanValue() )
					{
						Customer c = (Customer)table.getValueAt(xx, 2);
						customers.add( c );
					}
				}
											
				// Printing passes all ticked customers to one batch call, while email builds and
				// sends one statement per customer.
				if( action.equals( "PRINT" ) )
				{
					
					StatementBuilder sb = new StatementBuilder();
					sb.batchInvoice( customers, company );
					
					inProgressDialog.hide();				
					
				} 
				else 
				{
					// Email out the rest
					String port = getPort();
					String ip = getIP();
					
					// If the address or port is blank, the user is asked to configure SMTP.
					// Declining throws, which sends control to the rollback path.
					getEmailInfo(service, port, ip);
		
					// Each checked customer gets its statement as an attached PDF.
					for( Iterator iter = customers.iterator(); iter.hasNext(); )
					{
						Customer c = (Customer)iter.next();		
						String path = new StatementBuilder().buildStatement( c, company, false );
						// A statement that could not be built is not sent.
						if( path == null )
							continue;
				
						// Send it off
						EmailSender.sendAttachment(  company.getEmail(),
																	c.getEmail(),
																	new StringBuffer( "New invoice from " ).append( company.getCompanyName() ).toString(),
																	"",
																	path );
				
					}
					
					// The dialog is hidden only after the last email has been sent.
					inProgressDialog.hide();					
				}
			} 
			catch( Exception ex )
			{
				// A failure hides the dialog, rolls back, and returns before the success message.
				log.error( "Problem batching invoices, Rolling back!!!", ex );	
				inProgressDialog.hide();
					
				try
				{
					service.rollbackTransaction();
				} 
				catch( Exception ex2 )
				{
					log.error( "Could not rollback batch invoice", ex2 );	
				}	
				return;						
			}
			
			try
			{
				// A commit failure also rolls back, but emails already sent are not recalled by
				// that rollback.
				service.commitTransaction();	
			} 
			catch( Exception ex )
			{
				log.error( "Problem batching statements, Rolling back!!!", ex );	
					
				try
				{
					service.rollbackTransaction();
				} 
				catch( Exception ex2 )
				{
					log.error( "Could not rollback batch invoice", ex2 );	
				}	
				return;		
			}
						
			// Only the email path reports success; printing ends silently.
			if( !action.equals( "PRINT" ) )
			{
				Popup.success( "Your emails have been sent" );
			}
		}
	
		/**
		 * Asks the user for the SMTP settings when they are missing
		 * @param service
		 * @param port
		 * @param ip
		 * @throws Exception
		 */
		private void getEmailInfo(HibernatePersistenceService service, String port, String ip) throws Exception
		{
			
			// Both settings come back as "" when their Config row is missing, so either missing
			// row triggers the prompt.
			if( ip.equals("") || port.equals("") )
			{
				int ans1 = 
					Popup.confirm( "Your email settings have not been configured,<br> would you like to configure then now?" );
		
				if( ans1 != JOptionPane.YES_OPTION ) 
				{
					// This exception aborts run() and leads to the rollback.
					throw new RuntimeException( "STOP SAVE AND ROLLBACK" );
									
				} 
				else 
				{
					// The two values are saved under the same codes that getIP and getPort read,
					// and both are saved only after both prompts are answered.
					String ipIn = Popup.input( "Enter the IP address for your SMTP server" ); 				
					Config config 			= new Config();
					config.setCode( "SMTP_ADDRESS" );
					config.setValue( ipIn );
					
					String portIn = Popup.input( "Enter the PORT for your SMTP server" ); 				
					Config config1 			= new Config();
					config1.setCode( "SMTP_PORT" );
					config1.setValue( portIn );		
										
					ConfigHolder.instance().saveConfig( config );
					ConfigHolder.instance().saveConfig( config1 );					
				}
				
			}	
		}		
		
	}
	
	/**
	 * Returns "" when no SMTP_ADDRESS config exists, which getEmailInfo treats as not configured.
	 */
	private String getIP() throws Exception
	{
		Config config = ConfigHolder.instance().getConfig( "SMTP_ADDRESS" );
		String ip = "";
		
		if( config != null )
		{			
			ip = config.getValue();
		}

		return ip;		
	}
	
	/**
	 * Returns "" when no SMTP_PORT config exists, with the same meaning for getEmailInfo.
	 */
	private String getPort() throws Exception
	{
	
		Config config = ConfigHolder.instance().getConfig( "SMTP_PORT" );
		String port = "";
		
		if( config != null )
		{			
			port = config.getValue();
		}
		
		return port;		
	}			
	
	/**
	 * Builds a PDF report independent of the table and its filters. It loads all customers, sorts
	 * them by name, writes one row for each customer with a positive balance plus a grand-total
	 * row, and then opens the file.
	 */
	class StatementReportAction implements ActionListener, HTMLConstants, Runnable 
	{
	
		JDialog inProgressDialog = null;
		
		public void actionPerformed(ActionEvent ae)
		{		
			JOptionPane ipw = 
							new JOptionPane( null,
							JOptionPane.INFORMATION_MESSAGE ,
							JOptionPane.DEFAULT_OPTION ,
							new ImageIcon( getClass().getClassLoader().getResource( "inprogress.gif" ) ) );
				
			inProgressDialog = ipw.createDialog( null, "Generating Report" );
			ipw.setOptions( new Object[]{} );	

			Rectangle rect = getCenterRectangle();
			
			ipw.setBounds(0, 0, 450, 150 );
			ipw.setMessage( "RPM Invoicing\u2122 is generating your report...\nPlease be patient as this may take several seconds.\n\n\n\n\n" ); 
			inProgressDialog.setBounds(rect.x, rect.y, 450, 150 );
			inProgressDialog.getContentPane().setLayout( null );	
			
			new Thread( this ).start();
			
			center( inProgressDialog, true );
			inProgressDialog.show();				
		}


		public void run()
		{

			boolean hasRows 				= false; 
			HibernatePersistenceService service 	= HibernatePersistenceService.getInstance();
			List customers 					= null;
			StringBuffer sb				= new StringBuffer();
			
			try
			{
				sb.append( "All Customers\n" );					
				customers	= service.findAll("Customer","CUSTOMER");
			} 
			catch( Exception ex)
			{
				// If the customers cannot be loaded, the dialog is hidden and no report is written
				// or opened.
				log.error("", ex );				
				inProgressDialog.hide();
				return;
			}

			CustomerComparator comparator = new CustomerComparator( CustomerComparator.NAME );
			Collections.sort( customers, comparator );
	
			Date now 		= new Date();
			
			double totalGrand		= 0.0;
			double totalGrandFinance= 0.0;
				
			int ii 								= 0;	
			
			try 
			{						
				Document document = new Document();					
						
				// The file name carries the run date, so a second report on the same day
				// overwrites the first. The launch at the end rebuilds this name from the current
				// date, so the two expressions must stay in step.
				String fName				= new StringBuffer( "C:/Program Files/sfms/html/temp/StatementReport" ).append( DateUtil.formatDate( new Date(), "MM-dd-yyyy" ) ).append( ".pdf" ).toString();
			   FileOutputStream	fos		= null;
			   fos 					 						= new FileOutputStream( fName );            					
				PdfWriter writer 									= null;								
				writer 												= PdfWriter.getInstance(document, fos);
				writer.open();
				document.addTitle( "RPM Invoicing TITLE" );
				document.addSubject( "RPM Invoicing SUBJECT" );
				
				document.open();	
				PdfPTable spacerTable = new PdfPTable(1);		
				spacerTable.setWidthPercentage( 100 );
				addData(spacerTable, "");	
				addData(spacerTable, "_____________________________________________________________________________________________");	
				addData(spacerTable, "");
				PdfPTable titletable = new PdfPTable(8);		
				titletable.setWidthPercentage( 100 );

				// A one-column table holds the heading text gathered in sb.
				PdfPTable title = new PdfPTable(1);		
				title.setWidthPercentage( 100 );
				addData( title, sb.toString()  );		
				document.add( title );					

				Company m = null;
				try
				{
					// The company name feeds the page event. Only a RuntimeException is caught
					// here; in that case the output stream is closed and the report is abandoned.
					m = CompanyHolder.instance().getCompany();
				
				} 
				catch( RuntimeException ex )
				{
					inProgressDialog.hide();
					Popup.error( "You customer information has not<br>been setup.  Please setup you company before<br>running this report." );
					fos.close();
					return;
				}				
			
				PageNumberEvent page = new PageNumberEvent( BatchStatementForm.this, m.getCompanyName(), "Statement Report", "" );
				writer.setPageEvent( page );			
				
				// The 3:1 widths give the customer column 75% of the table width and the balance
				// column 25%.
				float[] width		= {3f,1f};
				PdfPTable table 	= new PdfPTable( width );
				table.setHeadersInEvent(true);			
				table.setWidthPercentage( 100 );
			
				Color head = new Color(142,142,247);
			
				addData(table, "Customer", head );
				addData(table, "Balance", head, true );				

				Color bg 						= new Color(208,225,240);	
				boolean somethingMatched 	= false;
				int counter 					= 0;

				for( Iterator iter = customers.iterator(); iter.hasNext(); )
				{
					
					Customer customer = (Customer)iter.next();
					
					// counter counts printed rows, not customers, so shading alternates by visible
					// row: counter 0 is white, 1 is light blue, and so on.
					if( counter % 2 == 0 )
					{
						bg = Color.WHITE;
						
					} 
					else 
					{
						bg = new Color(208,225,240);
					}	
						
					double bal =  customer.getOutStandingBalanceInvoices();
					
					// Zero and negative balances are both excluded from the report, unlike the
					// statement table, which keeps negative balances.
					if( bal <= 0 ) continue;
	
					totalGrand 					= totalGrand + bal;
					
					double total					= 0.0;
					
					addData( table, customer.getCompanyName(), bg );
					addData( table, fmt.format( bal ), bg, true );
					
					counter++;

					somethingMatched = true;
					
				}
			
				// Add Grand Totals
				if( !somethingMatched )
				{ 				
					// With no matching rows, the method returns before the table is added and
					// before the viewer is launched.
					inProgressDialog.hide();
					Popup.error( "No data has been found that match your criteria.<br>Try broadening you search criteria." );
					return;
					
				} 
				else 
				{

					// In a two-column table, the two empty cells form a blank row, and the next
					// two cells form the count and grand-total row.
					addData( table, "");
					addData( table, "");
					addData( table, new StringBuffer( "# of Statements: " ).append( counter ).append( "          Grand Total:" ).toString(), Color.WHITE, true );	
					addData( table, fmt.format( totalGrand ), Color.WHITE, true );						
	
				}
				
									
				// The table is added before closing, and the document is closed before the writer
				// and the underlying stream.
				document.add( table );
	      		document.close();
				writer.close();				    		
				fos.close();	 				   		
				  			
			} 
			catch( Exception ex ) 
			{					
				// Errors are logged here, but the code still goes on to hide the dialog and launch
				// the viewer.
				System.out.println("Document Exception!");					
				log.error( "", ex );
			} 

			inProgressDialog.hide();		
			
			// Opens the dated PDF in the system viewer, even if writing it failed.
			WindowLauncher.openURL( new StringBuffer ( "C:/Program Files/sfms/html/temp/StatementReport" ).append(  DateUtil.formatDate( new Date(), "MM-dd-yyyy" ) ).append( ".pdf" ).toString() );
		}					
	}	
	
}
