/*
 * Builds a Swing form for entering a new product and saves it as a Product record. buildForm lays
 * out the inputs and wires listeners that turn dependent inputs on and off as the product type,
 * warranty answer and recognition rule change. The Save button runs save: validateForm collects
 * missing-field messages, DataService checks that the product code is not already used, and then
 * the inputs are mapped onto a Product and persisted through HibernatePersistenceService. The
 * revenue recognition and warranty section is built, and read at save time, only when ConfigHolder
 * reports hasRR, so both checks must stay in step.
 */
package com.welravel.forms;

import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CreateProductPanel extends BasePanel implements TitlelessPanel {


	JTextField   code 			= null;

	JTextField   version		= null;

	JTextField   cost 			= null;

	JTextField   desc 			= null;

	/**
	 * Holds day counts as strings; save stores the chosen string directly as the schedule, and the
	 * box is enabled only while "Service / Support Fee" is the product type.
	 */
	JComboBox 	 reoccurringSchedule		 	= null;
	
	JTextArea 	 notes	 	= null;

	JComboBox productType 	= null;
	/**
	 * Starts as an empty label so ProductTypeSelectionListener can toggle it even when the revenue
	 * recognition section is not built; when hasRR is true it is replaced by the section's title
	 * border label.
	 */
	JLabel label = new JLabel();
	JLabel label3 = null;
	
	/**
	 * This and every field below stay null unless hasRR is true, which is why save reads them only
	 * inside the same hasRR check.
	 */
	JRadioButton  wyes = null;
	JRadioButton  wno = null;
	
	JTextField   warrantyPeriod 			= null;
	JComboBox   warrantyPeriodType 			= null;
	
	JComboBox   recognitionRule 			= null;
	JTextField   recognitionPeriod 			= null;
	JComboBox   recognitionPeriodType 		= null;
	
	
	JRadioButton  ayes = null;
	JRadioButton  ano = null;
	



	public CreateProductPanel(String title, String imageTitle) {
		super(title, imageTitle);
	}


	public void buildForm() {
	
		// clearForm casts this button to BlinkingButton, so buildIconButton must return one or
		// clearing the form throws a ClassCastException.
		save = buildIconButton("Save",440, 35, 100,  25, new CreateProductAction(),"");
		this.setActionButton(save);
		
		
		this.buildTitleBorder("Product Information", 15, 25, 410, 180, this);
		buildLabel("Product Code", false, 10, 50, 90, 20, null, false, true);
		code = buildTextField(110, 50, 200, 20, 50, "AN");

		buildLabel("Description", false, 10, 75, 90, 20, null, false, true);
		desc = buildTextField(110, 75, 300, 20, 100, "AN");


		buildLabel("Version", false, 10, 100, 90, 20, null, false, true);
		version = buildTextField(110, 100, 75, 20, 10, "N");

		
		buildLabel("Amount", false, 10, 125, 90, 20, null, false, true);
		cost = buildTextField(110, 125, 100, 20, 10, "N");
		cost.addFocusListener(new FormatCurrencyAction(cost));
		
		buildLabel("Product Type", false, 10, 150, 90, 20, null,false, true);
		java.util.Vector v = new java.util.Vector();
		// Index 0 is a prompt rather than a type: validateForm rejects it and clearForm resets the
		// box to it.
		v.add("Select a Product Type");
		v.add("Product");
		v.add("Service / Support Fee");
		v.add("Administrative Fee");
		productType = buildComboBox(110, 150, 200, 20, v);
		productType.addActionListener(new ProductTypeSelectionListener());

		label3 = buildLabel("Schedule (In days)", false, 20, 175, 110, 20, null, false, true);
		Vector days = new Vector();
		days.add("365");
		days.add("270");
		days.add("180");
		days.add("90");
		days.add("60");
		days.add("30");
		reoccurringSchedule = buildComboBox(140, 175, 100, 20, days);
		// Starts disabled because the prompt entry is selected; only ProductTypeSelectionListener
		// turns it on.
		reoccurringSchedule.setEnabled(false);
		label3.setEnabled(false);


		if (ConfigHolder.instance().hasRR()){
			
			label = buildTitleBorder("Revenue Recognition & Warranty Information", 15, 210, 440, 180, this);
			buildLabel("Is this product warrantied?", false, 25, 230, 200, 20);

			ButtonGroup bg = new ButtonGroup();
			// Both radio buttons share one ButtonGroup, so exactly one is selected; both carry the
			// same listener because a ButtonGroup deselects the other button without firing its
			// action, so each button must update the warranty fields on its own click.
			wyes = buildRadioButton("Yes", 180, 230, 50, 20, bg);
			
			wyes.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (wyes.isSelected()){
						warrantyPeriod.setEnabled(true);
						warrantyPeriodType.setEnabled(true);
					}else{
						warrantyPeriod.setEnabled(false);
						warrantyPeriodType.setEnabled(false);
					}
				}
			});
			
			wyes.setBackground(FORM_COLOR);
			
			wno = buildRadioButton("No", 230, 230, 50, 20, bg);
			wno.setBackground(FORM_COLOR);
			// Defaulting to No matches the warranty period inputs starting disabled below.
			wno.setSelected(true);
			
			wno.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (wyes.isSelected()){
						warrantyPeriod.setEnabled(true);
						warrantyPeriodType.setEnabled(true);
					}else{
						warrantyPeriod.setEnabled(false);
						warrantyPeriodType.setEnabled(false);
					}
				}
			});
			
			buildLabel("Warranty Period", false, 25, 255, 120, 20);
			warrantyPeriod = buildTextField(125, 255, 50, 20, 3, "N");
			warrantyPeriod.setEnabled(false);
			
			Vector warrantyPeriodTypeList = new Vector();
			warrantyPeriodTypeList.add("Day(s)");
			warrantyPeriodTypeList.add("Week(s)");
			warrantyPeriodTypeList.add("Month(s)");
			warrantyPeriodTypeList.add("Year(s)");
			
			warrantyPeriodType = buildComboBox(180, 255, 100, 20, warrantyPeriodTypeList);
			warrantyPeriodType.setEnabled(false);
			
			buildLabel("Revenue Recognition Rule", false, 25, 285, 170, 20);
			Vector rules = new Vector();
			rules.add("On Invoice");
			rules.add("After Waranty");
			rules.add("On Activation");
			rules.add("Specified Duration");
			
			recognitionRule = buildComboBox(175, 285, 150, 20, rules);
			// Only "Specified Duration" enables the period inputs; the first entry, "On Invoice",
			// is selected at start, which is why those inputs start disabled.
			recognitionRule.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String rule = (String)recognitionRule.getSelectedItem();
					if (rule.equals("Specified Duration")){
						recognitionPeriod.setEnabled(true);
						recognitionPeriodType.setEnabled(true);
					}else{
						recognitionPeriod.setEnabled(false);
						recognitionPeriodType.setEnabled(false);
					}
				}
			});

			buildLabel("Recognition Period", false, 25, 315, 120, 20);
			recognitionPeriod = buildTextField(135, 315, 50, 20, 3, "N");
			recognitionPeriod.setEnabled(false);
			
			Vector recognitionPeriodTypeList = new Vector();
			recognitionPeriodTypeList.add("Day(s)");
			recognitionPeriodTypeList.add("Week(s)");
			recognitionPeriodTypeList.add("Month(s)");
			recognitionPeriodTypeList.add("Year(s)");
			
			recognitionPeriodType = buildComboBox(190, 315, 100, 20, recognitionPeriodTypeList);
			recognitionPeriodType.setEnabled(false);
			
			buildLabel("Is this product active upon Invoice?", false, 25, 345, 230, 20);
			ButtonGroup actbg = new ButtonGroup();
			ayes = buildRadioButton("Yes", 230, 345, 50, 20, actbg);
			ayes.setBackground(FORM_COLOR);
			ano = buildRadioButton("No", 280, 345, 50, 20, actbg);
			ano.setBackground(FORM_COLOR);
			// Yes is the default, which save maps to default status "A".
			ayes.setSelected(true);
				
		}
		

		buildIconXButton("Clear",440, 70, 100,  25, new CancelAction(),"");
		// Deferred through the event queue so the focus request runs after this build pass has
		// finished laying out the panel.
		SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					code.requestFocus();

				}
		});

	}


	JButton save = null;

	
	class ProductTypeSelectionListener implements ActionListener {
		
			public void actionPerformed(ActionEvent e){
			
				// The null check guards against a selection with no item; only the support fee
				// type enables the schedule and its labels.
				if (productType.getSelectedItem() != null && productType.getSelectedItem().equals("Service / Support Fee")){
					reoccurringSchedule.setEnabled(true);
					label.setEnabled(true);	
					label3.setEnabled(true);	
				}else{
					reoccurringSchedule.setEnabled(false);
					label.setEnabled(false);
					label3.setEnabled(false);	
				}
		
			}

	}


	class CancelAction implements java.awt.event.ActionListener {

		public void actionPerformed(java.awt.event.ActionEvent e) {
			cancel();
		}

	}


	/**
	 * Asks before wiping the inputs, so an accidental Clear click loses nothing unless confirmed.
	 */
	private void cancel() {

		int ans = Popup.confirm("Are you sure you want to clear this form?");

		//   answer = 0 == Yes Click
		if (ans == 0) {
			this.clearForm();
		}
	}

	/**
	 * Resets the text inputs, puts the type back on its prompt entry, undoes the pink highlighting
	 * set by validateForm or save, and stops the save button blinking.
	 */
	private void clearForm(){
		code.setText("");
		version.setText("");
		cost.setText("");
		desc.setText("");
		productType.setSelectedIndex(0);
		reoccurringSchedule.setEnabled(false);

		code.setBackground(Color.WHITE);
		version.setBackground(Color.WHITE);
		cost.setBackground(Color.WHITE);
		desc.setBackground(Color.WHITE);
		productType.setBackground(Color.WHITE);
		reoccurringSchedule.setBackground(Color.WHITE);
		((BlinkingButton)save).stopBlinking();
		code.requestFocus();
	}


	class CreateProductAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			save();
		}

	}


	/**
	 * Returns an empty string when every required input is filled; otherwise one HTML-separated
	 * message per failure, in the order type, cost, description, code, version. For example, with
	 * only code and version empty it returns " - Code must be populated<br> - Version must be
	 * populated<br>". Failing inputs turn pink and stay pink until clearForm runs.
	 */
	public String validateForm() {

		StringBuffer sb = new StringBuffer();

		if (productType.getSelectedIndex() == 0) {
			sb.append(" - Product Type must be selected<br>");

			productType.setBackground(Color.PINK);

		}

		if (cost.getText().equals("")	) {

			sb.append(" - Cost must be populated<br>");

			cost.setBackground(Color.PINK);

		}

		if (desc.getText().equals("")) {
			sb.append(" - Description must be populated<br>");

			desc.setBackground(Color.PINK);

		}

		if (code.getText().equals("")) {
			sb.append(" - Code must be populated<br>");

			code.setBackground(Color.PINK);

		}
		
		if (version.getText().equals("")) {
 			sb.append(" - Version must be populated<br>");
 			version.setBackground(Color.PINK);
 		}




		return sb.toString();

	}

	public void save() {

		String error = validateForm();
		// An empty string is the only success signal from validateForm.
		if (!error.equals("")) {

			Popup.error(error);
			return;
		}
		
		DataService service = new DataService();

		// Runs before any Product is built, so a used code stops the save with nothing written.
		if (service.doesProductCodeExist(code.getText())){

			Popup.error("This Product Code is already used.<br>Please choose another code.");

			code.setBackground(Color.PINK);

			return;

		}
		

		Product p = new Product();
		// The same amount is stored both as the cost and as the maintenance fee.
		p.setCost(cost.getText());
		p.setCreateDate(DateUtil.formatDate(new Date()));
		p.setMaintenanceFee(cost.getText());
		p.setCode(code.getText().toUpperCase());
		p.setDescription(desc.getText());
		// Every type except "Product" is marked recurring, including "Administrative Fee", whose
		// schedule is nevertheless stored as "0".
		p.setIsReoccurring(!productType.getSelectedItem().equals("Product"));
		// The prompt entry cannot reach here because validateForm rejects index 0, so the final
		// branch handles only the support fee type: for example, choosing it with schedule "90"
		// stores type MAINTENANCE and schedule "90", while "Product" stores PRODUCT and "0".
		if (productType.getSelectedItem().equals("Product")) {
			p.setReoccurringSchedule("0");
			p.setProductType("PRODUCT");
		}else if (productType.getSelectedItem().equals("Administrative Fee")) {
			p.setReoccurringSchedule("0");
			p.setProductType("ADMIN");			
		} else {
			p.setProductType("MAINTENANCE");
			p.setReoccurringSchedule((String)reoccurringSchedule.getSelectedItem());
		}
		p.setCode(code.getText().toUpperCase());
		p.setVersion(version.getText());
		
		if (ConfigHolder.instance().hasRR()){
			
			// The warranty period and its unit are stored only for a Yes answer; No stores "N" and
			// leaves them unset.
			if (wyes.isSelected()){
				String wp = warrantyPeriod.getText();
				String type = (String)warrantyPeriodType.getSelectedItem();
				
				p.setHasWarranty("Y");
				p.setWarrantyPeriod(wp);
				p.setWarrantyPeriodType(type);
			}else{
				p.setHasWarranty("N");
			}
			
			
			String rule = (String)recognitionRule.getSelectedItem();
			
			p.setRecognitionRule(rule);
			
			// The recognition period and unit are stored only for the "Specified Duration" rule,
			// matching when the listener enables those inputs.
			if (rule.equals("Specified Duration")){
				String rp = recognitionPeriod.getText();
				String rt = (String)recognitionPeriodType.getSelectedItem();
				
				p.setRecognitionPeriod(rp);
				p.setRecognitionPeriodType(rt);
			}
			
			
			if (ayes.isSelected()){
				p.setDefaultStatus("A");
			}else{
				p.setDefaultStatus("I");
			}
			
		}

		HibernatePersistenceService service1 = HibernatePersistenceService.getInstance();
		// On failure the error is logged and shown, and the form keeps its contents so the user
		// can retry; only a successful save shows the confirmation and clears the form.
		try{
			service1.save(p);

		} catch (Exception e){
			log.error("",e);
			Popup.error(new StringBuffer("Save Failed due to: ").append(e.getMessage()).toString());
			return;
		}
		Popup.success("Your product has been added");
		clearForm();

	}
}
