/*
 * Turns a double-click on a tree row into a confirmed choice: the clicked row is selected and the
 * dialog closes with result 0, which the dialog treats as OK and stores as its selection.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDoubleClickListener extends MouseAdapter {
    

    final SubsystemDiffDialog dialog;
    
    
    TreeDoubleClickListener(final SubsystemDiffDialog dlg) {
        super();
        this.dialog = dlg;
    }


    @Override
    public void mousePressed(final MouseEvent event) {
        if (event.getClickCount() == 2) {
            final int row = dialog.tree.getRowForLocation(event.getX(), event.getY());
            final TreePath path = dialog.tree.getPathForLocation(event.getX(), event.getY());
            Object userObj = null;
            
            if (path != null) {
                userObj = path.getLastPathComponent();
            }
            
            Object userData = "";
            
            if (userObj != null && userObj instanceof DefaultMutableTreeNode) {
                userData = ((DefaultMutableTreeNode)userObj).getUserObject();
            }
            
            // A click below the last row gives -1; the root is excluded by comparing user objects,
            // which also works on a filtered tree because copies share the root's user object.
            if (row != -1 && userObj != null && ! userData.equals(dialog.rootNode.getUserObject())) {
                dialog.tree.setSelectionPath(path);
                // close with the OK result
                dialog.closeWithResult(0);
            }
        }
    }
}
