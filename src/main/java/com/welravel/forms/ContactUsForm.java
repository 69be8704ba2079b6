/*
 * Support contact panel where the user enters a name, an email and comments, and Send Message
 * mails the comments through EmailSender. The constructor only calls super, so buildForm must run
 * before the text fields exist. EmailAction reads SMTP_ADDRESS and SMTP_PORT through ConfigHolder.
 * When either value is missing, it offers to prompt for both, saves them, and then sends;
 * otherwise it sends straight away. A successful send clears all three fields, and a failed send
 * shows the exception message and logs it.
 */
package com.welravel.forms;

import com.welravel.data.Config;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.util.EmailSender;
import com.welravel.util.Popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This form will allow user to email us for support
 *
 */
public class ContactUsForm extends BasePanel{
    public ContactUsForm(String title, String imageTitle)
    {
        super(title, imageTitle);
    }

    JTextField name = null;
    JTextField email = null;
    JTextArea comments = null;

    public void buildForm()
    {
        buildTitleBorder("Email Us", 50, 70, 650, 450, this,true);
        buildLabel("If you have any comments, questions or concerns,", false, 150, 90, 350, 20);
        buildLabel("please contact us:", false, 150, 105, 350, 20);
        buildLabel("                Enter Name:", false, 13, 135, 150, 20);
        name = buildTextField(150, 135, 250, 20, 100, "AN");
        buildLabel("                Enter Email:", false, 13, 160, 150, 20);
        email = buildTextField(150, 160, 250, 20, 55, "AN");
        buildLabel("                Comments:", false, 13, 185, 150, 20);
        comments = buildTextArea(150, 185, 250, 100);
        // Comments are explicitly made editable; the text area from buildTextArea may not start
        // out that way.
        comments.setEditable(true);
        comments.setAutoscrolls(false);

        buildIconButton("Send Message", 150, 295, 150, 25, new EmailAction(), "");
        buildImageLabel(51, 76, 645, 444, "background.gif");
        // Focus is requested after the current event work completes, so the name field is ready to
        // receive it.
        SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				name.requestFocus(); 
			}		
		});        
    }

    class EmailAction implements ActionListener
    {

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            // All three fields must be non-empty; only the empty string is rejected, so whitespace
            // passes and the email format is not checked.
            if(name.getText().equals("") || comments.getText().equals("") || email.getText().equals(""))
            {
                Popup.error("Please fill the form out completely");
            }
            else
            {
                // Both values start empty, so a missing config entry or an exception during lookup
                // leads to the prompt branch below.
                String port = "";
                String ip = "";
                HibernatePersistenceService.getInstance();
                try
                {
                    Config c = ConfigHolder.instance().getConfig("SMTP_ADDRESS");
                    if(c != null)
                        ip = c.getValue();

                    Config c2 = ConfigHolder.instance().getConfig("SMTP_PORT");
                    if(c2 != null)
                        port = c2.getValue();
                }
                catch (Exception e2)
                {
                    log.error("", e2);
                }
                if(ip.equals("") || port.equals(""))
                {
                    // Any answer other than Yes ends the action without sending and without
                    // further message.
                    int ans = Popup.confirm("Your email settings have not been configured,<br> would you like to configure then now?");
                    if(ans == JOptionPane.YES_OPTION)
                    {
                        // The prompted values are stored exactly as entered, with no format check.
                        String inIp = Popup.input("Enter the IP address for your SMTP server");
                        Config c = new Config();
                        c.setCode("SMTP_ADDRESS");
                        c.setValue(inIp);

                        String inPort = Popup.input("Enter the PORT for your SMTP server");
                        Config c2 = new Config();
                        c2.setCode("SMTP_PORT");
                        c2.setValue(inPort);

                        // A failure while saving the settings is only logged, and the send below
                        // is still attempted.
                        try
                        {
                            ConfigHolder.instance().saveConfig(c);
                            ConfigHolder.instance().saveConfig(c2);
                        }
                        catch (Exception e3)
                        {
                            log.error("", e3);
                        }
                        try
                        {
                            EmailSender.sendHTMLEmail(email.getText(), "support@vendor.example", "Support need for RPM Invoicing Customer", comments.getText());
                            Popup.success("Your mail has been sent");
                            name.setText("");
                            email.setText("");
                            comments.setText("");                                        
                        }
                        catch (Exception e4)
                        {
                            Popup.error("Could not send message due to: " + e4.getMessage());
                            log.error("", e4);
                        }
                    }
                }
                else
                {
                    // Settings already exist, so the message is sent directly with the same
                    // success and failure handling as the prompt branch.
                    try
                    {
                        EmailSender.sendHTMLEmail(email.getText(), "support@vendor.example", "Support need for RPM Invoicing Customer", comments.getText());
                        Popup.success("Your mail has been sent");
                        name.setText("");
                        email.setText("");
                        comments.setText("");                        
                    }
                    catch (Exception e4)
                    {
                        Popup.error("Could not send message due to: " + e4.getMessage());
                        log.error("", e4);
                    }
                }


            }

        }

    }
    
}
