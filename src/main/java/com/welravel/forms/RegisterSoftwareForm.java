/*
 * Registration panel with a license key field, a submit button, contact details and two link
 * buttons. On submit, the key is Base64-decoded. The text before the first "[" is the term, either
 * "DEMO" or a date, and the text between "[" and "]" is the user count. The single RPM_LICENSE Key
 * record is then updated and the user is offered an immediate shutdown so the change takes effect.
 */
package com.welravel.forms;

import com.welravel.data.Key;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.Base64;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.WindowLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class RegisterSoftwareForm extends BasePanel {
	
	public RegisterSoftwareForm(String n, String desc) {
		super(n,desc);
	}
	
	JTextField licenseKey = null;
	
	public void buildForm() {
     	/*
     	 * Prompt for license key
     	 * */
     	
		buildTitleBorder("Register Renewal Program Management", 50, 70, 650, 450, this, true);
		
 		
 		buildImageLabel(65, 80, 231, 71, "sfms.gif", this);
		buildLabel("Please enter your license key:", false, 65, 152, 340, 20);
		
		// The key field accepts up to 60 characters.
		licenseKey = buildTextField(65, 170, 350, 20, 60, "AN");
		
		buildButton("Submit", 425, 170, 105, 20, new RegisterAction(), "");
	
		
		// If you have any... name address...
		
		buildLabel("If you have any comments, questions or concerns,", false, 150, 220, 350, 20);
		buildLabel("please contact us:", false, 150, 235, 350, 20);
		
		buildLabelTitle("ACME VENDOR LLC", 150,250,350,25,this);
		
		helpIfYouTextArea = new JLabel();
		helpIfYouTextArea.setBounds(150, 220, 400, 220);
		
		helpIfYouTextArea.setText(
		"<html>" + 
          "100 Main St.<br>" +
		  "Anytown, ST 00000<br>" +
		  "Voice:(555) 555-0100<br>" +
		  "Fax:(555) 555-0101<br>" +
		  "Website: <font color='blue'>www.vendor.example</font><br>" + 
          "Email: <font color='blue'>sales@vendor.example</font><bR>" +
		"</html>");
	    
	     
	   add(helpIfYouTextArea);	     
	    
	     
      // now the links
	     
      // URL and EMAIL
	     
	    buildMenuButton(200, 340, 150, 15, "URL", new LinkAction(), this);
	    buildMenuButton(187, 356, 160, 15, "EMAIL", new LinkAction(), this);
	      
      buildLabel("Developed By: Sample Developer Corp.", false, 55, 425, 400, 20);	     
	      
      // The background is added last, so with absolute positioning it is painted beneath the
      // components added before it.
      buildImageLabel(50, 74, 648, 446, "background.gif");
      
      SwingUtilities.invokeLater(new Runnable(){
			
			public void run() {
				licenseKey.requestFocus();
			}
		
		});
	}
	
	/**
	 * The action command comes from the button text. "EMAIL" opens a mailto link through the
	 * Windows shell start command, and any other command opens the web site. A failure to start
	 * the shell is only logged.
	 */
	class LinkAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			String action = e.getActionCommand();
			
			if (action.equals("EMAIL")) {
				
				try {
					Runtime.getRuntime().exec("cmd.exe /c start mailto:sales@vendor.example?subject=Customer Inquiry");
				} catch (IOException e1) {
					log.error("", e1);
				}
				
					
			} else {				
				WindowLauncher.openURL("http://www.vendor.example");			
			}
						
		}
		
	}
		
	class RegisterAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String key = licenseKey.getText();
			String decodedKey = "";
			
			try {
				// This first decode only checks that the text is valid Base64. If it fails, the
				// user is asked to re-enter the key and nothing is saved.
				decodedKey = new String(Base64.decode(key));
			} catch (Exception e1) {
				Popup.error("Invalid License Key.  Please re-enter your license key");
				return;
			}
			
						
        	HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        	
        	try {
        		
        		List list = service.findAll("Key", "RPM_LICENSE");
        		
        		Key license = null;
        		
        		// The record is updated only when exactly one license record exists. Otherwise
        		// nothing is saved, and the flow still goes on to the restart prompt.
        		if (list != null && list.size() == 1) {
        			
        			license = (Key) list.iterator().next();
        		
        			decodedKey = new String(Base64.decode(key));
        			
        			// A key with no "[" makes indexOf return -1 and substring throw. The catch
        			// below then reports an invalid key. For example, a decoded key of "DEMO[5]"
        			// gives the term "DEMO", and the 5 is not used.
        			String termDateString = decodedKey.substring(0, decodedKey.indexOf("["));
        			
        			Date newTermDate = DateUtil.parseDate(termDateString);
        			
        			if (termDateString.equals("DEMO")) {
        				Key k = getDemoKey(license);
        				
        				service.save(k);
        				
        			} else if ((new Date()).before(newTermDate)) {
        				license.setLicenseEndDate(newTermDate);
        				
        				// The user count is the text between the first "[" and the first "]". For
        				// example, "...[25]" stores "25".
        				license.setMaxUsers(decodedKey.substring(decodedKey.indexOf("[") + 1, decodedKey.indexOf("]")));
        				
        				license.setDemoMode("N");
        				
        				service.save(license);
        			}        				
        		}
        		
        		int ans = Popup.confirm("You license key has been updated!<br>RPM must restart for this to take<bR>affect.  Would you like to shut down now?");
     			
     			// A return value of 0 from Popup.confirm is taken as consent to shut down.
     			if (ans == 0) {
     				// shut rpm down
     				
     	     		try {
     				    // A failed delete is logged and does not prevent the exit.
     				    File file = new File("C:/Program Files/sfms/RPMpid");
     					
     					file.delete();
     				} catch (Exception ex) {
     					log.error("", ex);
     				}
     				
     				System.exit(0);
     			} 
        		
        	} catch (Exception e1) {
        		Popup.error("Invalid License Key.  Please re-enter your license key");
				return;
			}
        	
		}
		
	}

	JLabel helpIfYouTextArea = null;

	/**
	 * Changes the given key in place and returns the same object: demo mode "Y", 300 users, and an
	 * end date one calendar month from now. Calendar.add clamps the day when the next month is
	 * shorter.
	 */
	private static Key getDemoKey(Key k) {
		k.setDemoMode("Y");
		k.setMaxUsers("300");
		
		Calendar thirtyDaysFromNow = new GregorianCalendar();
		
		thirtyDaysFromNow.setTime(new Date());
		
		thirtyDaysFromNow.add(Calendar.MONTH, 1);
		
		
		Date newTermDate = thirtyDaysFromNow.getTime();
		
		k.setLicenseEndDate(newTermDate);
		
		return k;
	}

}
