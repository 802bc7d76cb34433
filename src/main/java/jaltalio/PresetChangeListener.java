/*
 * Relays edits from the panel's active editor: it copies the editor's current text into the bound
 * preset, when there is one, then passes the same event to every listener registered on the panel.
 */
package jaltalio;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PresetChangeListener implements ChangeListener {
	final Preset preset;
	final PresetPanel panel;

	PresetChangeListener(PresetPanel panel, Preset preset) {
		this.panel = panel;
		this.preset = preset;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		String contents = panel.currentEditor.getText();
		if (preset != null) {

			preset.setContents(contents);
		}
		for (ChangeListener l : (List<ChangeListener>) panel.listeners) {
			l.stateChanged(e);
		}
	}
}
