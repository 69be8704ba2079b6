/*
 * Builds a demo Swing toolbar: a menu bar holding an empty "Justify" menu, and a toolbar with five
 * 60-pixel icon buttons loaded from classpath GIFs plus a text label. main places the toolbar
 * above a bevelled text pane in a frame. Each button gets its own MouseOver, which enlarges the
 * icon by 5 pixels on hover and shrinks it back on exit.
 */
package com.welravel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Sample JToolBar application
 */

public class ToolBarExample extends JPanel {
	public JTextPane pane;
	public JMenuBar menuBar;
	public JToolBar toolBar;

	String[] fonts = { "Serif", "SansSerif", "Monospaced", "Dialog",
			"DialogInput" };

	public ToolBarExample() {

		// -- Menus -------------------------------------

		menuBar = new JMenuBar();

		JMenu formatMenu = new JMenu("Justify");
		menuBar.add(formatMenu);

		// -- Toolbar -----------------------------------

		toolBar = new JToolBar("Formatting");

		// A leading FlowLayout replaces the toolbar's default layout, so the buttons line up from
		// the left.
		toolBar.setLayout(new java.awt.FlowLayout(FlowLayout.LEADING));
		// The 70-pixel height leaves room for the 60-pixel buttons.
		toolBar.setPreferredSize(new Dimension(800, 70));

		JButton button = new JButton();

		// Icons come from the classpath root; each button gets its own listener bound to it.
		button.setIcon(new ImageIcon(ToolBarExample.class.getClassLoader()
				.getResource("customer.gif")));
		button.setPreferredSize(new Dimension(60, 60));
		button.addMouseListener(new MouseOver(button));
		toolBar.add(button);

		JButton button2 = new JButton();
		button2.setIcon(new ImageIcon(ToolBarExample.class.getClassLoader()
				.getResource("book.gif")));
		button2.setPreferredSize(new Dimension(60, 60));
		button2.addMouseListener(new MouseOver(button2));
		toolBar.add(button2);

		JButton button3 = new JButton();
		button3.setIcon(new ImageIcon(ToolBarExample.class.getClassLoader()
				.getResource("dollar.gif")));
		button3.setPreferredSize(new Dimension(60, 60));
		button3.addMouseListener(new MouseOver(button3));
		toolBar.add(button3);

		JButton button4 = new JButton();
		button4.setIcon(new ImageIcon(ToolBarExample.class.getClassLoader()
				.getResource("reports3.gif")));
		button4.setPreferredSize(new Dimension(60, 60));
		button4.addMouseListener(new MouseOver(button4));
		toolBar.add(button4);

		JButton button5 = new JButton();
		button5.setIcon(new ImageIcon(ToolBarExample.class.getClassLoader()
				.getResource("bulb.gif")));
		button5.setPreferredSize(new Dimension(60, 60));
		button5.addMouseListener(new MouseOver(button5));
		toolBar.add(button5);

		button.setBackground(Color.WHITE);
		button2.setBackground(Color.WHITE);
		button3.setBackground(Color.WHITE);
		button4.setBackground(Color.WHITE);
		button5.setBackground(Color.WHITE);

		toolBar.add(new JLabel("Sample Company"));
	}

	/**
	 * The panel itself is never shown; main takes the public menuBar and toolBar fields and adds
	 * them to the frame directly.
	 */
	public static void main(String[] s) {
		ToolBarExample example = new ToolBarExample();
		example.pane = new JTextPane();
		example.pane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		example.toolBar.setMaximumSize(example.toolBar.getSize());

		JFrame frame = new JFrame("Menu Example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.setJMenuBar(example.menuBar);

		frame.getContentPane().add(example.toolBar, BorderLayout.NORTH);
		frame.getContentPane().add(example.pane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Each instance is tied to one button and resizes only that button's icon and bounds.
	 */
	class MouseOver implements MouseListener {
		JButton button = null;

		public MouseOver(JButton b) {
			button = b;
		}

		/**
		 * Invoked when the mouse button has been clicked (pressed
		 * and released) on a component.
		 */
		public void mouseClicked(MouseEvent e) {

		}

		/**
		 * Invoked when a mouse button has been pressed on a component.
		 */
		public void mousePressed(MouseEvent e) {

		}

		/**
		 * Invoked when a mouse button has been released on a component.
		 */
		public void mouseReleased(MouseEvent e) {

		}

		/**
		 * Invoked when the mouse enters a component.
		 */
		public void mouseEntered(MouseEvent e) {
			// Scaling runs later on the event thread and reads the icon current at that time. Each
			// event scales the icon already shown, so a 48-pixel icon goes to 53 on enter and back
			// to 48 on exit.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ImageIcon i = (ImageIcon) button.getIcon();
					Image image = i.getImage();
					Image newImage = image.getScaledInstance(
							i.getIconWidth() + 5, i.getIconHeight() + 5,
							java.awt.Image.SCALE_FAST
									| java.awt.Image.SCALE_REPLICATE);
					button.setIcon(new ImageIcon(newImage, ""));
				}
			});
			// The button is resized at once, before the deferred icon change runs.
			button.setSize(70, 70);
			SwingUtilities.updateComponentTreeUI(button);
		}

		/**
		 * Invoked when the mouse exits a component.
		 */
		public void mouseExited(MouseEvent e) {
			// Mirrors mouseEntered, scaling the current icon down by 5 pixels in each direction.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ImageIcon i = (ImageIcon) button.getIcon();
					Image image = i.getImage();
					Image newImage = image.getScaledInstance(
							i.getIconWidth() - 5, i.getIconHeight() - 5,
							java.awt.Image.SCALE_FAST
									| java.awt.Image.SCALE_REPLICATE);
					button.setIcon(new ImageIcon(newImage, ""));
				}
			});
			// Sets 50 by 50 on exit, against 70 by 70 on enter.
			button.setSize(50, 50);
			SwingUtilities.updateComponentTreeUI(button);
		}
	}
}
