package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A generic <code>AbstractAction</code> that simply delegates its <code>actionPerformed</code> method to the <code>ActionListener</code> passed to the constructor. This is useful
 * when constructing several equivalent actions that don't have any internal state, but are needed for different things.
 */
public class DelegatingAction extends AbstractAction {
    private final ActionListener listener;

    /**
     * The action holds no state of its own, so one listener can back several actions that have
     * different names and icons.
     */
    public DelegatingAction(ActionListener l, String name, Icon icon) {
        super(name, icon);
        this.listener = l;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is passed through unchanged to the listener given at construction.
        listener.actionPerformed(e);
    }
}
