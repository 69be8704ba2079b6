/*
 * Shows a help window split into two scrolled panes: a list of help topics on the left and a white
 * panel on the right. The right panel starts with an image and switches to the selected topic's
 * text whenever the list selection changes. The constructor calls initialize and then makes the
 * frame visible. The topic panel is shared between initialize and the selection listener, which
 * both clear it and refill it.
 */
package com.welravel.forms;

import com.welravel.data.HelpTopic;
import com.welravel.util.HelpProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

/**
 * Help form definition.
 */
public class HelpForm extends JFrame
{
  Logger log = Logger.getLogger(HelpForm.class);
  private   JScrollPane topicScroller  = null;
  private   JPanel topic = new JPanel();
  JList list = null;
  // Content pane.
  JPanel mainPanel = new JPanel(new BorderLayout());
  
  /**
   * Default constructor
   */
  public HelpForm()
  {
    super();

    try
    {
      // If building the form fails, the error is only logged and the frame is still shown,
      // possibly half built.
      initialize();
    }
    catch (Throwable e)
    {
      log.error("", e);
    }

    setVisible(true);
  }

  /**
   * Initializes the form
   */
  private void initialize()
  {
    // Tell window to use this as the content pane.
    this.setContentPane(this.mainPanel);
    
    JSplitPane splitPane = new JSplitPane();
    splitPane.setDividerLocation(275);
    BasicSplitPaneUI ui = (BasicSplitPaneUI) splitPane.getUI();
    // Shrinks the divider to a 1-pixel line; the cast assumes the look and feel supplies a
    // BasicSplitPaneUI.
    ui.getDivider().setDividerSize(1);
    mainPanel.add( splitPane);
    splitPane.setLeftComponent(getHelpTopicList());
    topicScroller = new JScrollPane(topic);
    splitPane.setRightComponent(topicScroller);

    splitPane.setVisible(true);

    setSize(600, 500);
    setTitle("Help Topics - Maintenance Support Billing Systems");
    getContentPane().add(splitPane);
    
    JLabel label = new JLabel();
    label.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("help.jpg")));
    label.setBorder(BorderFactory.createEmptyBorder());
    label.setVisible(true);
    topic.removeAll();
    topic.setSize(200, 1500);
   // The 1500-pixel preferred height keeps the panel taller than the viewport, so the right pane
   // can scroll through long content.
   topic.setPreferredSize( new Dimension(100, 1500));
   topic.setBackground(Color.WHITE);
   topic.add(label);

  }
  
  private JScrollPane getHelpTopicList()
  {
	  // Grab the help topics and create the list box.
	  list = new JList( HelpProperties.getTopics() );
	  JScrollPane sp = new JScrollPane( list );

	  // Add a listener
	  list.addListSelectionListener( new HelpListSelectionListener());

	  return sp;
  }
  
 class HelpListSelectionListener implements ListSelectionListener
 {
	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(final ListSelectionEvent e1) 
	{
		HelpTopic ht = (HelpTopic) list.getSelectedValue();
		// The HTML paragraph width of 265 makes the label wrap the topic text to about the width
		// of the left pane.
		JLabel ta = new JLabel("<html><p width='265'>" + ht.getTopic() + "</p></html>");
		topic.removeAll();
	    topic.setSize(200, 1500);
	   topic.setPreferredSize( new Dimension(100, 1500));
	   topic.setBackground(Color.WHITE);
	   topic.add(ta);
	   // Revalidate and repaint are needed because children were replaced on a visible panel;
	   // without them the old content stays on screen.
	   topic.revalidate();
	   topic.repaint();
	}
	 
 }

}
