/*
 * Renders Language list items by reusing a standard list cell label for colours and selection
 * state, then replacing its text with the language's display name in the application's default
 * locale.
 */
package jaltalio;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Implement language item rendering in the language list component.
 */
class LanguageListRenderer implements ListCellRenderer {
	protected DefaultListCellRenderer owner;

	final ReportOptionsPanel renderer;

	LanguageListRenderer(ReportOptionsPanel p) {
		renderer = p;
		owner = new DefaultListCellRenderer();
	}

	public Component renderLanguageItem(JList list, Language val, int index,
			boolean isSelected, boolean hasFocus) {

		Locale loc = LocalizedMessages.getDefaultLocale();
		JLabel label = (JLabel) owner.getListCellRendererComponent(list, val,
				index, isSelected, hasFocus);
		label.setText(val.toLocale().getDisplayLanguage(loc));
		return label;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The cast assumes every list entry is a Language; any other value type throws
		// ClassCastException.
		return renderLanguageItem(list, (Language) value, index, isSelected,
				cellHasFocus);
	}
}
