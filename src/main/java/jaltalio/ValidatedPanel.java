/*
 * Base panel for license input that reports validation status through a StatusHub and offers
 * itself as a LicenseConfiguration via ValidatedPanelContext. Subclasses supply the license type
 * and the completeness check, and status goes to listeners added through addListener. Validation
 * starts blocked: until markReady runs (from onContextChange or reset), isInputValid only clears
 * messages and returns false.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ValidatedPanel extends JPanel implements
		StatusBroadcaster {

	private final StatusHub messages;
	private final ValidatedPanelContext context;
	/**
	 * True from construction until markReady; while it is true, checkComplete is never called.
	 */
	private boolean initialized;

	public ValidatedPanel() {
		super();
		messages = new StatusHub();
		context = new ValidatedPanelContext(this);
		initialized = true;
		clearMessages();
	}

	public abstract LicenseType getSettings();

	@Override
	public void addListener(StatusListener wl) {
		messages.addListener(wl);
	}

	@Override
	public void removeListener(StatusListener wl) {
		messages.removeListener(wl);
	}

	@Override
	public StatusMessage getStatus() {
		return messages.getStatus();
	}

	public final boolean isInputValid() {
		if (initialized) {
			clearMessages();
			return false;
		}
		return checkComplete();
	}

	protected abstract boolean checkComplete();

	public void onContextChange(LicenseConfiguration config) {
		markReady();
	}

	public LicenseConfiguration getContext() {
		return context;
	}

	protected void markReady() {
		initialized = false;
		// Revalidates at once, so the status messages reflect the current input as soon as
		// validation is allowed.
		isInputValid();
	}

	protected void registerWith(ChangeNotifier panel) {
		// Primary events from the notifier reset this panel through ValidatedPanelActionListener.
		panel.addListener(new ValidatedPanelActionListener(this));
	}

	protected void reset() {
		// Listeners learn of the reset first; markReady then revalidates.
		messages.notifyReset();
		markReady();
	}

	protected void showError(String message) {
		messages.statusChanged(new StatusMessage(NotificationSeverity.ERROR,
				message), false);
	}

	protected void showWarning(String message) {
		messages.statusChanged(new StatusMessage(NotificationSeverity.WARNING,
				message), true);
	}

	protected void hideMessages() {
		messages.statusChanged(null, true);
	}

	protected void clearMessages() {
		messages.statusChanged(null, false);
	}

	protected boolean showResult(SeverityMessage result) {
		// null shows nothing and returns false. ERROR and WARNING are displayed and return true,
		// and any other severity throws.
		if (result == null) {
			return false;
		} else {
			switch (result.getSeverity()) {
			case ERROR:
				showError(result.getMessage());
				return true;
			case WARNING:
				showWarning(result.getMessage());
				return true;
			default:
				throw new UnsupportedOperationException("Unsupported severity: " +
						result.getSeverity());
			}
		}
	}

	protected JTextField getPrimaryField() {
		return TextFieldFactory.createKeyField();
	}

	protected JTextField getSecondaryField() {
		return TextFieldFactory.createHostIdField();
	}

	protected Set createNameSet() {
		return new HashSet();
	}

	protected Object getProperty(LicenseConfigurationKey property) {
		// No key has a stored value by default. ValidatedPanelContext.readValue routes here, so
		// reading any property throws unless a subclass overrides this method.
		throw new IllegalArgumentException(
				"Property not stored in this configuration: " + property);
	}
}
