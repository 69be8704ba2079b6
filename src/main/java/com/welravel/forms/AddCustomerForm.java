/*
 * A Swing panel for entering a new customer. A strip of required fields (name, account number,
 * customer type, opening date) sits above three tabs whose subforms hold the address, product and
 * profile data. The Next/Save button validates the strip and steps from tab 0 to 1 to 2. Only on
 * the last tab does it check the licence limit and look for a duplicate name and account pair. It
 * then saves the customer form, the product form and the profile form, in that order. Changing
 * tabs revalidates the strip and passes the opening date to the product form, and clearForm resets
 * everything and rebuilds the name field.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerType;
import com.welravel.data.Key;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.DataService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateButton;
import com.welravel.util.DateUtil;
import com.welravel.util.EmailValidator;
import com.welravel.util.Popup;
import com.welravel.util.component.RichTab;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AddCustomerForm extends BasePanel {

	/**
	 * Tab indices are fixed by the order of addTab in buildForm: Address is 0, Products is 1 and
	 * Profile is 2. BackAction, MyTabChangeListener and SaveCustomerAction all compare against
	 * these numbers.
	 */
	RichTab tabs = new RichTab(this);

	JTextField customerName = null;

	JTextField openingDate = null;

	JTextField accountNumber = null;

	JComboBox customerType = null;

	/**
	 * validateForm and clearForm read and reset this subform's fields directly, so renaming a
	 * field there breaks both methods.
	 */
	CustomerForm customerForm = new CustomerForm("Address", "somepage.jpg");

	ProductInfoCustomerForm productInfoCustomerForm = new ProductInfoCustomerForm(
			"Address", "somepage.jpg");

	ProfileCustomerForm profileForm = new ProfileCustomerForm("Profile",
			"somepage.jpg");
	public AddCustomerForm(String title, String titleImage) {
		super(title, titleImage);
		   setRequestFocusEnabled(true);
	}

	/**
	 * Every time the name field loses focus, this asks DataService for the next customer number
	 * and overwrites the account field. An account number typed by hand is therefore replaced
	 * whenever the user leaves the name field again.
	 */
	class AccountNumberGenerator implements FocusListener{
		public void focusGained(FocusEvent e) {
			
		}
		public void focusLost(FocusEvent e) {
			DataService service = new DataService();
			int i = service.getNextCustomerNumber();
			accountNumber.setText(new StringBuffer(String.valueOf(i)).toString());
		}
		
	}
	private String getCustomerName() {
		return customerName.getText();
	}

	JButton saveButton = null;

	JButton backButton = null;

	public void buildForm() {
		setLayout(null);

		// The same button is handed to both subforms through setActionButton. clearForm casts it
		// to BlinkingButton, so the object built here must be of that type.
		saveButton = buildIconButton("Next", 580, 550, 100, 25, new SaveCustomerAction(), "");

		buildIconXButton("Clear All", 60, 550, 120, 25, new CancelAction(), "");

		backButton = buildIconXButton("Back", 470, 550, 100, 25, new BackAction(), "");
		// Back starts hidden because the form opens on tab 0; MyTabChangeListener shows it on the
		// later tabs.
		backButton.setVisible(false);
		setActionButton(saveButton);
		customerForm.setActionButton(saveButton);
		productInfoCustomerForm.setActionButton(saveButton);

		buildTitleBorder("Customer Information", 35, 50, 700, 550, this, true);

		buildTitleBorder("Required Information", 55, 65, 640, 75);

		buildLabel("Name", false, 65, 85, 70, 20);

		DataService ds = new DataService();

		// The company names of existing customers become the suggestion list of the searchable
		// name field.
		List list = ds.getCustomersList(false);

		Vector v = new Vector();

		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			Customer c = (Customer) iter.next();
			v.add(c.getCompanyName());
		}
		customerName = buildSearchableTextField(104, 85, 255, 20, v,this);
		customerName.addFocusListener(new AccountNumberGenerator());

		buildLabel("Account #", false, 420, 85, 100, 20, null, false, true);
		accountNumber = buildTextField(525, 85, 100, 20, 20, "AN");
		
		Vector vector = new Vector();

		HibernatePersistenceService hp = HibernatePersistenceService
				.getInstance();
		// If findAll throws, the error is logged and the list stays empty, so the combo box holds
		// only the placeholder entry.
		List customerTypes = new ArrayList();
		try {
			customerTypes = hp
					.findAll(
							"CustomerType",
							"CUSTOMER_TYPE");
			Collections.sort(customerTypes);
		} catch (Exception e) {
			log.error("Error finding Customer Types", e);
		}
		vector.addAll(customerTypes);
		// The placeholder goes at index 1 so that the first sorted real type stays the default
		// selection. For example, types [A, B] become [A, "--Add Customer Type--", B]. With no
		// types, the placeholder is the only item.
		if (vector.size() == 0)
			vector.add("--Add Customer Type--");
		else
			vector.add(1, "--Add Customer Type--");

		buildLabel("Customer Type", false, 65, 110, 90, 20);
		customerType = buildComboBox(160, 110, 170, 20, vector);
		customerType.addActionListener(new SelectCustomerTypeAction());
		buildLabel("Opening Date", false, 445, 110, 100, 20);
		openingDate = buildFormattedTextField(525, 110, 75, 20, "##/##/####");
		openingDate.setText(DateUtil.formatDate(new Date()));
		// The cast throws if the top-level ancestor exists but is not a JFrame.
		DateButton b = new DateButton((JFrame)getTopLevelAncestor(),openingDate);
		b.setBounds(605, 110, 20, 20);
		b.setText("...");
		b.setVisible(true);
		add(b);
		tabs.setFont(new Font("Tahoma", Font.BOLD, 14));
		tabs.setBackground(BasePanel.BUTTON_COLOR);
		tabs.setBounds(55, 147, 640, 445);
		customerForm.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		productInfoCustomerForm.setBorder(BorderFactory.createLineBorder(
				Color.black, 1));
		profileForm.setBorder(BorderFactory.createLineBorder(Color.black, 1));

		tabs.addTab("Address", new ImageIcon(BasePanel.class.getClassLoader().getResource("address.gif")),
				customerForm, "Address");
		tabs.addTab("Products", new ImageIcon(BasePanel.class.getClassLoader().getResource("initailsetup.gif")),
				productInfoCustomerForm, "Inital Account Setup");
		tabs.addTab("Profile", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")),
				profileForm, "Company Profile");
		
		tabs.setOpaque(false);
		// Both selections happen before the change listener is added below, so no validation popup
		// fires while the form is being built.
		tabs.setSelectedIndex(1);
		tabs.setSelectedIndex(0);
		tabs.addChangeListener(new MyTabChangeListener());
		add(tabs);
		customerForm.buildForm();
		productInfoCustomerForm.buildForm();
		profileForm.buildForm();
		customerForm.setBackground(BasePanel.FORM_COLOR);
		productInfoCustomerForm.setBackground(BasePanel.FORM_COLOR);
		profileForm.setBackground(FORM_COLOR);
		buildImageLabel(38, 59, 695, 508, "background.gif");
			
			// The focus request is queued on the event thread so that it runs after the current
			// build has finished.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
						customerName.requestFocus();
				}

			});

	}

	class BackAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			tabs.setSelectedIndex(tabs.getSelectedIndex() - 1);
		}
	}

	/**
	 * Any move away from tab 0 runs validateForm. On an error it shows the messages and forces tab
	 * 0 again, and that change re-enters this listener and hides Back. The opening date is parsed
	 * again on every tab change, so the product form always sees the current text.
	 */
	class MyTabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			if (tabs != null) {
				if (tabs.getSelectedIndex() == 0) {
					backButton.setVisible(false);
				} else {
					String error = validateForm();
					if (!error.equals("")) {
						Popup.error(error);
						tabs.setSelectedIndex(0);
						return;
					}
					backButton.setVisible(true);
				}
				if (tabs.getSelectedIndex() == 2) {
					saveButton.setText("Save");
				} else {
					saveButton.setText("Next");
				}
				productInfoCustomerForm.defaultDate = DateUtil.parseDate(openingDate.getText());
			}
		}
	}

	class SelectCustomerTypeAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object selected = customerType.getSelectedItem();
			
			// Real entries are CustomerType objects, so only the placeholder is a String; choosing
			// it prompts for a new type.
			if ((selected instanceof String) && selected.toString().trim().startsWith("--") ){
			
				String input = Popup.input("Please enter your new customer type");
				
				// A cancelled or blank input leaves the placeholder selected, and validateForm
				// will then reject that selection.
				if (input == null || input.trim().equals("")) return;
				
				CustomerType type = new CustomerType();
				type.setText(input);
				// The code is the upper-cased text, so an input of "retail" gets the code
				// "RETAIL". The new type is added to the combo box only if the save succeeds.
				type.setCode(input.toUpperCase());
				
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				try {
					service.save(type);
					customerType.addItem(type);
					customerType.setSelectedItem(type);
				} catch (Exception e1) {
					Popup.error(new StringBuffer("Could not save Customer Type due to ").append(e1.getMessage()).toString());
					log.error("",e1);
				}
			}
		}
	}

	/**
	 * Collects one message per problem, each ending in <br>, and paints the offending field pink.
	 * An empty result means the strip is valid. It never turns fields back to white; only
	 * clearForm does that.
	 */
	public String validateForm() {
		StringBuffer error = new StringBuffer();
		if (accountNumber.getText() == null	|| accountNumber.getText().equals("")) {
			error.append("-You must enter a valid Account number<br>");
			accountNumber.setBackground(Color.PINK);
		}

		if (getCustomerName().equals("")) {
			error.append("-You must enter a valid Company name<br>");
			customerName.setBackground(Color.PINK);
		}

		if (openingDate.getText() == null
				|| openingDate.getText().equals("")) {
			error.append("-You must enter a valid Opening Date<br>");
			openingDate.setBackground(Color.PINK);

		}
		// Email is optional: it is validated only when something has been entered.
		if (!customerForm.email.getText().equals("")
				&& !EmailValidator.isValidEmailAddress(customerForm.email
						.getText())) {
			error.append(" - Invalid value for Email<br>");
			customerForm.email.setBackground(Color.PINK);
		}

		if (!customerForm.altEmail.getText().equals("")
				&& !EmailValidator.isValidEmailAddress(customerForm.altEmail
						.getText())) {
			error.append(" - Invalid value for Alt Email<br>");
			customerForm.altEmail.setBackground(Color.PINK);
		}

		CustomerType ct = null;
		try {
			// Selecting the String placeholder makes this cast throw ClassCastException, which is
			// how a missing type is detected. A null selection casts without error and passes.
			ct = (CustomerType) customerType
					.getSelectedItem();
		} catch (ClassCastException e) {
			error.append("-You must select a Customer Type<br>");
			customerType.setBackground(Color.PINK);
		}
		return error.toString();
	}

	/**
	 * On tabs 0 and 1 this button only validates and advances; the licence check, the duplicate
	 * check and the saves run only on tab 2.
	 */
	class SaveCustomerAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String error = validateForm();

			if (!error.equals("")) {
				Popup.error(error);
				return;
			}

			if ((tabs.getSelectedIndex() == 0)	|| (tabs.getSelectedIndex() == 1)) {
				// Moving from tab 1 to tab 2 relabels the button as Save. The tab change listener
				// also sets this label.
				if (tabs.getSelectedIndex() == 1) saveButton.setText("Save");
				tabs.setSelectedIndex(tabs.getSelectedIndex() + 1);
				return;
			}
			// The licence check is skipped when the licence's MAX_USERS is "NOLIMIT". A missing
			// licence or a non-numeric value throws, is logged, and the save continues. With
			// MAX_USERS 50 and 50 active customers, the save is refused.
			try{
				Key license = (Key) HibernatePersistenceService.getInstance().findAll("Key", "SFMS_LICENSE").iterator().next();
				if (license != null){
					String maxUsers = license.getMaxUsers();
						if (maxUsers != null && maxUsers.equals("NOLIMIT")){
							
						} else {

							int maxUsersInt = Integer.parseInt(maxUsers);
							DataService ds = new DataService();
							int numberOfCustomers = ds.getNumberOfActiveCustomers();

							if (numberOfCustomers >= maxUsersInt) {
							 Popup.error(
							 "You have exceeded your customer count.  Please contact<br>Acme Licensing to obtain a new license.");
							 clearForm();
							 return;
							}
						}
					}
			} catch (Exception ex){
				log.error(ex);
			}

			try {
				SearchCriteria sc = new SearchCriteria(Customer.class);
				// A customer counts as a duplicate only when both the account number and the
				// company name match. If the lookup itself fails, the error is logged and the save
				// goes ahead.
				sc.addEqualsCriteria("accountNumber", accountNumber.getText());
				sc.addEqualsCriteria("companyName", getCustomerName());
				HibernatePersistenceService service = HibernatePersistenceService
						.getInstance();
				List list = service.find(sc);

				if ((list != null) && (list.size() > 0)) {
					Popup
							.error("This customer, and account number has been taken.<br>Please choose a different name or account number");
					return;
				}
			} catch (Exception e1) {
				log.error("", e1);
			}
			// customerForm creates the Customer, and the product and profile forms attach their
			// data to that object. If the profile save returns false, the form keeps its contents
			// and no success message appears.
			Customer c = customerForm.save(accountNumber.getText(), getCustomerName(),(CustomerType) customerType.getSelectedItem(), openingDate.getText());
			
			productInfoCustomerForm.save(c);
			if (!profileForm.save(c))
				return;
			Popup.success("Save Complete");
			tabs.setSelectedIndex(0);
			clearForm();
		}
	}

	public void clearForm() {
		
		accountNumber.setText("");
		accountNumber.setBackground(Color.WHITE);
		// Item 0 is a String only when no types existed at build time. Types added later follow
		// the placeholder, so index 1 selects the first of them; for example, [placeholder,
		// RETAIL] selects RETAIL. Otherwise index 0 is chosen.
		customerType.setSelectedIndex((customerType.getItemAt(0) instanceof String && customerType.getItemCount() > 1) ? 1 : 0);
		customerType.setBackground(Color.WHITE);

		customerForm.altContact.setText("");
		customerForm.shipAddress.setText("");
		customerForm.shipCity.setText("");
		customerForm.shipState.setText("");
		customerForm.shipZip.setText("");
		customerForm.shipCountry.setText("");
		customerForm.altPhone.setText(null);
		customerForm.altFax.setText(null);
		customerForm.altEmail.setText("");
		customerForm.contact.setText("");

		customerForm.billCity.setText("");
		customerForm.billState.setText("");
		customerForm.billZip.setText("");
		customerForm.billCountry.setText("");
		customerForm.billAddress.setText("");
		customerForm.phone.setText(null);
		customerForm.fax.setText(null);
		customerForm.email.setText("");
		customerForm.email.setBackground(Color.WHITE);
		customerForm.altEmail.setBackground(Color.WHITE);
		customerForm.website.setText("");

		customerForm.phoneExt.setText("");
		customerForm.altPhoneExt.setText("");

		openingDate.setText(DateUtil.formatDate(new Date()));
		openingDate.setBackground(Color.WHITE);

		customerForm.salesRep.setSelectedIndex(-1);

		customerForm.regions.setSelectedIndex(-1);

		// The name field is removed and rebuilt so that its suggestions include the customer just
		// saved. The focus listener has to be attached again because the field is a new object.
		remove(customerName);
		
		List list = (new DataService()).getCustomersList(false);
		
		Vector v = new Vector();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Customer c = (Customer) iter.next();
			v.add(c.getCompanyName());
		}
		
		customerName = buildSearchableTextField(104, 85, 255, 20, v, this);
		
		customerName.addFocusListener(new AccountNumberGenerator());
		customerName.setBackground(Color.WHITE);

		productInfoCustomerForm.clear();

		profileForm.clientBase.setText("");
		profileForm.clientType.setSelectedIndex(0);
		profileForm.custom1.setText("");

		profileForm.custom2.setText("");
		profileForm.desc.setText("");
		profileForm.term.setText("");
		profileForm.network.setSelectedIndex(0);
		profileForm.users.setText("");

		tabs.setSelectedIndex(0);
		((BlinkingButton) saveButton).stopBlinking();
		saveButton.setText("Next");
		SwingUtilities.updateComponentTreeUI(customerName);
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
					customerName.requestFocus();
			}

		});
	}

	class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int result = Popup.confirm("Are you sure you want to clear the form?<br>This cannot be un-done.");
			// Only a result of 0 is treated as confirmation; any other value leaves the form
			// untouched.
			if (result != 0) return;
			clearForm();
		}
	}
}
