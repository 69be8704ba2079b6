/*
 * Lets the user choose which products belong to a named product group and how the group is shown
 * on an invoice, then saves or deletes the group. A combo box holds a placeholder, a "new group"
 * entry and the stored groups; choosing a group fills a table that lists all products, with a
 * checkbox column marking the group's members. Save writes the checked products and the two
 * display flags into the selected group and stores it, and Delete removes it. The combo box,
 * table, checkboxes and save button are shared by all the actions. buildForm must run first,
 * because buildTopPanel creates the table, checkboxes and save button that populateTable and
 * clearTable use. A pink save button marks unsaved changes.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Product;
import com.welravel.data.ProductGroup;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Lets the user group products and choose how each group is shown on an invoice.
 */
public class ProductGroupPanel extends com.welravel.forms.BasePanel implements
    TitlelessPanel {
  public ProductGroupPanel(String title, String imageTitle) {
    super(title, imageTitle);
  }
  private Company c = null;
  private String titleImg="";
  
  JTable table = null;
  JComboBox groups = null;
  /**
   * Dispatches on the combo box selection: a stored or new group fills the table, the "--" entry
   * creates a group, and the placeholder matches neither branch and does nothing.
   */
  class GroupSelectionAction implements ActionListener{
    public void actionPerformed(ActionEvent e){
     Object o = groups.getSelectedItem();
     if(o instanceof ProductGroup){
       populateTable();
       // Pink flags the save button until SaveAction resets it.
       save.setBackground(Color.PINK);
     }else if(o.toString().startsWith("--")){
       String name = "";
       ProductGroup tt = new ProductGroup();
       // Keeps prompting until the user gives a name that no stored group has; a null or empty
       // answer cancels without creating anything.
       while(true){
         name = Popup.input("Enter the name to reference this Product Group<Br><b>Note:</b> This "+
             "will appear on the invoice.");
         if(name==null||name.equals(""))return;
         
         // The new group exists only in the combo box until SaveAction stores it, so leaving
         // without saving discards it.
         if(!ds.productGroupExist(name)){
           tt.setName(name);
           tt.setCreateDate(new Date());
           populateTable();
           groups.addItem(tt);
           groups.setSelectedItem(tt);
           save.setBackground(Color.PINK);
           clearTable();
           populateTable();
           return;
         }else{
           // A duplicate name shows this error, and the loop then asks again.
           Popup.error("That name already exist!");
         }
       }
     }
    }
  }
  
  
  public void buildForm() {
    this.setLayout(null);
    DataService ds = new DataService();
    Vector vector = new Vector();
    // Index 0 is the placeholder that Save and Delete select afterward, index 1 is the new-group
    // entry matched by the "--" prefix, and the sorted stored groups follow.
    vector.add("Select a Product Group");
    vector.add("--New Product Group--");
    vector.addAll(getAllGroups());
    groups = buildComboBox(15, 20, 200, 20, vector);
    groups.addActionListener(new GroupSelectionAction());
   buildIconXButton("Clear", 230, 15, 90, 35,new ClearFormAction(), null);
   JLabel label = buildLabel("<html>Product Grouping will allow your the ability to group products on an invoice.  It will also allow you to set the default behavor for displaying cost at a group level, or at a product level, and also display product details, or not.</html>", false, 15, 60, 680, 40);
   label.setFont(new Font("Tahoma", Font.PLAIN, 10));
   this.buildTopPanel();
    // Deferred to the event queue so focus is requested after the panel has been laid out.
    SwingUtilities.invokeLater(new Runnable(){public void run(){
      groups.requestFocus();
    }});
    
  }
  
  private void buildTopPanel(){
    try{
      // The table starts with 500 rows; populateTable writes one product per row starting at row
      // 0 and adds rows when there are more products.
      String[][] dataValues = new String[500][4];
      Object[] columnNames = { "<html><b>X</b></html>", "Product Code","Product Desc","Maintenance" };
      TableModel model = new DefaultTableModel(dataValues,columnNames) {
        // Column 0 reports Boolean so JTable draws and edits it as a checkbox, column 1 holds the
        // Product object, and the rest are strings; the Class objects are cached in static fields.
        public Class getColumnClass(int columnIndex) {
          Class c;
          if(columnIndex==0){
            c = booleanClass;
            if (c == null) {
              try {
                c = Class.forName("java.lang.Boolean");
              }
              catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
              }
              booleanClass=c;
            }  
            return c;
          }
          else if(columnIndex==1){
            c = productClass;
            if (c == null) {
              try {
                c = Class.forName("com.welravel.data.Product");
              }
              catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
              }
              productClass=c;
            }  
            return c;
          }
          c = stringClass;
          if (c == null) {
            try {
              c = Class.forName("java.lang.String");
            }
            catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            stringClass=c;
          }  
          return c;
        }
      };
      table = new JTable(model);
      
      table.getTableHeader().setReorderingAllowed(false);
      table.getTableHeader().setBackground(new Color(208,225,240));
      JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
      head.setPreferredSize(new Dimension(0, 25));
      
      table.getColumnModel().getColumn(0).setPreferredWidth(15);
      table.getColumnModel().getColumn(1).setPreferredWidth(250);
      table.getColumnModel().getColumn(2).setPreferredWidth(250);
      table.getColumnModel().getColumn(3).setPreferredWidth(100);
      JScrollPane scrollpane = new JScrollPane(table);
      scrollpane.setBounds(15, 105, 660, 235);
      this.add(scrollpane);
      
      
      // Both boxes can be checked at once; SaveAction then uses only "Products description only".
      detail = buildCheckBox(30, 340, 250, 20,"Products description only");
      detail.setBackground(FORM_COLOR);
      detailCost= buildCheckBox(30,360,250,20,"Product description with price");
      detailCost.setBackground(FORM_COLOR);
      save = buildIconButton("Save",560, 350, 100, 30,  new SaveAction(),"");
      super.setActionButton(save);
      this.buildIconButton("Delete",450,  350, 100, 30, new DeleteAction(),"");
    }catch(RuntimeException e){
      log.error("",e);
    }
  }
JButton save = null;
JCheckBox detail = null;
JCheckBox detailCost = null;
DecimalFormat dc2 = new DecimalFormat("#################0.00"); 
DataService ds = new DataService();
Map productCostMap = new HashMap();
  static Class booleanClass;
  static Class productClass;
  static Class stringClass;
  /**
   * Clears the table, then lists every stored product in sorted order and ticks those found in the
   * selected group's product list. Membership is decided by List.contains, so it depends on
   * Product.equals. If loading fails, the error is logged and the table stays empty. The two
   * checkboxes are then set from the group's flags, where only "Y" counts as checked and a missing
   * flag or no group leaves them unchecked.
   */
  public void populateTable(){
    clearTable();
   int counter = 0;
    HibernatePersistenceService service = HibernatePersistenceService.getInstance();
    ProductGroup group = null;
    List selectedProducts = new ArrayList();
      if(groups.getSelectedItem() instanceof ProductGroup){
        group = (ProductGroup) groups.getSelectedItem();
        selectedProducts= group.getProducts();
      }
    List allProducts = new ArrayList();
    
    try{
      allProducts = service.findAll("Product","PRODUCT");
      Collections.sort(allProducts);
    }catch(Exception e){
      log.error("",e);
    }
    
   Iterator iter = allProducts.iterator();
    while(iter.hasNext()){
      Product p = (Product) iter.next();
      if(counter>=table.getRowCount()){
        ((DefaultTableModel)table.getModel()).addRow(new Object[4]);
      }
      if(selectedProducts.contains(p)){
        table.setValueAt(Boolean.TRUE, counter, 0);
      }else{
        table.setValueAt(Boolean.FALSE, counter, 0);
      }
      table.setValueAt(p, counter, 1);
      table.setValueAt(p.getDescription(), counter,2);
      table.setValueAt(p.getIsReoccurring()?"Yes":"No", counter,3);
      counter++;
    }
    detail.setSelected(group!=null&&group.getDisplayDetail()!=null&&group.getDisplayDetail().equals("Y"));
    detailCost.setSelected(group!=null&&group.getDisplayDetailCost()!=null&&group.getDisplayDetailCost().equals("Y"));
    
  }
 
  class ClearFormAction implements ActionListener{
    public void actionPerformed(ActionEvent e){
      clearTable();
    }
  }
  
  /**
   * Rows added by populateTable are emptied but not removed, so the row count only grows during
   * the panel's life.
   */
  private void clearTable(){
    for(int i=0;i<table.getRowCount();i++){
      table.setValueAt(null, i, 0);
      table.setValueAt(null, i, 1);
      table.setValueAt(null, i, 2);
      table.setValueAt(null, i, 3);
      
    }
    detail.setSelected(false);
    detailCost.setSelected(false);
  }
  
  private List getAllGroups(){
    List list = new ArrayList();
    try{
      HibernatePersistenceService s = HibernatePersistenceService.getInstance();
      list = s.findAll("ProductGroup", "PRODUCT_GROUP");
      Collections.sort(list);
    }catch(Exception e){
      log.error("",e);
    }
    return list;
  }
  /**
   * Stores the checked products as the selected group's product list; nothing happens when no
   * group is selected.
   */
  class SaveAction implements ActionListener{
    public void actionPerformed(ActionEvent event){
      HibernatePersistenceService service = HibernatePersistenceService.getInstance();
      List list = new ArrayList();
      for(int i=0;i<table.getRowCount();i++){
        // Cleared rows hold null in column 0, and the null check keeps them from being unboxed.
        if(table.getValueAt(i, 0)!=null&&(Boolean)table.getValueAt(i, 0)){
          Product p = (Product) table.getValueAt(i,1);
          list.add(p);
        }
      }
      ProductGroup group  = null;
        if(groups.getSelectedItem() instanceof ProductGroup){
          group = (ProductGroup) groups.getSelectedItem();
          group.setProducts(list);
          // If neither box is checked, the group keeps its previous flags.
          if(detail.isSelected()){
            group.setDisplayDetail("Y");
            group.setDisplayDetailCost("N");
          }else if(detailCost.isSelected()){
            group.setDisplayDetail("N");
            group.setDisplayDetailCost("Y");
          }
          
        try{
          service.save(group);
        }catch(Exception e){
          log.error("",e);
          Popup.error("Could not save products due to: "+e.getMessage());
          // On failure the selection and table are left as they are, so the user can retry.
          return;
        }
        clearTable();
          save.setBackground(BUTTON_COLOR);
        // Selecting the placeholder fires GroupSelectionAction, which ignores it.
        groups.setSelectedIndex(0);
      
      Popup.success("Save Complete!");
      }
    }
  }
   class DeleteAction implements ActionListener{
    public void actionPerformed(ActionEvent event){
      HibernatePersistenceService service = HibernatePersistenceService.getInstance();
      // Works only on a stored or new group selected in the combo box; the placeholder entries are
      // ignored.
      if(!(groups.getSelectedItem() instanceof ProductGroup))return;
      ProductGroup pg = (ProductGroup) groups.getSelectedItem();
      int cfm = Popup.confirm("Are you sure you wish to delete this product group?");
     if(cfm==JOptionPane.YES_OPTION){
        try{
          service.delete(pg);
        }catch(Exception e){
          log.error("",e);
          Popup.error("Could not delete Override due to: "+e.getMessage());
          return;
        }
       // The placeholder is selected before the group is removed, so the combo box is never left
       // selecting the deleted group.
       groups.setSelectedIndex(0);
       groups.removeItem(pg);
       clearTable();
       Popup.success("Delete Complete!");
      }
    }
  }
}
