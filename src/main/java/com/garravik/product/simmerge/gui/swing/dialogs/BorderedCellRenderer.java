/*
 * Gives table cell renderers a shared way to mark the selected cell with a colored border, reading
 * the color from the preferences each time a cell is drawn.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;

import jaltalio.SimDiffPreferences;
import jaltalio.TagColor;
import jaltalio.IconLoader;

/**
 * Cell renderer that draws a border around the selected cell.
 */
public abstract class BorderedCellRenderer extends DefaultTableCellRenderer
{
    final SimDiffPreferences prefs = SimDiffPreferences.getInstance();
    final DualTableDialog dialog;

    public BorderedCellRenderer(DualTableDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    protected void applyBorder(JComponent component, boolean isSelected)
    {
        if(isSelected) 
        {
            // The selected cell gets a 2-pixel matte border tiled from an icon in the color read
            // from preferences, with TagColor.blue passed to parseColor as the fallback.
            component.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                    IconLoader.createIcon(TagColor.parseColor((String)prefs.attrDetailSelectionColor.getValue(), TagColor.blue))));
        } 
        else 
        {
            // Unselected cells get an empty border of the same 2-pixel width, so cell content does
            // not shift when the selection moves.
            component.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
    }
}
