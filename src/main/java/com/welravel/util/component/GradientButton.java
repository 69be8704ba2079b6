/*
 * Paints a JButton over a vertical gradient, light blue normally and yellow-orange for a
 * highlight, with an inner mouse listener that switches between the two on enter and exit.
 */
package com.welravel.util.component;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * This class extends the JButton to have gradient colors.
 *
 */
@SuppressWarnings("serial")
public class GradientButton extends JButton {

	public GradientButton(Icon icon) {
		super(icon);
	}
	public void paint(Graphics g) {
		// Clearing opacity stops the button's own background from covering the gradient drawn
		// first.
		setOpaque(false);
		Graphics2D g2=(Graphics2D)g;
		// The gradient runs from y=0 to y=45; this GradientPaint is acyclic, so a taller button
		// shows the end colour below 45 pixels.
		g2.setPaint(new GradientPaint(0,0,new Color(231,240,253),0,45,new Color(200,216,237)));
		g2.fillRect(0,0,getWidth(),getHeight());
		// Drawing the gradient before super.paint puts the icon and border on top of it.
		super.paint(g);
	}
	
	protected void paintComponentHighLight(Graphics g) {
		setOpaque(false);
		Graphics2D g2=(Graphics2D)g;
		g2.setPaint(new GradientPaint(0,0,new Color(255,241,183),0,45,new Color(255,212,92)));
		g2.fillRect(0,0,getWidth(),getHeight());
		super.paint(g);
	}
	
	class HighLigthAction implements MouseListener{

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {

			// invokeLater runs the painting on the event dispatch thread after the current event,
			// with whatever Graphics getGraphics returns then.
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	            	paintComponentHighLight(getGraphics());
	            }
	        });
			
		}

		@Override
		public void mouseExited(MouseEvent e) {
			
			SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	            	// paint redraws the normal blue gradient over the highlight.
	            	paint(getGraphics());
	            }
	        });
			
		}
		
	}
	
	private JButton getButton() {
		return this;
	}
}
