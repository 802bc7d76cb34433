/*
 * Receives a reset or a new status message. StatusHub passes inhibitProgressDelay through
 * unchanged.
 */
package jaltalio;

public interface StatusListener {

	public void notifyReset();

	public void statusChanged(StatusMessage msg, boolean inhibitProgressDelay);
	
}
