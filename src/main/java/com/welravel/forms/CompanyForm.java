/*
 * Builds the Company Setup screen as a tabbed pane of five sub-panels, each created with an empty
 * title and image when the form is constructed. buildForm must run once before the form is shown:
 * it places the tab pane, lets each panel lay out its own controls, gives them the form colour and
 * a black line border, then adds them as tabs in a fixed order with icons loaded from the
 * classpath.
 */
package com.welravel.forms;

import com.welravel.util.component.RichTab;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * Company setup: one tab each for the company information, the lookup lists, the tax tables, the
 * late fee and the reminder letters.
 */
public class CompanyForm extends BasePanel {
    public CompanyForm(String title, String image) {
        super(title, image);
    }
    RichTab ta = new RichTab(this);

    CompanyInfoPanel tab0 = new CompanyInfoPanel("", "");
    DataDefaultsPanel tab1 = new DataDefaultsPanel("", "");
    TaxTablePanel tab2 = new TaxTablePanel("", "");
    LateFeePanel tab3 = new LateFeePanel("", "");
    ReminderFormPanel tab4 = new ReminderFormPanel("", "");

    public void buildForm() {
        ta.setBounds(15, 55, 700, 500);
        ta.setBackground(Color.WHITE);
        add(ta);

        // Each panel lays out its own controls here, before it is wrapped in a tab.
        tab0.buildForm();
        tab1.buildForm();
        tab2.buildForm();
        tab3.buildForm();
        tab4.buildForm();
        tab0.setBackground(FORM_COLOR);
        tab1.setBackground(FORM_COLOR);
        tab2.setBackground(FORM_COLOR);
        tab3.setBackground(FORM_COLOR);
        tab4.setBackground(FORM_COLOR);

        tab0.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab1.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab2.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab3.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab4.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        // The order of these calls sets the tab indexes, so Company Info is index 0.
        ta.addTab("Company Info", new ImageIcon(BasePanel.class.getClassLoader().getResource("house.gif")), tab0);
        ta.addTab("Data Defaults", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")), tab1);
        ta.addTab("Tax Tables", new ImageIcon(BasePanel.class.getClassLoader().getResource("dollar.gif")), tab2);
        ta.addTab("Late Fee", new ImageIcon(BasePanel.class.getClassLoader().getResource("latefee.gif")), tab3);
        ta.addTab("Reminders", new ImageIcon(BasePanel.class.getClassLoader().getResource("clock.gif")), tab4);

        // Moving to tab 1 and back leaves Company Info showing, while making its selection a real
        // change of index rather than a repeat of the first tab's default.
        ta.setSelectedIndex(1);
        ta.setSelectedIndex(0);
    }
}
