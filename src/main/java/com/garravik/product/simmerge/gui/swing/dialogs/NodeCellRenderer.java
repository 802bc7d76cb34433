/*
 * Renders the dialog's tree cells: the default renderer first supplies selection and focus
 * styling, then for nodes holding an Element2 the text and icon are replaced by the dialog's
 * labelFor and iconFor results.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jaltalio.Element2;

class NodeCellRenderer extends DefaultTreeCellRenderer {
    final SubsystemDiffDialog dialog;
    
    NodeCellRenderer(final SubsystemDiffDialog dlg) {
        super();
        
        dialog = dlg;
    }

    @Override
    public Component getTreeCellRendererComponent(
                             final JTree theTree,
                             final Object theValue,
                             final boolean selected,
                             final boolean expanded,
                             final boolean leaf,
                             final int row,
                             final boolean hasFocus) {
        final JLabel superComponent = (JLabel)super.getTreeCellRendererComponent
            (theTree, theValue, 
            selected, 
            expanded, leaf, row,
            hasFocus);
       
        // Any other value keeps the default text, taken from toString, and the default leaf or
        // folder icon.
        if (theValue instanceof DefaultMutableTreeNode) {
            final Object otherObj = 
                ((DefaultMutableTreeNode)theValue).getUserObject();
            
            if (otherObj instanceof Element2) {
                final Element2 elem = (Element2)otherObj;
               	superComponent.setText(dialog.labelFor(elem));
                // iconFor may return null, in which case the cell shows no icon at all.
                superComponent.setIcon(dialog.iconFor(elem));
                
            }
        }
        
        return superComponent;
    }
}
