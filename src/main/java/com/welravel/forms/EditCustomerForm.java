/*
 * Edit screen for existing customers. buildForm creates five tab panels, gives them one shared
 * Save button, and adds a searchable customer list, an account-number lookup and a customer-type
 * combo above the tabs. Picking a customer runs CustomerSelectionAction, which rereads the record
 * through HibernatePersistenceService, enables the fields and fills every tab. SaveCustomerAction
 * checks the header and email fields, passes a freshly read copy to tab1.save and tab5.save, then
 * reruns the selection action to reload the screen. buildForm must run before disableForm,
 * clearForm or any listener, because they all dereference the tabs and fields it assigns.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerType;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.EmailValidator;
import com.welravel.util.Popup;
import com.welravel.util.TitleProperties;
import com.welravel.util.component.RichTab;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class EditCustomerForm extends BasePanel
{
	/**
	 * The tab panels stay null until buildForm; tab1's components are read and written directly by
	 * the listeners in this class.
	 */
	EditViewCustomerForm tab1 = null;
	FinancialCustomerForm tab2 = null;
	ProductInfoEditCustomerForm tab3 = null;
	NotesCustomerForm tab4 = null;
	/**
	 * Created while the form is being constructed, but it is only sized and added to the panel
	 * inside buildForm.
	 */
	RichTab tabs = new RichTab(this);
	EditProfileCustomerForm tab5 = null;
	public EditCustomerForm(String title, String titleImage)
	{
		super(title, titleImage);
	}
	/**
	 * Besides calling the base constructor, this adds a 48x48 image and an HTML title label, both
	 * looked up in TitleProperties with keys built from the runtime class name, so a subclass
	 * reads its own keys.
	 */
	public EditCustomerForm(String title, String titleImage, boolean displayTitle)
	{
		super(title, titleImage);

		buildImageLabel(1, 0, 48, 48,TitleProperties.get(getClass().getName() + ".image"), this);
		JLabel titlePanel = new JLabel();
		titlePanel.setFont(new Font("Haettenschweiler",Font.PLAIN,5));
		titlePanel.setForeground(new Color(130,160,191));
		// The ".title" key supplies the large heading, and the bare class-name key supplies the
		// smaller grey subtitle after the run of spaces.
		titlePanel.setText("<html><font size='6'>" + TitleProperties.get(getClass().getName() + ".title") + "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#82a0bf' size='3' face='tahoma'>" + TitleProperties.get(getClass().getName()) + "</font></html>");
		titlePanel.setBounds(55,8,700,24);
		this.add(titlePanel);
	}
	/**
	 * Header controls shared by the listeners, assigned in buildForm.
	 */
	JTextField accountNumber = null;
	JComboBox customerType = null;
	JTextField openingDate = null;
	JComboBox customers = null;

	/**
	 * Any RuntimeException part way through is only logged, so every control after the failing
	 * step stays null and later calls on it will fail.
	 */
	public void buildForm()
	{		
		try
		{
			tab1 = new EditViewCustomerForm("Address", "somepage.jpg");
			// Only the Address tab is given a reference back to this form.
			tab1.ownerForm = this;
			tab2 = new FinancialCustomerForm("Address", "somepage.jpg");
			tab3 = new ProductInfoEditCustomerForm("Address", "somepage.jpg");
			tab4 = new NotesCustomerForm("Address", "somepage.jpg");
			tab5 = new EditProfileCustomerForm("Profile", "somepage.jpg");
			// clearForm and SaveCustomerAction cast this button to BlinkingButton, so whatever is
			// built here has to be one. Each tab gets it before its own buildForm runs.
			save = this.buildIconButton("Save", 570, 75, 90, 25, new SaveCustomerAction(), "");
			this.setActionButton(save);
			tab1.setActionButton(save);
			tab2.setActionButton(save);
			tab3.setActionButton(save);
			tab4.setActionButton(save);
			tab5.setActionButton(save);
			tab1.buildForm();
			tab2.buildForm();
			tab3.buildForm();
			tab4.buildForm();
			tab5.buildForm();
			tab1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			tab2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			tab3.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			tab4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			tab5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			tab1.setBackground(FORM_COLOR);
			tab2.setBackground(FORM_COLOR);
			tab3.setBackground(FORM_COLOR);
			tab4.setBackground(FORM_COLOR);
			tab5.setBackground(FORM_COLOR);
			tabs.setBounds(55, 160, 660, 410);
			tabs.addTab("Address", new ImageIcon(BasePanel.class.getClassLoader().getResource("address.gif")), tab1, "Address");
			tabs.addTab("Financial", new ImageIcon(BasePanel.class.getClassLoader().getResource("financial.gif")), tab2, "Financial");
			tabs.addTab("Products", new ImageIcon(BasePanel.class.getClassLoader().getResource("producticon.gif")), tab3, "Product Information");			
			tabs.addTab("Notes", new ImageIcon(BasePanel.class.getClassLoader().getResource("notes.gif")), tab4, "Notes");
			tabs.addTab("Profile", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")), tab5, "Company Profile");
			// The selection moves to index 1 and back, so the form opens on the Address tab (index
			// 0).
			tabs.setSelectedIndex(1);
			tabs.setSelectedIndex(0);
			this.add(tabs);
			this.buildTitleBorder("Customer Information", 35, 50, 700, 540, this, true);
			this.buildTitleBorder("Required Information", 55,65,505,95);
			buildLabel("Name", false, 70, 75, 70, 20);
			DataService service = new DataService();
			List list = service.getCustomersList(false);
			// Index 0 holds a placeholder String, which is why the listeners test for index <= 0
			// or instanceof Customer before treating the selection as a record.
			Vector v = new Vector();
			v.add("SELECT A CUSTOMER");
			v.addAll(list);
			customers = buildSearchableComboBox(70, 95, 295, 20, v);
			customers.addActionListener(new CustomerSelectionAction());
			// A focus request on a component that is not yet showing may have no effect; the
			// invokeLater call below repeats it once the queued events have run.
			customers.requestFocus();
			this.buildButtonImage("edit.gif", 370, 95, 17, 20, new EditNameAction(), "Edit Customer Name", this);
			buildLabel("Account #", false, 400, 75, 100, 20);
			accountNumber = buildTextField(400, 95, 100, 20, 20, "AN");
			this.buildButtonImage("search.gif", 505, 95, 23, 20, new FindCustomerAction(), "ACCOUNT_NUMBER", true);
			// Index 0 is a prompt and index 1 is the "--" entry that SelectCustomerTypeAction
			// turns into an add-new dialog; the stored types follow from index 2.
			Vector vector = new Vector();
			vector.add("Select a Customer Type");
			vector.add("--Add a new Customer Type--");
			HibernatePersistenceService hp = HibernatePersistenceService.getInstance();
			List customerTypes = new ArrayList();
			try
			{
				// If loading fails, the error is logged and the combo offers only the two String
				// entries, so Save cannot pass its type check.
				customerTypes = hp.findAll("CustomerType", "CUSTOMER_TYPE");
			}
			catch (Exception ex1)
			{
				log.error("", ex1);
			}

			vector.addAll(customerTypes);
			buildLabel("Customer Type", false, 65, 130, 90, 20);
			customerType = buildComboBox(160, 130, 170, 20, vector);
			customerType.addActionListener(new SelectCustomerTypeAction());
			buildLabel("Opening Date", false, 335, 130, 100, 20);
			openingDate = buildTextField(425, 130, 75, 20, 10, "N");
			// Starts with the editable fields disabled until a customer is chosen. clearForm has
			// to follow the building of customers, customerType and save, because it uses all
			// three.
			disableForm(false);
			clearForm();
			// Starts empty; CustomerSelectionAction later sets it to the service-level logo or
			// clears it.
			serviceIcon = buildLabel("", false, 570, 113, 50, 20);
			buildImageLabel(38, 59, 695, 508, "background.gif");
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					customers.requestFocus();
				}
			});
			
		}
		catch (RuntimeException ex)
		{
			log.error("", ex);
		}
	}
	/**
	 * Renames the selected customer. It rereads the record by key, sets the new name and saves it,
	 * and then updates the object held in the list so the combo shows the new name.
	 */
	class EditNameAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			if (customers.getSelectedIndex() <= 0)
			{
				Popup.error("You must select a customer");
				return;
			}
			String companyName = "";
			if (customers.getSelectedItem() instanceof Customer)
			{
				companyName = ((Customer) customers.getSelectedItem()).getCompanyName();
			}
			String input = Popup.input("Enter the new value for Customer Name", companyName);
			// A cancelled or empty answer leaves the name unchanged.
			if (input == null || input.equals(""))
			{
				return;
			}
			Customer cust = (Customer) customers.getSelectedItem();
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			Customer c = null;
			try
			{
				c = (Customer) service.read(Customer.class, cust.getKey().toString());
				c.setCompanyName(input);
				service.save(c);
				Popup.success("Save Complete");
			}
			catch (Exception ex)
			{
				// On a failed read or save the list entry keeps its old name, because the return
				// skips the updates below.
				Popup.error("Could not load customer due to " + ex.getMessage());
				log.error("", ex);
				return;
			}
			cust.setCompanyName(input);
			customers.setSelectedItem(cust);			
		}
	}
	/**
	 * The argument is passed straight to setEnabled, so true enables the fields and false disables
	 * them. buildForm passes false and a customer selection passes true.
	 */
	public void disableForm(boolean disable)
	{
		tab1.altContact.setEnabled(disable);
		tab1.shipAddress.setEnabled(disable);
		tab1.salesRep.setEnabled(disable);
		tab1.regions.setEnabled(disable);
		tab1.altPhone.setEnabled(disable);
		tab1.altFax.setEnabled(disable);
		tab1.altEmail.setEnabled(disable);
		tab1.contact.setEnabled(disable);
		tab1.billAddress.setEnabled(disable);
		tab1.phone.setEnabled(disable);
		tab1.fax.setEnabled(disable);
		tab1.email.setEnabled(disable);
		tab1.website.setEnabled(disable);
		tab1.taxRate.setEnabled(disable);
		tab1.activeImage.setEnabled(disable);
		tab1.activeFlag.setEnabled(disable);
		openingDate.setEnabled(disable);
		customerType.setEnabled(disable);
	}
	

	/**
	 * Deletes the selected customer after a confirmation. Selecting the placeholder String makes
	 * the cast throw ClassCastException, which is reported as no selection.
	 */
	class RemoveCustomerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			Customer cust = null;
			try
			{
				cust = (Customer) customers.getSelectedItem();
			}
			catch (ClassCastException ex)
			{
				Popup.error("Please select a customer!");
				return;
			}
			Customer c = null;
			try
			{
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				c = (Customer) service.read(Customer.class, cust.getKey().toString());
			}
			catch (Exception ex)
			{
				Popup.error("Could not load customer due to " + ex.getMessage());
				log.error("", ex);
				return;
			}
			int ans = Popup.confirm("Are you sure you wish to remove this customer?");
			// Only a result of 0 from the confirmation goes ahead.
			if (ans != 0)
			{
				return;
			}
			// A customer with any active invoice is refused, and the message points to disabling
			// the customer instead.
			if (c.getActiveInvoices() != null && c.getActiveInvoices().size() != 0)
			{
				Popup.error("You cannot remove a customer once they have been invoiced.<br>You can use the disable customer feature to<br>remove them from all active drop-downs.");
				return;
			}
			try
			{
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				service.delete(c);
				Popup.success("Customer removed!");
				// removeItem is given the reloaded copy, so the list entry is removed only if it
				// equals that copy.
				customers.removeItem(c);
				clearForm();
			}
			catch (Exception ex)
			{
				Popup.error("Could not remove customer due to " + ex.getMessage());
				log.error("", ex);
			}
		}
	}
	JButton save = null;

	private JPanel getPanel()
	{
		return this;
	}
	/**
	 * Acts only when the chosen item is a String starting with "--", the add-new entry. Real
	 * CustomerType objects and the index-0 prompt return at once.
	 */
	class SelectCustomerTypeAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			Object o = customerType.getSelectedItem();
			if (o instanceof String == false)
			{
				return;
			}
			if (!o.toString().trim().startsWith("--"))
			{
				return;
			}
			String input = Popup.input("Please enter your new customer type");
			if (input == null || input.trim().equals(""))
			{
				return;
			}
			CustomerType type = new CustomerType();
			type.setText(input);
			// The code is the upper-cased input, e.g. "Retail" gives code "RETAIL" and text
			// "Retail".
			type.setCode(input.toUpperCase());
			HibernatePersistenceService s = HibernatePersistenceService.getInstance();
			try
			{
				s.save(type);
				customerType.addItem(type);
				customerType.setSelectedItem(type);
			}
			catch (Exception ex)
			{
				// If saving fails, the "--" entry stays selected and no type is added.
				Popup.error("Could not save Customer Type due to " + ex.getMessage());
				log.error("", ex);
			}
		}
	}
	/**
	 * Loads the chosen customer into every part of the form. Placeholder selections do nothing;
	 * otherwise the record is reread by key so the form shows stored values, not the list's cached
	 * object.
	 */
	class CustomerSelectionAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			if (customers.getSelectedItem() instanceof Customer)
			{
				Customer cust = (Customer) customers.getSelectedItem();
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				Customer c = null;
				try
				{
					c = (Customer) service.read(Customer.class, cust.getKey().toString());
				}
				catch (Exception ex)
				{
					Popup.error("Could not load customer due to " + ex.getMessage());
					log.error("", ex);
					return;
				}

				disableForm(true);
				// The label is resized to the logo's own pixel size; with no service level or no
				// logo, the icon and border are cleared.
				if (c.getServiceLevel() != null && c.getServiceLevel().getLogo() != null)
				{
					ImageIcon img = new ImageIcon(c.getServiceLevel().getLogo());
					serviceIcon.setIcon(img);
					serviceIcon.setBounds(600, 115, img.getIconWidth(), img.getIconHeight());					
				}
				else
				{
					serviceIcon.setBorder(BorderFactory.createEmptyBorder());
					serviceIcon.setIcon(null);
				}
				accountNumber.setText(c.getAccountNumber());
				customerType.setSelectedItem(c.getCustomerType());
				tab1.altContact.setText(c.getAltContact());
				tab1.shipAddress.setText(c.getShipAddress());
				tab1.shipCity.setText(c.getShipCity());
				tab1.shipState.setText(c.getShipState());
				tab1.shipZip.setText(c.getShipZip());
				tab1.shipCountry.setText(c.getShipCountry());
				tab1.salesRep.setSelectedItem(c.getSalesRep());
				tab1.regions.setSelectedItem(c.getCustomerRegion());
				tab1.altPhone.setText(c.getAltPhone());
				tab1.altFax.setText(c.getAltFax());
				tab1.altEmail.setText(c.getAltEmail());
				tab1.contact.setText(c.getContact());
				tab1.billCompany.setText(c.getBillCompany());
				tab1.shipCompany.setText(c.getShipCompany());
				tab1.billAddress.setText(c.getBillAddress());
				tab1.billCity.setText(c.getBillCity());
				tab1.billState.setText(c.getBillState());
				tab1.billZip.setText(c.getBillZip());
				tab1.billCountry.setText(c.getBillCountry());
				tab1.phone.setText(c.getPhone());
				tab1.fax.setText(c.getFax());
				tab1.email.setText(c.getEmail());
				tab1.website.setText(c.getWebsite());
				tab1.taxRate.setSelectedItem(c.getTaxTable());
				tab1.phoneExt.setText(c.getPhoneExt());
				tab1.altPhoneExt.setText(c.getAltPhoneExt());
				tab1.setCustomer(c);

				// Status "I" shows the inactive image and ticks activeFlag; any other status shows
				// the active image.
				if (c.getStatus().equals("I"))
				{
					tab1.activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Inactive.gif")));
					tab1.activeFlag.setSelected(true);
				}
				else
				{
					tab1.activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Active.gif")));
					tab1.activeFlag.setSelected(false);
				}
				// The opening date is written with editing briefly switched on, and the field is
				// always left read-only after a selection.
				openingDate.setEditable(true);
				openingDate.setText(DateUtil.formatDate(c.getOpeningDate()));
				openingDate.setEditable(false);
				try
				{
					// A failure filling the Financial tab is only logged so the other tabs still
					// load; failures in tabs 3 to 5 are not caught here.
					tab2.populateTable(c);
				}
				catch (RuntimeException ex)
				{
					log.error("", ex);
				}
				tab3.populateTable(c);
				tab4.populateTable(c);
				tab5.populateForm(c);
				// Each selection returns the view to the Address tab.
				tabs.setSelectedIndex(0);
			}
		}
	}
	JLabel serviceIcon = null;
	/**
	 * Looks up a customer by the typed account number. Only the "ACCOUNT_NUMBER" command runs a
	 * query; any other command leaves col null and ends at the no-match message.
	 */
	class FindCustomerAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			List col = null;
			if (ev.getActionCommand().equals("ACCOUNT_NUMBER"))
			{
				if (accountNumber.getText() == null || accountNumber.getText().equals(""))
				{
					Popup.error("You must enter a valid account number!");
					return;
				}
				Map map = new HashMap();
				map.put("accountNumber", accountNumber.getText());
				try
				{
					// A lookup error shows a generic message and, unlike the other listeners, is
					// not logged.
					col = service.find(map, Customer.class);
				}
				catch (Exception ex)
				{
					Popup.error("Could not find that customer");
					return;
				}
			}
			if (col == null || col.size() == 0)
			{
				Popup.error("No matching records found for that criteria.<br>Please refine your search!");
				return;
			}
			// When several customers share the number, the first one the query returns is used.
			Customer c = (Customer) col.iterator().next();
			customers.setSelectedItem(c);
			// The match is selected in the list, and a subset of the header and Address fields is
			// also copied in directly here.
			accountNumber.setText(c.getAccountNumber());
			customerType.setSelectedItem(c.getCustomerType());
			tab1.altContact.setText(c.getAltContact());
			tab1.shipAddress.setText(c.getShipAddress());
			tab1.altPhone.setText(c.getAltPhone());
			tab1.altFax.setText(c.getAltFax());
			tab1.altEmail.setText(c.getAltEmail());
			tab1.contact.setText(c.getContact());
			tab1.billAddress.setText(c.getBillAddress());
			tab1.phone.setText(c.getPhone());
			tab1.fax.setText(c.getFax());
			tab1.email.setText(c.getEmail());
			tab1.website.setText(c.getWebsite());
			tab1.taxRate.setSelectedItem(c.getTaxTable());
			openingDate.setText(DateUtil.formatDate(c.getOpeningDate()));
			tab1.salesRep.setSelectedItem(c.getSalesRep());
			tab2.populateTable(c);
			tab3.populateTable(c);
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, turning the failing field pink:
	 * selection, account number, opening date, email, alternate email, customer type.
	 */
	class SaveCustomerAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			if (customers.getSelectedItem() instanceof Customer == false)
			{
				Popup.error("Please select a Customer from the list");
				return;
			}
			if (accountNumber.getText() == null || accountNumber.getText().equals(""))
			{
				Popup.error("You must enter a valid Account number");
				accountNumber.setBackground(Color.PINK);
				return;
			}
			if (openingDate.getText() == null || openingDate.getText().equals(""))
			{
				Popup.error("You must enter a valid Opening Date");
				openingDate.setBackground(Color.PINK);
				return;
			}
			// Both email fields may be left blank; only non-empty values are checked with
			// EmailValidator.
			if (!tab1.email.getText().equals("") && 
				!EmailValidator.isValidEmailAddress(tab1.email.getText()))
			{
				Popup.error("Invalid value for Email");
				tab1.email.setBackground(Color.PINK);
				return;
			}
			if (!tab1.altEmail.getText().equals("") && 
				!EmailValidator.isValidEmailAddress(tab1.altEmail.getText()))
			{
				Popup.error("Invalid value for Alt Email");
				tab1.altEmail.setBackground(Color.PINK);
				return;
			}
			try
			{
				// While the prompt or "--" String is selected, this cast throws, and the catch
				// reports that no type was chosen.
				CustomerType ct = (CustomerType) customerType.getSelectedItem();
			}
			catch (Exception ex)
			{
				Popup.error("You must select a Customer Type");
				return;
			}
			Customer cust = (Customer) customers.getSelectedItem();
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			Customer c = null;
			try
			{
				// The record is reread so the tab save methods work on the stored state and not on
				// the list's cached object.
				c = (Customer) service.read(Customer.class, 
					cust.getKey().toString());
			}
			catch (Exception ex)
			{
				Popup.error("Could not load customer due to " + ex.getMessage());
				log.error("", ex);
				return;
			}

			c.getCompanyName();
			tab1.save(c, c.getAccountNumber(), c.getCompanyName(), 
				(CustomerType) customerType.getSelectedItem(), 
				openingDate.getText());
			// If tab5.save returns false, the form is not reloaded and the field colours and
			// blinking state are left as they are.
			if (!tab5.save(c))
				return;
			// Rerunning the selection action reloads the customer, so the screen shows the values
			// as read back after the save.
			new CustomerSelectionAction().actionPerformed(ev);
			accountNumber.setBackground(Color.WHITE);
			openingDate.setBackground(Color.WHITE);
			tab1.email.setBackground(Color.WHITE);
			tab1.altEmail.setBackground(Color.WHITE);
			((BlinkingButton) save).stopBlinking();
		}
	}
	/**
	 * Empties the header and Address fields, resets the pink highlights and selects both combo
	 * placeholders. Those selections fire the listeners, which ignore String items.
	 */
	protected void clearForm()
	{
		accountNumber.setText("");
		accountNumber.setBackground(Color.WHITE);
		customerType.setSelectedIndex(0);
		tab1.altContact.setText("");
		tab1.shipAddress.setText("");
		tab1.altPhone.setText("");
		tab1.altFax.setText("");
		tab1.altEmail.setText("");
		tab1.altEmail.setBackground(Color.WHITE);
		tab1.contact.setText("");
		tab1.billAddress.setText("");
		tab1.phone.setText("");
		tab1.fax.setText("");
		tab1.email.setText("");
		tab1.email.setBackground(Color.WHITE);
		tab1.website.setText("");
		// An index of -1 leaves the tax rate with no selection, whereas the other combos go back
		// to their index-0 entry.
		tab1.taxRate.setSelectedIndex(-1);
		tab1.phoneExt.setText("");
		tab1.altPhoneExt.setText("");
		openingDate.setText("");
		openingDate.setBackground(Color.WHITE);
		tab1.salesRep.setSelectedIndex(0);
		customers.setSelectedIndex(0);
		((BlinkingButton) save).stopBlinking();
	}
	class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			// Only a confirmation result of 0 clears the form.
			int result = Popup.confirm("Canceling will clear the form<br> Are you sure you want to do this?");
			if (result != 0)
			{
				return;
			}
			clearForm();
		}
	}
}
