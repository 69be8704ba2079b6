/*
 * A Swing panel that shows and edits one customer's contact, billing, shipping, tax, sales rep and
 * region details. buildForm lays out the fields and fills three combo boxes from the persistence
 * service, so it must run before save or the checkbox handler touches the fields. The rep and
 * region combos start with placeholder strings, and picking a "--" entry creates and saves a new
 * record. Ticking the checkbox runs DisableUserAction against the Customer given to setCustomer:
 * it checks the balance, confirms, asks for a void reason when inactivating, then saves, restoring
 * the old values if the save fails. save copies every field into a Customer and persists it.
 */
package com.welravel.forms;

import com.welravel.data.Customer;
import com.welravel.data.CustomerRegion;
import com.welravel.data.CustomerType;
import com.welravel.data.ReasonCode;
import com.welravel.data.SalesRep;
import com.welravel.data.TaxTable;
import com.welravel.data.VoidReason;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditViewCustomerForm extends BasePanel implements TitlelessPanel {
    public EditViewCustomerForm(String title, String image) {
        super(title, image);
        setBackground(new Color(239, 239, 239));
    }

    /**
     * These fields start null and are assigned by buildForm; the bill/ship city, state, zip and
     * country fields get initial instances that buildForm then replaces.
     */
    JTextField status = null;
    JTextField contact = null;
    JTextField phone = null;
    JTextField fax = null;
    JTextField email = null;
    JTextField altContact = null;
    JTextArea billAddress = null;
    JTextField billCity = new JTextField();
    JTextField billState = new JTextField();
    JTextField billZip = new JTextField();
    JTextField billCountry = new JTextField();
    JTextArea shipAddress = null;
    JTextField shipCity = new JTextField();
    JTextField shipState = new JTextField();
    JTextField shipZip = new JTextField();
    JTextField shipCountry = new JTextField();
    JTextField altPhone = null;
    JTextField altFax = null;
    JTextField altEmail = null;
    JTextField website = null;
    JComboBox taxRate = null;
    JComboBox salesRep = null;
    JComboBox regions = null;
    JTextArea notes = null;
    /**
     * The customer the activate/inactivate handler works on; it stays null until setCustomer is
     * called.
     */
    Customer customer = null;
    /**
     * Checked means inactive: the box is labelled "Inactivate", and save maps checked to status
     * "I".
     */
    JCheckBox activeFlag = null;
    JLabel activeImage = null;

    EditCustomerForm ownerForm = null;
    JTextField phoneExt = null;
    JTextField altPhoneExt = null;
    JTextField billCompany = null;
    JTextField shipCompany = null;

    /**
     * Listener on activeFlag. Swing has already toggled the box when this runs, so isSelected()
     * gives the state the user asked for, and each refusal or cancel sets the box back by hand.
     */
    class DisableUserAction implements ActionListener{
        public ReasonCode reason = null;
        JComboBox cb = null;

        public void checkDisableCustomer() {
            // With no customer set, the box is always cleared, whatever state the click left it
            // in.
            if(customer == null) {
                Popup.error("Please select a Customer from the list");
                activeFlag.setSelected(false);
                return;
            }
            double balance = customer.getOutStandingBalanceInvoices();
            // Any nonzero balance, positive or negative, stops both activation and inactivation.
            // The box is put back to the state it had before the click.
            if(balance != 0) {
                Popup.error("Cannot Inactivate customer because they appear to have<br>"
                    + "a balance remaining of $" + fmt.format(balance));
                activeFlag.setSelected(!activeFlag.isSelected());
                return;
            }

            // An unticked box means the user asked to reactivate the customer.
            if(!activeFlag.isSelected()) {
                int ans = Popup.confirm("Are you sure you wish to activate this customer?");
                if(ans == JOptionPane.YES_OPTION) {
                    String oldStatus = customer.getStatus();
                    Date oldTermDate = customer.getTermDate();
                    VoidReason oldReason = customer.getReasonCode();
                    // Reactivation sets status "A" and clears both the termination date and the
                    // void reason.
                    customer.setStatus("A");
                    customer.setTermDate(null);
                    customer.setReasonCode(null);

                    try {
                        HibernatePersistenceService.getInstance().save(customer);
                    } catch (Exception ex) {
                        // On a failed save the three old values go back into the in-memory
                        // customer and the box is ticked again, so the form still shows the
                        // customer as inactive.
                        Popup.error("Could not enable customer due to " + ex.getMessage());
                        EditViewCustomerForm.this.log.error("", ex);
                        customer.setStatus(oldStatus);
                        customer.setTermDate(oldTermDate);
                        customer.setReasonCode(oldReason);
                        activeFlag.setSelected(true);
                        return;
                    }

                    activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Active.gif")));
                } else {
                    // If the user declines, the box is ticked again to undo the click.
                    activeFlag.setSelected(true);
                }
                return;
            }

            int ans = Popup.confirm("Are you sure you wish to Inactivate this customer?");
            // If the user declines inactivation, the box is cleared and the icon set to Active,
            // undoing the click.
            if(ans != JOptionPane.YES_OPTION) {
                activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Active.gif")));
                activeFlag.setSelected(false);
                return;
            }

            if(activeFlag.isSelected()) {
                //ask for reason code to be entered
                JPanel mainPanel = new JPanel();
                mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
                // createDialog gives a modal dialog. Its content pane is then replaced by
                // mainPanel, so only the hint, the reason combo and the Save button are shown.
                JOptionPane optionPane = new JOptionPane(null,
                        JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
                JDialog inProgressDialog = optionPane.createDialog(null, "Inactivate Customer Detail");
                optionPane.setOptions(new Object[]{});
                inProgressDialog.setContentPane(mainPanel);
                inProgressDialog.setSize(320, 200);
                JLabel hint = new JLabel("<html><p><b>HINT:</b> Making a customer inactive will add this account to the<br>attrition report.</p></html>");
                mainPanel.add(hint);

                JLabel label = new JLabel("What is the reason for disabling this Customer?");
                mainPanel.add(label);
                Vector reasons = new Vector();

                // The placeholder string at index 0 is both the initial selection and the entry
                // that SelectReasonListener treats as a request to add a new reason.
                reasons.add("----Add new Reason----");
                HibernatePersistenceService service = HibernatePersistenceService.getInstance();
                try {
                    List list = service.findAll("VoidReason", "VOID_REASON");
                    reasons.addAll(list);
                } catch (Exception e) {
                    // If loading fails the combo holds only the placeholder, but a new reason can
                    // still be added through it.
                    EditViewCustomerForm.this.log.error("", e);
                }

                cb = new JComboBox(reasons);
                cb.setBackground(Color.WHITE);
                cb.addActionListener(new SelectReasonListener(cb));
                mainPanel.add(cb);

                JButton save = new JButton("Save");
                HideAlert hideAlert = new HideAlert(inProgressDialog);
                save.addActionListener(hideAlert);
                mainPanel.add(save);
                mainPanel.setBackground(Color.WHITE);
                // show() blocks until HideAlert hides the dialog or the user closes the window.
                // The dialog is then disposed and the result is read from cb and hideAlert.
                inProgressDialog.show();
                inProgressDialog.dispose();

                // Both conditions are needed. Closing the window leaves wasSavePressed false, and
                // Save is only accepted once a VoidReason is selected.
                if(cb.getSelectedItem() instanceof VoidReason && hideAlert.wasSavePressed) {
                    //make user inactive and close him/her down
                    String oldStatus = customer.getStatus();
                    Date oldTermDate = customer.getTermDate();
                    VoidReason oldReason = customer.getReasonCode();
                    customer.setReasonCode((VoidReason) cb.getSelectedItem());
                    customer.setStatus("I");
                    // Inactivation stamps the termination date with the current time and records
                    // the chosen reason.
                    customer.setTermDate(new Date());
                    try {
                        service.save(customer);
                    } catch (Exception e) {
                        Popup.error("Could not Inactivate customer due to " + e.getMessage());
                        EditViewCustomerForm.this.log.error("", e);
                        // A failed save restores the previous status, date and reason, and clears
                        // the box so the customer still appears active.
                        customer.setStatus(oldStatus);
                        customer.setTermDate(oldTermDate);
                        customer.setReasonCode(oldReason);
                        activeFlag.setSelected(false);
                        return;
                    }
                    activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Inactive.gif")));
                } else {
                    // Reached when the dialog was closed without Save. The box is cleared, so the
                    // customer stays active.
                    Popup.error("Canceling request because you<br>did not select a reason.");
                    activeFlag.setSelected(false);
                }
            } else {
                activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Active.gif")));
            }
        }
        /**
         * Handler for the dialog's Save button. It records that Save was pressed and hides the
         * dialog, which lets the blocked show() call return.
         */
        class HideAlert implements ActionListener {
            JDialog d = null;
            boolean wasSavePressed = false;
            public HideAlert(JDialog dialog) {
                d = dialog;
            }

            public void actionPerformed(ActionEvent e) {
                // A String selection can only be the placeholder, so Save is refused until a real
                // VoidReason is chosen or created.
                if(cb.getSelectedItem() instanceof String) {
                  Popup.error("You must select an item from the list!");
                  return;
                }
                wasSavePressed = true;
                d.hide();
            }
        }

        /**
         * Fires on every selection change in the reason combo. Only a String selection, which is
         * the placeholder, starts the add-a-reason prompt.
         */
        class SelectReasonListener implements ActionListener{
            JComboBox cb = null;
            public SelectReasonListener(JComboBox combo) {
                cb = combo;
            }

            public void actionPerformed(ActionEvent e) {
                Object o = cb.getSelectedItem();
                if(o instanceof String) {
                    VoidReason reason = new VoidReason();
                    String reasonText = Popup.input("Please enter new Reason<br> Try to be specific, and brief");
                    // A blank or cancelled input creates nothing, and the placeholder stays
                    // selected.
                    if(reasonText == null || reasonText.trim().equals("")) {
                        return;//cancelled
                    }
                    // The code is the upper-cased text; for example, "Moved away" gives code
                    // "MOVED AWAY" with text "Moved away".
                    String reasonCode = reasonText.toUpperCase();
                    reason.setReasonCode(reasonCode);
                    reason.setReasonText(reasonText);

                    HibernatePersistenceService service = HibernatePersistenceService.getInstance();
                    try {
                        service.save(reason);
                    } catch (Exception ex) {
                        Popup.error("Could not save message due to " + ex.getMessage());
                        EditViewCustomerForm.this.log.error("", ex);
                        return;
                    }
                    // The item is added only after a successful save. Selecting it fires this
                    // listener again, but the selection is now a VoidReason, so there is no second
                    // prompt.
                    cb.addItem(reason);
                    cb.setSelectedItem(reason);
                }
            }
        }

        /**
         * Every click on activeFlag runs the full check.
         */
        public void actionPerformed(ActionEvent e) {
           checkDisableCustomer();
        }
    }

    public void buildForm() {
        // Builds all components at fixed pixel positions. Each combo is filled from the
        // persistence service, and a lookup failure leaves that combo with only its leading
        // entries.
        buildTitleBorder("General Information", 10, 2, 525, 68);
        this.buildLabel("Sales Rep", false, 18, 20, 65, 20);
        Vector salesReps = new Vector();
        List list = new ArrayList();

        try {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            list = service.findAll("SalesRep", "SALES_REP");
        } catch (Exception e) {
          log.error("", e);
        }
        // Index 0 is a neutral default and index 1 is the "--" entry that SalesRepListener turns
        // into a new-rep prompt.
        salesReps.add("Select a Rep");
        salesReps.add("---New Rep---");
        salesReps.addAll(list);
        salesRep = buildComboBox(80, 20, 150, 20, salesReps);
        salesRep.addActionListener(new SalesRepListener());
        buildLabel("Region", false,260, 20, 65, 20);
        Vector list3 = new Vector();
        list = new ArrayList();
        try {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            list = service.findAll("CustomerRegion", "CUSTOMER_REGION");
        } catch (Exception e) {
          log.error("", e);
        }
        // Same layout as the rep combo: a neutral default, then the "--" entry that RegionListener
        // acts on.
        list3.add("Select a Region");
        list3.add("---New Region---");
        list3.addAll(list);
        regions = buildComboBox(310, 20, 150, 20, list3);
        regions.addActionListener(new RegionListener());

        buildLabel("Website", false,20, 43, 65, 20);
        website = buildTextField(80, 43, 150, 20, 50, "AN");

        buildLabel("Tax Table", false,240, 43, 65, 20);
        Vector list4 = new Vector();
        list = new ArrayList();
        try {
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            list = service.findAll("TaxTable", "TAX_TABLE");
        } catch (Exception e) {
          // A failed tax lookup is not logged; the combo then holds only "--None--".
          list = new ArrayList();
        }
        // Collections.sort requires the TaxTable elements to be Comparable, and it sorts before
        // the "--None--" entry is prepended so that entry stays first.
        Collections.sort(list);
        list4.add("--None--");
        list4.addAll(list);
        taxRate = buildComboBox(310, 43, 200, 20, list4);


        activeImage = buildImageLabel(540, 5, 100, 58, "Active.gif");
        // The box starts unticked. It reflects a customer's status only when code outside this
        // panel sets it.
        activeFlag = this.buildCheckBox(545, 60, 80, 20, "Inactivate", null, "");
        activeFlag.addActionListener(new DisableUserAction());
        activeFlag.setBackground(FORM_COLOR);

        //group one ---- Billing Information
        buildTitleBorder("Billing Information", 10, 73, 280, 120);
        //group two ---- Shipping Information
        buildTitleBorder("Shipping Information", 290, 73, 285, 120);

        buildLabel("Contact", false,25, 93, 60, 20);
        contact = buildTextField(80, 93, 200, 20, 50, "AN");
        buildLabel("Phone", false, 25, 116, 60, 20);
        phone = buildTextField(80, 116, 130, 20, 50, "AN");
        buildLabel("Ext", false, 218, 116, 50, 20);
        phoneExt = buildTextField(240, 116, 40, 20, 3, "N");
        buildLabel("Fax", false,25, 139, 60, 20);
        fax = buildTextField(80, 139, 200, 20, 50, "AN");
        buildLabel("Email", false,25, 162, 60, 20);
        email = buildTextField(80, 162, 200, 20, 55, "AN");

        buildLabel("Contact", false, 300, 93, 60, 20);
        altContact = buildTextField(365, 93, 200, 20, 50, "AN");
        buildLabel("Phone", false, 300, 116, 60, 20);
        altPhone = buildTextField(365, 116, 130, 20, 50,"AN");
        buildLabel("Ext", false, 500, 116, 50, 20);
        altPhoneExt = buildTextField(525, 116, 40, 20, 3,"N");
        buildLabel("Fax", false, 300, 139, 60, 20);
        altFax = buildTextField(365, 139, 200, 20, 50, "AN");
        buildLabel("Email", false, 300, 162, 60, 20);
        altEmail = buildTextField(365, 162, 200, 20, 55, "AN");

        buildTitleBorder("Address Information", 10, 192, 605, 160);
        buildLabel("Bill Company:", false, 25, 210, 90, 20);
        billCompany = buildTextField(100, 210, 180, 20, 200, "AN");
        buildLabel("Bill To:", false, 43, 235, 60, 20);
        billAddress = buildTextArea(80, 235, 200, 30);

        buildLabel("City:", false, 53, 270, 60, 20);
        billCity = buildTextField(80, 270, 200, 20, 50, "AN");
        buildLabel("State/Prov:", false, 16, 295, 100, 20);
        billState = buildTextField(80, 295, 80, 20, 50, "AN");
        buildLabel("Zip:", false, 180, 295, 60, 20);
        billZip = buildTextField(205, 295, 75, 20, 50, "AN");
        buildLabel("Country:", false, 32, 320, 100, 20);
        billCountry = buildTextField(80, 320, 150, 20, 50, "AN");

        buildLabel("Ship Company:", false, 340, 210, 90, 20);
        shipCompany = buildTextField(425, 210, 180, 20, 200, "NA");
        buildLabel("Ship To:", false, 345, 235, 60, 20);
        shipAddress = buildTextArea(405, 235, 200, 30);

        buildLabel("City:", false, 378, 270, 60, 20);
        shipCity = buildTextField(405, 270, 200, 20, 50, "AN");
        buildLabel("State/Prov:", false, 341, 295, 100, 20);
        shipState = buildTextField(405, 295, 80, 20, 50, "AN");
        buildLabel("Zip:", false, 505, 295, 60, 20);
        shipZip = buildTextField(530, 295, 75, 20, 50, "AN");
        buildLabel("Country:", false, 357, 320, 100, 20);
        shipCountry = buildTextField(405, 320, 150, 20, 50, "AN");

        // The ">>" button between the two address groups copies the billing address into the
        // shipping fields.
        JButton copyButton = buildButton(">>", 295, 255, 50, 30, new CopyAddress(), "");
        copyButton.setToolTipText("Press to copy Bill Address to Ship Address");
    }

    /**
     * Overwrites the ship address, city, state, zip and country with the bill values; the ship
     * company is left unchanged.
     */
    class CopyAddress implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            shipAddress.setText(billAddress.getText());
            shipCity.setText(billCity.getText());
            shipState.setText(billState.getText());
            shipZip.setText(billZip.getText());
            shipCountry.setText(billCountry.getText());
        }
    }

    /**
     * Only a String selection that starts with "--" after trimming triggers the prompt. So "---New
     * Rep---" prompts, while "Select a Rep" and existing SalesRep objects are ignored.
     */
    class SalesRepListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object o = salesRep.getSelectedItem();
            if(o == null) return;
            if(o instanceof String) {
                if(o.toString().trim().startsWith("--")) {
                    String newRep = Popup.input("Enter Name of new Sales Rep");
                    if(newRep == null || newRep.trim().equals("")) {
                        return;
                    }

                    // The new rep gets the entered name and the current time as its creation date.
                    SalesRep sr = new SalesRep();
                    sr.setName(newRep);
                    sr.setCreateDate(new Date());
                    try {
                        HibernatePersistenceService.getInstance().save(sr);
                        // The combo is changed only if the save succeeds. A failure is only
                        // logged, and the "--" entry stays selected.
                        salesRep.addItem(sr);
                        salesRep.setSelectedItem(sr);
                    } catch (Exception ex) {
                        log.error("", ex);
                    }
                }
            }
        }
    }

    public void setCustomer(Customer c) {
        customer = c;
    }

    /**
     * Same rule as SalesRepListener, for regions: only a "--" string prompts.
     */
    class RegionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object o = regions.getSelectedItem();
            if(o == null) return;
            if(o instanceof String) {
                if(o.toString().trim().startsWith("--")) {
                    String region = Popup.input("Enter Region Name");
                    if(region == null || region.trim().equals("")) {
                        return;
                    }

                    CustomerRegion cr = new CustomerRegion();
                    // The entered name is used as both the region code and its text.
                    cr.setCode(region);
                    cr.setText(region);

                    try {
                        HibernatePersistenceService.getInstance().save(cr);
                        regions.addItem(cr);
                        regions.setSelectedItem(cr);
                    } catch (Exception ex) {
                        log.error("", ex);
                    }
                }
            }
        }
    }

    /**
     * Writes the form into c, which may be a different object from the one given to setCustomer,
     * and persists it. The openingDate string is parsed by DateUtil.
     */
    public void save(Customer c, String accountNumber, String customerName, CustomerType custType, String openingDate) {
        c.setAccountNumber(accountNumber);

        // The status comes only from the checkbox: checked gives "I", unchecked gives "A". The
        // icon is updated before the save and stays changed even if the save fails.
        c.setStatus(activeFlag.isSelected()?"I":"A");
        if(!activeFlag.isSelected()) {
            activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Active.gif")));
        } else {
            activeImage.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("Inactive.gif")));
        }

        c.setCustomerType(custType);
        c.setCompanyName(customerName);

        c.setContact(contact.getText());
        c.setBillCompany(billCompany.getText());
        c.setShipCompany(shipCompany.getText());
        c.setPhone(phone.getText());
        c.setFax(fax.getText());
        c.setEmail(email.getText());
        c.setAltContact(altContact.getText());
        c.setBillAddress(billAddress.getText());
        c.setBillCity(billCity.getText());
        c.setBillState(billState.getText());
        c.setBillZip(billZip.getText());
        c.setBillCountry(billCountry.getText());
        c.setShipAddress(shipAddress.getText());
        c.setShipCity(shipCity.getText());
        c.setShipState(shipState.getText());
        c.setShipZip(shipZip.getText());
        c.setShipCountry(shipCountry.getText());
        c.setAltPhone(altPhone.getText());
        c.setAltFax(altFax.getText());
        c.setAltEmail(altEmail.getText());
        c.setWebsite(website.getText());

        // Placeholder strings such as "--None--" are not entities, so any non-entity selection in
        // the three combos clears that association to null.
        if(taxRate.getSelectedItem() instanceof TaxTable) {
            c.setTaxTable((TaxTable) taxRate.getSelectedItem());
        } else {
            c.setTaxTable(null);
        }
        c.setOpeningDate(DateUtil.parseDate(openingDate));
        c.setPhoneExt(phoneExt.getText());
        c.setAltPhoneExt(altPhoneExt.getText());
        if(salesRep.getSelectedItem() instanceof SalesRep) {
            c.setSalesRep((SalesRep)salesRep.getSelectedItem());
        } else {
            c.setSalesRep(null);
        }
        if(regions.getSelectedItem() instanceof CustomerRegion) {
            c.setCustomerRegion((CustomerRegion)regions.getSelectedItem());
        } else {
            c.setCustomerRegion(null);
        }
        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        try {
            service.save(c);
        } catch (Exception e) {
            log.error("", e);
            Popup.error("Could not save customer due to " + e.getMessage());
            return;
        }

        Popup.success("Save Complete");
    }

    private JPanel getPanel() {
        return this;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Returns this panel's bounds shifted right by 75 and down by 100, at the same size; for
     * example (0,0,640,480) becomes (75,100,640,480). getBounds returns a new Rectangle, so the
     * panel itself is not moved.
     */
    public Rectangle getCenterRectangle() {
        Rectangle rect = this.getBounds();
        rect.setBounds(rect.x+75, rect.y+100, rect.width, rect.height);
        return rect;
    }
}
