/*
 * Shows and edits a customer's profile details in a Swing panel. buildForm lays out the fields and
 * loads client groups and maintenance tiers from the persistence service. populateForm then copies
 * a Customer into the widgets, and save writes the widgets back and persists the customer.
 * buildForm must run before either of these, because both use the components it creates. Listeners
 * on the two lookup combos let the user create and save a new entry inline, and the print button
 * passes the current customer to ProfileBuilder.
 */
package com.welravel.forms;

import com.welravel.data.ClientGroup;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.ServiceLevel;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.Popup;
import com.welravel.util.ProfileBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Keeps the customer last passed to populateForm so the print action can use it after the form is
 * filled.
 */
public class EditProfileCustomerForm extends BasePanel implements TitlelessPanel {
	Customer selectedCustomer = null;
	/**
	 * @return Returns the selectedCustomer.
	 */
	public Customer getSelectedCustomer() {
		return selectedCustomer;
	}
	/**
	 * @param selectedCustomer The selectedCustomer to set.
	 */
	public void setSelectedCustomer(Customer selectedCustomer) {
		this.selectedCustomer = selectedCustomer;
	}
	
	
	public EditProfileCustomerForm(String title, String titleImage) {
		super(title, titleImage);
	}
	
	/**
	 * Widgets created by buildForm and shared by populateForm, save and the listeners; they stay
	 * null until buildForm runs.
	 */
	JComboBox clientType = null;
	JComboBox serviceLevel = null;
	JComboBox renewalCycle = null;
	JTextField desc = null;
	JTextField clientBase = null;
	JComboBox network = null;
	JTextField users = null;
	JTextField custom1 = null;
	JTextField custom2 = null;
	
	public void buildForm() {
		buildTitleBorder("Customer Profile Information", 10, 5, 620, 325);
		
		buildLabel("Client Group", false, 25, 25, 100, 20);
		// The first two entries are plain strings, followed by ClientGroup entities. The listener
		// treats a string starting with "--" as a request to add a group, and save turns any
		// non-entity selection into null.
		Vector vector = new Vector();
		vector.add("Select a Client Group");
		vector.add("--Add new Client Group--");
		List list = new ArrayList();
		// If loading fails, the error is logged and the combo still gets its two placeholder
		// entries, so the form can still open.
		try {
			 list = HibernatePersistenceService.getInstance().findAll("ClientGroup", "CLIENT_GROUP");
		}
		catch (Exception e){
			log.error("", e);
		}
		vector.addAll(list);
		clientType = buildComboBox(135, 25, 200, 20, vector);
		clientType.addActionListener(new AddClientGroupAction());
		
		buildLabel("Client Description", false, 25, 50, 150, 20);
		desc = buildTextField(135, 50, 200, 20, 50, "A");
		
		buildLabel("Client Base", false, 25, 75, 100, 20);
		clientBase = buildTextField(135, 75, 200, 20, 50, "A");
		
		buildLabel("Network", false, 25, 100, 100, 20);
		Vector v = new Vector();
		v.add("Yes");
		v.add("No");
		// The stored network value is the selected string itself, so populateForm can only select
		// it again if it is exactly "Yes" or "No".
		network = buildComboBox(135, 100, 70, 20, v);
		
		buildLabel("Users", false, 235, 100, 50, 20);
		users = buildTextField(285, 100, 50, 20, 10, "A");
		
		buildLabel("Maint. Tier", false, 25, 125, 100, 20);
		Vector vector2 = new Vector();
		vector2.add("Select a Maint. Tier");
		vector2.add("--Add a new Maint. Tier--");
		List list2 = new ArrayList();
		try {
			 list2 = HibernatePersistenceService.getInstance().findAll("ServiceLevel", "SERVICE_LEVEL");
		}
		catch (Exception e){
			log.error("", e);
		}
		vector2.addAll(list2);
		serviceLevel = buildComboBox(135, 125, 200, 20, vector2);
		serviceLevel.addActionListener(new AddServiceLevelAction());
		
		buildLabel("Renewal Cycle", false, 25, 240, 100, 20);
		Vector renewals = new Vector();
		// save keeps the first character of each entry other than "None" as the stored code. For
		// example, "Q - Quarterly" is stored as "Q", which matches the index mapping in
		// populateForm.
		renewals.add("None");
		renewals.add("M - Monthly");
		renewals.add("Q - Quarterly");
		renewals.add("S - Semi-annual");
		renewals.add("A - Annual");
		renewalCycle = buildComboBox(135, 240, 200, 20, renewals);
		
		label1 = buildLabel("Custom Field (1)", false, 25, 265, 100, 20);
		custom1 = buildTextField(135, 265, 200, 20, 50, "A");
		buildButton("customize", 365, 265, 95, 20, new CustomFieldAction(), "1");
		
		label2 = buildLabel("Custom Field (2)", false, 25, 290, 100, 20);
		custom2 = buildTextField(135, 290, 200, 20, 50, "A");
		buildButton("customize", 365, 290, 95, 20, new CustomFieldAction(), "2");
		
		buildPrintButton("Print Profile ", 485, 20, 125, 20, new PrintProfileAction(), "", this);
		
		// The focus request is deferred to the event queue, so it runs after the caller has
		// finished adding and showing the panel.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				clientType.requestFocus();
			}
		});
	}
	/**
	 * add new client group code
	 *
	 */
	class AddClientGroupAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The "Select a Client Group" string does not start with "--" and a selected
			// ClientGroup is not a String, so only the add entry opens the prompt.
			Object o = clientType.getSelectedItem();
			if (o instanceof String && ((String)o).startsWith("--")) {
				String name = Popup.input("Enter new Client Group Name");
				// A null or empty name leaves the combo on the add entry, and save will treat that
				// entry as no group.
				if (name == null || name.equals(""))
					return;
				ClientGroup cg = new ClientGroup();
				// The entered name is used as both code and display text.
				cg.setCode(name);
				cg.setText(name);
				try {
					HibernatePersistenceService.getInstance().save(cg);
				}
				catch (Exception e1) {
					log.error("", e1);
					return;
				}
				// The group is added to the combo only after a successful save. Selecting it fires
				// this listener again, but the selection is then a ClientGroup, so the prompt does
				// not repeat.
				clientType.addItem(cg);
				clientType.setSelectedItem(cg);
			}
		}
	}
	/**
	 * add new maint. tier code
	 *
	 */
	class AddServiceLevelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = serviceLevel.getSelectedItem();
			// Works the same way as AddClientGroupAction, but for maintenance tiers.
			if (o instanceof String && ((String)o).startsWith("--")) {
				String name = Popup.input("Enter new Maint. Tier Name");
				if (name == null || name.equals(""))
					return;
				ServiceLevel cg = new ServiceLevel();
				cg.setCode(name);
				cg.setText(name);
				try {
					HibernatePersistenceService.getInstance().save(cg);
				}
				catch (Exception e1) {
					log.error("", e1);
					return;
				}
				serviceLevel.addItem(cg);
				serviceLevel.setSelectedItem(cg);
			}
		}
	}
	
	class PrintProfileAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Company c = null;
			try {
				// Uses the first stored Company. Any failure, including an empty result where
				// next() throws, falls back to a new blank Company.
				c = (Company) HibernatePersistenceService.getInstance().findAll("Company", "COMPANY").iterator().next();
			} catch (Exception e1) {
				c = new Company();
			}
			ProfileBuilder pb = new ProfileBuilder();
			pb.buildProfile(selectedCustomer, c);
		}
	}

	/**
	 * custom field
	 *
	 */
	JLabel label1 = null;
	JLabel label2 = null;
	class CustomFieldAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			// Any action command other than "1" edits the second label. A null reply leaves the
			// label as it is, but an empty reply blanks it.
			if (action.equals("1")) {
				String label1Text = Popup.input("Enter the new Label for this field", label1.getText());
				if (label1Text != null)
					label1.setText(label1Text);
			} else {
				String label2Text = Popup.input("Enter the new Label for this field", label2.getText());
				if (label2Text != null)
					label2.setText(label2Text);
			}
		}
	}

	
	
	JTable table = null;
	
	/**
	 * populate the form
	 * @param c
	 */
	public void populateForm(Customer c)  {
		setSelectedCustomer(c);
		// For a non-editable JComboBox, setSelectedItem changes the selection only when the value
		// equals one of the entries loaded in buildForm. Selecting an entity here does not open
		// the add prompt, because it is not a "--" string.
		clientType.setSelectedItem(this.getSelectedCustomer().getClientGroup());
		serviceLevel.setSelectedItem(this.getSelectedCustomer().getServiceLevel());
		desc.setText(this.getSelectedCustomer().getClientDesc());
		clientBase.setText(this.getSelectedCustomer().getClientBase());
		network.setSelectedItem(this.getSelectedCustomer().getNetwork());
		users.setText(this.getSelectedCustomer().getUsers());
		custom1.setText(this.getSelectedCustomer().getCustom1());
		custom2.setText(this.getSelectedCustomer().getCustom2());
		
		// Maps the stored one-letter code back to the renewals list order built in buildForm,
		// where M is index 1, Q is 2, S is 3 and A is 4; no code (null or "") is None at index
		// 0. Any other code leaves the current selection unchanged.
		String cycle = this.getSelectedCustomer().getRenewalCycle();
		if (cycle == null || cycle.equals(""))
			renewalCycle.setSelectedIndex(0);
		else if (cycle.equals("M"))
			renewalCycle.setSelectedIndex(1);
		else if (cycle.equals("Q"))
			renewalCycle.setSelectedIndex(2);
		else if (cycle.equals("S"))
			renewalCycle.setSelectedIndex(3);
		else if (cycle.equals("A"))
			renewalCycle.setSelectedIndex(4);

		String l1 = this.getSelectedCustomer().getCustom1Label();
		// An empty or missing stored label falls back to the default caption built in buildForm.
		label1.setText(((l1 == null || l1.equals("")) ? "Custom Field (1)" : l1));
		String l2 = this.getSelectedCustomer().getCustom2Label();
		label2.setText(((l2 == null || l2.equals("")) ? "Custom Field (2)" : l2));
	}
	
	public boolean save(Customer c) {
		// Placeholder strings are not ClientGroup instances, so choosing one clears the customer's
		// group.
		if (clientType.getSelectedItem() instanceof ClientGroup)
			c.setClientGroup((ClientGroup) clientType.getSelectedItem());
		else
			c.setClientGroup(null);
		c.setClientDesc(desc.getText());
		c.setClientBase(clientBase.getText());
		c.setNetwork((String)network.getSelectedItem());
		c.setUsers(users.getText());
		if (serviceLevel.getSelectedItem() instanceof ServiceLevel)
			c.setServiceLevel((ServiceLevel) serviceLevel.getSelectedItem());
		else
			c.setServiceLevel(null);
		String cycle = (String) renewalCycle.getSelectedItem();
		// "None" is stored as null, which populateForm reads back as index 0.
		if (!cycle.startsWith("None"))
			c.setRenewalCycle(cycle.substring(0,1));
		else
			c.setRenewalCycle(null);
		c.setCustom1(custom1.getText());
		c.setCustom2(custom2.getText());
		// The label captions are saved with the customer, so custom names set through the
		// customize buttons come back the next time populateForm runs.
		c.setCustom1Label(label1.getText());
		c.setCustom2Label(label2.getText());
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		try {
			// Returns false after logging the error and showing it to the user. The Customer
			// object keeps the values copied from the widgets even when the save fails.
			service.save(c);
		} catch (Exception e) {
			log.error("", e);
			Popup.error("Could not save customer due to " + e.getMessage());
			return false;
		}
		return true;
	}
}
