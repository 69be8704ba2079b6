/*
 * Shows an undecorated pop-up window owned by a frame, kept hidden until a panel is handed to it;
 * main builds a demo with a Close button.
 */
package com.welravel.util.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 *	This class allows to create a pop-up.
 */
@SuppressWarnings("serial")
public class Dialog extends Window{

	public Dialog(JFrame jfr) {
		super(jfr);
		setVisible(false);
	}

	/**
	 *	This method adds the panel to the center of this dialog and shows it.
	 */
	public void setPanel(JPanel pan)
	{
		// A Window uses BorderLayout by default, so CENTER lets the panel fill the window.
		this.add(pan,BorderLayout.CENTER);
		Dimension size=Toolkit.getDefaultToolkit().getScreenSize();
		// Bounds are fixed at screen position 40,80 with a 200 by 200 size.
		this.setBounds(40,80,200,200);
		this.setVisible(true);
	}
	
	public static void main(String []args)
	{
		JFrame jfr=new JFrame();
		jfr.setSize(500,500);
		final Dialog d=new Dialog(jfr);
		JPanel pan=new JPanel();
		pan.setLayout(null);
		pan.setBorder(new LineBorder(Color.BLACK));
		pan.setBackground(Color.WHITE);
		
		JButton button=new JButton("Close");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hiding keeps the window, so it can be shown again later.
				d.setVisible(false);
			}
		});
		
		// The panel has a null layout, so the button appears only because its bounds are set; 60
		// plus half of 80 puts its centre at 100, the middle of the 200-pixel window.
		button.setBounds(60, 85, 80, 30);
		pan.add(button);
		
		d.setPanel(pan);
		
		jfr.setVisible(true);
		
		Dialog d1=new Dialog(jfr);
		d1.setVisible(true);
		
		
	}
	
}
