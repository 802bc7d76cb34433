/*
 * Receives user messages at three severities; only errors carry a blocking flag.
 */
package jaltalio;

public interface MessageListener {
	boolean showError(String message, String detail, String hint,
			boolean blocking);
	boolean showWarning(String message, String detail, String hint);
	boolean showInfo(String message, String detail, String hint);
}
