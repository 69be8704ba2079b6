package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.InvoiceData;
import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
import javax.swing.table.TableModel;

/**
 * Form for building the income forecast PDF report.
 */
public class IncomeForecastForm extends BasePanel
{
  /**
     * Constructor for the IncomeForecastForm object
     *
     * @param title
     * @param imageTitle   Description of the Parameter
     */
  public IncomeForecastForm( String title, String imageTitle )
  {
    super( title, imageTitle );
    // Field initializers run right after super() returns, so this assignment overwrites the empty
    // default on the field.
    this.titleImage = imageTitle;
  }

  private String titleImage = "";

  /**
     * Builds the form controls.
     */
  public void buildForm()
  {
    // Build Title Box
    buildTitleBorder( "Income Forcast",
                      50, 70, 650, 475, this, true );

    // Report Box
    buildTitleBorder( "Report Criteria", 65, 95, 225, 405 );

    // Sort By
    buildTitleBorder( "Sort By:", 75, 115, 200, 80 );

    // Sort By Radio Buttons
    ButtonGroup group = new ButtonGroup();
    // Each ButtonGroup keeps at most one button selected, and one default is selected per group
    // here, so the report always has a sort order.
    this.sortByAlpha = this.buildRadioButton( "Alpha", 85, 130, 200, 20, group );
    this.sortByAlpha.setSelected( true );
    this.sortByWhere = this.buildRadioButton( "Region", 85, 150, 200, 20, group );
    this.sortByAccountNumber = this.buildRadioButton( "Account#", 85, 170, 200, 20, group );

    // Product Type:
    this.buildTitleBorder( "Product Type:", 75, 196, 200, 60 );

    // Product Type Radio Buttons
    ButtonGroup group2 = new ButtonGroup();
    this.productTypeAll = this.buildRadioButton( "All", 85, 211, 200, 20, group2 );
    this.productTypeAll.setSelected( true );
    this.productTypeSelected = this.buildRadioButton( "Selected", 85, 231, 200, 20, group2 );
    // Choosing Selected opens the product picker at once.
    this.productTypeSelected.addActionListener( new PopupProductsAction() );
    // Date Range
    this.buildTitleBorder( "Date Range:", 75, 260, 200, 106 );

    // Date Range Radio Buttons
    ButtonGroup group3 = new ButtonGroup();
    this.dateRangeSelected = this.buildRadioButton( "Select Range", 85, 275, 150, 20, group3 );
    this.dateRangeSelected.setSelected( true );
    // Start Date
    this.buildLabel( "Start", false, 87, 295, 50, 20 );
    this.startDate = this.buildFormattedTextField( 115, 295, 100, 20, "##/##/####" );
    // The start date defaults to today and the end date to one year later, both written in the
    // ##/##/#### mask.
    this.startDate.setText( DateUtil.formatDate( new Date() ) );
    // The cast assumes this panel already sits inside a JFrame when buildForm() runs.
    DateButton dateButton = new DateButton( ( JFrame ) this.getTopLevelAncestor(), this.startDate );
    dateButton.setBounds( 215, 295, 20, 20 );
    dateButton.setText( "..." );
    this.add( dateButton );

    // End Date
    this.buildLabel( "End", false, 90, 325, 50, 20 );
    this.endDate = this.buildFormattedTextField( 115, 325, 100, 20, "##/##/####" );
    Calendar cal = new GregorianCalendar();
    cal.add( Calendar.YEAR, 1 );
    this.endDate.setText( DateUtil.formatDate( cal.getTime() ) );
    DateButton dateButton2 = new DateButton( ( JFrame ) getTopLevelAncestor(), endDate );
    dateButton2.setBounds( 215, 325, 20, 20 );
    dateButton2.setText( "..." );
    this.add( dateButton2 );

    // Offset Box
    this.buildTitleBorder( "Offset:", 75, 370, 200, 115 );
    // Offset Radio buttons
    ButtonGroup offsetGroup = new ButtonGroup();
    this.offSetNone = this.buildRadioButton( "None", 85, 385, 100, 20, offsetGroup );
    this.offSetNone.setSelected( true );
    this.offsetPercent = buildRadioButton( "Percentage (e.g. 25%)", 85, 405, 150, 20, offsetGroup );
    this.percentage = buildTextField( 235, 405, 30, 20, 10, "AN" );
    this.offsetFixed = buildRadioButton( "Fixed (e.g. 10.00)", 85, 430, 130, 20, offsetGroup );
    this.fixed = buildTextField( 215, 430, 50, 20, 30, "N" );
    this.salesRadio = this.buildCheckBox( 85, 455, 145, 20, "+/- Sales % (e.g. 25%)" );
    // Sales Percent Text Field
    this.sales = buildTextField( 235, 455, 30, 20, 30, "N" );
    // Create Report Button
    this.buildIconButton( "Create Report", 75, 502, 160, 25, new ForecastReportAction(), "" );

    // Logo image
    this.buildImageLabel( 342, 85, 227, 452, "forecast.gif" );

    // Background images
    this.buildImageLabel( 66, 101, 220, 398, "white.gif" );
    // Components added later are painted beneath earlier ones, so the background images go last to
    // stay behind the controls.
    this.buildImageLabel( 51, 79, 647, 464, "background.gif" );
  }

  // Text Fields
  JTextField percentage = null;
  JTextField fixed = null;
  JTextField sales = null;

  // Radio Buttons
  JRadioButton sortByWhere = null;
  JRadioButton sortByAlpha = null;
  JRadioButton sortByAccountNumber = null;

  JRadioButton productTypeAll = null;
  JRadioButton productTypeSelected = null;

  JRadioButton dateRangeAll = null;
  JRadioButton dateRangeSelected = null;

  // Offset
  JRadioButton offSetNone = null;
  JRadioButton offsetPercent = null;
  JRadioButton offsetFixed = null;

  //+/- Sales Percentage
  JCheckBox salesRadio = null;

  // Date range
  JTextField startDate = null;
  JTextField endDate = null;


  /**
     * Generates the forecast report in a background thread while showing a progress dialog.
     */
  class ForecastReportAction implements ActionListener, HTMLConstants, Runnable
  {
    JDialog inProgressDialog = null;


    /**
         * Shows the progress dialog and starts report generation.
         *
         * @param e
         */
    public void actionPerformed( ActionEvent e )
    {

      JOptionPane ipw = new JOptionPane( null, JOptionPane.INFORMATION_MESSAGE,
                                         JOptionPane.YES_NO_CANCEL_OPTION,
                                         new ImageIcon( this.getClass().
                                                        getClassLoader()
                                                        .getResource( "inprogress.gif" ) ) );
      this.inProgressDialog = ipw.createDialog( null, "Generating Report" );

      // With an empty option list the dialog shows no Yes, No or Cancel buttons.
      ipw.setOptions( new Object[0] );

      Rectangle rect = IncomeForecastForm.this.getCenterRectangle();

      ipw.setBounds( 0, 0, 450, 150 );
      ipw.setMessage( "RPM Invoicing\u2122 is generating your report...\n" +
                      "Please be patient as this may take several seconds.\n\n\n\n\n" );
      this.inProgressDialog.setBounds( rect.x, rect.y, 450, 150 );
      this.inProgressDialog.getContentPane().setLayout( null );
      // The worker starts before show() because the dialog from createDialog is modal, and show()
      // blocks until run() hides it.
      new Thread( this ).start();

      IncomeForecastForm.this.center( this.inProgressDialog, true );
      this.inProgressDialog.show();
    }


    /** Main processing method for the ForecastReportAction object */
    public void run()
    {
      Company company = null;

      try
      {
        // If no company can be obtained, an empty Company is used so the report header can still
        // be built.
        company = CompanyHolder.instance().getCompany();
      }
      catch ( Exception e )
      {
        company = new Company();
      }

      String strStartYear = startDate.getText();
      String strEndYear = endDate.getText();
      FileOutputStream fos = null;

      try
      {

        StringBuffer html2 = new StringBuffer();
        DataService ds = new DataService();

        // Create list of selected products.
        String productList = null;

        // productList stays null when All is chosen. Otherwise it holds the product keys joined by
        // commas, e.g. keys 3 and 7 give "3,7", and an empty selection gives "".
        if ( IncomeForecastForm.this.productTypeSelected.isSelected() )
        {
          productList = "";
          int loopCounter = 0;
          Iterator pi = IncomeForecastForm.this.selectedProducts.iterator();
          while ( pi.hasNext() )
          {
            Product invoiceProduct = ( Product ) pi.next();
            if ( loopCounter != 0 )
            {
              productList += ",";
            }
            productList += invoiceProduct.getKey().toString();
            loopCounter = ( loopCounter + 1 );
          }
        }

        // These are column expressions handed to getForecastReport as the sort order.
        String orderBy = "";

        if ( IncomeForecastForm.this.sortByAccountNumber.isSelected() )
        {
          orderBy = "c.account_number";
        }
        else if ( IncomeForecastForm.this.sortByAlpha.isSelected() )
        {
          orderBy = "c.company_name";

        }
        else if ( IncomeForecastForm.this.sortByWhere.isSelected() )
        {
          orderBy = "c.customer_region_key";
        }

        // Create the criteria string
        StringBuffer criteriaSb = new StringBuffer();
        // Add Date range.
        criteriaSb.append( strStartYear + " - " + strEndYear + " " );

        // Only one offset type is recorded, matching the radio group; the sales adjustment can be
        // added to either.
        if ( IncomeForecastForm.this.offsetFixed.isSelected() )
        {
          criteriaSb.append( "Offset: $" + IncomeForecastForm.this.fixed.getText() + " " );

        }
        else if ( IncomeForecastForm.this.offsetPercent.isSelected() )
        {
          criteriaSb.append( "Offset: " + IncomeForecastForm.this.percentage.getText() + "% " );
        }

        if ( IncomeForecastForm.this.salesRadio.isSelected() )
        {
          criteriaSb.append( "Sales +/-: " + IncomeForecastForm.this.sales.getText() + "% " );
        }

        // Landscape A4, to fit the five columns.
        Document document = new Document( PageSize.A4.rotate() );
        // The file name carries only the day, so a second report on the same day overwrites the
        // first.
        String filePath = "C:/Program Files/sfms/html/temp/IncomeForcaseReport" +
                          DateUtil.formatDate( new Date(), "MM-dd-yyyy" ) + ".pdf";
        fos = null;
        fos = new FileOutputStream( filePath );

        PdfWriter writer = null;
        writer = PdfWriter.getInstance( document, fos );
        writer.open();
        document.addTitle( "RPM TITLE" );
        document.addSubject( "RPM SUBJECT" );
        document.open();

        PageNumberEvent event = new PageNumberEvent( IncomeForecastForm.this, company.getCompanyName(),
                                                     "Income Forecast Report", criteriaSb.toString() );
        writer.setPageEvent( event );
        // Perform the logic for outputting a PDF report here.
        float[] headerwidths =
            {2, 1, 1.5f, 1, 1.5f};
        PdfPTable table = new PdfPTable( headerwidths );
        table.setHeadersInEvent( true );

        table.setWidthPercentage( 100 );

        Color headerColor = new Color( 142, 142, 247 );

        addData( table, "Name", headerColor );
        addData( table, "Account", headerColor );
        addData( table, "Product", headerColor );
        addData( table, "Amount", headerColor, true );
        addData( table, "Forecasted Amount", headerColor, true );
        // The first row, holding the five header cells, is repeated at the top of every page.
        table.setHeaderRows( 1 );

        double totalActualCost = 0;
        double totalProjectedCost = 0;

        List invoiceItems = ds.getForecastReport( DateUtil.parseDate( strStartYear ),
                                                  DateUtil.parseDate( strEndYear ),
                                                  orderBy, productList );
        // Average sales across all items.
        double totalSales = 0;
        double averageSales = 0;

        int n = 0;

        // First pass: the average of cost * qty for one billing cycle over all items, e.g. 10 x 2
        // and 30 x 1 give a total of 50 and an average of 25.
        Iterator i = invoiceItems.iterator();
        while ( i.hasNext() )
        {
          InvoiceData data = ( InvoiceData ) i.next();
          {

            double cost = Double.parseDouble( data.getCost() );
            float qty = Float.parseFloat( data.getQty() );
            double actualCost = cost * qty;
            totalSales = totalSales + actualCost;
            n++;
          }
        }

        averageSales = totalSales / n;

        //Loop through the results and calculate costs
        for ( int itemCounter = 0; itemCounter < invoiceItems.size(); itemCounter++ )
        {
          InvoiceData data = ( InvoiceData ) invoiceItems.get( itemCounter );

          Color classText = new Color( 208, 225, 240 );
          // Apply alternating colors to each row.
          if ( itemCounter % 2 == 0 )
          {
            // This is the color of the background.
            classText = Color.WHITE;
          }
          else
          {
            // This is the color of the background.
            classText = new Color( 208, 225, 240 );
          }

          // Days diff is used to divide by the MaintenceDuration to get number of billing segments
          int segments = 0;

          segments = getNumberSegments( DateUtil.parseDate( strStartYear ),
                                        DateUtil.parseDate( strEndYear ), data.getMaintenceDuration() );

          // Calculate a few values we will need to use.
          double offset = 0;
          double cost = Double.parseDouble( data.getCost() );
          float qty = Float.parseFloat( data.getQty() );
          // Actual amount over the range, e.g. cost 10, qty 2 and 4 segments give 80.
          double actualCost = cost * qty * segments;
          double projectedCost = 0;

          // Offset by fixed amount.
          if ( IncomeForecastForm.this.offsetFixed.isSelected() )
          {
            // A fixed offset is added per unit: (10 + 5) * 2 * 4 = 120.
            projectedCost = ( cost + Double.parseDouble( IncomeForecastForm.this.fixed.getText() ) ) * qty;
            projectedCost = projectedCost * segments;
            // Offset by percentage.
          }
          else if ( IncomeForecastForm.this.offsetPercent.isSelected() )
          {
            // With cost 10, qty 2 and 25%, this gives 20 + 20 * 0.25 = 25, then
            // 25 * 4 segments = 100.
            projectedCost = cost * qty + ( cost * qty *
                ( Float.parseFloat( IncomeForecastForm.this.percentage.getText() ) * .01 ) );
            projectedCost = projectedCost * segments;
          }

          if ( IncomeForecastForm.this.salesRadio.isSelected() )
          {
            // The sales adjustment adds a share of the average per segment, e.g. an average of 25
            // at 20% adds 5 per segment, or 20 over 4 segments.
            double avg = averageSales * ( Float.parseFloat( IncomeForecastForm.this.sales.getText() ) * .01 );
            projectedCost += ( avg * segments );
          }

          totalActualCost += actualCost;
          totalProjectedCost += projectedCost;

          addData( table, data.getCompanyName(), classText );
          addData( table, data.getAccountNumber(), classText );
          addData( table, data.getProductName() + "(" + segments + " Billing Cycles)", classText );
          addData( table, "$" + fmt.format( actualCost ), classText, true );
          // A projected amount of exactly zero, as when no offset or sales option is chosen, is
          // shown as N/A.
          if ( projectedCost != 0 )
          {
            addData( table, "$" + fmt.format( projectedCost ), classText, true );
          }
          else
          {
            addData( table, "N/A", classText, true );
          }
        }

        // Two blank cells shift "Totals:" under the Product column.
        addData( table, "" );
        addData( table, "" );
        addData( table, "Totals:", Color.WHITE, true );
        addData( table, "$" + fmt.format( totalActualCost ), Color.WHITE, true );

        if ( totalProjectedCost != 0 )
        {
          addData( table, "$" + fmt.format( totalProjectedCost ), Color.WHITE, true );
        }
        else
        {
          addData( table, "N/A", Color.WHITE, true );
        }

        // The table must be added before close; the document is closed before the writer and the
        // stream.
        document.add( table );
        document.close();
        writer.close();
        fos.close();
        // Automatically brings up and displays the pdf document.
        WindowLauncher.openURL( "C:/Program Files/sfms/html/temp/IncomeForcaseReport" +
                                DateUtil.formatDate( new Date(), "MM-dd-yyyy" ) + ".pdf" );
      }
      catch ( Exception e1 )
      {
        // Both paths hide the dialog, which releases the blocked show() in actionPerformed.
        hideDialog();
        if ( fos != null )
        {
          try
          {
            fos.close();
          }
          catch ( Exception e2 )
          {
            IncomeForecastForm.this.log.error( "", e2 );
          }
        }
        Popup.error( "Problem creating report!" );
        IncomeForecastForm.this.log.error( "", e1 );
      }

      hideDialog();
    }

    private void hideDialog()
    {
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          ForecastReportAction.this.inProgressDialog.hide();
        }
      } );
    }
  }

  /**
     * Adds a left-aligned cell with a white background to the table.
     *
     * @param table The table to add the cell to
     * @param text  The cell text
     */
  public void addData( PdfPTable table, String text )
  {
    // Defaults to a white background with left alignment.
    addData( table, text, Color.WHITE, false );
  }

  /**
     * Adds a left-aligned cell to the table.
     *
     * @param table The table to add the cell to
     * @param text  The cell text
     * @param color The cell background color
     */
  public void addData( PdfPTable table, String text, Color color )
  {
    addData( table, text, color, false );
  }

  /**
     * Adds a cell to the table.
     *
     * @param table      The table to add the cell to
     * @param text       The cell text
     * @param color      The cell background color
     * @param alignRight Whether the text is right aligned
     */
  public void addData( PdfPTable table, String text, Color color, boolean alignRight )
  {
    PdfPCell c = new PdfPCell( new Phrase( text,
                                           new Font( Font.HELVETICA, 10, Font.NORMAL ) ) );
    if ( alignRight )
    {
      c.setHorizontalAlignment( Element.ALIGN_RIGHT );
    }
    // The cells have no borders, and a minimum height of 15 keeps empty cells from collapsing.
    c.setBorder( 0 );
    c.setMinimumHeight( 15 );
    c.setBackgroundColor( color );
    table.addCell( c );
  }

  /**
     * Gets the numberSegments 
     *
     * @param  startDate          The date of the first maintenence segment.
     * @param  endDate            The date of the last possible maintenence segment.
     * @param  maintenceSchedule  The length of a maintenence segment in days.
     *
     * @return                    The numberSegments value
     */
  private int getNumberSegments( Date startDate, Date endDate, String maintenceSchedule )
  {
    // A non-numeric duration throws NumberFormatException, and a duration of zero returns 0
    // instead of dividing by zero.
    long schedule = Long.parseLong( maintenceSchedule );
    if ( schedule == 0 )
    {
      return 0;
    }

    long days = -1;
    // Whole days, truncated, e.g. 365 days with a 30-day schedule gives 12 segments.
    days = ( endDate.getTime() - startDate.getTime() ) / 1000 / 60 / 60 / 24;
    // The count goes through a String to become an int, so it must fit in an int or parsing
    // throws.
    int segments = new Integer( days / schedule + "" ).intValue();
    return segments;

  }

  JTable productsTable = null;

  Vector selectedProducts = new Vector();
  /**
   * Shows a dialog for picking the products to include in the report.
   */
  class PopupProductsAction implements ActionListener
  {

    /**
         * Shows the product selection dialog and stores the chosen products.
         *
         * @param e
         */
    public void actionPerformed( ActionEvent e )
    {

      JPanel mainPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
      JOptionPane ipw = new JOptionPane( null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION );
      JDialog inProgressDialog = ipw.createDialog( null, "Select Product(s)" );

      ipw.setOptions( new Object[0] );
      inProgressDialog.setContentPane( mainPanel );

      inProgressDialog.setSize( 350, 300 );

      IncomeForecastForm.this.center( inProgressDialog, true );

      JLabel label = new JLabel( "Select Product(s)" );
      mainPanel.add( label );

      // There are at least 100 rows; rows past the product count keep null cells, which the null
      // check after Save skips.
      String[][] dataValues2 = new String[100][2];

      String[] columnNames2 =
          {"<html><b>X</b></html>", "Product Name"};

      TableModel dataModel2 =
          new DefaultTableModel( dataValues2, columnNames2 )
          {
            /**
             * Returns the Class of the data
             *   for a column so it can use the proper model
             *   to display it
             */
            public Class getColumnClass( int columnIndex )
            {
              // Returning Boolean for column 0 makes JTable draw and edit that column as check
              // boxes.
              Class c;
              if ( columnIndex == 0 )
              {
                // Selection column is shown as a check box.
                c = Boolean.class;
              }
              else
              {
                // Product column.
                c = com.welravel.data.Product.class;
              }
              return c;
            }
            public boolean isCellEditable( int row, int column )
            {
              // Only the selection column is editable.
              if ( column == 0 )
              {
                return true;
              }
              else
              {
                return false;
              }
            }
          };

      IncomeForecastForm.this.productsTable = new JTable( dataModel2 );

      IncomeForecastForm.this.productsTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 35 );
      IncomeForecastForm.this.productsTable.getTableHeader().setReorderingAllowed( false );
      IncomeForecastForm.this.productsTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 200 );

      List products = null;

      try
      {
        products = HibernatePersistenceService.getInstance( ).findAll( "Product", "PRODUCT" );
      }
      catch ( Exception e1 )
      {
        log.error( "", e1 );
        products = new Vector();
      }

      int rowCounter = 0;
      Iterator i = products.iterator();
      while ( i.hasNext() )
      {
        Product c = ( Product ) i.next();
        if ( rowCounter >= IncomeForecastForm.this.productsTable.getRowCount() )
        {
          ( ( DefaultTableModel ) dataModel2 ).addRow( new Object[2] );
        }
        IncomeForecastForm.this.productsTable.setValueAt( c, rowCounter, 1 );
        rowCounter++;
      }

      JScrollPane scrollpane2 = new JScrollPane( IncomeForecastForm.this.productsTable );
      scrollpane2.setPreferredSize( new Dimension( 325, 200 ) );

      mainPanel.add( scrollpane2 );

      JButton button = new JButton( "Save" );
      button.setActionCommand( "SAVE" );

      // The dialog is modal, so show() returns only after HideAlert hides it, and wasSavePressed
      // is read after that.
      HideAlert hide = new HideAlert( inProgressDialog );

      button.addActionListener( hide );

      mainPanel.add( button );
      mainPanel.setBackground( Color.WHITE );
      inProgressDialog.show();

      // Update selected products, if necessary
      if ( hide.wasSavePressed )
      {
        // A Save replaces the previous selection entirely.
        IncomeForecastForm.this.selectedProducts = new Vector();
        for ( int counter = 0; counter < IncomeForecastForm.this.productsTable.getRowCount(); counter++ )
        {

          if ( IncomeForecastForm.this.productsTable.getValueAt( counter, 0 ) != null
               && ( ( Boolean ) IncomeForecastForm.this.productsTable.getValueAt( counter, 0 ) ).
                  booleanValue() )
          {
            Product cust = ( Product ) IncomeForecastForm.this.productsTable.getValueAt( counter, 1 );
            IncomeForecastForm.this.selectedProducts.add( cust );
          }
        }

      }
      else
      {
        // Closing the picker without Save falls back to All products.
        IncomeForecastForm.this.productTypeAll.setSelected( true );
        IncomeForecastForm.this.productTypeSelected.setSelected( false );
      }
    }
  }

  /**
   * Hides the dialog and records whether Save was pressed.
   */
  class HideAlert implements ActionListener
  {
    JDialog d = null;
    boolean wasSavePressed = false;


    /**
         * Constructor for the HideAlert object
         *
         * @param j
         */
    public HideAlert( JDialog j )
    {
      this.d = j;
    }


    /**
         * Hides the dialog.
         *
         * @param e
         */
    public void actionPerformed( ActionEvent e )
    {
      // Only the SAVE command sets the flag; any other command just hides the dialog.
      if ( e.getActionCommand().equals( "SAVE" ) )
      {
        this.wasSavePressed = true;
      }

      this.d.hide();
    }
  }


  /**
   * Gets the panel attribute of the IncomeForecastForm object
   *
   * @return   The panel value
   */
  public JPanel getPanel()
  {
    // The form is itself the panel.
    return this;
  }
}
