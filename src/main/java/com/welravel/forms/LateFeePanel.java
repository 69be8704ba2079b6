/*
 * Edits the company's late fee: whether it is a fixed amount or a percentage, and the amount
 * itself. buildForm lays out the two radio buttons and the amount field, then preloads them from
 * the company in CompanyHolder, falling back to 0.00 when no company can be read. Save checks that
 * the amount is not empty and writes Y for fixed or N for percent, plus the amount text, onto the
 * company. It then persists the company through HibernatePersistenceService and reports each
 * outcome in a popup.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LateFeePanel extends BasePanel {

	public LateFeePanel(String title, String titleImage) {
		super(title, titleImage);
	}

	JRadioButton fixed = null;
	JRadioButton percent = null;
	JTextField lateFeeAmount = null;

	public void buildForm() {
		buildTitleBorder("Late Fee(s)",5, 5, 500, 150);
		ButtonGroup group = new ButtonGroup();
		Color colr = FORM_COLOR;
		buildTitleBorder("Select the Fee Type",15, 25, 150, 60);
		fixed = buildRadioButton("Fixed (e.g. $10.00)", 30, 40, 130, 20, group);
		fixed.setBackground(colr);
		percent = buildRadioButton("Percent (1 - 100)%", 30, 58, 130, 20, group);
		percent.setBackground(colr);
		buildTitleBorder("Enter amount or Percent of Fee", 170, 25, 205, 60);
		buildLabel("Amount", false, 190, 45, 80, 20);
		lateFeeAmount = buildTextField(240, 45, 80, 20, 20, "AN");
		Company c = null;
		try {
			c = CompanyHolder.instance().getCompany();
			// A null flag counts as fixed; percent is chosen only for a non-null value other than
			// Y.
			if (c.getIsFixedLate() != null && !c.getIsFixedLate().equals("Y")) {
				percent.setSelected(true);
			} else {
				fixed.setSelected(true);
			}
			lateFeeAmount.setText(c.getLateCharge() == null ? "0.00" : c.getLateCharge());
		} catch (Exception e) {
			// This fallback also covers a missing company, since reading its flag throws and lands
			// here, leaving neither radio button selected.
			lateFeeAmount.setText("0.00");
		}
		buildIconButton("Save", 390, 45, 100, 25, new SaveAction(), "");
	}

	class SaveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// An empty amount is refused and the field turned pink; any other text goes on to be
			// stored exactly as typed.
			if(lateFeeAmount.getText() == null || lateFeeAmount.getText().equals("")) {
				Popup.error(" - Late Fee must be populated with at least 0.00 Fixed.<br>");				
				lateFeeAmount.setBackground(Color.PINK);
				return;
			}
			Company c = null;
			try {
				// Without a company there is nothing to attach the fee to, so the save stops here
				// with a prompt to finish the company info.
				c = CompanyHolder.instance().getCompany();
			} catch (Exception e1) {
				Popup.error("You must complete the company info\n section before applying late fees.");
				return;
			}
			if(fixed.isSelected()) {
				c.setIsFixedLate("Y");
			} else {
				c.setIsFixedLate("N");
			}
			c.setLateCharge(lateFeeAmount.getText());
			HibernatePersistenceService ps = HibernatePersistenceService.getInstance();
			// If this save fails, the company object still holds the new flag and amount in
			// memory; the failure shows only in the popup and the log.
			try {
				ps.save(c);
			} catch (Exception ee) {
				Popup.error("Could not save Company due to " + ee.getMessage());
				log.error("", ee);
				return;
			}
			Popup.success("Save Complete!");
		}
	}

}
