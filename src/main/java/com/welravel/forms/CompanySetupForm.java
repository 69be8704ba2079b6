/*
 * Collects company details in the first setup wizard step, saves them as a Company, and then moves
 * the wizard on to product setup. The constructor builds the input controls through buildForm,
 * then adds a heading and sub title looked up in TitleProperties under this class's name, and
 * finally a backdrop image. Pressing Next runs SaveCompanyAction, which calls save. save runs
 * validateForm, which colours failing fields pink, then copies the field values onto a Company and
 * persists it through HibernatePersistenceService. On success this panel is replaced in the owning
 * SetupForm by a ProductSetupForm. setOwner must be called before Next is pressed, because save
 * uses owner without a null check.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.EmailValidator;
import com.welravel.util.Popup;
import com.welravel.util.TitleProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CompanySetupForm extends BasePanel implements TitlelessPanel
{
	/**
	 * Wizard window whose content pane is swapped after a successful save; it stays null until
	 * setOwner is called.
	 */
	private SetupForm owner = null;
	public void setOwner(SetupForm f){this.owner = f;}
	
    public CompanySetupForm(String title, String titleImage)
    {
        super(title, titleImage);
        buildForm();

        // The heading icon, title and sub title are looked up by this class name
        buildImageLabel(5, 80, 48, 48, TitleProperties.get(getClass().getName() + ".image"), this);

        JLabel label = new JLabel();
        label.setFont(new Font("Haettenschweiler", Font.PLAIN, 36));
        label.setForeground(new Color(23, 99, 153));

        // The heading text comes from the "<class name>.title" key, while the sub title at the
        // next label uses the bare class name as its key.
        label.setText(TitleProperties.get(getClass().getName() + ".title"));

        label.setBounds(59, 80, 778, 35);
        add(label);

        JLabel label2 = new JLabel();
        label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        label2.setForeground(new Color(1, 63, 108));

        label2.setText(TitleProperties.get(getClass().getName()));

        label2.setBounds(62, 105, 778, 50);
        add(label2);
        
        // Added after every other child; Swing paints earlier-added children above later ones, so
        // this full-size image ends up behind the heading and the controls.
        buildImageLabel(0, 0, 700, 700, "setup.gif");
    }

    JComboBox customerType = null;
    JComboBox salesRep = null;
    JComboBox terms = null;
    private JComboBox messages = null;
    private JComboBox shippingTypes = null;
    JTextField status = null;
    JTextField contact = null;
    JTextArea billAddress = null;
    JFormattedTextField phone1 = null;
    JFormattedTextField fax = null;
    JTextField email = null;

    JTextField altContact = null;
    JTextArea shipAddress = null;
    JFormattedTextField altPhone1 = null;
    JFormattedTextField altFax = null;
    JTextField altEmail = null;
    JTextField website = null;
    JTextField logo = null;
    JTextArea notes = null;
    JTextField companyName = null;

    private JCheckBox activeFlag = null;
    private JLabel activeImage = null;

    
    class CopyAddress implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            shipAddress.setText(billAddress.getText());
        }
    }

    /**
     * Company that SaveCompanyAction hands to save. While it stays null, each press of Next makes
     * save build a fresh Company stamped with today's opening date.
     */
    protected Company c = null;
    class SaveCompanyAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
           save(c);
        }
    }

    JButton save = null;
    public void buildForm()
    {
        buildTitleBorder("Company Setup", 10, 158, 550, 457);
        // The Next button is kept in this field because save later casts it to BlinkingButton to
        // stop its blinking.
        save = buildIconButton("Next", 445, 630, 100, 25, new SaveCompanyAction(), "");        
        setActionButton(save);
        buildTitleBorder("General Information", 30, 180, 515, 68);
        buildLabel("Company", false, 38, 200, 65, 20);
        companyName = buildTextField(100, 200, 200, 20, 30, "AN");
        buildLabel("Logo", false, 40, 223, 65, 20);
        logo = buildTextField(100, 223, 200, 20, 150, "AN");
        buildButtonImage("search.gif", 300, 223, 65, 20, new BrowseAction(), "",true);
        buildLabel("Website", false, 320, 200, 60, 20);
        website = buildTextField(370, 200, 170, 20, 40, "AN");

        buildTitleBorder("Bill Information", 30, 253, 250, 120);
        buildLabel("Contact", false, 45, 273, 60, 20);
        contact = buildTextField(100, 273, 150, 20, 30, "AN");
        buildLabel("Phone", false, 45, 296, 60, 20);
        phone1 = buildFormattedTextField(100, 296, 150, 20);

        buildLabel("Fax", false, 45, 319, 60, 20);
        fax = buildFormattedTextField(100, 319, 150, 20);

        buildLabel("Email", false, 45, 342, 60, 20);
        email = buildTextField(100, 342, 150, 20, 50, "AN");

        buildTitleBorder("Shipping Information", 310, 253, 235, 120);
        buildLabel("Contact", false, 320, 273, 60, 20);
        altContact = buildTextField(385, 273, 150, 20, 30, "AN");
        buildLabel("Phone", false, 320, 296, 60, 20);
        altPhone1 = buildFormattedTextField(385, 296, 150, 20);

        buildLabel("Fax", false, 320, 319, 60, 20);
        altFax = buildFormattedTextField(385, 319, 150, 20);

        buildLabel("Email", false, 320, 342, 60, 20);
        altEmail = buildTextField(385, 342, 150, 20, 50, "AN");

        buildTitleBorder("Address Information", 30, 375, 515, 150);
        buildLabel("Remit To", false, 45, 390, 70, 20);
        billAddress = buildTextArea(45, 408, 200, 100);
        // The ">>" button overwrites the physical address with the remit-to text and replaces
        // whatever was typed there.
        buildButton(">>", 255, 408, 55, 30, new CopyAddress(), "");

        buildLabel("Physical Address", false, 320, 390, 120, 20);
        shipAddress = buildTextArea(320, 408, 200, 100);
        
        buildTitleBorder("Late Fee(s)", 30, 530, 515, 70);
        // Because Fixed and Percent share one ButtonGroup, only one can be selected; neither is
        // preselected, and save stores "N" for fixed-late whenever Fixed is not selected.
        ButtonGroup bg = new ButtonGroup();
        Color colr = new Color(221, 216, 217);
        fixed = buildRadioButton("Fixed (e.g. 10.00)", 45, 545, 130, 20, bg);
        fixed.setBackground(colr);

        percent = buildRadioButton("Percent (e.g. 25%)", 175, 545, 130, 20, bg);
        percent.setBackground(colr);

        buildLabel("Amount", false, 50, 570, 80, 20);
        lateFeeAmount = buildTextField(100, 570, 80, 20, 20, "AN");

        // The panel backdrop is added after the controls so that it paints behind them.
        buildImageLabel(10, 164, 550, 450, "background.gif");        
        
        // The focus request is deferred to the event queue, so it runs once the current
        // construction work has finished and the field can take focus.
        SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				companyName.requestFocus(); 
			}		
		}); 
    }
    
    JRadioButton fixed = null;
    JRadioButton percent = null;
    JTextField lateFeeAmount = null; 
    
    private JPanel getPanel()
    {
        return this;
    }

    class BrowseAction implements ActionListener
    {

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            // The dialog's return value is ignored; the logo field only changes when
            // getSelectedFile yields a file, and it then holds that file's path.
            JFileChooser fc = new JFileChooser();
            fc.showOpenDialog(getPanel());
            File selFile = fc.getSelectedFile();
            if (selFile != null)
                logo.setText(selFile.getPath());
        }

    }

    /**
     * This method will validate the screen information
     *
     * @return A string filled with all errors.  This will be an empty string if all is correct.
     */
    public String validateForm()
    {
        // Messages are joined with "<br>" so Popup.error can show one per line; an empty result
        // means every check passed. For example, an empty company name plus the email "abc" gives
        // two lines and turns both fields pink.
        StringBuffer sb = new StringBuffer();

        if (companyName.getText().equals(""))
        {
            sb.append(" - Company Name must be populated<br>");
            companyName.setBackground(Color.PINK);
        }
        if (contact.getText().equals(""))
        {
            sb.append(" - Contact Name must be populated<br>");
            contact.setBackground(Color.PINK);
        }

        if (billAddress.getText().equals(""))
        {
            sb.append(" - Address must be populated<br>");
            billAddress.setBackground(Color.PINK);
        }

        if (phone1.getText().equals(""))
        {
            sb.append(" - Phone must be populated<br>");
            phone1.setBackground(Color.PINK);
        }

        // The main email is required and must also pass EmailValidator.
        if (email.getText().equals("") || !EmailValidator.isValidEmailAddress(email.getText()))
        {
            sb.append(" - Email must be populated with a valid value<br>");
            email.setBackground(Color.PINK);
        }

        // The alternate email is optional and is validated only when something was typed.
        if (!altEmail.getText().equals("") && !EmailValidator.isValidEmailAddress(altEmail.getText()))
        {
            sb.append(" - Alt Email must be populated with a valid value<br>");
            altEmail.setBackground(Color.PINK);
        }

        // Only emptiness is checked here, so any non-blank text, numeric or not, is accepted and
        // stored as the late charge.
        if (lateFeeAmount.getText() == null || lateFeeAmount.getText().equals("") )
        {
            sb.append(" - Late Fee must be populated with at least 0.00 Fixed.<br>");
            lateFeeAmount.setBackground(Color.PINK);
        }


        return sb.toString();
    }

    /**
     * Returns early without touching the model when validation fails. Otherwise it fills either
     * the given Company or a new one, persists it, and advances the wizard.
     */
    public void save(Company existingCompany)
    {
        String error = validateForm();
        if (!error.equals(""))
        {
            Popup.error(error);
            return;
        }

        Company c = null;
        if (existingCompany == null)
        {
            c = new Company();
            // The opening date is set only for new companies, so an existing company keeps its
            // original date.
            c.setOpeningDate(DateUtil.formatDate(new Date()));
        }
        else
            c = existingCompany;

        c.setCompanyName(companyName.getText());
        c.setContact(contact.getText());
        c.setBillAddress(billAddress.getText());
        c.setPhone1(phone1.getText());
        c.setFax(fax.getText());
        c.setEmail(email.getText());
        c.setAltContact(altContact.getText());
        c.setShipAddress(shipAddress.getText());
        c.setAltPhone1(altPhone1.getText());
        c.setAltFax(altFax.getText());
        c.setAltEmail(altEmail.getText());
        c.setWebsite(website.getText());
        c.setLogo(logo.getText());
        // The late-fee mode is stored as a "Y"/"N" flag, and the amount is stored as raw text at
        // the next statement.
        if(fixed.isSelected())
            c.setIsFixedLate("Y");
        else
            c.setIsFixedLate("N");
        
        c.setLateCharge(lateFeeAmount.getText());

        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        // If persisting throws, the error is shown and logged, and the method returns with the
        // form still displayed so the user can retry.
        try
        {
            service.save(c);
        }
        catch (Exception e1)
        {
            Popup.error("Could not save Company due to " + e1.getMessage());
            log.error("", e1);
            return;
        }

        // Pink highlights are reset only for the five required fields; the alternate email and
        // late fee fields keep any pink from an earlier failed validation.
        companyName.setBackground(Color.WHITE);
        contact.setBackground(Color.WHITE);
        billAddress.setBackground(Color.WHITE);
        phone1.setBackground(Color.WHITE);
        email.setBackground(Color.WHITE);
        
        ((BlinkingButton) save).stopBlinking();
        // Replaces this panel with the product setup step in the same owner window and passes
        // owner on, so the next step can advance the wizard in turn. updateComponentTreeUI
        // refreshes the swapped content.
        owner.remove(getPanel());
    	ProductSetupForm form = new ProductSetupForm("","");
    	form.setOwner(owner);
    	owner.getContentPane().add(form);
    	SwingUtilities.updateComponentTreeUI(owner);
    }

}
