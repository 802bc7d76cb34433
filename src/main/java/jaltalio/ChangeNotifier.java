/*
 * Base for input fields that keeps a set of state listeners and broadcasts two kinds of change,
 * primary and secondary, to each of them in turn.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ChangeNotifier {

    /**
     * As a hash set, adding the same listener twice registers it once, and the notification order
     * is not defined.
     */
    private HashSet listeners = new HashSet();

    public void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    protected void firePrimary() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((StateListener) i.next()).onPrimaryEvent();
        }
    }

    protected void fireSecondary() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((StateListener) i.next()).onSecondaryEvent();
        }
    }
}
