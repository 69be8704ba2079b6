/*
 * Swing form for editing and removing existing Product records. buildForm loads the PRODUCT,
 * MAINTENANCE and ADMIN products through the Hibernate persistence service, sorts each group by
 * name and merges them into one combo box with text separator rows. Picking a product fills the
 * fields through populateTable; save validates, copies the fields back onto that same Product
 * object and saves it; delete checks that the product was never sold before deleting it. The
 * warranty and revenue recognition controls exist only when ConfigHolder reports hasRR, so
 * populateTable and save check that flag again before touching them.
 */
package com.welravel.forms;

import com.welravel.data.Product;
import com.welravel.data.comparator.AllProductsComparator;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.WideComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditProductPanel extends BasePanel implements TitlelessPanel{

	JTextField version = null;
	JTextField cost = null;
	JComboBox reoccurringSchedule = null;
	JTextArea notes = null;
	
	JRadioButton wyes = null;
	JRadioButton wno = null;
	JTextField warrantyPeriod = null;
	JComboBox warrantyPeriodType = null;
	
	JComboBox recognitionRule = null;
	JTextField recognitionPeriod = null;
	JComboBox recognitionPeriodType = null;
	JRadioButton ayes = null;
	JRadioButton ano = null;	

	public EditProductPanel(String title, String imageTitle) {
		super(title, imageTitle);		
	}

	/**
	 * Holds Product objects mixed with plain strings (the placeholder, separator lines and blank
	 * rows), so every reader checks instanceof or catches ClassCastException before treating the
	 * selection as a Product.
	 */
	WideComboBox products = null;

	/**
	 * Ignores non-Product selections such as separators; for a real product it fills the form and
	 * enables the schedule box only when the product is recurring.
	 */
	class ProductSelectionAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(products.getSelectedItem() instanceof Product){
				Product p = (Product)products.getSelectedItem();
				populateTable(p);
				if(p.getIsReoccurring()){
					reoccurringSchedule.setEnabled(true);
				}else{
					reoccurringSchedule.setEnabled(false);
				}	
				
			}			
		}	
	}
	JTextField desc = null;

	JComboBox productType = null;


	JButton save = null;
	
	public void buildForm(){
		// save() and clear() cast this button to BlinkingButton, so buildIconButton has to return
		// that type or both methods throw.
		save = this.buildIconButton("Save", 440, 35, 100, 25, new CreateProductAction(), "");
		this.setActionButton(save);
		
		HibernatePersistenceService hp = HibernatePersistenceService.getInstance();
		List serviceFeeProducts = null;
		List adminFeeProducts = null;
		List productsList = null;
		
		// Index 0 is the placeholder string; validateForm rejects it because it is not a Product,
		// and clear() returns to it.
		Vector items = new Vector();
		items.add("Select a Product");
		// Each of the three queries filters on the stored productType code, and each result is
		// sorted by name separately, so the groups keep their order: products, then maintenance
		// fees, then admin fees.
		try {
			 HashMap productTypeFilter = new HashMap();
			 productTypeFilter.put("productType", "PRODUCT");
			 productsList = hp.find(productTypeFilter, Product.class);
			 Collections.sort(productsList, new AllProductsComparator(AllProductsComparator.NAME));
			 
			 HashMap serviceFeeFilter = new HashMap();
			 serviceFeeFilter.put("productType", "MAINTENANCE");
			 serviceFeeProducts = hp.find(serviceFeeFilter, Product.class);
			 Collections.sort(serviceFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));	
			 
			 HashMap adminFeeFilter = new HashMap();
			 adminFeeFilter.put("productType", "ADMIN");
			 adminFeeProducts = hp.find(adminFeeFilter, Product.class);
			 Collections.sort(adminFeeProducts, new AllProductsComparator(AllProductsComparator.NAME));			 
			 
			 // A separator line and a blank entry go between groups. For example, two products,
			 // one maintenance fee and no admin fees give eight combo rows: placeholder, P1, P2,
			 // line, blank, M1, line, blank.
			 productsList.add("_____________________________");
			 productsList.add("");
			 productsList.addAll(serviceFeeProducts);
			 productsList.add("_____________________________");
			 productsList.add("");
			 productsList.addAll(adminFeeProducts);                    
			 
			 
		} catch (Exception ex) {
			// A failed query is only logged. If the first find fails, productsList stays null and
			// the combo holds just the placeholder; a later failure leaves the product rows
			// without separators or fee rows.
			log.error("", ex);
		}
		// Products are added as objects, so the combo shows their toString and hands the object
		// itself back to the listener and to save.
		if(productsList != null && productsList.size() > 0){
			Iterator iter = productsList.iterator();
			while(iter.hasNext()){
				Object item = iter.next();
				if(item instanceof Product){
					Product product = (Product)item;
					items.add(product);	
				}else{
					items.add(item.toString());
				}		
				
			}
		}
		this.buildTitleBorder("Product Information", 15, 25, 410, 180, this);

		this.buildLabel("Product Code", false, 10, 50, 90, 20, null, false, true);        
		products = new WideComboBox(items);
		products.setBounds(110, 50, 200, 20);	
		products.setPreferredSize(new Dimension(450, 100));	
		this.add(products);       
		products.addActionListener(new ProductSelectionAction());
		
		this.buildLabel("Description", false, 10, 75, 90, 20, null, false, true);        
		desc = this.buildTextField(110, 75, 300, 20, 100, "AN");
		
		this.buildLabel("Version", false, 10, 100, 90, 20, null, false, true);        
		version = this.buildTextField(110, 100, 75, 20, 10, "N");
		
		this.buildLabel("Amount", false, 10, 125, 90, 20, null, false, true);        
		cost = this.buildTextField(110, 125, 100, 20, 10, "N");
		cost.addFocusListener(new FormatCurrencyAction(cost));
		
		this.buildLabel("Product Type", false, 10, 150, 90, 20, null, false, true);        
		// These labels are compared literally in populateTable and save to map to the PRODUCT,
		// ADMIN and MAINTENANCE codes, so renaming one breaks that mapping; index 0 is the
		// placeholder rejected by validateForm.
		Vector productTypeList = new Vector();
		productTypeList.add("Select a Product Type");
		productTypeList.add("Product");
		productTypeList.add("Service / Support Fee");
		productTypeList.add("Administrative Fee");
		this.productType = buildComboBox(110, 150, 200, 20, productTypeList);
		
		this.label3 = this.buildLabel("Schedule (In days)", false, 20, 175, 110, 20, null, false, true);
		// Schedules are strings. save stores "0" for non-recurring products, and "0" is not in
		// this list, so setSelectedItem in populateTable leaves the previous selection showing for
		// those products.
		Vector days = new Vector();
		days.add("365");
		days.add("270");
		days.add("180");
		days.add("90");
		days.add("60");
		days.add("30");
		this.reoccurringSchedule = buildComboBox(140, 175, 100, 20, days);
		// Stays disabled until ProductSelectionAction sees a recurring product.
		reoccurringSchedule.setEnabled(false);
		if(ConfigHolder.instance().hasRR()){	
			this.label = this.buildTitleBorder("Revenue Recognition & Warranty Information", 15, 210, 440, 180, this);
			
			this.buildLabel("Is this product warrantied?", false, 25, 230, 200, 20);
			ButtonGroup bg = new ButtonGroup();
			wyes = this.buildRadioButton("Yes", 180, 230, 50, 20, bg);
			// Both warranty radio listeners apply the same rule: the period field and unit box are
			// enabled only while Yes is selected. They read the fields at event time, so fields
			// created further down are already set.
			wyes.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if(wyes.isSelected()){
						warrantyPeriod.setEnabled(true);
						warrantyPeriodType.setEnabled(true);
					}else{
						warrantyPeriod.setEnabled(false);
						warrantyPeriodType.setEnabled(false);
					}
				}
			});
			wyes.setBackground(FORM_COLOR);
	
			wno = this.buildRadioButton("No", 230, 230, 50, 20, bg);
			wno.setBackground(FORM_COLOR);
			wno.setSelected(true);
			wno.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if(wyes.isSelected()){
						warrantyPeriod.setEnabled(true);
						warrantyPeriodType.setEnabled(true);
					}else{
						warrantyPeriod.setEnabled(false);
						warrantyPeriodType.setEnabled(false);
					}
				}
			});
			
			this.buildLabel("Warranty Period", false, 25, 255, 120, 20);
			warrantyPeriod = this.buildTextField(125, 255, 50, 20, 3, "N");
			warrantyPeriod.setEnabled(false);
			
			Vector warrantyPeriodTypeList = new Vector();
			warrantyPeriodTypeList.add("Day(s)");
			warrantyPeriodTypeList.add("Week(s)");
			warrantyPeriodTypeList.add("Month(s)");
			warrantyPeriodTypeList.add("Year(s)");
			warrantyPeriodType = this.buildComboBox(180, 255, 100, 20, warrantyPeriodTypeList);	
			warrantyPeriodType.setEnabled(false);
			
			this.buildLabel("Revenue Recognition Rule", false, 25, 285, 170, 20);
			Vector rules = new Vector();
			rules.add("On Invoice");
			rules.add("After Waranty");
			rules.add("On Activation");
			rules.add("Specified Duration");
			recognitionRule = this.buildComboBox(175, 285, 150, 20, rules);
			// The period fields are enabled only for the literal "Specified Duration", the same
			// string populateTable and save compare against.
			recognitionRule.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String rule = (String)recognitionRule.getSelectedItem();
					if(rule.equals("Specified Duration")){
						recognitionPeriod.setEnabled(true);
						recognitionPeriodType.setEnabled(true);						
					}else{
						recognitionPeriod.setEnabled(false);
						recognitionPeriodType.setEnabled(false);	
					}
				}
			});
			
			
			this.buildLabel("Recognition Period", false, 25, 315, 120, 20);
			recognitionPeriod = this.buildTextField(135, 315, 50, 20, 3, "N");
			recognitionPeriod.setEnabled(false);			
			
			Vector recognitionPeriodTypeList = new Vector();
			recognitionPeriodTypeList.add("Day(s)");
			recognitionPeriodTypeList.add("Week(s)");
			recognitionPeriodTypeList.add("Month(s)");
			recognitionPeriodTypeList.add("Year(s)");
			recognitionPeriodType = this.buildComboBox(190, 315, 100, 20, recognitionPeriodTypeList);	
			recognitionPeriodType.setEnabled(false);
			
			this.buildLabel("Is this product active upon Invoice?", false, 25, 345, 230, 20);
	        ButtonGroup actbg = new ButtonGroup();
	        ayes = this.buildRadioButton("Yes", 230, 345, 50, 20, actbg);
	        ayes.setBackground(FORM_COLOR);
	        
	        ano = this.buildRadioButton("No", 280, 345, 50, 20, actbg);   
	        ano.setBackground(FORM_COLOR);
			// New forms default to the product being active on invoice, which save stores as
			// status "A".
			ayes.setSelected(true);
		}


		this.buildIconMinusButton("Remove", 440, 70, 100, 25, new RemoveProductAction(), "");

	}
	
	JLabel label = null;
	JLabel label3 = null;

	/**
	 * The stored type code maps back to a label: PRODUCT and ADMIN have their own labels, and any
	 * other code is shown as Service / Support Fee.
	 */
	public void populateTable(Product p){
		version.setText(p.getVersion());
		cost.setText(p.getCost());
		desc.setText(p.getDescription());	
		if(p.getProductType().equals("PRODUCT")){
			productType.setSelectedItem("Product");
		}else if(p.getProductType().equals("ADMIN")){
			productType.setSelectedItem("Administrative Fee");
		}else{
			productType.setSelectedItem("Service / Support Fee");
		}
		reoccurringSchedule.setSelectedItem(p.getReoccurringSchedule());
		
		if(ConfigHolder.instance().hasRR()){			
			if(p.getHasWarranty() != null && p.getHasWarranty().equalsIgnoreCase("Y")){
				wyes.setSelected(true);
				warrantyPeriod.setText(p.getWarrantyPeriod());
				warrantyPeriodType.setSelectedItem(p.getWarrantyPeriodType());
				warrantyPeriod.setEnabled(true);
				warrantyPeriodType.setEnabled(true);
			}else{
				wno.setSelected(true);
			}
			
			// The rule and period are reset before the product's values are applied, so a product
			// without a rule does not keep the previous product's period. Index 0 is "On Invoice",
			// which the rule listener treats as disabling the period fields.
			recognitionRule.setSelectedIndex(0);
			recognitionPeriod.setText("");
			if(p.getRecognitionRule() != null){
				recognitionRule.setSelectedItem(p.getRecognitionRule());
				if(p.getRecognitionRule().equals("Specified Duration")){
					recognitionPeriod.setText(p.getRecognitionPeriod());
					recognitionPeriodType.setSelectedItem(p.getRecognitionPeriodType());	
					recognitionPeriod.setEnabled(true);
					recognitionPeriodType.setEnabled(true);	
				}
			}
			
			// Only "A", in any case, shows as active; null or any other status selects No.
			if(p.getDefaultStatus() != null && p.getDefaultStatus().equalsIgnoreCase("A")){
				ayes.setSelected(true);
			}else{
				ano.setSelected(true);
			}
		}
	}

	class CreateProductAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			save();
		}		
	}

	/**
	 * Builds one message per missing field, separated by <br>, and turns each offending control
	 * pink. An empty result means valid. Nothing here resets the pink; only clear() turns the
	 * fields white again.
	 */
	public String validateForm(){
		StringBuffer sb = new StringBuffer();
		if(cost.getText().equals("")){		
			sb.append(" - Cost must be populated<br>");
			cost.setBackground(Color.PINK);
			
		}
		if(desc.getText().equals("")){ 
			sb.append(" - Description must be populated<br>");
			desc.setBackground(Color.PINK);

		}
		if(!(products.getSelectedItem() instanceof Product)){		
			sb.append(" - Select a Product from the list<br>");
			products.setBackground(Color.PINK);
		}
		if(version.getText().equals("")){
			sb.append(" - Version must be populated<br>");
			version.setBackground(Color.PINK);
		}
		if(productType.getSelectedIndex() == 0){
			sb.append(" - Product Type must be selected<br>");
			productType.setBackground(Color.PINK);
		}
		return sb.toString();

	}
	public void save(){
		String error = validateForm();
		if(!error.equals("")){
			Popup.error(error);
			return;
		}
		
		if(cost.getText().equals("") || desc.getText().equals("") ||		
				!(products.getSelectedItem() instanceof Product) || version.getText().equals("")){
			Popup.error("Please fill the form out completely");
			return;
		}
		Product p = null;
		try{
			p = (Product)products.getSelectedItem();
		}catch(ClassCastException cce){
			Popup.error("Please select a Product for update!");
			return;	
		}
		// The amount is written to both cost and maintenance fee, and the create date is
		// overwritten with today's date on every save.
		p.setCost(cost.getText());		
		p.setCreateDate(DateUtil.formatDate(new Date()));
		p.setMaintenanceFee(cost.getText());
		p.setIsReoccurring(false);
		// Any selection other than "Product" or "Administrative Fee" (validateForm refuses the
		// "Select a Product Type" placeholder) is saved as MAINTENANCE with the chosen schedule
		// and marked recurring.
		if(productType.getSelectedItem().equals("Product")){
			p.setReoccurringSchedule("0");
			p.setProductType("PRODUCT");
			p.setIsReoccurring(false);
		}else if(productType.getSelectedItem().equals("Administrative Fee")){
			p.setReoccurringSchedule("0");
			p.setProductType("ADMIN");
			p.setIsReoccurring(false);
		}else{
			p.setProductType("MAINTENANCE");
			p.setReoccurringSchedule((String)reoccurringSchedule.getSelectedItem());
			p.setIsReoccurring(true);
		}		
				
		// The code is whatever Product.toString returns, upper-cased, because the selected combo
		// item is the Product itself.
		p.setCode(products.getSelectedItem().toString().toUpperCase());
		p.setDescription(desc.getText());
		p.setVersion(version.getText());
		
		// When No is chosen, or the rule is not "Specified Duration", the matching period and unit
		// are stored as empty strings, so a saved product keeps no values from its earlier
		// settings.
		if(ConfigHolder.instance().hasRR()){	
			if(wyes.isSelected()){
				String wp = warrantyPeriod.getText();
				String type = (String)warrantyPeriodType.getSelectedItem();
				p.setHasWarranty("Y");
				p.setWarrantyPeriod(wp);
				p.setWarrantyPeriodType(type);
			}else{
				p.setHasWarranty("N");
				p.setWarrantyPeriod("");
				p.setWarrantyPeriodType("");
			}
			
			String rule = (String)recognitionRule.getSelectedItem();
			p.setRecognitionRule(rule);
			if(rule.equals("Specified Duration")){
				String rp = recognitionPeriod.getText();
				String rt = (String)recognitionPeriodType.getSelectedItem();
				p.setRecognitionPeriod(rp);
				p.setRecognitionPeriodType(rt);					
			}else{
				p.setRecognitionPeriodType("");
				p.setRecognitionPeriod("");					
			}
			
			if(ayes.isSelected()){
				p.setDefaultStatus("A");
			}else{
				p.setDefaultStatus("I");
			}		
		}
		// On failure the error is logged and the method returns before the success popup, and the
		// button keeps blinking; only a successful save stops it.
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();		
		try {
			service.save(p);
		} catch (Exception e) {
			log.error("", e);
			Popup.error("Save Failed!");
			return;
		}		
		
		((BlinkingButton)save).stopBlinking();
		Popup.success("Your product has been saved");		
	}

	class RemoveProductAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			delete();
		}		
	}


	public void delete(){
		// Any answer other than 0 from the confirm popup cancels the removal.
		int ans = Popup.confirm("Are you sure you wish to remove this product?");
		if(ans != 0){
			return;
		}
		Product p = null;
		try{
			// Selecting the placeholder or a separator makes this cast throw, which leads to the
			// message below. The key is converted to int through its string form before the sold
			// check.
			p = (Product)products.getSelectedItem();
			DataService service = new DataService();
			boolean isProductSold = service.isProductSold(Integer.parseInt(p.getKey().toString()));
			if(isProductSold){
				Popup.error("You cannot remove a product once it has been sold.");
				return;
			}
			
		}catch(ClassCastException cce){
			Popup.error("Please select a Product for update!");
			return;	
		}
		
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();		
		try {
			service.delete(p);
		} catch (Exception e) {
			log.error("", e);
			Popup.error("Delete Failed!");
			return;
		}
		
		// The deleted product is taken out of the combo so it can no longer be selected; clear()
		// then moves the selection back to the placeholder.
		this.products.removeItem(p);
		clear();
		Popup.success("Your product has been removed");		
	}

	class CancelAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			// The form is cleared only when the confirm popup returns 0.
			int ans = Popup.confirm("Are you sure you want to clear this form?");
			if(ans == 0){
				clear();
			}
		}			
	}

	/**
	 * Resets the core fields and their backgrounds, which undoes the pink set by validateForm. The
	 * warranty and recognition controls keep their current values. Selecting index 0 fires
	 * ProductSelectionAction, which ignores the placeholder because it is not a Product.
	 */
	private void clear(){
		products.setSelectedIndex(0);
		version.setText("");
		cost.setText("");
		desc.setText("");				
		productType.setSelectedIndex(0);
		reoccurringSchedule.setSelectedIndex(0);
		products.setBackground(Color.WHITE);
		desc.setBackground(Color.WHITE);
		version.setBackground(Color.WHITE);
		cost.setBackground(Color.WHITE);
		productType.setBackground(Color.WHITE);
		reoccurringSchedule.setBackground(Color.WHITE);
		((BlinkingButton)save).stopBlinking();	
	}  

}
