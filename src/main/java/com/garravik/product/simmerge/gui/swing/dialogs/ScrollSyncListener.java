/*
 * Keeps two scroll panes aligned: moving any scroll bar of one pane moves the bar of the same
 * orientation in the other pane to the same value.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

class ScrollSyncListener implements AdjustmentListener
{
    JScrollBar baseVerticalBar;
    JScrollBar baseHorizontalBar;
    JScrollBar targetVerticalBar;
    JScrollBar targetHorizontalBar;
    final DualTableDialog dialog;

    public ScrollSyncListener(DualTableDialog dialog, JScrollPane basePane, JScrollPane targetPane)
    {
        this.dialog = dialog;

        baseVerticalBar = basePane.getVerticalScrollBar();
        baseHorizontalBar = basePane.getHorizontalScrollBar();
        targetVerticalBar = targetPane.getVerticalScrollBar();
        targetHorizontalBar = targetPane.getHorizontalScrollBar();        
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        JScrollBar source = (JScrollBar)(e.getSource());

        // Values are copied as absolute positions, and when the other bar's range is smaller,
        // setValue clamps to that range. The copy fires an event on the other bar that is copied
        // back, and the exchange ends once both bars hold the same value, since an unchanged value
        // fires no event.
        int value = source.getValue();
        
        JScrollBar dest = null;
        
        if (source==baseVerticalBar) dest = targetVerticalBar;
        if (source==baseHorizontalBar) dest = targetHorizontalBar;
        if (source==targetVerticalBar) dest = baseVerticalBar;
        if (source==targetHorizontalBar) dest = baseHorizontalBar;
        
        dest.setValue(value);
    }
}
