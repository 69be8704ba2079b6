/*
 * Edits reusable reminder letter bodies placed inside a fixed sample letter layout. buildForm must
 * run first: it creates the widgets that save() and the listeners share, fills the combo with a
 * placeholder followed by the sorted stored reminders, and wires the actions. Choosing an entry
 * loads its body, and typing refreshes a character count. Save checks the length, then either
 * updates the selected Reminder or creates a named one and persists it through the Hibernate
 * service. Remove drops the selection from the combo and deletes it.
 */
package com.welravel.forms;

import com.welravel.data.Reminder;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.BlinkingButton;
import com.welravel.util.Popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ReminderFormPanel extends BasePanel{

	public ReminderFormPanel(String title, String titleImage){
		super(title,titleImage);
	}
	
	/**
	 * These widgets are shared by buildForm, save() and the inner listeners, and stay null until
	 * buildForm runs.
	 */
	JTextArea 				body 		= null;
	JButton 				save 		= null;
	JComboBox 				reminders 	= null;
	JTextField 				count 		= null;
	
	public void buildForm(){
		save 			= buildIconButton("Save", 427, 47, 100, 25, new SaveAction(),"");
		buildIconButton("Remove", 532, 47, 100, 25, new DeleteAction(),"");
		setActionButton(save);

		
		////////////////////////////////////
		//// SAVED REMINDERS
		////////////////////////////////////
		Vector v = new Vector();
		// The placeholder at index 0 is not a Reminder, so the select and save paths both treat it
		// as a new reminder.
		v.add("--New Reminder--");
		try{
			// find all persisted reminders
			List list = HibernatePersistenceService.getInstance().findAll("Reminder","REMINDER");
			if( list != null ) {
				// Sorting needs the loaded objects to be mutually Comparable; any load failure is
				// only logged, leaving just the placeholder in the list.
				Collections.sort(list);
				v.addAll(list);
			}
		}catch(Exception e){
			log.error("",e);
		}
		buildLabel("Reminders: ",true,285,20,75,20);
		reminders =buildComboBox(355, 20, 270, 20, v);
		reminders.addActionListener(new SelectReminderAction());
		//////////////////////////////
		///// LETTER HEAD
		/////////////////////////////
		buildLabel("<html><p>Company Name<br>100 Example Street<br>Sampletown, ST 00000-0000</p></html>",false,18,20,200,50);
		buildLabel("<html><p>ATTN: Alex Example<br>Customer Name<br>200 Sample Avenue<br>Demoville, ST 00000-0000</p></html>",false,18,80,200,70);
		buildLabel("<html><p>It appears that your renewal for <b>Product 1</b> is almost due.  Your renewal date is <b>01/01/2010</b></p></html>",false,18,160,500,25);
		
		
		//////////////////////////////
		///// TEXT AREA
		/////////////////////////////
		count = buildTextField(560, 170, 50, 20, 3, "AN");
		body = buildTextArea(18, 190, 590, 100);
		body.addKeyListener(new UpdateCountListener());
		
		//////////////////////////////
		///// LETTER FOOTER
		/////////////////////////////
		buildLabel("<html><p><b>Thank you for your Business!</b></p></html>",false,18,310,500,25);

		
		// This is queued on the event thread, so the focus request runs after buildForm has
		// returned.
		SwingUtilities.invokeLater(new Runnable(){
			
			public void run(){
				body.requestFocus();
			}
		});

		
	}
	
	
	class SelectReminderAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			
			if( reminders.getSelectedItem() instanceof Reminder){
				Reminder r = (Reminder) reminders.getSelectedItem();
				body.setText(r.getBody());
			}else{
				body.setText("");
			}
			
			// The count is the body length in characters; for example, a 42-character body shows
			// 42 and the placeholder shows 0.
			count.setText(String.valueOf(body.getText().length()));
			
		}
		
	}
	

	
	class UpdateCountListener implements KeyListener{

		public void keyTyped(KeyEvent e) {}

		public void keyPressed(KeyEvent e) {}

		/**
		 * The count is taken on key release, so the text already includes the character just typed
		 * or deleted.
		 */
		public void keyReleased(KeyEvent e) {
			count.setText(String.valueOf(body.getText().length()));
		}
		
	}

	class SaveAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			String text = body.getText();
			// Bodies of 1 to 750 characters are saved; an empty body or one of 751 characters
			// shows an error with the current length.
			if( text.length() != 0 && text.length() <= 750 ){
				save();
			}else{
				Popup.error("Your letter must be between 0 and 500 characters.  (" + text.length() + ")");
			}
			
		}
		
	}
	
	
	public void save(){
		// if this is a new reminder then create it
		Reminder r = null;
		// An existing reminder is changed in place, so the combo entry and the saved object stay
		// the same instance.
		if( reminders.getSelectedItem() instanceof Reminder ){

			r = (Reminder) reminders.getSelectedItem();
			r.setBody(body.getText());
			
		}else{
			r = new Reminder();
			String name = Popup.input("Please enter the name of this reminder");
			r.setReminderName(name);
			// The code is the entered name in upper case; for example, Renewal becomes RENEWAL.
			r.setReminderCode(name.toUpperCase());
			r.setBody(body.getText());
			// The new reminder is listed in the combo before it is persisted, so it stays listed
			// even if the save below fails.
			reminders.addItem(r);
		}
		
		// persist it
		
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();

		try{
			// save the premade reminder
			service.save(r);
			
		}catch(Exception e){
			Popup.error("Could not save Reminder due to " + e.getMessage());
			log.error("",e);
			return;
		}
		((BlinkingButton)save).stopBlinking();
		Popup.success("Save Complete!");
	}
	
	class DeleteAction implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			
			int ans = Popup.confirm("Are you sure you wish to delete this reminder?");
			// An answer of 0 from Popup.confirm is taken as the confirming answer.
			if ( ans == 0 ){
				// user wants to remove the reminder
				try{
				
					Reminder r = (Reminder) reminders.getSelectedItem();
					
					// The entry leaves the combo before the delete call, so it stays hidden even
					// if persistence fails.
					reminders.removeItem(r);
					body.setText("");
					// Selecting the placeholder again means the next Save creates a new reminder
					// rather than updating one.
					reminders.setSelectedItem("--New Reminder--");
					
					
					
					// delete the reminder
					HibernatePersistenceService.getInstance().delete(r);
					
					
					Popup.success("Your Reminder has been removed!");
					
				}catch(Exception ex){
					Popup.error("Your Reminder could not be removed.<br>Check the logs for more info.");
					log.error("",ex);
				}
					
				
			}
			
		}
		
	}
	
	private JPanel getPanel() {
		return this;
	}

}
