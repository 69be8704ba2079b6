/*
 * Collects a customer's contacts, billing and shipping addresses, website, tax table, sales rep
 * and region in a Swing panel and writes them onto a Customer record. buildForm loads sales reps,
 * regions and tax tables through HibernatePersistenceService into combo boxes. The rep and region
 * boxes get a "---New ...---" entry that prompts for a name, saves a new SalesRep or
 * CustomerRegion and selects it. save takes the account number, name, type and opening date from
 * its caller, fills the reserved customer if one was set or else a new Customer, and persists it;
 * buildForm must run first because save reads the inputs it creates.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerRegion;
import com.welravel.data.CustomerType;
import com.welravel.data.SalesRep;
import com.welravel.data.TaxTable;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CustomerForm extends BasePanel implements TitlelessPanel {

	public CustomerForm(String title, String titleImage) {
		super(title, titleImage);

	}
	
	
	
	JTextField status		= null;
	
	JTextField contact 		= null;
	
	JTextField phone 		= null;
	
	JTextField fax 			= null;
	
	JTextField email 		= null;

	JTextField altContact 		= null;

	JTextArea  billAddress 		= null;
	
	JTextField billCity 		= new JTextField();
	
	JTextField billState 		= new JTextField();
	
	JTextField billZip 		= new JTextField();
	
	JTextField billCountry 		= new JTextField();

	JTextArea  shipAddress 		= null;
	
	JTextField shipCity 		= new JTextField();
	
	JTextField shipState 		= new JTextField();
	
	JTextField shipZip 		= new JTextField();
	
	JTextField shipCountry 		= new JTextField();
	
	
	JTextField altPhone 		= null;

	JTextField altFax 		= null;
	
	JTextField altEmail 		= null;
	
	JTextField billCompany 		= null;
	
	JTextField shipCompany 		= null;
	
	JTextField website 			= null;
	
	JComboBox taxRate 			= null;
	
	JComboBox  salesRep 		= null;
	
	JComboBox regions			= null;
	
	JTextArea notes 			= null;
	
	private JCheckBox activeFlag = null;
	
	private JLabel activeImage = null;
	
	
	JTextField phoneExt = null;
	
	JTextField altPhoneExt = null;
	
	
	/**
	 * Overwrites only the shipping address, city, state, zip and country with the billing values;
	 * company and contact inputs are not copied.
	 */
	class CopyAddress implements ActionListener {
		
		public void actionPerformed(ActionEvent e){
			shipAddress.setText(billAddress.getText());
			shipCity.setText(billCity.getText());
			shipState.setText(billState.getText());
			shipZip.setText(billZip.getText());
			shipCountry.setText(billCountry.getText());
		}
	}

	
	class SalesRepListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Real entries are SalesRep objects, so a String starting with "--" can only be the
			// new-rep placeholder.
			Object o = salesRep.getSelectedItem();
			if(o == null) return;
			
			if((o instanceof String) && o.toString().trim().startsWith("--")) {

				String newRep = Popup.input("Enter Name of new Sales Rep");
				
				// Cancelling or entering a blank name leaves the placeholder selected, and save
				// then stores no rep.
				if(newRep == null || newRep.trim().equals("")) return;
				
				SalesRep sr = new SalesRep();
				sr.setName(newRep);
				sr.setCreateDate(new Date());
				
				try {
					HibernatePersistenceService.getInstance().save(sr);
					// Selecting the new rep fires this listener again, but the selection is now a
					// SalesRep rather than a String, so it returns without prompting.
					salesRep.addItem(sr);
					salesRep.setSelectedItem(sr);
				} catch (Exception e1) {
					// A failed save is only logged; the placeholder stays selected.
					log.error("", e1);
				}
			}
		}
	}
	
	class RegionListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			Object o = regions.getSelectedItem();
			if(o == null) return;
			
			if((o instanceof String) && o.toString().trim().startsWith("--")) {

				String region = Popup.input("Enter Region Name");
				
				if(region == null || region.trim().equals("")) return;
				
				CustomerRegion cr = new CustomerRegion();
				// The entered name serves as both the region's code and its display text.
				cr.setCode(region);
				cr.setText(region);

				try {
					HibernatePersistenceService.getInstance().save(cr);
					regions.addItem(cr);
					regions.setSelectedItem(cr);
				} catch (Exception e1) {
					log.error("", e1);
				}
			}
		}
	}

	
	
	public void buildForm() {
		
		
		/** General Information **/
		
		buildTitleBorder("General Information", 10, 2, 525, 68);
		
		buildLabel("Sales Rep", false, 18, 20, 65, 20);
		Vector salesReps = new Vector();
		List l = new ArrayList();
		try {
			// Rows are sorted, so SalesRep must be Comparable; if the lookup fails the box is left
			// holding only the placeholder.
			l = HibernatePersistenceService.getInstance().findAll(SalesRep.class.getSimpleName(), "SALES_REP");
			Collections.sort(l);
 		} catch (Exception e1) {
 			log.error("", e1);
 		}
		
		salesReps.addAll(l);

		// The placeholder goes in at index 1, so the first rep stays the default selection: reps
		// [A, B] become [A, ---New Rep---, B]. With no reps the placeholder is index 0, and no
		// prompt appears on load because the listener is attached only after the box is built.
		if(salesReps.size() == 0) {
			salesReps.add("---New Rep---");
		} else {
			salesReps.add(1, "---New Rep---");
		}
		
		salesRep = buildComboBox(80, 20, 150, 20, salesReps);
		salesRep.addActionListener(new SalesRepListener());
		
		
		/** Region **/
		
		buildLabel("Region", false, 260, 20, 65, 20);
		
		Vector customerRegions = new Vector();
		
		
		List regionList = new ArrayList();
		try {
			regionList = HibernatePersistenceService.getInstance().findAll(CustomerRegion.class.getSimpleName(), "CUSTOMER_REGION");
			Collections.sort(regionList);
		} catch (Exception e1) {
			log.error("", e1);
		}
		customerRegions.addAll(regionList);
		// Same placement rule as the sales rep list, so the first region stays the default.
		if(customerRegions.size() == 0) {
			customerRegions.add("---New Region---");
		} else {
			customerRegions.add(1,"---New Region---");
		}
		regions = buildComboBox(310, 20, 150, 20, customerRegions);
		regions.addActionListener(new RegionListener());
		
		
		/** Website and Tax Table **/
		
		buildLabel("Website", false, 20, 43, 65, 20);
		website = buildTextField( 80, 43, 150,  20, 50, "AN");
		
		buildLabel("Tax Table", false, 240, 43, 65, 20);
		Vector taxTables = new Vector();
		
		List tts = new ArrayList();
		try {
			tts = HibernatePersistenceService.getInstance().findAll(TaxTable.class.getSimpleName(), "TAX_TABLE");
		} catch (Exception e) {
			// A failed lookup falls back to an empty list, leaving "--None--" as the only choice.
			tts = new ArrayList();
		}
		Collections.sort(tts);
		// "--None--" comes first, so by default no tax table is chosen; save sets a tax table only
		// when a TaxTable object is selected.
		taxTables.add("--None--");
		taxTables.addAll(tts);
		
		taxRate = buildComboBox(310, 43, 200, 20, taxTables);
		
		
		/** Bill To **/
		
		buildTitleBorder("Billing Information", 10, 73, 280, 120);
		buildTitleBorder("Shipping Information", 290, 73, 285, 120);

		buildLabel("Contact", false, 25, 93, 60, 20);
		contact = buildTextField( 80, 93, 200,  20, 50, "AN");
		
		
		buildLabel("Phone", false, 25, 116, 60, 20);
		phone = buildTextField( 80, 116, 130,  20, 50, "AN");
		
		buildLabel("Ext", false, 218, 116, 50, 20);
		phoneExt = buildTextField( 240, 116, 40,  20, 3, "N");
		
		buildLabel("Fax", false, 25, 139, 60, 20);
		fax = buildTextField( 80, 139, 200, 20, 50, "AN");
		
		buildLabel("Email", false, 25, 162, 60, 20);
		email = buildTextField( 80, 162, 200,  20, 55, "AN");
		
		
		/** Ship **/
		
		buildLabel("Contact", false, 300, 93, 60, 20);
		altContact = buildTextField( 365, 93, 200,  20, 50, "AN");
		
		
		buildLabel("Phone", false, 300, 116, 60, 20);
		altPhone = buildTextField( 365, 116, 130,  20, 50, "AN");
		
		buildLabel("Ext", false, 500, 116, 50, 20);
		altPhoneExt = buildTextField( 525, 116, 40,  20, 3, "N");
		
		buildLabel("Fax", false, 300, 139, 60, 20);
		altFax = buildTextField( 365, 139, 200,  20, 50, "AN");
		
		
		buildLabel("Email", false, 300, 162, 60, 20);
		altEmail = buildTextField( 365, 162, 200,  20, 55, "AN");
		
		
		/** Address Information **/

		buildTitleBorder("Address Information", 10, 195, 605, 160);

		buildLabel("Bill Company:", false, 25, 210, 90, 20);
		billCompany = buildTextField( 100, 210, 180,  20, 200, "AN");

		buildLabel("Bill To:", false, 43, 235, 60, 20);
		billAddress = buildTextArea( 80, 235, 200, 30);

		buildLabel("City:", false, 53, 270, 60, 20);
		billCity = buildTextField( 80, 270, 200,  20, 50, "AN");

		buildLabel("State/Prov:", false, 16, 295, 100, 20);
		billState = buildTextField( 80, 295, 80, 20, 50, "AN");
		
		buildLabel("Zip:", false, 180, 295, 60, 20);
		billZip = buildTextField( 205, 295, 75, 20, 50, "AN");
		
		buildLabel("Country:", false, 32, 320, 100, 20);
		billCountry = buildTextField( 80, 320, 150, 20, 50, "AN");

		/** Shipping **/

		buildLabel("Ship Company:", false, 340, 210, 90, 20);
		shipCompany = buildTextField( 425, 210, 180, 20, 200, "NA");

		buildLabel("Ship To:", false, 355, 235, 60, 20);
		shipAddress = buildTextArea( 405, 235, 200, 30);
		
		buildLabel("City:", false, 378, 270, 60, 20);
		shipCity = buildTextField( 405, 270, 200,  20, 50, "AN");

		buildLabel("State/Prov:", false, 341, 295, 100, 20);
		shipState = buildTextField( 405, 295, 80, 20, 50, "AN");
		
		buildLabel("Zip:", false, 505, 295, 60, 20);
		shipZip = buildTextField( 530, 295, 75, 20, 50, "AN");
		
		buildLabel("Country:", false, 357, 320, 100, 20);
		shipCountry = buildTextField(405, 320, 150, 20, 50, "AN");
		
		JButton but = buildButton(">>", 295, 260, 55, 30, new CopyAddress(), "");
		but.setToolTipText("Press to copy Bill Address to Ship Address");
		
	}
	
		
	
	
	private JComboBox editingCustomerList = null;
	
	public void setEditCustomerList(JComboBox box){
		editingCustomerList = box;
	}
	
	/**
	 * When set before save, this customer is filled instead of a new one being created.
	 */
	public Customer reservedCustomer = null;



	public Customer getReservedCustomer() {
		return reservedCustomer;
	}



	public void setReservedCustomer(Customer reservedCustomer) {
		this.reservedCustomer = reservedCustomer;
	}



	/**
	 * Fills the reserved customer or a new one and forces status to "A". Notes are cleared to
	 * null, and the opening date string goes through DateUtil.parseDate. The tax table and region
	 * are set only when a real entity is selected, so on a reserved customer a placeholder
	 * selection keeps its previous values. A persistence failure is only logged, and the customer
	 * is returned either way.
	 */
	public Customer save(String accountNumber, String customerName, CustomerType customerType, String openingDate) {

		Customer c = getReservedCustomer();
		if(c == null) c = new Customer();
		c.setAccountNumber(accountNumber);
		c.setStatus("A");
		c.setCustomerType(customerType);

		c.setCompanyName(customerName);
		c.setContact(contact.getText());
		
		c.setShipCompany(shipCompany.getText());
		c.setBillCompany(billCompany.getText());
		
		c.setPhone(phone.getText());
		c.setFax(fax.getText());
		c.setEmail(email.getText());

		c.setAltContact(altContact.getText());
		
		
		c.setBillAddress(billAddress.getText());
		c.setBillCity(billCity.getText());
		c.setBillState(billState.getText());
		c.setBillZip(billZip.getText());
		c.setBillCountry(billCountry.getText());
		
		c.setShipAddress(shipAddress.getText());
		c.setShipCity(shipCity.getText());
		c.setShipState(shipState.getText());
		c.setShipZip(shipZip.getText());
		c.setShipCountry(shipCountry.getText());
		
		
		c.setAltPhone(altPhone.getText());
		c.setAltFax(altFax.getText());
		c.setAltEmail(altEmail.getText());
		
		c.setWebsite(website.getText());

		if(taxRate.getSelectedItem() instanceof TaxTable) {
			c.setTaxTable((TaxTable)taxRate.getSelectedItem());
		}
		
		c.setOpeningDate(DateUtil.parseDate(openingDate));
		
		c.setPhoneExt(phoneExt.getText());
		c.setAltPhoneExt(altPhoneExt.getText());
		
		SalesRep rep = null;
		try {
			// If the "---New Rep---" placeholder is still selected, the cast throws
			// ClassCastException, which is swallowed, so the customer's rep is set to null.
			rep = (SalesRep)salesRep.getSelectedItem();
		} catch (Exception e) {
			// ignore
		}
		c.setSalesRep(rep);

		if(regions.getSelectedItem() instanceof CustomerRegion) {
			c.setCustomerRegion((CustomerRegion)regions.getSelectedItem());
		}
		
		c.setNotes(null);
		
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		try{
			service.save(c);
		} catch(Exception e){
			log.error("", e);
		}
		
		return c;

	}
	
}
