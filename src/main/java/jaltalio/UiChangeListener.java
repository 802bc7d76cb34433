/*
 * Re-applies the panel's zero-indent, no-handle UI settings to the middle, bottom and root trees,
 * with a log line, whenever a tree it listens to fires a "UI" property change.
 */
package jaltalio;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UiChangeListener implements PropertyChangeListener {
	final DiffPanel panel;

	UiChangeListener(final DiffPanel diffPanel) {
		this.panel = diffPanel;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		DiffPanel.logger.info("UI changed - remodifying mid tree UI");
		this.panel.configureTreeUi(this.panel.middleTree);
		this.panel.configureTreeUi(this.panel.bottomTree);
		this.panel.configureTreeUi(this.panel.rootTree);
	}
}
