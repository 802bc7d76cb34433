/*
 * Handles both press and release because Swing reports the popup trigger on different ones
 * depending on platform. On a trigger over a JTree it first makes sure the clicked row is part of
 * the selection, then builds a fresh menu from that selection and shows it at the click point.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows a popup menu on the tree of the Subsystem diff dialog.  If
 * the selection contains nodes with children, the menu offers to
 * expand or collapse the selection.
 */
class TreePopupListener extends MouseAdapter {
    final SubsystemDiffDialog dialog;
    
    
    TreePopupListener(final SubsystemDiffDialog dlg) {
        super();
        
        dialog = dlg;
    }


    @Override
    public void mousePressed(final MouseEvent theEvent) {
        handlePopup(theEvent);
    }
    
    @Override 
    public void mouseReleased(final MouseEvent theEvent) {
        handlePopup(theEvent);
    }
    
    private void handlePopup(final MouseEvent theEvent) {
        if (! theEvent.isPopupTrigger() 
                || ! (theEvent.getComponent() instanceof JTree)) {
            return;
        }
        
        final int x = theEvent.getX();
        final int y = theEvent.getY();
        final JTree tree = (JTree)theEvent.getComponent();
        
        selectRowAt(tree, x, y);
        
        final TreePath[] paths =
            tree.getSelectionPaths();
        
        if (paths != null) {
            final JPopupMenu popup = new JPopupMenu();
        
            // The dialog's shared expand and collapse actions are added only when at least one
            // selected node has children; otherwise the menu is shown with no items.
            if (hasChildren(tree, paths)) {
                popup.add(dialog.diffAction);
                popup.add(dialog.mergeAction);
            }
            
            popup.show(tree, x, y);
        }
    }
    
    private boolean hasChildren(final JTree theTree,
            				    final TreePath[] theSelection) {
        for (final TreePath path : theSelection) {
            // Child counts come from the tree's current model, so a filtered tree counts only
            // children that survived filtering.
            if (theTree.getModel().getChildCount(
        	                path.getLastPathComponent()) > 0) {
        	    return true;
            }
        }
        
        return false;
    }

    /**
     * A right-click inside an existing multi-row selection keeps it so the menu acts on all of it;
     * a click on any other row replaces the selection with that row alone.
     */
    private void selectRowAt(final JTree tree, final int theX, final int theY) {
        final int rowHit = tree.getRowForLocation(theX, theY);
        final int selectedRows[] = tree.getSelectionRows();
        boolean selected = false;
        
        for  (int i = 0; selectedRows != null && i < selectedRows.length; ++i) {
            if (selectedRows[i] == rowHit) {
                selected = true;
                break;
            }
        }
        
        if (! selected) {
            tree.setSelectionPath(tree.getPathForRow(rowHit));
        }
    }
}
