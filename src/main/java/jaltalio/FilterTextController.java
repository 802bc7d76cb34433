package jaltalio;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tracks whether the pattern text or the apply mode of a FilterConfigPanel was edited, and writes
 * the edits back into the panel's filter.
 */
class FilterTextController implements DocumentListener {

	final FilterConfigPanel owner;
	/**
	 * Any document change sets it, including text set by code.
	 */
	boolean dirty;

	FilterTextController(final FilterConfigPanel owner) {
		this.owner = owner;
	}

	void listenText(final JTextComponent text) {
		text.getDocument().addDocumentListener(this);
	}

	boolean isDirty() {
		return this.dirty;
	}

	void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * One element type pattern per line; blank lines and surrounding spaces are dropped.
	 */
	void applyFilters() {
		final Filter2 filter = this.owner.filter;
		// Without a filter nothing is written and the dirty flag stays.
		if (filter == null) {
			return;
		}
		final Set patterns = new LinkedHashSet();
		// Trimming also drops a trailing "\r"; the set keeps first order and drops duplicates:
		// "a\n a \n\nb" gives [a, b].
		for (final String line : this.owner.patternArea.getText().split("\n")) {
			if (line.trim().length() > 0) {
				patterns.add(line.trim());
			}
		}
		filter.setAppliesTo(patterns);
		filter.setApplyMode(this.owner.includeButton.isSelected() ? FilterMode2.Include : FilterMode2.Exclude);
		this.dirty = false;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		this.dirty = true;
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		this.dirty = true;
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		this.dirty = true;
	}
}
