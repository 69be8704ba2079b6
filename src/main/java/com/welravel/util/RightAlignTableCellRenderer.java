/*
 * Table cell renderer that right-aligns each cell and otherwise renders like
 * DefaultTableCellRenderer.
 */
package com.welravel.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RightAlignTableCellRenderer extends DefaultTableCellRenderer
{
    public RightAlignTableCellRenderer ()
    {
        super ();
    }
    public Component getTableCellRendererComponent
            (JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        // Set on each call before the superclass fills in the value and colors; the renderer
        // returns itself as the component.
        setHorizontalAlignment(RIGHT);
        super.getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
        return this;
    }
}
