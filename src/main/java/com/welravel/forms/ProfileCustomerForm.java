/*
 * Edits a customer's profile (client group, maintenance tier, description, network, users, term
 * and two custom fields) and writes them onto a Customer that save() then persists. Both lookup
 * combos start with a prompt string and a "--" add-new string, followed by the entities loaded
 * through HibernatePersistenceService. Choosing the add-new entry asks for a name, saves the new
 * entity and selects it. Custom field labels can be renamed at runtime, and their texts are saved
 * with the customer. The constructor does not build the controls, so buildForm must run before
 * save or any listener is used.
 */
package com.welravel.forms;

import com.welravel.data.ClientGroup;
import com.welravel.data.Customer;
import com.welravel.data.ServiceLevel;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.Popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProfileCustomerForm extends BasePanel implements TitlelessPanel {

	Customer selectedCustomer = null;

	public Customer getSelectedCustomer() {
		return selectedCustomer;
	}

	public void setSelectedCustomer(Customer selectedCustomer) {
		this.selectedCustomer = selectedCustomer;
	}

	/**
	 * Fields stay null until buildForm is called.
	 */
	public ProfileCustomerForm(String title, String titleImage) {
		super(title, titleImage);
	}

	JComboBox clientType = null;

	JComboBox serviceLevel = null;

	JTextField desc = null;

	JTextField clientBase = null;

	JComboBox network = null;

	JTextField users = null;

	JTextField term = null;

	JTextField custom1 = null;

	JTextField custom2 = null;
	
	public void buildForm() {
		buildTitleBorder("Customer Profile Information", 10, 5, 620, 325);
		buildLabel("Client Group", false, 25, 25, 100, 20);
		Vector vector = new Vector();
		// Item 0 is the prompt and item 1 the "--" add-new entry; loaded ClientGroup objects
		// follow.
		vector.add("Select a Client Group");
		vector.add("--Add new Client Group--");
		List list = new ArrayList();
		try {
			list = HibernatePersistenceService.getInstance().findAll("ClientGroup", "CLIENT_GROUP");
		}
		catch (Exception e) {
			// A failed load is only logged; the list stays empty and the combo holds just the two
			// strings.
			log.error("", e);
		}
		vector.addAll(list);
		
		clientType = buildComboBox(155, 25, 200, 20, vector);
		clientType.addActionListener(new AddClientGroupAction());
		buildLabel("Client Description", false, 25, 50, 150, 20);
		desc = buildTextField(155, 50, 200, 20, 50, "A");
		buildLabel("Client Base", false, 25, 75, 100, 20);
		clientBase = buildTextField(155, 75, 200, 20, 50, "A");

		buildLabel("Network", false, 25, 100, 100, 20);

		Vector v = new Vector();
		v.add("Yes");
		v.add("No");
		// The chosen "Yes" or "No" string is stored on the customer as is.
		network = buildComboBox(155, 100, 70, 20, v);

		buildLabel("Users", false, 25, 125, 100, 20);

		users = buildTextField(155, 125, 100, 20, 10, "A");

		buildLabel("Maint. Tier", false, 280, 125, 100, 20);
		Vector vector2 = new Vector();
		vector2.add("Select a Maint. Tier");
		vector2.add("--Add a new Maint. Tier--");
		List list2 = new ArrayList();
		try {
			list2 = HibernatePersistenceService.getInstance().findAll("ServiceLevel", "SERVICE_LEVEL");
		}
		catch (Exception e) {
			log.error("", e);
		}
		vector2.addAll(list2);
		serviceLevel = buildComboBox(385, 125, 200, 20, vector2);
		serviceLevel.addActionListener(new AddServiceLevelAction());
		buildLabel("Contract Term", false, 25, 150, 100, 20);

		term = buildTextField(155, 150, 150, 20, 50, "A");

		 // Kept as a field so CustomFieldAction can rename it and save can store its text.
		 this.label1 = buildLabel("Custom Field (1)", false, 25, 175, 100, 20);

		custom1 = buildTextField(155, 175, 200, 20, 50, "A");
		// The action command "1" or "2" tells CustomFieldAction which label to rename.
		buildButton("customize", 365, 175, 95, 20, new CustomFieldAction(), "1");

		this.label2 = buildLabel("Custom Field (2)", false, 25, 200, 100, 20);

		custom2 = buildTextField(155, 200, 200, 20, 50, "A");
		buildButton("customize", 365, 200, 95, 20, new CustomFieldAction(), "2");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProfileCustomerForm.this.clientType.requestFocus();
				
			}
		});

	}
	
	
	class AddClientGroupAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// check if they added new, need to find out name of
			// new client group
			Object o = clientType.getSelectedItem();
			// The prompt string does not start with "--", so selecting it does nothing here.
			if (o instanceof String && ((String) o).startsWith("--")) {
				// add new Client Group
				String name = Popup.input("Enter new Client Group Name");
				// Cancelling or entering only spaces ends without creating a group.
				if (name == null || name.trim().length() == 0) {
					return;
				}
				// The entered name is used as both the code and the display text.
				ClientGroup cg = new ClientGroup();
				cg.setCode(name);
				cg.setText(name);
				try {
					HibernatePersistenceService.getInstance().save(cg);
				}
				catch (Exception e1) {
					log.error("", e1);
					return;
				}
				
				// The new group is added and selected only if its save succeeded. Selecting a
				// ClientGroup fires this listener again, but the String check stops a second
				// prompt.
				clientType.addItem(cg);
				clientType.setSelectedItem(cg);
				
			}
		}

	}

	JLabel label1 = null;

	JLabel label2 = null;

	class CustomFieldAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();

			// Any command other than "1" renames the second label.
			if (action.equals("1")) {
				// change label text to first custom field
				String label1 = Popup.input("Enter the new Label for this field", ProfileCustomerForm.this.label1.getText());
				// A cancelled prompt returns null and keeps the old label; an empty entry is
				// accepted and blanks it.
				if (label1 != null)
					ProfileCustomerForm.this.label1.setText(label1);

			}
			else {
				String label2 = Popup.input("Enter the new Label for this field", ProfileCustomerForm.this.label2.getText());
				if (label2 != null)
					ProfileCustomerForm.this.label2.setText(label2);
			}
		}

	}

	public boolean save(Customer c) {
		// When one of the prompt strings is selected, the customer's existing client group is left
		// unchanged; the same holds for the service level below.
		if (clientType.getSelectedItem() instanceof ClientGroup) {
			c.setClientGroup((ClientGroup) clientType.getSelectedItem());
		}
		c.setClientDesc(desc.getText());
		c.setClientBase(clientBase.getText());
		c.setNetwork((String) network.getSelectedItem());

		c.setUsers(users.getText());
		if (serviceLevel.getSelectedItem() instanceof ServiceLevel) {
			c.setServiceLevel((ServiceLevel) serviceLevel.getSelectedItem());
		}
		c.setTerm(term.getText());

		c.setCustom1(custom1.getText());
		c.setCustom2(custom2.getText());

		 // The current label texts are saved, so renamed labels belong to this customer.
		 c.setCustom1Label(label1.getText());
		 c.setCustom2Label(label2.getText());
		 
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		try {
			// A failure shows an error popup and returns false; true means the customer was
			// persisted.
			service.save(c);
		}
		catch (Exception e1) {
			log.error("", e1);
			Popup.error("Could not save customer due to " + e1.getMessage());
			return false;
		}
		return true;
	}
	class AddServiceLevelAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// check if they added new, need to find out name of
			// new service level
			Object o = serviceLevel.getSelectedItem();
			// Same add-new pattern as the client group: the prefix check, the checked save, and
			// the re-fired event that the String test ignores.
			if (o instanceof String && ((String) o).startsWith("--")) {
				// add new Service Level
				String name = Popup.input("Enter new Maint. Tier Name");
				if (name == null || name.trim().length() == 0) {
					return;
				}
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
}
