/*
 * Builds a report screen whose controls choose one of eight tabular PDF reports, a sort key,
 * filters on customers, products, regions and sales reps, and a date range. Create Report hands
 * createReport to a worker thread behind a modal progress dialog. createReport dispatches on the
 * combo index to a report method that gathers and sorts data into string rows ending with a Totals
 * row, and writeReport turns those rows into a PDF and returns its path. The Selected buttons open
 * pickers through pick, whose ticked keys fill the selected sets the reports filter on.
 */
package com.welravel.forms;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.CustomerOverride;
import com.welravel.data.CustomerProductData;
import com.welravel.data.Invoice;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.AgedBalanceComparator;
import com.welravel.data.comparator.CustomerComparator;
import com.welravel.data.comparator.CustomerProductDataComparator;
import com.welravel.data.comparator.InvoiceComparator;
import com.welravel.data.comparator.ProductSoldDataComparator;
import com.welravel.data.comparator.UnearnedRevenueComparator;
import com.welravel.data.hibernate.BaseData;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

/**
 * Form for the PDF reports: pick a report, its sort order, the customers, products, regions and
 * sales reps it covers and its date range.
 */
public class ReportsForm extends BasePanel
{
  public ReportsForm( String title, String imageTitle )
  {
    super( title, imageTitle );
  }

  /**
   * The order of these names fixes the indexes createReport switches on.
   */
  static final String[] REPORTS = { "Aged Balance", "Unearned Revenue", "Invoices", "Customer Products",
                                    "Product Sales", "Renewals Due", "Balance Forward", "Price Variance" };

  JComboBox report = null;

  /**
   * These buttons form one group. Each report maps the chosen button to its own comparator key,
   * and a button a report has no key for falls back to that report's default order.
   */
  JRadioButton sortByAlpha = null;
  JRadioButton sortByWhere = null;
  JRadioButton sortByAccountNumber = null;
  JRadioButton sortByClientGroup = null;
  JRadioButton sortByProduct = null;

  /**
   * Each All/Selected pair decides whether its key set is applied; with All on, the set is ignored
   * even if it still holds earlier picks.
   */
  JRadioButton customersAll = null;
  JRadioButton customersSelected = null;
  JRadioButton productsAll = null;
  JRadioButton productsSelected = null;
  JRadioButton regionsAll = null;
  JRadioButton regionsSelected = null;
  JRadioButton salesRepsAll = null;
  JRadioButton salesRepsSelected = null;

  /**
   * Select Range is on by default; the two fields hold text in the ##/##/#### mask and are parsed
   * only when a report runs.
   */
  JRadioButton dateRangeAll = null;
  JRadioButton dateRangeSelected = null;
  JTextField startDate = null;
  JTextField endDate = null;

  /**
   * Keys of the rows ticked in the popups; read only while the matching Selected button is on.
   */
  Set selectedCustomers = new HashSet();
  /**
   * Product keys are checked only by the customer products and product sales reports, not by
   * getCustomers.
   */
  Set selectedProducts = new HashSet();
  Set selectedRegions = new HashSet();
  Set selectedSalesReps = new HashSet();

  public void buildForm()
  {
    buildTitleBorder( "Reports", 50, 70, 650, 390, this, true );
    buildTitleBorder( "Report Criteria", 65, 95, 450, 345 );

    buildLabel( "Report:", false, 75, 110, 60, 20 );
    report = buildComboBox( 135, 110, 200, 20, new Vector( Arrays.asList( REPORTS ) ) );

    buildTitleBorder( "Sort By:", 75, 140, 200, 110 );
    ButtonGroup sortGroup = new ButtonGroup();
    sortByAlpha = buildRadioButton( "Alpha", 85, 155, 180, 18, sortGroup );
    sortByAlpha.setSelected( true );
    sortByWhere = buildRadioButton( "Region", 85, 173, 180, 18, sortGroup );
    sortByAccountNumber = buildRadioButton( "Account#", 85, 191, 180, 18, sortGroup );
    sortByClientGroup = buildRadioButton( "Client Group", 85, 209, 180, 18, sortGroup );
    sortByProduct = buildRadioButton( "Product", 85, 227, 180, 18, sortGroup );

    // Choosing Selected opens the picker at once, as on the income forecast form.
    ButtonGroup customerGroup = new ButtonGroup();
    buildTitleBorder( "Customers:", 290, 140, 210, 45 );
    customersAll = buildRadioButton( "All", 300, 158, 60, 20, customerGroup );
    customersAll.setSelected( true );
    customersSelected = buildRadioButton( "Selected", 365, 158, 100, 20, customerGroup );
    // The listener runs on each click of Selected, so choosing it again reopens the picker and
    // replaces the earlier set.
    customersSelected.addActionListener( new PopupCustomersAction() );

    ButtonGroup productGroup = new ButtonGroup();
    buildTitleBorder( "Products:", 290, 190, 210, 45 );
    productsAll = buildRadioButton( "All", 300, 208, 60, 20, productGroup );
    productsAll.setSelected( true );
    productsSelected = buildRadioButton( "Selected", 365, 208, 100, 20, productGroup );
    productsSelected.addActionListener( new PopupProductsAction() );

    ButtonGroup regionGroup = new ButtonGroup();
    buildTitleBorder( "Regions:", 290, 240, 210, 45 );
    regionsAll = buildRadioButton( "All", 300, 258, 60, 20, regionGroup );
    regionsAll.setSelected( true );
    regionsSelected = buildRadioButton( "Selected", 365, 258, 100, 20, regionGroup );
    regionsSelected.addActionListener( new PopupRegionsAction() );

    ButtonGroup salesRepGroup = new ButtonGroup();
    buildTitleBorder( "Sales Reps:", 290, 290, 210, 45 );
    salesRepsAll = buildRadioButton( "All", 300, 308, 60, 20, salesRepGroup );
    salesRepsAll.setSelected( true );
    salesRepsSelected = buildRadioButton( "Selected", 365, 308, 100, 20, salesRepGroup );
    salesRepsSelected.addActionListener( new PopupSalesRepAction() );

    // All runs from the first customer or transaction on record to the end date.
    buildTitleBorder( "Date Range:", 75, 260, 200, 110 );
    ButtonGroup dateGroup = new ButtonGroup();
    dateRangeAll = buildRadioButton( "All", 85, 275, 60, 20, dateGroup );
    dateRangeSelected = buildRadioButton( "Select Range", 145, 275, 120, 20, dateGroup );
    dateRangeSelected.setSelected( true );
    buildLabel( "Start", false, 87, 305, 50, 20 );
    // Both date fields start at today's date.
    startDate = buildFormattedTextField( 115, 305, 100, 20, "##/##/####" );
    startDate.setText( DateUtil.formatDate( new Date() ) );
    // Each DateButton is given the field it fills.
    DateButton dateButton = new DateButton( ( JFrame ) getTopLevelAncestor(), startDate );
    dateButton.setBounds( 215, 305, 20, 20 );
    dateButton.setText( "..." );
    add( dateButton );
    buildLabel( "End", false, 90, 335, 50, 20 );
    endDate = buildFormattedTextField( 115, 335, 100, 20, "##/##/####" );
    endDate.setText( DateUtil.formatDate( new Date() ) );
    DateButton dateButton2 = new DateButton( ( JFrame ) getTopLevelAncestor(), endDate );
    dateButton2.setBounds( 215, 335, 20, 20 );
    dateButton2.setText( "..." );
    add( dateButton2 );

    // Create Report runs whichever report the combo shows; Unsold Products only opens a list and
    // writes nothing.
    buildIconButton( "Create Report", 75, 390, 160, 25, new CreateReportAction(), "" );
    buildIconButton( "Unsold Products", 290, 390, 160, 25, new PopupUnSoldProductsAction(), "" );

    // These labels are added last so they sit beneath the controls already placed, since
    // components added earlier paint on top.
    buildImageLabel( 66, 101, 448, 333, "white.gif" );
    buildImageLabel( 51, 79, 647, 379, "background.gif" );
  }

  /**
   * Generates the selected report in a background thread while showing a progress dialog, then
   * opens it.
   */
  class CreateReportAction implements ActionListener, Runnable
  {
    /**
     * Set by actionPerformed before the worker starts, so run always has a dialog to hide.
     */
    JDialog inProgressDialog = null;

    public void actionPerformed( ActionEvent e )
    {
      // The options are cleared below, so the dialog shows only the message and the busy image,
      // with no buttons to dismiss it.
      JOptionPane ipw = new JOptionPane( null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
                                         new ImageIcon( getClass().getClassLoader().getResource( "inprogress.gif" ) ) );
      inProgressDialog = ipw.createDialog( null, "Generating Report" );
      ipw.setOptions( new Object[0] );
      Rectangle rect = getCenterRectangle();
      ipw.setBounds( 0, 0, 450, 150 );
      ipw.setMessage( "RPM Invoicing\u2122 is generating your report...\n" +
                      "Please be patient as this may take several seconds.\n\n\n\n\n" );
      inProgressDialog.setBounds( rect.x, rect.y, 450, 150 );
      inProgressDialog.getContentPane().setLayout( null );
      // The worker starts before show(). The dialog from createDialog is modal, so show() blocks
      // the event thread until run hides the dialog.
      new Thread( this ).start();
      center( inProgressDialog, true );
      inProgressDialog.show();
    }

    public void run()
    {
      try
      {
        // createReport returns the PDF path, which is opened only if no exception was thrown.
        WindowLauncher.openURL( createReport() );
      }
      catch ( Exception e1 )
      {
        // Any failure, whether from the database or the PDF writer, is logged and reported with
        // one generic message.
        log.error( "", e1 );
        Popup.error( "Problem creating report!" );
      }
      finally
      {
        // Hidden from the event thread, so a report done before show() still closes the dialog.
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            inProgressDialog.hide();
          }
        } );
      }
    }
  }

  /**
   * Writes the report chosen in the combo box and returns the path of its PDF.
   */
  String createReport() throws Exception
  {
    // Indexes 0 to 6 map to the first seven REPORTS entries; every other index, including 7, goes
    // to price variance.
    switch ( report.getSelectedIndex() )
    {
      case 0: return agedBalanceReport();
      case 1: return unearnedRevenueReport();
      case 2: return invoicesReport();
      case 3: return customerProductsReport();
      case 4: return productSalesReport();
      case 5: return renewalsReport();
      case 6: return balanceForwardReport();
      default: return priceVarianceReport();
    }
  }

  /**
   * Customers with a balance owed, each with the date of its oldest unpaid invoice.
   */
  String agedBalanceReport() throws Exception
  {
    List customers = getCustomers();
    // Region, Account# and Client Group pick their own comparator keys; Alpha and Product both
    // sort by name.
    int key = sortByWhere.isSelected() ? AgedBalanceComparator.WHERE
              : sortByAccountNumber.isSelected() ? AgedBalanceComparator.ACCOUNT_NUMBER
              : sortByClientGroup.isSelected() ? AgedBalanceComparator.CLIENT_GROUP : AgedBalanceComparator.NAME;
    Collections.sort( customers, new AgedBalanceComparator( key ) );
    List rows = new ArrayList();
    double total = 0;
    for ( Iterator i = customers.iterator(); i.hasNext(); )
    {
      Customer c = ( Customer ) i.next();
      double balance = c.getOutStandingBalanceInvoices();
      // As on the statement report, customers owing nothing are left out.
      if ( balance <= 0 ) continue;
      // Only positive balances enter the total. With balances of 100, 0, -20 and 50, two rows
      // print and the Totals row shows 150.
      total += balance;
      rows.add( new String[] { c.getCompanyName(), c.getAccountNumber(),
                               DateUtil.formatDate( c.getOldestOutstandingInvoiceDate() ), "$" + fmt.format( balance ) } );
    }
    // The Totals row is the last entry in rows, so writeReport shades it like any other row.
    rows.add( new String[] { "Totals", "", "", "$" + fmt.format( total ) } );
    return writeReport( "Aged Balance", new String[] { "Customer", "Account", "Oldest Invoice", "Balance" }, rows );
  }

  /**
   * Per customer, the amount of its active invoice lines not yet recognized by the end date.
   */
  String unearnedRevenueReport() throws Exception
  {
    // The end date is read once and serves as the recognition cut-off for every line; the start
    // date plays no part here.
    Date end = getEndDate();
    List customers = getCustomers();
    // This comparator has no account-number key, so Account# sorts the same way as Alpha.
    int key = sortByWhere.isSelected() ? UnearnedRevenueComparator.REGION
              : sortByClientGroup.isSelected() ? UnearnedRevenueComparator.CLIENT_GROUP : UnearnedRevenueComparator.NAME;
    Collections.sort( customers, new UnearnedRevenueComparator( key ) );
    List rows = new ArrayList();
    double total = 0;
    for ( Iterator i = customers.iterator(); i.hasNext(); )
    {
      Customer c = ( Customer ) i.next();
      double unearned = 0;
      for ( Iterator j = c.getActiveInvoices().iterator(); j.hasNext(); )
      {
        for ( Iterator k = ( ( Invoice ) j.next() ).getTransactions().iterator(); k.hasNext(); )
        {
          Transaction t = ( Transaction ) k.next();
          // A line counts at its full pre-tax fee until it is recognized by the end date;
          // recognized lines add nothing.
          if ( !t.isRecognized( end ) ) unearned += t.getFee().getTotalWithoutTax();
        }
      }
      // Customers whose sum is exactly zero are dropped; a negative sum still prints.
      if ( unearned == 0 ) continue;
      total += unearned;
      rows.add( new String[] { c.getCompanyName(), "$" + fmt.format( unearned ) } );
    }
    rows.add( new String[] { "Totals", "$" + fmt.format( total ) } );
    return writeReport( "Unearned Revenue", new String[] { "Customer", "Unearned" }, rows );
  }

  /**
   * The customers' active invoices dated in the range, newest first.
   */
  String invoicesReport() throws Exception
  {
    List invoices = new ArrayList();
    for ( Iterator i = getCustomers().iterator(); i.hasNext(); )
    {
      // The range dates are read again for each customer, so with All chosen the oldest-date
      // queries in getStartDate run once per customer.
      invoices.addAll( ( ( Customer ) i.next() ).getActiveInvoices( getStartDate(), getEndDate() ) );
    }
    // Sorting the merged list orders the invoices across all customers, not within each one.
    Collections.sort( invoices, new InvoiceComparator( InvoiceComparator.DATE_DESC ) );
    List rows = new ArrayList();
    double total = 0;
    for ( Iterator i = invoices.iterator(); i.hasNext(); )
    {
      Invoice inv = ( Invoice ) i.next();
      // getGrandTotal is a numeric string. It is parsed for the sum and printed unformatted in the
      // Amount column, while the total is formatted.
      total += Double.parseDouble( inv.getGrandTotal() );
      rows.add( new String[] { DateUtil.formatDate( inv.getCreateDate() ), inv.getCode(),
                               inv.getCustomer().getCompanyName(), "$" + inv.getGrandTotal() } );
    }
    // The third column of the Totals row carries the invoice count.
    rows.add( new String[] { "Totals", "", invoices.size() + " Invoices", "$" + fmt.format( total ) } );
    return writeReport( "Invoices", new String[] { "Date", "Invoice#", "Customer", "Amount" }, rows );
  }

  /**
   * One row for each product on each of the customers' active invoices dated in the range.
   * Alpha sorts by customer; Product and Client Group sort by those.
   */
  String customerProductsReport() throws Exception
  {
    List data = new ArrayList();
    for ( Iterator i = getCustomers().iterator(); i.hasNext(); )
    {
      Customer c = ( Customer ) i.next();
      for ( Iterator j = c.getActiveInvoices( getStartDate(), getEndDate() ).iterator(); j.hasNext(); )
      {
        for ( Iterator k = ( ( Invoice ) j.next() ).getTransactions().iterator(); k.hasNext(); )
        {
          Product p = ( ( Transaction ) k.next() ).getProduct();
          // The product filter applies to each invoice line, so a customer may appear with only
          // some of its products.
          if ( productsSelected.isSelected() && !selectedProducts.contains( p.getKey() ) ) continue;
          CustomerProductData d = new CustomerProductData();
          d.setName( c.getCompanyName() );
          d.setProductName( p.getCode() );
          // Customers without a client group get an empty string, so this column is never null.
          d.setClientGroup( c.getClientGroup() == null ? "" : c.getClientGroup().getCode() );
          data.add( d );
        }
      }
    }
    // Product and Client Group sort by those fields; Alpha, Region and Account# all use the
    // customer comparator.
    if ( sortByProduct.isSelected() ) Collections.sort( data, new ProductSoldDataComparator( ProductSoldDataComparator.PRODUCT_NAME ) );
    else if ( sortByClientGroup.isSelected() ) Collections.sort( data, new ProductSoldDataComparator( ProductSoldDataComparator.CLIENT_GROUP ) );
    else Collections.sort( data, new CustomerProductDataComparator() );
    List rows = new ArrayList();
    for ( Iterator i = data.iterator(); i.hasNext(); )
    {
      CustomerProductData d = ( CustomerProductData ) i.next();
      rows.add( new String[] { d.getName(), d.getProductName(), d.getClientGroup() } );
    }
    // The count is of rows, so a product on two invoices counts twice.
    rows.add( new String[] { "Totals", data.size() + " Products", "" } );
    return writeReport( "Customer Products", new String[] { "Customer", "Product", "Client Group" }, rows );
  }

  /**
   * Sales and tax of each product over the range.
   */
  String productSalesReport() throws Exception
  {
    DataService ds = new DataService();
    List rows = new ArrayList();
    double totalSales = 0;
    double totalTax = 0;
    // Every product on record is listed, filtered only by the product picks; the customer, region
    // and sales rep picks do not apply here.
    for ( Iterator i = HibernatePersistenceService.getInstance().findAll( "Product", "PRODUCT" ).iterator(); i.hasNext(); )
    {
      Product p = ( Product ) i.next();
      if ( productsSelected.isSelected() && !selectedProducts.contains( p.getKey() ) ) continue;
      // Sales and tax come from two separate queries, keyed by product code over the same range.
      double sales = ds.getProductSoldAmount( getStartDate(), getEndDate(), p.getCode() );
      double tax = ds.getProductSoldTaxAmount( getStartDate(), getEndDate(), p.getCode() );
      totalSales += sales;
      totalTax += tax;
      rows.add( new String[] { p.getCode(), "$" + fmt.format( sales ), "$" + fmt.format( tax ) } );
    }
    rows.add( new String[] { "Totals", "$" + fmt.format( totalSales ), "$" + fmt.format( totalTax ) } );
    return writeReport( "Product Sales", new String[] { "Product", "Sales", "Tax" }, rows );
  }

  /**
   * The renewal lines falling due in the range, at the price they will renew at.
   */
  String renewalsReport() throws Exception
  {
    // The amounts come back as strings, one per renewal line. They are numbered from 1 in list
    // order, and none of the pickers apply.
    List amounts = new DataService().getRenewalInvoices( getStartDate(), getEndDate() );
    List rows = new ArrayList();
    double total = 0;
    for ( int i = 0; i < amounts.size(); i++ )
    {
      double amount = Double.parseDouble( ( String ) amounts.get( i ) );
      total += amount;
      rows.add( new String[] { String.valueOf( i + 1 ), "$" + fmt.format( amount ) } );
    }
    rows.add( new String[] { "Totals", "$" + fmt.format( total ) } );
    return writeReport( "Renewals Due", new String[] { "Renewal", "Amount" }, rows );
  }

  /**
   * Sales less payments to date, at the start and at the end of the range.
   */
  String balanceForwardReport() throws Exception
  {
    DataService ds = new DataService();
    List rows = new ArrayList();
    // There are two rows and no Totals row: the balance as of the start date and as of the end
    // date.
    rows.add( new String[] { DateUtil.formatDate( getStartDate() ), "$" + fmt.format( ds.getBalanceForward( getStartDate() ) ) } );
    rows.add( new String[] { DateUtil.formatDate( getEndDate() ), "$" + fmt.format( ds.getBalanceForward( getEndDate() ) ) } );
    return writeReport( "Balance Forward", new String[] { "As Of", "Balance" }, rows );
  }

  /**
   * Each customer price override against the product's current default cost.
   */
  String priceVarianceReport() throws Exception
  {
    DataService ds = new DataService();
    // Maps each product code to its current default cost, stored as a string.
    HashMap costs = ds.getUpdatedProductCost();
    List customers = getCustomers();
    int key = sortByWhere.isSelected() ? CustomerComparator.REGION
              : sortByAccountNumber.isSelected() ? CustomerComparator.ACCOUNT_NUMBER
              : sortByClientGroup.isSelected() ? CustomerComparator.CLIENT_GROUP : CustomerComparator.NAME;
    Collections.sort( customers, new CustomerComparator( key ) );
    List rows = new ArrayList();
    double total = 0;
    for ( Iterator i = customers.iterator(); i.hasNext(); )
    {
      Customer c = ( Customer ) i.next();
      // Overrides are fetched for each customer by its key, parsed as an int.
      for ( Iterator j = ds.getAllOverrides( Integer.parseInt( c.getKey().toString() ) ).iterator(); j.hasNext(); )
      {
        CustomerOverride o = ( CustomerOverride ) j.next();
        double cost = Double.parseDouble( ( String ) costs.get( o.getProduct().getCode() ) );
        // Variance is the override price minus the default cost. A price of 120.00 against a cost
        // of 100.00 gives 20.00; prices below cost give negative amounts that reduce the total.
        double variance = Double.parseDouble( o.getPrice() ) - cost;
        total += variance;
        rows.add( new String[] { c.getCompanyName(), o.getProduct().getCode(), "$" + fmt.format( cost ),
                                 "$" + o.getPrice(), "$" + fmt.format( variance ) } );
      }
    }
    rows.add( new String[] { "Totals", "", "", "", "$" + fmt.format( total ) } );
    return writeReport( "Price Variance", new String[] { "Customer", "Product", "Cost", "Price", "Variance" }, rows );
  }

  /**
   * All customers, less those outside the ticked customers, regions and sales reps.
   */
  List getCustomers() throws Exception
  {
    // The filters apply in turn, and a customer must pass every one that is switched on.
    List list = new ArrayList();
    for ( Iterator i = HibernatePersistenceService.getInstance().findAll( "Customer", "CUSTOMER" ).iterator(); i.hasNext(); )
    {
      Customer c = ( Customer ) i.next();
      if ( customersSelected.isSelected() && !selectedCustomers.contains( c.getKey() ) ) continue;
      // A customer with no region or sales rep yields a null key, and HashSet.contains(null) is
      // false unless null was added, so such customers drop out while that filter is on.
      if ( regionsSelected.isSelected() && !selectedRegions.contains( getKey( c.getCustomerRegion() ) ) ) continue;
      if ( salesRepsSelected.isSelected() && !selectedSalesReps.contains( getKey( c.getSalesRep() ) ) ) continue;
      list.add( c );
    }
    return list;
  }

  private Object getKey( BaseData data )
  {
    return data == null ? null : data.getKey();
  }

  /**
   * With All chosen, the range starts at the oldest customer opening or transaction on record.
   * Only imported customers carry an opening date, so there may be none.
   */
  Date getStartDate()
  {
    // With Select Range on, the typed text is parsed as it stands.
    if ( dateRangeSelected.isSelected() ) return DateUtil.parseDate( startDate.getText() );
    DataService ds = new DataService();
    Date customerDate = ds.getOldestCustomerDate();
    Date transactionDate = ds.getOldestTransactionDate();
    // The earlier of the two dates wins, and a missing customer date falls back to the transaction
    // date. If the oldest customer opened after the first transaction, the transaction date is
    // used.
    return customerDate == null || transactionDate.before( customerDate ) ? transactionDate : customerDate;
  }

  Date getEndDate()
  {
    return DateUtil.parseDate( endDate.getText() );
  }

  /**
   * The one PDF path of every report: a header row, then the rows, shaded in turn, with all but
   * the first column right-aligned.
   */
  String writeReport( String name, String[] headers, List rows ) throws Exception
  {
    Company company = CompanyHolder.instance().getCompany();
    // The file name is the report name with its spaces removed, followed by Report and today's
    // date, so running the same report twice on one day overwrites the earlier PDF.
    String filePath = "C:/Program Files/sfms/html/temp/" + name.replaceAll( " ", "" ) + "Report" +
                      DateUtil.formatDate( new Date(), "MM-dd-yyyy" ) + ".pdf";
    Document document = new Document();
    // The stream is opened before the try, so a path that cannot be written fails here with
    // nothing to close; once open, the stream is closed in finally even if writing throws.
    FileOutputStream fos = new FileOutputStream( filePath );
    try
    {
    PdfWriter writer = PdfWriter.getInstance( document, fos );
    writer.open();
    document.addTitle( "RPM TITLE" );
    document.addSubject( "RPM SUBJECT" );
    document.open();
    // Passes the company name, report title and range to the page event. The range uses the
    // computed start date but the end field's raw text.
    writer.setPageEvent( new PageNumberEvent( this, company.getCompanyName(), name + " Report",
                                              DateUtil.formatDate( getStartDate() ) + " - " + endDate.getText() ) );
    PdfPTable table = new PdfPTable( headers.length );
    table.setHeadersInEvent( true );
    table.setWidthPercentage( 100 );
    for ( int i = 0; i < headers.length; i++ ) addData( table, headers[i], new Color( 142, 142, 247 ), i > 0 );
    // Marking the first row as the header makes it repeat on each new page of the table.
    table.setHeaderRows( 1 );
    for ( int r = 0; r < rows.size(); r++ )
    {
      String[] row = ( String[] ) rows.get( r );
      // Rows alternate white and light blue starting from the first data row, so the shade of the
      // Totals row depends on how many rows come before it.
      Color bg = r % 2 == 0 ? Color.WHITE : new Color( 208, 225, 240 );
      for ( int i = 0; i < row.length; i++ ) addData( table, row[i], bg, i > 0 );
    }
    document.add( table );
    document.close();
    writer.close();
    }
    finally
    {
      fos.close();
    }
    return filePath;
  }

  /**
   * One row per item: an empty check box, then the item.
   */
  private Object[][] rows( List items )
  {
    // The first column starts null, so every box is unticked when a picker opens.
    Object[][] data = new Object[items.size()][];
    for ( int i = 0; i < items.size(); i++ ) data[i] = new Object[] { null, items.get( i ) };
    return data;
  }

  /**
   * Column 0 holds the tick state and column 1 the record itself.
   */
  private static final Object[] COLUMNS = { "<html><b>X</b></html>", "Name" };

  /**
   * Shows the model's rows in a dialog and returns the keys of the ticked ones once OK is
   * pressed, or null if the dialog is closed without it.
   */
  Set pick( String title, DefaultTableModel model )
  {
    // The pane only supplies the dialog. Its content is replaced by mainPanel and its options are
    // emptied, so OK is the only button.
    JPanel mainPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );
    JOptionPane ipw = new JOptionPane( null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION );
    JDialog dialog = ipw.createDialog( null, title );
    ipw.setOptions( new Object[0] );
    dialog.setContentPane( mainPanel );
    dialog.setSize( 350, 300 );
    center( dialog, true );
    mainPanel.add( new JLabel( title ) );
    JTable table = new JTable( model );
    table.getColumnModel().getColumn( 0 ).setPreferredWidth( 35 );
    table.getTableHeader().setReorderingAllowed( false );
    table.getColumnModel().getColumn( 1 ).setPreferredWidth( 200 );
    JScrollPane scrollpane = new JScrollPane( table );
    scrollpane.setPreferredSize( new Dimension( 325, 200 ) );
    mainPanel.add( scrollpane );
    JButton button = new JButton( "OK" );
    button.setActionCommand( "SAVE" );
    HideAlert hide = new HideAlert( dialog );
    button.addActionListener( hide );
    mainPanel.add( button );
    mainPanel.setBackground( Color.WHITE );
    // The dialog from createDialog is modal, so show() returns only once the dialog is hidden, and
    // only then is wasSavePressed read.
    dialog.show();
    if ( !hide.wasSavePressed ) return null;
    Set keys = new HashSet();
    // Only rows whose tick is Boolean.TRUE count. Pressing OK with none ticked returns an empty
    // set, which makes the matching filter exclude everything.
    for ( int i = 0; i < model.getRowCount(); i++ )
    {
      if ( Boolean.TRUE.equals( model.getValueAt( i, 0 ) ) ) keys.add( ( ( BaseData ) model.getValueAt( i, 1 ) ).getKey() );
    }
    return keys;
  }

  private List findAll( String className, String tableName )
  {
    try
    {
      // Failures are logged and an empty list is returned, so a picker still opens, just with no
      // rows.
      return HibernatePersistenceService.getInstance().findAll( className, tableName );
    }
    catch ( Exception e )
    {
      log.error( "", e );
      return new ArrayList();
    }
  }

  /**
   * Closing a picker without OK falls back to All.
   */
  class PopupCustomersAction implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      List customers = findAll( "Customer", "CUSTOMER" );
      // Customers are sorted by name for this picker; the other pickers keep the order findAll
      // returns.
      Collections.sort( customers, new CustomerComparator( CustomerComparator.NAME ) );
      Set keys = pick( "Select Customer(s)", new CustomerTableModel( this, rows( customers ), COLUMNS ) );
      // A successful pick replaces the whole previous set rather than adding to it.
      if ( keys == null ) customersAll.setSelected( true );
      else selectedCustomers = keys;
    }
  }

  class PopupProductsAction implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      Set keys = pick( "Select Product(s)", new ProductTableModel( this, rows( findAll( "Product", "PRODUCT" ) ), COLUMNS ) );
      if ( keys == null ) productsAll.setSelected( true );
      else selectedProducts = keys;
    }
  }

  class PopupRegionsAction implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      Set keys = pick( "Select Region(s)", new RegionTableModel( this, rows( findAll( "CustomerRegion", "CUSTOMER_REGION" ) ), COLUMNS ) );
      if ( keys == null ) regionsAll.setSelected( true );
      else selectedRegions = keys;
    }
  }

  class PopupSalesRepAction implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      Set keys = pick( "Select Sales Rep(s)", new SalesRepTableModel( this, rows( findAll( "SalesRep", "SALES_REP" ) ), COLUMNS ) );
      if ( keys == null ) salesRepsAll.setSelected( true );
      else selectedSalesReps = keys;
    }
  }

  /**
   * Lists the products no transaction has ever used.
   */
  class PopupUnSoldProductsAction implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      DataService ds = new DataService();
      List unsold = new ArrayList();
      for ( Iterator i = findAll( "Product", "PRODUCT" ).iterator(); i.hasNext(); )
      {
        Product p = ( Product ) i.next();
        // Products are checked one at a time by their key, parsed as an int.
        if ( !ds.isProductSold( Integer.parseInt( p.getKey().toString() ) ) ) unsold.add( p );
      }
      // The picker is used here only to show the list; whatever is ticked is ignored.
      pick( "Products Never Sold", new UnSoldProductTableModel( this, rows( unsold ), COLUMNS ) );
    }
  }
}
