/*
 * Hosts five sub-panels in a RichTab: login, data synch, product import, export and payment
 * import. buildForm builds and borders each panel, then adds them in a fixed order, so index 0 is
 * the login tab and index 1 the synch tab. It leaves the tab component showing the login tab,
 * disabled until enable() is called.
 */
package com.welravel.forms;

import com.welravel.util.component.RichTab;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class QBOnlineGLForm extends BasePanel {
	
	public QBOnlineGLForm(String n, String desc) {
		super(n,desc);
	}
	
	
	RichTab ta = new RichTab(this);
	
	QBOLoginForm tab1 = new QBOLoginForm("", "");
	QBOImportFromGLForm tab2 = new QBOImportFromGLForm("", "");
	ProductImportFromGLForm tab3 = new ProductImportFromGLForm("", "");
	QBOExportToGLForm tab4 = new QBOExportToGLForm("", "");
	QBOPaymentImportFromGLForm tab5 = new QBOPaymentImportFromGLForm("", "");
	
	/**
	 * Re-enables the tabs and jumps to the synch tab at index 1.
	 */
	public void enable() {		
		
		ta.setEnabled(true);
		
		ta.setSelectedIndex(1);
		
	}	
	
	public void disable() {
		ta.setEnabled(false);
	}


	public void buildForm() {		
			
		this.ta.setBounds(15, 55, 700, 540);	
		
		this.ta.setBackground(Color.WHITE);
		
		add(this.ta);
		
		tab1.buildForm();
		// Only the login tab is handed a reference back to this panel.
		tab1.setParent(this);
		tab2.buildForm();
		tab3.buildForm();
		tab4.buildForm();
		tab5.buildForm();
		
		tab1.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		tab2.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		tab3.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		tab4.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		tab5.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		
		
		ta.addTab("Login Form", new ImageIcon(BasePanel.class.getClassLoader().getResource("pdasmall.gif")), tab1);
	
		ta.addTab("Synch Data", new ImageIcon(BasePanel.class.getClassLoader().getResource("company.gif")), tab2);
		
		ta.addTab("Product", new ImageIcon(BasePanel.class.getClassLoader().getResource("editproduct.gif")), tab3);
		
		ta.addTab("Export Data", new ImageIcon(BasePanel.class.getClassLoader().getResource("pdasmall.gif")), tab4);
		
		ta.addTab("Payment", new ImageIcon(BasePanel.class.getClassLoader().getResource("pay.gif")), tab5);
		
		// Selection ends on the login tab at index 0 before the tabs are disabled.
		ta.setSelectedIndex(1);

		ta.setSelectedIndex(0);
		
		disable();
		
	}
}
