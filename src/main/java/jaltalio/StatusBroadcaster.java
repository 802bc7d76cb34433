/*
 * Lets listeners be added and removed and returns the current StatusMessage.
 */
package jaltalio;

public interface StatusBroadcaster {

	public void addListener(StatusListener listener);

	public void removeListener(StatusListener listener);

	public StatusMessage getStatus();
	
}
