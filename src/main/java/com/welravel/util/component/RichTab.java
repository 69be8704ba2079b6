/*
 * Tabbed pane whose own tab painting is blanked out and replaced by labels on the owner panel: a
 * tab image, a text label and, optionally, a scaled icon per tab. addTab places them at 128-pixel
 * steps and stores them in three arrays indexed by tab; the change listener reads those arrays to
 * restyle the selected tab. The custom UI keeps each real tab 128 wide so it lies under its labels
 * and still takes the clicks.
 */
package com.welravel.util.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * This class extends the JTabbedPane to allow customize the tab
 * like colors and font changes.
 */
@SuppressWarnings("serial")
public class RichTab extends JTabbedPane {

	/**
	 * Receives every tab label, so it must be set before any addTab call.
	 */
	JPanel owner=null;
	
	public RichTab(JPanel owner) {
		super();
		this.owner = owner;
		this.setOpaque(false);
		this.setFont(new java.awt.Font("Arial Narrow", java.awt.Font.PLAIN, 16));
		this.setForeground(Color.BLACK);
	    // The custom UI stops the real tabs from drawing backgrounds, borders or titles, leaving
	    // the owner's labels visible.
	    this.setUI(new TransparentTabPaenUI(this));
	    this.addChangeListener(new ChangeIconListener());
	}
	
	/**
	 * This is the listener method when the tab is clicked or changed.
	 */
	class ChangeIconListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {

			if (getTabs() != null) {
				for (int i=0; i<getTabs().getTabCount(); i++) {
					if (tabimgs[i] != null) {
						// i+1-1 is just i, so with the pane at x=10 the third tab (i=2) gets
						// x=266.
						int x=getTabs().getX()+128*(i+1-1);
						int y=getTabs().getY()+1;
						// Only the selected tab gets the selected image and white text; every
						// other tab is reset to the disabled image and grey text.
						if (i == getTabs().getSelectedIndex()) { // selected one
							tabimgs[i].setIcon(new ImageIcon(getClass().getClassLoader().getResource("selectedtab.gif")));
							tablabels[i].setForeground(Color.WHITE);
							// tabs added without an icon have no icon label
							if (tabicons[i] != null) {
								// The selected icon sits 5 pixels higher than the unselected one
								// at y+13.
								tabicons[i].setBounds(x+3, y+8, 20, 20);
							}
						} else {
							tabimgs[i].setIcon(new ImageIcon(getClass().getClassLoader().getResource("disabledtab.gif")));
							tablabels[i].setForeground(Color.GRAY);
							if (tabicons[i] != null) {
								tabicons[i].setBounds(x+3, y+13, 20, 20);
							}
						}
							
					}
				}
			}
		}
	}

	public void addTab(String text,Component compo) {
        super.addTab(text,compo);
        
        // After the super call the new tab's index is getTabCount()-1, so with the pane at x=0 the
        // third tab starts at 256 and its text at 284.
        int x=this.getX()+128*(this.getTabCount()-1);
        int y=this.getY()+1;
        
        JLabel tabLabel = new JLabel(text);
        tabLabel.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 20));
        tabLabel.setForeground(Color.GRAY);
        tabLabel.setBounds(x+28, y+10, 100, 43);
        // Positions are fixed when the tab is added, so moving the pane later leaves the labels
        // where they were.
        owner.add(tabLabel);
        tablabels[this.getTabCount()-1] = tabLabel;
        
        JLabel tabimg = buildImageLabel(x, y, 128, 43,  "disabledtab.gif");
        // Swing paints earlier-added children on top, so adding the text before the tab image
        // keeps the text above it.
        owner.add(tabimg);
        tabimgs[this.getTabCount()-1] = tabimg;
	}
	
	public void addTab(String text,Icon icon, Component compo) {
		addTab(text, icon, compo,"");
	}
	
	public void addTab(String text,Icon icon, Component compo, String tip) {
        // The real tab gets no icon; the icon is drawn as a separate label on the owner instead.
        super.addTab(text,null,compo,tip);
        
        int x=this.getX()+128*(this.getTabCount()-1);
        int y=this.getY()+1;
        
        JLabel tabLabel = new JLabel(text);
        tabLabel.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 20));
        tabLabel.setForeground(Color.GRAY);
        tabLabel.setBounds(x+28, y+10, 100, 43);
        owner.add(tabLabel);
        tablabels[this.getTabCount()-1] = tabLabel;

	    // The icon must be an ImageIcon for this cast; it is rescaled to 15 by 15 pixels.
	    Image i = ((ImageIcon)icon).getImage(); // transform it 
	    Image newImage = i.getScaledInstance(15, 15, java.awt.Image.SCALE_SMOOTH);
	    icon = new ImageIcon(newImage);  // transform it back
        JLabel tabicon = new JLabel(icon);
        tabicon.setBounds(x+3, y+13, 20, 20);
        owner.add(tabicon);
        tabicons[this.getTabCount()-1] = tabicon;
        
        JLabel tabimg = buildImageLabel(x, y, 128, 43, "disabledtab.gif");
        owner.add(tabimg);
        tabimgs[this.getTabCount()-1] = tabimg;
	}
	
	protected JLabel buildImageLabel(int x, int y, int width, int height, String pic) {
		JLabel tplabel = new JLabel();

		if (pic != null) {

			tplabel.setIcon(new ImageIcon(this.getClass()
					.getClassLoader().getResource(pic)));
			tplabel.setBorder(BorderFactory.createEmptyBorder());
		}
		tplabel.setVisible(true);
		tplabel.setBounds(x, y, width, height);
		
		return tplabel;

	}
	
    /**
     * Ten slots each, so an eleventh addTab would index past the end and throw.
     */
    JLabel[] tabimgs=new JLabel[10]; 	
    JLabel[] tabicons=new JLabel[10];
    JLabel[] tablabels=new JLabel[10];
    
    static class TransparentTabPaenUI extends BasicTabbedPaneUI {
    	
    	final RichTab tab;
    	
    	TransparentTabPaenUI(RichTab tab) {
    		this.tab = tab;
    	}
    	
    	protected void paintTabBackground(Graphics g,int tabPlacement,int tabIndex,int x,int y,int w,int h,boolean isSelected ){

       	  }

    	protected void paintTabBorder(Graphics g,int tabPlacement,int tabIndex,int x,int y,int w,int h,boolean isSelected )
         {
       
         }
       
        /**
         * 128 matches the step used for the label positions.
         */
        protected int calculateTabWidth(int tabPlacement,int tabIndex,FontMetrics metrics) 
        { 
            return 128;  //set tabWidth to whatever you like
        }
       
        protected int calculateTabHeight(int tabPlacement,int tabIndex,int fontHeight) { 
            return 40; //set tabHeight to whatever you like
        }
		
		/**
		 * Zero insets remove the gap between the tab strip and the content.
		 */
		protected Insets getContentBorderInsets(int tabPlacement) {
			return new Insets(0,0,0,0);
		}
		
		//you can use this method to alter text length etc
		protected void paintText(Graphics g,int tabPlacement,Font font,FontMetrics metrics,int tabIndex,String title,Rectangle textRect,boolean isSelected) { 
			//you can decide whether to paint text or not. Since we already paint it elsewhere we do nothing
		}
    }
    
    private JTabbedPane getTabs() {
    	return this;
    }
}
