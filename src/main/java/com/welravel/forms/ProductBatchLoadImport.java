/*
 * Lists a set of products in a read-only table and, once the user confirms, saves them all to the
 * database in one transaction on a background thread while a modal progress dialog is shown.
 * buildForm(List) puts one product per row, with the Product object itself in column 0 and its
 * fields as display values in the other columns. ImportDataAction.actionPerformed builds the
 * dialog and starts run(). run() backs up the system, saves every non-null column-0 product, and
 * on failure rolls back and restores that backup. It then closes the connection, session and
 * factory, reports the result, and blanks the table on success.
 */
package com.welravel.forms;

import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.BackupHelper;
import com.welravel.util.Popup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

public class ProductBatchLoadImport extends BasePanel implements TitlelessPanel {
  public ProductBatchLoadImport(String title, String titleImage) {
    super(title, titleImage);
  }
  
  /**
   * Created by buildForm(List) and read by ImportDataAction, so the form must be built before the
   * import button can be pressed.
   */
  JTable table = null;
  List customersList = new ArrayList();
  
  public void buildForm() {

  }

  /**
   * Builds the table and the step labels; the products are expected to be Product instances, since
   * each one is cast when the rows are filled.
   */
  public void buildForm(List customers) {
    customersList = new ArrayList();
    customersList.addAll(customers);
    // One row per product and seven columns, matching columnNames; for example, 3 products give a
    // 3 x 7 grid of nulls that the loop below overwrites.
    String[][] dataValues = new String[customers.size()][7];
    String[] columnNames = { "CODE", "DESCRIPTION", "VERSION", "PRODUCT_TYPE", "PRICE","IS_REOCCURRING","CONTRACT_DURATION"};
    TableModel model = new DefaultTableModel(dataValues,columnNames) {

      // Column 0 reports Product and the rest Object; the Class objects are looked up once and
      // cached in the static fields shared by all instances.
      @Override
      public Class getColumnClass(int columnIndex) {
        Class c;
        if(columnIndex==0){
          c = productClass;
          if (c == null) {
            try {
              c = Class.forName("com.welravel.data.Product");
            }
            catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            productClass = c;
          }
        }else{
          c = objectClass;
          if (c == null) {
            try {
              c = Class.forName("java.lang.Object");
            }
            catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            objectClass = c;
          }
        }
          return c;
      }
public boolean isCellEditable(int row, int column) {
    return false;
}
      
      };
    table= new JTable(model);
    table.getTableHeader().setReorderingAllowed(false);
    // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
    // instead of squeezing seven columns into 580 pixels.
    table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
    // The default header renderer is a JLabel, so its preferred height sets the header row to 20
    // pixels.
    JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
    head.setPreferredSize(new Dimension(0, 20));
    JScrollPane scrollpane = new JScrollPane(table);
    scrollpane.setBounds(10, 15, 580, 250);
    add(scrollpane);
    int i=0;
    Iterator iter = customers.iterator();
    while(iter.hasNext()){
      Product c = (Product) iter.next();
      // The Product object itself goes in column 0 so run() can read it back with getValueAt and
      // save it unchanged.
      table.setValueAt(c, i, 0);
      table.setValueAt(c.getDescription(), i, 1);
      table.setValueAt(c.getVersion(), i, 2);
      table.setValueAt(c.getProductType(), i, 3);
      table.setValueAt(c.getCost(), i, 4);
      // The boolean flag is shown as "Y" or "N".
      table.setValueAt(c.getIsReoccurring()?"Y":"N", i, 5);
      table.setValueAt(c.getReoccurringSchedule(), i, 6);
      i++;
    }
    
    buildTitleBorder("Import Defaults", 5, 270, 570, 125);
    buildLabelTitle("Steps to Import", 50, 290, 300, 20, this);
    buildLabel("1) Review imported Product Data", false, 50, 310, 300, 20);
    buildLabel("2) Verify all data is correct ", false, 50, 330, 300, 20);
    buildLabel("3) Press 'Confirm Import' button", false, 50, 350, 300, 20);
    // The Confirm Import button runs a new ImportDataAction, which saves whatever is in the table
    // at that moment.
    buildIconButton("Confirm Import", 350, 310, 130, 25, new ImportDataAction(),"");
 
  }
  /**
   * Lazily filled caches used by getColumnClass.
   */
  static Class productClass;
  static Class objectClass;
  // Shows a progress dialog while the listed products are saved on a background thread.
  class ImportDataAction implements ActionListener, Runnable{
    /**
     * Set in actionPerformed and hidden in run(), so run() relies on actionPerformed having
     * created it first.
     */
    JDialog inProgressDialog = null;
    public void actionPerformed(ActionEvent e){
      JOptionPane ipw = new JOptionPane(null,
          JOptionPane.INFORMATION_MESSAGE,
          JOptionPane.YES_NO_CANCEL_OPTION,
          new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
      inProgressDialog = ipw.createDialog(null,"Importing Data...");
      // An empty options array removes the option pane's buttons, so the dialog cannot be
      // dismissed through a button while the import runs.
      ipw.setOptions(new Object[]{});
      Rectangle rect = getCenterRectangle();
      ipw.setBounds(0, 0, 450, 150);
      ipw.setMessage("RPM Invoicing™ is importing your data...\n"+
          "Please be patient as this may take several seconds.\n\n\n\n\n");
      inProgressDialog.setBounds(rect.x,rect.y,450,150);
      inProgressDialog.getContentPane().setLayout(null);
      // The worker starts before show() because a dialog from createDialog is modal and show()
      // blocks this thread until run() hides it.
      new Thread(this).start();
      
      center(inProgressDialog,true);
      inProgressDialog.show();
    }
    public void run(){
      BackupHelper helper = new BackupHelper();
      // The backup is taken before any save so that the catch block can restore it; the restore is
      // given the same name with ".zip" added.
      helper.backupSystem("PRODUCT_IMPORT_BACKUP");
      Transaction tx = null;
      Session sess = null;
      Connection con = null;
      SessionFactory sf = null;
      try{
        Configuration cfg = new Configuration();
        cfg.addURL(this.getClass().getResource("/hibernateMapping.xml"));
        java.util.Properties myProps = HibernatePersistenceService.readPropertiesResource(this.getClass(), "/hibernate_config.properties");
        cfg.setProperties(myProps);
        // A new SessionFactory is built for each import from the mapping and properties resources,
        // and it is closed in the finally block.
        sf = cfg.buildSessionFactory();
        con = HibernatePersistenceService.getNonDSConnection();
        // The session uses the connection obtained here, which is why the finally block closes
        // that connection itself.
        sess = sf.openSession(con);
        tx = sess.beginTransaction();
        // All saves share one transaction, committed after the loop, and rows
        // whose column 0 is null are skipped.
        for(int y=0;y<table.getRowCount();y++){
          // Each row's column 0 holds the Product placed there by buildForm.
          Product p = (Product) table.getValueAt(y, 0);
          if(p!=null){
            System.out.println("\n\n\nSAVING PRODUCT!!!\n\n\n\n\n");
            sess.save(p);
          }
          
        }
        // Flushing before commit writes all pending inserts inside the transaction, so one failing
        // row sends the whole batch to the catch block.
        sess.flush();
        tx.commit();
      }catch(Exception ex){
        log.error("",ex);
        // undo the import and put back the backup taken before it
        try{
          tx.rollback();
          helper.restoreSystemFromBackup("PRODUCT_IMPORT_BACKUP.zip");
        }catch(Exception e1){log.error("",e1);}
        inProgressDialog.hide();
       Popup.error("Could not import Data due to <br>"+ex.getMessage()
           +"<br>Consult the log for more details");
        // Returning skips the success message and the clearing of the table; the finally block
        // still closes the resources.
        return;
      }finally{
        try{
          if(con!=null){
            con.close();
          }
          if(sess!=null){
            sess.close();
          }
        }catch(Exception e1){log.error("",e1);}
        // The factory is closed in its own try, so it is closed even if closing the connection or
        // session throws.
        try{
          if(sf!=null){
            sf.close();
          }
        }catch(Exception e1){log.error("",e1);}
      }
      // Reached only after a successful commit.
      inProgressDialog.hide();
      Popup.success("Your data has been imported.");
      // Every cell is overwritten with an empty string, so the imported rows no longer appear in
      // the table.
      for(int i=0; i<table.getRowCount();i++){
            for(int j=0;j<table.getColumnCount();j++){
            table.setValueAt("", i, j);
          }
      } 
    }
  }
}
