/*
 * A primary event resets the panel, which notifies its listeners and revalidates; secondary events
 * are ignored.
 */
package jaltalio;

class ValidatedPanelActionListener implements StateListener {

	final ValidatedPanel panel;

	ValidatedPanelActionListener(ValidatedPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onPrimaryEvent() {
		panel.reset();
		
	}

	@Override
	public void onSecondaryEvent() {
		// nothing
	}
}
