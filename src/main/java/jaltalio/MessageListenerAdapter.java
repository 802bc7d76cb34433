/*
 * Implements every MessageListener method to do nothing and return true, so subclasses override
 * only the severities they handle.
 */
package jaltalio;

public abstract class MessageListenerAdapter implements MessageListener {
	@Override
	public boolean showError(String message, String detail, String hint,
			boolean blocking) {
		return true;
	}
	
	@Override
	public boolean showWarning(String message, String detail, String hint) {
		return true;
	}
	
	@Override
	public boolean showInfo(String message, String detail, String hint) {
		return true;
	}
}
