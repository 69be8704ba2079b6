/*
 * Focus traversal policy for Swing forms. Moving forward, it skips labels, viewports, scroll
 * panes, tabbed panes, buttons and the Metal combo box arrow button; moving back, it skips only
 * labels. It asks the default policy for the neighbour and, while that neighbour is a skipped
 * type, asks again from it. The remaining overrides only delegate to DefaultFocusTraversalPolicy.
 */
package com.welravel.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.plaf.metal.MetalComboBoxButton;

/**
 * Overrides to provide "next field" functionality, skipping labels,
 * viewports, scroll panes, tabbed panes and buttons.
 */
public class SFMSFocusTraversalPolicy extends DefaultFocusTraversalPolicy
{
    /**
     * Accepts into the traversal cycle only fields that can take focus.
     */
    protected boolean accept(Component aComponent) 
    {
        // Admits only showing, enabled and focusable components; the overrides below
        // filter the unwanted types themselves.
        return aComponent.isShowing() && aComponent.isEnabled() && aComponent.isFocusable();
    }
    
    /**
     * The default policy may return null, which fails every instanceof test and is returned
     * unchanged.
     */
    public Component getComponentAfter(Container focusCycleRoot, 
                                       Component aComponent)
    {
        Component comp = super.getComponentAfter(focusCycleRoot, aComponent);
        
        // Recurses from the skipped component itself, so a run of consecutive skipped components
        // is passed over one at a time. MetalComboBoxButton is the arrow button inside a combo box
        // under the Metal look and feel.
        if(comp instanceof JLabel || comp instanceof JViewport 
           || comp instanceof JScrollPane || comp instanceof JTabbedPane 
           || comp instanceof JButton || comp instanceof MetalComboBoxButton)
            comp = getComponentAfter(focusCycleRoot, comp);

        return comp;
    }

    public Component getComponentBefore(Container focusCycleRoot,
                                        Component aComponent)
    {
        Component comp = super.getComponentBefore(focusCycleRoot, aComponent);
        
        // Only labels are skipped going backwards, so backward traversal can land on buttons,
        // scroll panes or tabbed panes that forward traversal passes over.
        if(comp instanceof JLabel)
            comp = getComponentBefore(focusCycleRoot, comp);

        return comp;
    }

    public Component getDefaultComponent(Container focusCycleRoot)
    {
        return super.getDefaultComponent(focusCycleRoot);
    }

    public Component getFirstComponent(Container focusCycleRoot)
    {
        return super.getFirstComponent(focusCycleRoot);
    }

    public boolean getImplicitDownCycleTraversal()
    {
        return super.getImplicitDownCycleTraversal();
    }

    public Component getLastComponent(Container focusCycleRoot)
    {
        return super.getLastComponent(focusCycleRoot);
    }

    public void setImplicitDownCycleTraversal(boolean implicitDownCycleTraversal)
    {
        super.setImplicitDownCycleTraversal(implicitDownCycleTraversal);
    }
}
