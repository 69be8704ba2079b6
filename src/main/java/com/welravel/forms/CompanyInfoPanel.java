/*
 * Edits the single company record held by CompanyHolder. buildForm lays out the fields at fixed
 * positions and fills them from the cached company if there is one. The Save button runs
 * validateForm, and only when that returns an empty string does it copy every field into the
 * company and save it through HibernatePersistenceService. The fields stay null until buildForm
 * runs, so the browse, copy and save actions work only on a built form.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.EmailValidator;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The company information section of Company Setup: the name, logo, contacts and addresses that
 * invoices and statements print, laid out as on the wizard's company page. Saving creates the
 * company when there is none yet.
 */
public class CompanyInfoPanel extends BasePanel {

	public CompanyInfoPanel(String title, String titleImage) {
		super(title, titleImage);
	}

	/**
	 * These are set by buildForm, and validateForm and SaveAction read them directly.
	 */
	JTextField companyName = null;
	JTextField logo = null;
	JTextField website = null;
	JTextField contact = null;
	JFormattedTextField phone1 = null;
	JFormattedTextField fax = null;
	JTextField email = null;
	JTextField altContact = null;
	JFormattedTextField altPhone1 = null;
	JFormattedTextField altFax = null;
	JTextField altEmail = null;
	JTextArea billAddress = null;
	JTextArea shipAddress = null;

	public void buildForm() {
		buildTitleBorder("General Information", 10, 10, 515, 68);
		buildLabel("Company", false, 18, 30, 65, 20);
		companyName = buildTextField(80, 30, 200, 20, 30, "AN");
		buildLabel("Logo", false, 20, 53, 65, 20);
		logo = buildTextField(80, 53, 200, 20, 150, "AN");
		// The browse button fills the Logo field with a file path; the file itself is not read
		// here.
		buildButtonImage("search.gif", 280, 53, 65, 20, new BrowseAction(), "", true);
		buildLabel("Website", false, 300, 30, 60, 20);
		website = buildTextField(350, 30, 170, 20, 40, "AN");

		buildTitleBorder("Bill Information", 10, 83, 250, 120);
		buildLabel("Contact", false, 25, 103, 60, 20);
		contact = buildTextField(80, 103, 150, 20, 30, "AN");
		buildLabel("Phone", false, 25, 126, 60, 20);
		phone1 = buildFormattedTextField(80, 126, 150, 20);
		buildLabel("Fax", false, 25, 149, 60, 20);
		fax = buildFormattedTextField(80, 149, 150, 20);
		buildLabel("Email", false, 25, 172, 60, 20);
		email = buildTextField(80, 172, 150, 20, 50, "AN");

		buildTitleBorder("Shipping Information", 290, 83, 235, 120);
		buildLabel("Contact", false, 300, 103, 60, 20);
		altContact = buildTextField(365, 103, 150, 20, 30, "AN");
		buildLabel("Phone", false, 300, 126, 60, 20);
		altPhone1 = buildFormattedTextField(365, 126, 150, 20);
		buildLabel("Fax", false, 300, 149, 60, 20);
		altFax = buildFormattedTextField(365, 149, 150, 20);
		buildLabel("Email", false, 300, 172, 60, 20);
		altEmail = buildTextField(365, 172, 150, 20, 50, "AN");

		buildTitleBorder("Address Information", 10, 205, 515, 150);
		buildLabel("Remit To", false, 25, 220, 70, 20);
		billAddress = buildTextArea(25, 238, 200, 100);
		// Copies the Remit To text into Physical Address, replacing whatever was there.
		buildButton(">>", 235, 238, 55, 30, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shipAddress.setText(billAddress.getText());
			}
		}, "");
		buildLabel("Physical Address", false, 300, 220, 120, 20);
		shipAddress = buildTextArea(300, 238, 200, 100);

		buildIconButton("Save", 540, 15, 100, 25, new SaveAction(), "");

		// With no company yet the fields stay empty, and Save creates it.
		Company c = CompanyHolder.instance().getCompany();
		if (c != null) {
			companyName.setText(c.getCompanyName());
			logo.setText(c.getLogo());
			website.setText(c.getWebsite());
			contact.setText(c.getContact());
			phone1.setText(c.getPhone1());
			fax.setText(c.getFax());
			email.setText(c.getEmail());
			altContact.setText(c.getAltContact());
			altPhone1.setText(c.getAltPhone1());
			altFax.setText(c.getAltFax());
			altEmail.setText(c.getAltEmail());
			billAddress.setText(c.getBillAddress());
			shipAddress.setText(c.getShipAddress());
		}
	}

	class BrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// If the chooser is cancelled, no file is selected and the Logo field keeps its text.
			JFileChooser fc = new JFileChooser();
			fc.showOpenDialog(CompanyInfoPanel.this);
			File selFile = fc.getSelectedFile();
			if (selFile != null)
				logo.setText(selFile.getPath());
		}
	}

	/**
	 * The wizard's checks, less the late fee, which has its own tab.
	 */
	public String validateForm() {
		// Collects one line per failed check, each ending in <br>, so the caller can show them all
		// in one message; an empty result means the form passed. Failed fields turn pink and stay
		// pink until a save succeeds. Example: a blank company name and a blank email give two
		// lines, and both fields are marked.
		StringBuffer sb = new StringBuffer();
		if (companyName.getText().equals("")) {
			sb.append(" - Company Name must be populated<br>");
			companyName.setBackground(Color.PINK);
		}
		if (contact.getText().equals("")) {
			sb.append(" - Contact Name must be populated<br>");
			contact.setBackground(Color.PINK);
		}
		if (billAddress.getText().equals("")) {
			sb.append(" - Address must be populated<br>");
			billAddress.setBackground(Color.PINK);
		}
		// Email is required and must pass EmailValidator; Alt Email below is optional but is
		// checked when filled.
		if (email.getText().equals("") || !EmailValidator.isValidEmailAddress(email.getText())) {
			sb.append(" - Email must be populated with a valid value<br>");
			email.setBackground(Color.PINK);
		}
		if (!altEmail.getText().equals("") && !EmailValidator.isValidEmailAddress(altEmail.getText())) {
			sb.append(" - Alt Email must be populated with a valid value<br>");
			altEmail.setBackground(Color.PINK);
		}
		return sb.toString();
	}

	class SaveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// If any check fails, the collected lines are shown and the method stops before
			// anything is written to the company.
			String error = validateForm();
			if (!error.equals("")) {
				Popup.error(error);
				return;
			}
			// The cached company is edited in place, so the other screens see the change.
			Company c = CompanyHolder.instance().getCompany();
			// With no cached company, a new one is made and stamped with today's date as its
			// opening date; an existing company keeps its opening date.
			if (c == null) {
				c = new Company();
				c.setOpeningDate(DateUtil.formatDate(new Date()));
			}
			c.setCompanyName(companyName.getText());
			c.setLogo(logo.getText());
			c.setWebsite(website.getText());
			c.setContact(contact.getText());
			c.setPhone1(phone1.getText());
			c.setFax(fax.getText());
			c.setEmail(email.getText());
			c.setAltContact(altContact.getText());
			c.setAltPhone1(altPhone1.getText());
			c.setAltFax(altFax.getText());
			c.setAltEmail(altEmail.getText());
			c.setBillAddress(billAddress.getText());
			c.setShipAddress(shipAddress.getText());
			// If saving throws, the company object already holds the edited values, the pink marks
			// stay and no success message appears.
			try {
				HibernatePersistenceService.getInstance().save(c);
			} catch (Exception ee) {
				Popup.error("Could not save Company due to " + ee.getMessage());
				log.error("", ee);
				return;
			}
			// Only after a successful save are the fields that validateForm may have marked set
			// back to white.
			companyName.setBackground(Color.WHITE);
			contact.setBackground(Color.WHITE);
			billAddress.setBackground(Color.WHITE);
			email.setBackground(Color.WHITE);
			altEmail.setBackground(Color.WHITE);
			Popup.success("Save Complete!");
		}
	}
}
