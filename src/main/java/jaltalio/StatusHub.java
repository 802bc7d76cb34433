/*
 * Forwards status events to every registered listener while being a StatusListener itself, so it
 * can sit between one producer and many consumers. statusChanged records the message before
 * forwarding it, and getStatus returns that latest message, or null before the first event.
 * notifyReset forwards the reset without clearing the stored status.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;

public class StatusHub implements StatusListener, StatusBroadcaster {
    
    /**
     * Raw HashSet: adding the same listener twice has no effect, and delivery order is not
     * defined.
     */
    private final HashSet listeners = new HashSet();
	private StatusMessage lastStatus = null;
	private boolean lastFlag = false;
    
    public StatusHub()
    {
    }

	@Override
    public void addListener(StatusListener listener)
    {
        listeners.add(listener);
    }

	@Override
    public void removeListener(StatusListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void notifyReset()
    {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((StatusListener) it.next()).notifyReset();
        }
    }

    @Override
    public void statusChanged(StatusMessage msg, boolean inhibitProgressDelay) {
    	lastStatus = msg;
    	lastFlag = inhibitProgressDelay;
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((StatusListener) it.next()).statusChanged(msg, inhibitProgressDelay);
        }
    }

    @Override
    public StatusMessage getStatus() {
		return lastStatus;
	}
    
}
