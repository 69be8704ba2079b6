/*
 * Collects a new product's details on a fixed-position panel and saves them as a Product entity.
 * Choosing a product type turns the maintenance schedule controls on or off, and Add runs save(),
 * which validates, checks the code is unused, builds the Product and persists it. Validation
 * errors turn fields pink until clearForm resets them. Next swaps this panel for a
 * ConfirmSetupForm inside the owner frame, so setOwner has to be called before Next is clicked.
 */
package com.welravel.forms;

import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.TitleProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProductSetupForm extends BasePanel implements TitlelessPanel {

	/**
	 * Frame that hosts the setup sequence; NextAction removes this panel from it and adds the next
	 * one to its content pane.
	 */
	private SetupForm owner = null;

	public void setOwner(SetupForm f) {
		this.owner = f;

	}

	JTextField code = null;

	JTextField version = null;

	JTextField cost = null;

	JTextField desc = null;

	JComboBox reoccurringSchedule = null;

	JTextArea notes = null;

	JComboBox productType = null;
	/**
	 * Maintenance border and schedule label, kept as fields so ProductTypeSelectionListener and
	 * buildForm can enable or disable them together with the schedule combo.
	 */
	JLabel label = null;
	JLabel label3 = null;

	public ProductSetupForm(String title, String imageTitle) {
		super(title, imageTitle);
		// The form controls are built before the title labels and images below are added.
		buildForm();
		// title
		buildImageLabel(5, 80, 48, 48, TitleProperties.get(this.getClass().getName() + ".image"), this);
		// A local label, separate from the label field that buildForm set to the maintenance
		// border.
		JLabel label = new JLabel();
		label.setFont(new Font("Haettenschweiler", Font.PLAIN, 36));
		label.setForeground(new Color(23, 99, 153));
		// Texts come from TitleProperties keyed by the class name plus ".image" or ".title"; the
		// subtitle uses the bare class name as its key.
		label.setText(TitleProperties.get(this.getClass().getName() + ".title"));
		label.setBounds(59, 80, 778, 35);
		this.add(label);
		JLabel label2 = new JLabel();
		label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		label2.setForeground(new Color(1, 63, 108));
		label2.setText(TitleProperties.get(this.getClass().getName()));
		label2.setBounds(62, 105, 778, 50);
		this.add(label2);

		buildImageLabel(0, 0, 700, 700, "setup.gif");

	}

	public void buildForm() {
		// Kept in the save field and registered as the action button; clearForm later casts it to
		// BlinkingButton.
		save = buildIconButton("Add", 110, 440, 100, 25, new CreateProductAction(), "");
		buildIconXButton("Clear", 215, 440, 100, 25, new CancelAction(), "");
		this.setActionButton(save);
		buildTitleBorder("Product Information", 55, 158, 400, 400, this);
		buildLabel("Product Code", false, 60, 180, 90, 20, null, false, true);
		code = buildTextField(160, 180, 200, 20, 50, "AN");
		buildLabel("Description", false, 60, 205, 90, 20, null, false, true);
		desc = buildTextField(160, 205, 200, 20, 100, "AN");
		buildLabel("Version", false, 50, 230, 90, 20, null, false, true);
		version = buildTextField(160, 230, 75, 20, 10, "N");
		buildLabel("Amount", false, 60, 255, 90, 20, null, false, true);
		cost = buildTextField(160, 255, 100, 20, 10, "N");
		buildLabel("Product Type", false, 60, 280, 90, 20, null, false, true);
		// Index 0 is a prompt entry; validateForm rejects index 0, so a saved product always has
		// one of the three real types.
		Vector vector = new Vector();
		vector.add("Select a Product Type");
		vector.add("Product");
		vector.add("Service / Support Fee");
		vector.add("Administrative Fee");

		productType = buildComboBox(160, 280, 200, 20, vector);
		productType.addActionListener(new ProductTypeSelectionListener());

		label = buildTitleBorder("Maintenace Information (Reoccurring Products Only)", 75, 345, 340, 85, this);
		label3 = buildLabel("Schedule (In days)", false, 80, 370, 110, 20, null, false, true);
		// Schedule lengths in days, kept as strings and passed unchanged to setReoccurringSchedule
		// for the service fee type.
		Vector days = new Vector();
		days.add("365");
		days.add("180");
		days.add("90");
		days.add("60");
		days.add("30");
		reoccurringSchedule = buildComboBox(195, 375, 100, 20, days);
		// Starts disabled because the type combo starts on its prompt entry.
		reoccurringSchedule.setEnabled(false);
		label.setEnabled(false);
		label3.setEnabled(false);

		buildIconButton("Next", 445, 630, 100, 25, new NextAction(), "");
		buildImageLabel(55, 163, 400, 395, "background.gif");
		// Deferred to the event queue so the focus request runs after the current construction
		// work has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProductSetupForm.this.code.requestFocus();
			}
		});
	}

	public JPanel getPanel() {
		return this;
	}

	public class NextAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Uses owner directly, so it must already be set through setOwner.
			owner.remove(getPanel());
			ConfirmSetupForm confirmForm = new ConfirmSetupForm("", "");
			confirmForm.setOwner(owner);
			owner.getContentPane().add(confirmForm);
			SwingUtilities.updateComponentTreeUI(owner);

		}

	}

	JButton save = null;

	class ProductTypeSelectionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// the schedule only applies to service / support fees
			if (productType.getSelectedItem() != null && productType.getSelectedItem().equals("Service / Support Fee")) {
				reoccurringSchedule.setEnabled(true);
				label.setEnabled(true);
				label3.setEnabled(true);
			} else {
				// Any other selection, including the prompt, disables them; the chosen schedule
				// value is kept and read only when saving a service fee.
				reoccurringSchedule.setEnabled(false);
				label.setEnabled(false);
				label3.setEnabled(false);
			}

		}

	}

	class CancelAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			cancel();
		}

	}

	private void cancel() {
		int ans = Popup.confirm("Are you sure you want to clear this form?");
		// Only a return of 0 from Popup.confirm clears the form; any other answer leaves the
		// fields as they are.
		if (ans == 0) {
			clearForm();
		}
	}

	private void clearForm() {
		code.setText("");

		version.setText("");

		cost.setText("");

		desc.setText("");

		// Selecting index 0 also fires ProductTypeSelectionListener, which disables the
		// maintenance border and schedule label.
		productType.setSelectedIndex(0);
		reoccurringSchedule.setEnabled(false);

		
		// Removes the pink error highlighting set by validateForm or by the duplicate code check
		// in save.
		code.setBackground(Color.WHITE);
		version.setBackground(Color.WHITE);
		cost.setBackground(Color.WHITE);
		desc.setBackground(Color.WHITE);
		productType.setBackground(Color.WHITE);
		reoccurringSchedule.setBackground(Color.WHITE);
		((BlinkingButton) save).stopBlinking();
		return;
	}

	class CreateProductAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			save();
		}

	}

	/**
	 * validate the form - check for required fields.
	 * 
	 * @return empty string if no errors or a String represening the error if
	 *         there are errors
	 */
	public String validateForm() {
		// Every failed check adds a line and turns its field pink, in the order cost, description,
		// code, version, type; with cost and code empty the result is " - Cost must be
		// populated<br> - Code must be populated<br>".
		StringBuffer sb = new StringBuffer();

		if (this.cost.getText().equals("")) {
			sb.append(" - Cost must be populated<br>");
			this.cost.setBackground(Color.PINK);
		}
		if (this.desc.getText().equals("")) {
			sb.append(" - Description must be populated<br>");
			this.desc.setBackground(Color.PINK);
		}
		if (this.code.getText().equals("")) {
			sb.append(" - Code must be populated<br>");
			this.code.setBackground(Color.PINK);
		}
		if (this.version.getText().equals("")) {
			sb.append(" - Version must be populated<br>");
			this.version.setBackground(Color.PINK);
		}
		if (this.productType.getSelectedIndex() == 0) {
			sb.append(" - Product Type must be selected<br>");
			this.productType.setBackground(Color.PINK);
		}

		return sb.toString();
	}

	public void save() {
		String error = validateForm();
		// Steps run in order: field checks, duplicate code lookup, then persistence; each failure
		// shows a popup and returns before anything is saved.
		if (!error.equals("")) {
			Popup.error(error);
			return;
		}

		// check if this code is already used
		DataService dai = new DataService();

		// The lookup uses the upper-cased code, as it is stored.
		if (dai.doesProductCodeExist(this.code.getText().toUpperCase())) {
			Popup.error("This Product Code is already used.<br>Please choose another code.");
			this.code.setBackground(Color.PINK);
			return;
		}

		Product p = new Product();
		p.setCost(cost.getText());
		p.setCreateDate(DateUtil.formatDate(new Date()));
		p.setMaintenanceFee(cost.getText());
		p.setCode(code.getText().toUpperCase());
		p.setDescription(desc.getText());
		// Every type except "Product" is flagged reoccurring, so "Administrative Fee" gives true
		// with a schedule of "0", and "Product" gives false with "0".
		p.setIsReoccurring(!productType.getSelectedItem().equals("Product") ? true : false);
		if (productType.getSelectedItem().equals("Product")) {
			p.setReoccurringSchedule("0");
			p.setProductType("PRODUCT");
		} else if (productType.getSelectedItem().equals("Administrative Fee")) {
			p.setReoccurringSchedule("0");
			p.setProductType("ADMIN");
		} else {
			// Reached only for "Service / Support Fee", because validateForm has already ruled out
			// the prompt entry.
			p.setProductType("MAINTENANCE");
			p.setReoccurringSchedule((String) reoccurringSchedule.getSelectedItem());
		}
		p.setCode(this.code.getText().toUpperCase());
		p.setVersion(version.getText());

		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		try {
			// On failure the form keeps its contents so the entry can be retried; only a
			// successful save clears it.
			service.save(p);
		} catch (Exception e) {
			log.error("", e);
			Popup.error("Save Failed due to: " + e.getMessage());
			return;
		}
		Popup.success("Your product has been added");
		clearForm();
	}

}
