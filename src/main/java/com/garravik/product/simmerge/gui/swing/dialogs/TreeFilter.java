/*
 * Prunes a tree in place down to the leaves whose displayed text contains the filter text,
 * ignoring case; the dialog passes it a copy of its own tree.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeFilter {
    private String filterText;
    final SubsystemDiffDialog dialog;
    
    public TreeFilter(final SubsystemDiffDialog dlg, final String theFilterText) {
        super();
        
        this.dialog = dlg;
        this.filterText = theFilterText;
    }
    
    public DefaultMutableTreeNode filter(final DefaultMutableTreeNode theNode) {
        boolean changed = true;
        
        // Removing leaves can turn their parents into leaves, so passes repeat until one removes
        // nothing; e.g. with filter "gain", leaf Sum goes in pass one and its parent Sub, left
        // childless, in pass two.
        while (changed) {
            changed = removeNonMatching(theNode);
        }
        
        return theNode;
    }
    
    // internal
    
    private boolean removeNonMatching(final DefaultMutableTreeNode theNode) {
        boolean removedSomething = false;
        DefaultMutableTreeNode aNode = theNode.getFirstLeaf();
        
        // A root without children is its own first leaf, so an emptied tree stops here.
        if (aNode.isRoot()) return false;
        
        final int numOfLeaves = theNode.getLeafCount();
        
        // fetch the next leaf before a removal detaches the current one
        for (int i = 0; i < numOfLeaves; ++i) {
            final DefaultMutableTreeNode someLeaf = 
                aNode.getNextLeaf();
            
            if (! dialog.textOf(aNode.getUserObject()).toUpperCase().
                    contains(filterText.toUpperCase())) {
                // doesn't match, remove it
                final DefaultMutableTreeNode parent =
                    (DefaultMutableTreeNode)aNode.getParent();
                
                if (parent != null) {
                    parent.remove(aNode);
                    
                }
                removedSomething = true;
            }
            
            aNode = someLeaf;
        }
        
        return removedSomething;
    }
}
