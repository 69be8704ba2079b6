/*
 * Shows imported customers one at a time in a Swing form, lets the user correct them, and saves
 * each one together with a setup invoice for the chosen products. buildForm must run before
 * loadCustomers, because loadCustomers writes into the index and totalCount fields that buildForm
 * creates. The customers list and the number in the index field are shared state. ForwardAction,
 * BackwardAction and SaveAction parse that number to find the current customer, and setCustomer
 * copies that customer into the fields. A successful save removes the entry from the list given to
 * loadCustomers, which is kept by reference, so the caller's list shrinks too.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerType;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Product;
import com.welravel.data.SalesRep;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.Popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 
 * This is the form you use to review and save incoming imported data from the
 * import csv feature.
 * 
 *
 */
public class ReviewLoadImport extends BasePanel implements TitlelessPanel {
	
	public ReviewLoadImport(String title, String titleImage){
		super(title, titleImage);
	}
	
	
	JTextField status = null;
	
	JTextField contact = null;
	JTextArea billAddress = null;
	JTextField phone1 = null;
	JTextField fax = null;
	JTextField email = null;
	
	JTextField altContact = null;
	JTextArea shipAddress = null;
	JTextField altPhone1 = null;
	JTextField altFax = null;
	JTextField altEmail = null;
	
	JTextField website = null;
	JComboBox salesRep = null;
	JTextArea notes = null;
	private JCheckBox activeFlag = null;
	private JLabel activeImage = null;
	
	/**
	 * When this button is clicked it copies the billing address into the
	 * shipping address for convenience.
	 *
	 */
	class CopyAddress implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			// This replaces any ship text already typed. Because the copied text then differs from
			// the stored full ship address, SaveAction splits it into the ship fields.
			shipAddress.setText(billAddress.getText());
			
		}
		
	}
	
	/**
	 * This controls listens for a sales rep selection and if they are adding
	 * a new sales rep it prompts them to put in a name and persists it before
	 * setting it as the selected item.
	 *
	 */
	class SalesRepListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = salesRep.getSelectedItem();
			if(o == null)
				return;
			
			// Both leading String entries, "Select a Rep" and "---New Rep---", fail this test, so
			// picking either one opens the prompt.
			if(!(o instanceof SalesRep)){
				String newRep = Popup.input("Enter Name of new Sales Rep");
				if(newRep == null || newRep.trim().equals(""))
					return;
				
				SalesRep sr = new SalesRep();
				sr.setName(newRep);
				sr.setCreateDate(new Date());
				
				// If the save throws, the failure is only logged and the combo stays on the String
				// entry. SaveAction then rejects that entry with its "must select" message.
				try{
					HibernatePersistenceService.getInstance().save(sr);
					salesRep.addItem(sr);
					salesRep.setSelectedItem(sr);
				}catch(Exception ex){
					log.error("",ex);
				}
			}
		}
	}
	
	/**
	 * Lays out the form with absolute coordinates and loads the sales reps, customer types and
	 * products from the persistence service. If a lookup fails, it is logged and its list is left
	 * empty, so the form still opens.
	 */
	public void buildForm(){
		
		//TITLED PANEL
		buildTitleBorder("General Information", 10, 2, 515, 68);

			buildLabel("Company", false, 18, 20, 65, 20);
			companyName = buildTextField(80, 		20, 150, 20, 50, "AN");
		
			buildLabel("Sales Rep", false, 250, 20, 65, 20);
			Vector salesReps = new Vector();
			List l = new ArrayList();
			try{
				l = HibernatePersistenceService.getInstance()
					.findAll("SalesRep", "SALES_REP");
			}catch(Exception e){
				log.error("",e);
			}
			// The two String placeholders come before the loaded SalesRep objects.
			// SalesRepListener and SaveAction tell the placeholders apart by type, not by
			// position.
			salesReps.add("Select a Rep");
			salesReps.add("---New Rep---");
			salesReps.addAll(l);
			salesRep = buildComboBox(320, 20, 150, 20, salesReps);
			salesRep.addActionListener(new SalesRepListener());

			buildLabel("Website", false, 20, 43, 65, 20);
			website = buildTextField(80, 		43, 150, 20, 50, "AN");

			//CUSTOMER TYPE
			Vector v = new Vector();
			// As with the sales reps, the String entries come first. SelectCustomerTypeAction and
			// SaveAction rely on the class of the selected item.
			v.add("Select a Customer Type");
			v.add("--Add a new Customer Type--");
			HibernatePersistenceService hp = HibernatePersistenceService.getInstance();
			List customerTypes = new ArrayList();
			try{
				customerTypes = hp.findAll("CustomerType","CUSTOMER_TYPE");
			}catch(Exception e){
				log.error("",e);
			}
			v.addAll(customerTypes);
			buildLabel("Customer Type", false, 250, 43, 65, 20, null, false, true);
			customerType = buildComboBox(320, 43, 150, 20, v);
			customerType.addActionListener(new SelectCustomerTypeAction());
			
			
	
		buildTitleBorder("Contact Information", 10, 73, 280, 120);

			buildLabel("Contact", false, 25, 93, 60, 20);
			contact = buildTextField(80, 		93, 200, 20, 50, "AN");
			
			buildLabel("Phone", false, 25, 116, 60, 20);
			phone1 = buildTextField(80, 		116, 200, 20, 15, "N");
			
			buildLabel("Fax", false, 25, 139, 60, 20);
			fax = buildTextField(80, 		139, 200, 20, 15, "N");

			buildLabel("Email", false, 25, 162, 60, 20);
			email = buildTextField(80, 		162, 200, 20, 55, "AN");

			
		buildTitleBorder("Alt Contact Information", 290, 73, 285, 120);
		
			buildLabel("Alt Contact", false, 300, 93, 60, 20);
			altContact = buildTextField(365, 		93, 200, 20, 50, "AN");
			
			buildLabel("Alt Phone", false, 300, 116, 60, 20);
			altPhone1 = buildTextField(365, 		116, 200, 20, 15, "N");
			
			buildLabel("Alt Fax", false, 300, 139, 60, 20);
			altFax = buildTextField(365, 		139, 200, 20, 15, "N");
			
			buildLabel("Alt Email", false, 300, 162, 60, 20);
			altEmail = buildTextField(365, 		162, 200, 20, 55, "AN");
					
					
		buildTitleBorder("Address Information", 10, 195, 515, 100);

			buildLabel("Bill To", false, 25, 210, 60, 20);			
			billAddress = buildTextArea(25, 228, 200, 50);
		
			buildButton(">>", 235, 		228, 55, 30, new CopyAddress(), "");
			
			buildLabel("Ship To", false, 300, 210, 60, 20);			
			shipAddress = buildTextArea(300, 228, 200, 50);
		
		buildTitleBorder("Import Defaults", 10, 300, 570, 130);
		
		
			
			buildLabel("Product Selection", false, 20, 318, 300, 20);
			
			Vector productList = new Vector();
			try{
				productList.addAll(HibernatePersistenceService.getInstance().findAll("Product","PRODUCT"));
			}catch(Exception e){
				log.error("",e);
			}
			
			products = buildJList(20, 337, 250, 65, productList);
		

				
			
			buildLabel("Qty", false, 280, 335, 50, 20);
			qty = buildTextField(280, 355, 50, 20, 12, "N");
			// The quantity is not reset by setCustomer, so it carries over to each customer until
			// it is changed.
			qty.setText("1");
		
			buildLabel("You are editing ", false, 320, 315, 110, 20);
			// This field holds the zero-based position in customers. Every navigation and save
			// step parses it, so it must stay a plain integer. For example, with 3 customers the
			// valid values run from 0 to 2, while totalCount shows 3.
			index = buildTextField(410, 315, 50, 20, 20, "N");
			
			buildLabel(" of ", false, 465, 315, 50, 20);
			
			totalCount = buildTextField(490, 315, 50, 20, 20, "N");
			buildButton("<<", 410, 345, 55, 30, new BackwardAction(), "");
			buildButton(">>", 475, 345, 55, 30, new ForwardAction(), "");
			
			buildIconButton("Save", 475, 385, 100, 30, new SaveAction(), "");
	}
	
	/**
	 * This allows a user to add a new customer type if they select one of the
	 * text entries in the combo box; otherwise this does nothing.
	 *
	 */
	class SelectCustomerTypeAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			Object o = customerType.getSelectedItem();
			
			// Both placeholder strings reach this branch. Selecting a real CustomerType does
			// nothing here.
			if(o instanceof String){
				String input = Popup.input("Please enter your new customer type");
				
				if(input == null || input.trim().equals(""))
					return;	
				
				CustomerType type = new CustomerType();
				type.setText(input);
				// The code is the upper-cased input, so "retail" becomes "RETAIL".
				type.setCode(input.toUpperCase());
				HibernatePersistenceService s = HibernatePersistenceService.getInstance();
				try{
					
					s.save(type);
					customerType.addItem(type);
					customerType.setSelectedItem(type);
				}catch(Exception e1){
					Popup.error("Could not save Customer Type due to " + e1.getMessage());
					log.error("",e1);
				}
				
			}
			
		}
		
	}
	
	/**
	 * This saves the current customer and creates a setup invoice for the
	 * selected products, then removes the customer from the import list.
	 */
	class SaveAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			// Integer.parseInt throws NumberFormatException if the index text is not a whole
			// number.
			Customer c = (Customer)customers.get(Integer.parseInt(index.getText()));
			
			try{
				// A String placeholder fails the cast and stops the save before anything is
				// written.
				c.setCustomerType((CustomerType)customerType.getSelectedItem());
			}catch(ClassCastException cce){
				Popup.error("You must select a Customer Type");
				return;
			}
			
			// The null check comes first, because a cast of null would succeed. This guarantees
			// that getSalesRep() is non-null when the invoice's soldBy is set below.
			if(salesRep.getSelectedItem() == null){
				Popup.error("You must select a Sales Rep");
				return;
			}
			try{
				c.setSalesRep((SalesRep)salesRep.getSelectedItem());
			}catch(ClassCastException cce){
				Popup.error("You must select a Sales Rep");
				return;
			}
			
			
			c.setCompanyName(companyName.getText());
			c.setContact(contact.getText());
			c.setPhone(phone1.getText());
			c.setFax(fax.getText());
			c.setEmail(email.getText());
			c.setAltContact(altContact.getText());
			c.setAltPhone(altPhone1.getText());
			c.setAltFax(altFax.getText());
			c.setAltEmail(altEmail.getText());
			c.setWebsite(website.getText());
			// An edited address area is read back into the customer's address fields.
			if(!billAddress.getText().equals(c.getFullBillAddress())){
				String[] a = splitAddress(billAddress.getText());
				c.setBillAddress(a[0]);
				c.setBillCity(a[1]);
				c.setBillState(a[2]);
				c.setBillZip(a[3]);
				c.setBillCountry(a[4]);
			}
			if(!shipAddress.getText().equals(c.getFullShipAddress())){
				String[] a = splitAddress(shipAddress.getText());
				c.setShipAddress(a[0]);
				c.setShipCity(a[1]);
				c.setShipState(a[2]);
				c.setShipZip(a[3]);
				c.setShipCountry(a[4]);
			}
			
			
			
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			
			try{
				// The customer is saved before the invoice. If a later invoice step throws, the
				// customer is already saved, but the catch returns before the removal below, so
				// the entry stays in the list.
				service.save(c);
				
				Object[] selectedProducts = products.getSelectedValues();
				
				// The invoice is dated with the customer's opening date. It is only saved inside
				// the product loop, so with no products selected, no invoice is saved.
				Invoice i = new Invoice();
				i.setCreateDate(c.getOpeningDate());
				i.setCode(new DataService().getNextInvoiceNumber()+"");
				i.setIsPaid("N");
				i.setIsSetupInvoice("Y");
				i.setPoNumber("");
				i.setNotes("");
				i.setSoldBy(c.getSalesRep().getName());
				
				List transactionsList = new ArrayList();
				for(int ii=0;ii<selectedProducts.length;ii++){
									
					//Set the cost for the fee to be this type with no tax
					Product p = (Product) selectedProducts[ii];
					
					Transaction t = null;
					
					Fee fee = new Fee();
					fee.setCost(p.getCost());
					
					// The single qty text applies to every selected product.
					fee.setQty(qty.getText());
					fee.setFeeTypeCode("");
					fee.setTaxRate("");
					// Recurring products are marked "MT". All other products keep an empty fee
					// type code.
					fee.setFeeTypeCode(p.getIsReoccurring() ? "MT" : "");
					
					t = new Transaction();
					t.setProduct(p);
					t.setFee(fee);
					
					
					//SET THE NEXT INVOICE DATE
					if(p.getIsReoccurring()){
						Calendar cal = new GregorianCalendar();
						cal.setTime(i.getCreateDate());
						// The schedule string is parsed as a number of days. For example, a
						// schedule of "30" puts the next invoice 30 days after the opening date. A
						// non-numeric schedule throws and falls into the catch below.
						cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(p.getReoccurringSchedule(i.getCreateDate())));
						t.setNextInvoiceDate(cal.getTime());
					}
					
					transactionsList.add(t);
					
					// Each pass sets the invoice's transactions to the list built so far and
					// saves the same Invoice object again.
					i.setTransactions(transactionsList);
					i.setCustomer(c);
					service.save(i);
					
					
				}
				
				
				
				
				
			}
			catch(Exception exc){
				log.error("",exc);
				Popup.error("Could not save customer due to " + exc.getMessage());
				return;
			}
			
			Popup.success("Save Complete.  This customer will be removed from the import view list<br>If you need to edit this customer again use the edit customer form.");
			
			// The loop walks the list to position intIndex and removes that one element, which is
			// the customer just saved.
			int i = 0;
			int intIndex = Integer.parseInt(index.getText());
			Iterator iter = customers.iterator();
			while(iter.hasNext()){
				Customer customer = (Customer) iter.next();
				if(i == intIndex){
					iter.remove();
					break;
				}
				
				i++;
			}
			
			// When the last entry was removed, the position moves back one; if no customer
			// remains, the fields keep the saved customer's values.
			if(intIndex >= customers.size() && intIndex > 0){
				intIndex = customers.size() - 1;
				index.setText(intIndex + "");
			}
			if(intIndex < customers.size()){
				setCustomer((Customer)customers.get(intIndex));
			}
			totalCount.setText(customers.size() + "");
			
		}
		
	}
	
	/**
	 * Splits an address area in the lines setCustomer fills it with: the street, "city, state zip"
	 * and the country. Text in another form is all taken as the street.
	 */
	private String[] splitAddress(String text){
		// The pattern expects the layout setCustomer shows. Everything before the last two lines
		// is the street. The city runs up to the first ", ". The zip is the last space-free word
		// of that line, and the final line is the country. For example, "1 Main St\nSpringfield,
		// New York 10001\nUSA" gives "1 Main St", "Springfield", "New York", "10001", "USA".
		Matcher m = Pattern.compile("(?s)(.*)\\n([^\\n]*?), ([^\\n]*) ([^\\n ]*)\\n([^\\n]*)").matcher(text);
		if(m.matches())
			return new String[] { m.group(1), m.group(2), m.group(3), m.group(4), m.group(5) };
		// On no match, the city, state, zip and country all come back empty, so the save blanks
		// them in the customer.
		return new String[] { text, "", "", "", "" };
	}
	
	private List customers = null;
	
	public void loadCustomers(List customers){
		// The list is kept, not copied, so SaveAction's removals change the caller's list. With an
		// empty list the fields keep their current values and the count shows 0.
		this.customers = customers;
		index.setText("0");
		if(customers.size() > 0)
			setCustomer((Customer)customers.get(0));
		totalCount.setText(customers.size()+"");
	}
	
	/**
	 * Only the customer fields are filled. The product selection and qty are left as they were.
	 */
	private void setCustomer(Customer c){
		companyName.setText(c.getCompanyName());
		customerType.setSelectedItem(c.getCustomerType());
		altContact.setText(c.getAltContact());
		shipAddress.setText(c.getFullShipAddress());
		salesRep.setSelectedItem(c.getSalesRep());
		altPhone1.setText(c.getAltPhone());
		altFax.setText(c.getAltFax());
		altEmail.setText(c.getAltEmail());
		contact.setText(c.getContact());
		billAddress.setText(c.getFullBillAddress());
		phone1.setText(c.getPhone());
		fax.setText(c.getFax());
		email.setText(c.getEmail());
		website.setText(c.getWebsite());
	}
	
	JTextField qty = null;
	
	class ForwardAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			int indexInt = Integer.parseInt(index.getText());
			
			// This stops at the last position. For example, with 3 customers, index 2 returns
			// without change. An empty list gives -1 here, so it also returns.
			if(indexInt >= customers.size() - 1){
				return;
			}else{
		
				setCustomer((Customer)customers.get(++indexInt));
				index.setText(indexInt + "");
			}
			
			
		}
		
	}
	
	class BackwardAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			int indexInt = Integer.parseInt(index.getText());
			// Position 0 is the first customer, so stepping back from it does nothing.
			if(indexInt <= 0){
				return;
			}else{
				setCustomer((Customer)customers.get(--indexInt));
				index.setText(indexInt + "");
			}
			
		}
		
	}
	
	JTextField index = null;
	JTextField totalCount = null;
	JList products = null;
	JTextField companyName = null;
	JComboBox customerType = null;
	private JComboBox editingCustomerList = null;
	
	public void setEditCustomerList(JComboBox box){
		this.editingCustomerList = box;
	}

}
