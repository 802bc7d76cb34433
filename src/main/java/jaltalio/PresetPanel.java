/*
 * Shows one editor at a time for the selected preset: a single-line input by default, a script
 * editor for command presets and a file-path input for file presets. setPreset detaches the
 * listener from the old editor, swaps the editor in the group layout, loads the preset's text and
 * attaches a fresh PresetChangeListener. That listener writes edits back to the preset and
 * notifies listeners added through addChangeListener.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Shows details of the active Preset, with a simple editor.
 */
public class PresetPanel extends JPanel {
	private final ScriptSourcePanel defaultEditor;
	private final ScriptEditorPanel commandsEditor;
	private final FilePathInput fileEditor;
	/**
	 * Package-visible because PresetChangeListener reads its text; always one of the three editors
	 * above.
	 */
	ScriptSourcePanel currentEditor;

	private final GroupLayout layout;
	final List listeners = new ArrayList();
	private ChangeListener changeListener;

	public PresetPanel(JDialog dialog) {
		defaultEditor = new SingleLineTextInput();
		commandsEditor = new ScriptEditorPanel(dialog);
		fileEditor = new FilePathInput();
		currentEditor = defaultEditor;

		layout = new GroupLayout(this);
		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(currentEditor));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(currentEditor));

		setLayout(layout);
	}

	public void setPreset(Preset item) {
		// Removed before any swap, so edits in an editor that is no longer bound stop reaching the
		// old preset.
		currentEditor.removeChangeListener(changeListener);

		// Starts as the current editor, so a preset of any other kind keeps whichever editor is
		// already shown.
		ScriptSourcePanel newEditor = currentEditor;
		if (item == null) {
			newEditor = defaultEditor;
		} else if (item.getValue().getKind() == ItemKind.Commands) {
			newEditor = commandsEditor;
		} else if (item.getValue().getKind() == ItemKind.File) {
			newEditor = fileEditor;
		}

		// Swap the editor shown in the layout
		if (newEditor != currentEditor) {
			layout.replace(currentEditor, newEditor);
			currentEditor = newEditor;
		}

		if (item != null) {
			setBorder(BorderFactory.createTitledBorder(LocalizedMessages.formatMessage2(MessageKey.script_config_presets_preset_script_border_title, item.getName())));
			changeListener = new PresetChangeListener(this, item);
			// The text is set before the listener is attached, so loading it neither writes back
			// into the preset nor notifies listeners.
			currentEditor.setText(item.getValue().getName());
			currentEditor.addChangeListener(changeListener);
		} else {
			// A null item shows the default editor with no border and no listener attached, so its
			// edits reach nothing.
			setBorder(BorderFactory.createEmptyBorder());
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
