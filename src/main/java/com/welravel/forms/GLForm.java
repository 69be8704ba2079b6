/*
 * Builds one tabbed component holding four sub-panels, one export form and three import forms.
 * Each is built and styled the same way before it is added, and the export tab is left selected.
 */
package com.welravel.forms;

import com.welravel.util.component.RichTab;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * Main window for exchanging data with the accounting system: one tab exports
 * data, the others import customers, payments and products.
 */
public class GLForm extends BasePanel {
    public GLForm(String title, String image) {
        super(title, image);
    }
    /**
     * The tab component is built with this panel and added to it in buildForm.
     */
    RichTab ta = new RichTab(this);

    ExportToGLForm tab1 = new ExportToGLForm("", "");
    ImportFromGLForm tab2 = new ImportFromGLForm("", "");
    PaymentImportFromGLForm tab3 = new PaymentImportFromGLForm("", "");
    ProductImportFromGLForm tab4 = new ProductImportFromGLForm("", "");

    public void buildForm() {
        ta.setBounds(15, 55, 700, 500);
        ta.setBackground(Color.WHITE);
        add(ta);

        // Each sub-form builds its own components here, before it is styled and placed in a tab.
        tab1.buildForm();
        tab2.buildForm();
        tab3.buildForm();
        tab4.buildForm();
        tab1.setBackground(FORM_COLOR);
        tab2.setBackground(FORM_COLOR);
        tab3.setBackground(FORM_COLOR);
        tab4.setBackground(FORM_COLOR);

        tab1.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab2.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab3.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        tab4.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        ta.addTab("Export Data", new ImageIcon(BasePanel.class.getClassLoader().getResource("pdasmall.gif")), tab1);
        ta.addTab("Customer", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")), tab2);
        ta.addTab("Payment", new ImageIcon(BasePanel.class.getClassLoader().getResource("pay.gif")), tab3);
        ta.addTab("Product", new ImageIcon(BasePanel.class.getClassLoader().getResource("editproduct.gif")), tab4);

        // Moving to index 1 and back to 0 ends on the export tab through a real selection change,
        // instead of reselecting the index that is already current.
        ta.setSelectedIndex(1);
        ta.setSelectedIndex(0);
    }
}
