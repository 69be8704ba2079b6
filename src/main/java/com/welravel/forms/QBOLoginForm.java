/*
 * Shows a login panel that checks the entered ID and password against stored User records. On a
 * match, it puts the user into the session under "USER" and calls enable() on the parent form.
 * setParent must be called before a successful login, because parent is used without a null check.
 * Both fields are cleared after every attempt that reaches the query.
 */
package com.welravel.forms;

import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.Popup;
import com.welravel.util.SFMSSession;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class QBOLoginForm extends BasePanel {
	public QBOLoginForm(String title, String imageTitle) {
		super(title, imageTitle);
	}
	JTextField loginId = null;
	JTextField password = null;
	/**
	 * This is the form that is enabled after a successful login, supplied through setParent.
	 */
	QBOnlineGLForm parent = null;
	
	public void setParent(QBOnlineGLForm form){
		this.parent = form;
	}
	
	public void buildForm() {
		this.buildTitleBorder("Integration Login", 25, 30, 350, 150, this, true);

		this.buildLabel("Login ID:", false, 70, 50, 100, 20);
		this.buildLabel("Password:", false, 175, 50, 100, 20);
		this.loginId = this.buildTextField(70, 70, 100, 25, 10, "NA");
		// A JPasswordField masks input but is held in a JTextField field, so LoginAction reads it
		// with getText.
		this.password = new JPasswordField();
		this.password.setBounds(175, 70, 100, 25);
		this.password.setDocument(new LimitedDoc(10, "NA"));
		this.add(this.password);
		this.buildIconButton("Login", 130, 105, 100, 30, new LoginAction(), "");
		
		String text = "This form allows you access to the integration feature in RPM Invoicing.  It is important to understand the process that needs to be taken everytime you synchronize your data with QuickBooks.  If you have any questions about how to perform a snychronization please consult Brightwater Labs for complete details.";
		JLabel lab = this.buildLabel(new StringBuffer("<html>").append(text).append("</html>").toString(), false, 55, 200, 600, 100);
		lab.setFont(new Font("tahoma", Font.BOLD, 14));
	}

	JDialog inProgressDialog = null;
	static Class userClass;
	class LoginAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String un = loginId.getText();
			String pwd = password.getText();
			
			// Trimming is used only for the emptiness test. The untrimmed values are what go into
			// the query.
			if(!un.trim().equals("") && !pwd.trim().equals("")){
				HibernatePersistenceService service = HibernatePersistenceService.getInstance();
				// The map keys are property names that the persistence service matches against
				// User records.
				Map  map = new HashMap();
				map.put("username", un);
				map.put("password", pwd);
		
				try{
					// This looks up the User class once and caches it in the static field for
					// later logins.
					Class c = userClass;
					if (c == null) {
						try {
							c = Class.forName("com.welravel.data.User");
						} catch (ClassNotFoundException e1) {
							throw new NoClassDefFoundError(e1.getMessage());
						}
						userClass = c;
					}

					List list = service.find(map, c);

					if (list != null && list.size() > 0) {
						// When several users match, only the first result is used.
						User u = (User) list.iterator().next();
						SFMSSession.getInstance().add("USER", u);
						parent.enable();
					} else {
						Popup.error("Invalid username and/or password");
						loginId.setText("");
						password.setText("");
						return;
					}
				} catch (Exception e1) {
					Popup.error("Invalid username and/or password");
					loginId.setText("");
					password.setText("");
					log.error("",e1);
					return;
				}
				
				loginId.setText("");
				password.setText("");
			} else {
				Popup.error("Please enter your username and password!");	
			}
		}
	}
}
