package com.welravel.forms;

import com.welravel.util.TitleProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * This is the form shown at the end of the setup wizard
 * to confirm that the company setup is complete.
 * </p>
 */
public class ConfirmSetupForm extends BasePanel implements TitlelessPanel
{
    /**
     * The object used to hold/store the wizard window that shows this panel
     */	
	private SetupForm owner = null;
	
    /**
     * Must be set before the button is pressed, because NextAction dereferences owner.
     */
    public void setOwner(SetupForm f){this.owner = f;}

    /**
     * This is the constructor that is called when creating this panel.
     * 
     * The following are the keys used in this may be worth noting:
     * <ul>
     *      <li>TitleProperties.get("com.welravel.forms.ConfirmSetupForm.title") 
     *          <br>- This is the string used to set the title of 
     *          this form</li>
     *      <li>TitleProperties.get("com.welravel.forms.ConfirmSetupForm") 
     *          <br>- This is the string used to set the sub title of 
     *          this form</li>     
     *      <li>TitleProperties.get("com.welravel.forms.ConfirmSetupForm.image") 
     *          <br>- This is the string used to set the sub title image
     *          of this form</li>                   
     * </ul> 
     *      
     * @param title
     * @param titleImage
     */
    public ConfirmSetupForm(String title, String titleImage)
    {
        // Same build order as the company page: fields and heading first, and the full-size
        // setup.gif last so it sits behind them.
        super(title, titleImage);
        buildForm();

        buildImageLabel(5, 80, 48, 48, TitleProperties.get(getClass().getName() + ".image"), this);

        JLabel label = new JLabel();
        label.setFont(new Font("Haettenschweiler", Font.PLAIN, 36));
        label.setForeground(new Color(23, 99, 153));
        label.setText(TitleProperties.get(getClass().getName() + ".title"));
        label.setBounds(59, 80, 778, 35);
        add(label);

        JLabel label2 = new JLabel();
     
        label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        label2.setForeground(new Color(1, 63, 108));
        label2.setText(TitleProperties.get(getClass().getName()));
        label2.setBounds(62, 105, 778, 50);
        add(label2); 
        
        buildImageLabel(0, 0, 700, 700, "setup.gif");
    }

    public void buildForm()
    {
        buildLabelTitle("Congratulations!  Your company setup is Complete.", 55, 225, 500, 20,this);
        buildLabel("Please remember to contact us if you encounter any problems.", false, 55, 245, 500, 20,this);
        // Last wizard step. The button only closes the wizard window.
        buildIconButton("Start using RPM\u2122", 95, 275, 170, 25, new NextAction(), "");
    }

    public JPanel getPanel()
    {
        return this;
    }

    public class NextAction implements ActionListener
    {

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
        	// Hiding and then disposing closes the wizard for good and releases its native
        	// resources.
        	owner.setVisible(false);
        	owner.dispose();
        }

    }
}
