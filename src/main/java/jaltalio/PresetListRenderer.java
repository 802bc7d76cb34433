/*
 * Draws each Preset in a list as one label that shows its name and its value's kind, joined by a
 * bar, and shows a localized load-presets text for a null entry. getListCellRendererComponent
 * casts the value and delegates to renderPreset.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * {@link ListCellRenderer} for {@link Preset}s in {@link ScriptPresetPanel}.
 */
public final class PresetListRenderer extends JLabel implements ListCellRenderer {

	final ScriptPresetPanel	configEditor;

	public PresetListRenderer(final ScriptPresetPanel configEditor) {
		super();
		this.configEditor = configEditor;
	}

	/**
	 * <code>{@linkplain Preset#getName()} | {@linkplain Preset#getValue()}.getKind()</code>
	 */
	public Component renderPreset(final JList list, final Preset preset, final int index, final boolean isSelected, final boolean cellHasFocus) {
		String name;
		if (preset != null) {
			name = String.format("%s | %s", preset.getName(), preset.getValue().getKind());
		} else {
			name = LocalizedMessages.getMessage(MessageKey.script_config_preset_load_presets_button);
		}
		setText(name);
		// The same label instance is returned for every cell, so each call overwrites the text of
		// the previous one.
		return this;
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		// A non-null value that is not a Preset makes this cast throw ClassCastException.
		return renderPreset(list, (Preset) value, index, isSelected, cellHasFocus);
	}

}
