/*
 * Product maintenance screen that hosts four panels in a RichTab: new product, edit product, price
 * variance and product groups. buildForm lays out the tabs, builds each panel and sets their
 * colours. MyTabChangeListener reacts to every tab switch. Selecting the variance tab keeps it
 * open only in demo mode or when tab3.secure() returns true; otherwise the selection jumps back to
 * the first tab. Selecting any other tab reloads the edit panel's products combo from the
 * database.
 */
package com.welravel.forms;

import com.welravel.data.Product;
import com.welravel.data.comparator.AllProductsComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.component.RichTab;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This screen includes 4 tabs for Product Setup.  
 *
 * <pre>
 * Options:
 *  1)  New Product
 *  2)  Edit Product
 *  3)  Variance
 *  4)  Product Group
 * </pre>
 *  
 *
 */
public class CreateProductForm extends BasePanel
{
    /**
     * The tab panels are created when the form is constructed, but their own buildForm runs only
     * inside this form's buildForm.
     */
    RichTab tabs = new RichTab(this);
    CreateProductPanel tab1 = new CreateProductPanel("Create Product", "somepage.jpg");
    
	EditProductPanel tab2 = new EditProductPanel("Edit Product", "somepage.jpg");
	ProductPricePanel tab3 = new ProductPricePanel("Product $ Variance", "somepage.jpg");
	ProductGroupPanel tab4 = new ProductGroupPanel("Product Groups", "somepage.jpg");
    public CreateProductForm(String title, String titleImage)
    {
        super(title, titleImage);
    }

        
    public void buildForm()
    {
        // A null layout means the tabs rely entirely on the absolute bounds set next.
        setLayout(null);
        tabs.setFont(new Font("Tahoma", Font.BOLD, 14));
        tabs.addChangeListener(new MyTabChangeListener());
        tabs.setBounds(35, 70, 700, 450);
        tab1.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab2.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab3.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab4.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // Each icon is loaded through BasePanel's class loader; a missing gif makes getResource
        // return null, which ImageIcon cannot load.
        tabs.addTab("New Product", new ImageIcon(BasePanel.class.getClassLoader().getResource("createproduct.gif")), tab1, "New Product");
        tabs.addTab("Edit Product", new ImageIcon(BasePanel.class.getClassLoader().getResource("editproduct.gif")), tab2, "Edit Product");
        tabs.addTab("Variance", new ImageIcon(BasePanel.class.getClassLoader().getResource("latefee.gif")), tab3, "Variance");
        tabs.addTab("Product Group", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")), tab4, "Product Group");
        tabs.setBackground(BUTTON_COLOR);
        // Right after addTab the selection is already 0, so setting 0 alone would fire no change.
        // Passing through 1 first forces two change events, and the listener at that moment skips
        // the reload while tab2.products is null.
        tabs.setSelectedIndex(1);
        tabs.setSelectedIndex(0);
        add(tabs);

        // The tab panels are built after the tabs are added, so the change events above run before
        // these panels have built their controls.
        tab1.buildForm();
        tab2.buildForm();
        tab3.buildForm();
        tab4.buildForm();

        tab1.setBackground(FORM_COLOR);
        tab2.setBackground(FORM_COLOR);
        tab3.setBackground(FORM_COLOR);
        tab4.setBackground(FORM_COLOR);
    }

    /**
     * This class will be used listen to the tabs (jtabbedpane).  
     * It sends the user back to the first tab when the variance tab
     * is not allowed, and otherwise reloads the product list of the
     * edit tab.
     *
     */
    class MyTabChangeListener implements ChangeListener
    {

        /* 
         * (non-Javadoc)
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e)
        {
        		// Index 2 is the Variance tab; the other three tabs all take the reload branch.
        		if(tabs.getSelectedIndex() == 2)
        		{
        		    // Staying on Variance is allowed in demo mode or when the variance panel's
        		    // security check passes; otherwise selection returns to New Product.
        		    if(isDemo() || tab3.secure())
        		    {}
        		  	else
        		  	{
        		  	    tabs.setSelectedIndex(0);
        		  	}
        		}
        		else
        		{
        		    if(tab2.products != null)
        		    {
	        		    HibernatePersistenceService hp = HibernatePersistenceService.getInstance();
	        		    List serviceFeeProducts = null;
	        		    List adminFeeProducts = null;
	        		    // The list starts as an empty Vector. If the first query throws, the combo
	        		    // is emptied and left empty; if a later query throws, only the items
	        		    // gathered so far are shown.
	        		    List productsList = new Vector();
	        		    Vector items = new Vector();               
	                    items.add("Select a Product");                
	        		    
	        		    try
	        		    {
	        		        HashMap map = new HashMap();	        		    
	        		        map.put("productType", "PRODUCT");
                            // The find result replaces the initial Vector, and later add calls
                            // extend the returned list itself.
                            productsList = hp.find(map, Product.class);
                            Collections.sort(productsList, new AllProductsComparator(AllProductsComparator.NAME));
                            
                            map = new HashMap();	        		    
	        		        map.put("productType", "MAINTENANCE");                            
                            serviceFeeProducts = hp.find(map, Product.class);                                                        
                            Collections.sort(serviceFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));                            
                            
                            map = new HashMap();
                            map.put("productType", "ADMIN");
                            adminFeeProducts = hp.find(map, Product.class);
                            Collections.sort(adminFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));      
                            
                            // A rule line plus a blank entry separate the groups. For example, 2
                            // PRODUCT, 1 MAINTENANCE and 0 ADMIN products give 7 entries: P1, P2,
                            // rule, blank, M1, rule, blank.
                            productsList.add("_____________________________");
        		            productsList.add("");
        		            
        		            productsList.addAll(serviceFeeProducts);
        		            
        		            productsList.add("_____________________________");   
        		            productsList.add("");

        		            productsList.addAll(adminFeeProducts);        		         

	        		    }
	        		    catch(Exception ex)
	        		    {
	        		        log.error("", ex);
	        		    }
	        		    
	        		    // The combo is cleared before refilling, so repeated tab switches never
	        		    // duplicate entries.
	        		    tab2.products.removeAllItems();
	        		    Iterator iter = productsList.iterator();
	        		    while(iter.hasNext())
	        		    {
	        		        Object o = iter.next();
	        		        // Product objects go into the combo as themselves, so selecting one
	        		        // gives the edit panel the entity; separators and blanks go in as
	        		        // plain strings.
	        		        if(o instanceof Product)
	        		        {
	        		        	Product prod = (Product)o;
		                        tab2.products.addItem(prod);   
	        		        }
	        		        else
	        		            tab2.products.addItem(o.toString());	        		        
	        		    }   
	                    
	        		    // Refreshes the combo's look after its items were replaced.
	        		    SwingUtilities.updateComponentTreeUI(tab2.products);
        		    }
        		}
        }
    }
    
    
}
