/*
 * Paints truth-table cells in the diff dialog with one shared text pane. Each call rewrites the
 * pane's text, background and border for the current cell, then returns the same pane. The text
 * and diff status come from the Cell, the color from the owning TableDiffDialog, and the table
 * from the TruthTableModel, so the renderer only works on tables backed by that model. Borders
 * depend on the neighbouring columns' renderers, so runs of adjacent diff columns read as one
 * block.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jaltalio.Cell;
import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.SimDiffPreferences;
import jaltalio.TruthTable;
import jaltalio.TagColor;
import jaltalio.TruthTableArrayKind;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A table cell renderer that applies style to cell contents and applies
 * borders to adjacent diff columns in order to visually clump them together.
 */
class DiffCellRenderer extends JTextPane
	implements TableCellRenderer {
	/**
	 * Preference source for the selection tint, read each time a selected cell is painted.
	 */
	final SimDiffPreferences settings = SimDiffPreferences.getInstance();
	final TableDiffDialog owner;
	DiffCellRenderer(TableDiffDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
	                                               final Object value,
	                                               final boolean isSelected,
	                                               final boolean hasFocus,
	                                               final int row,
	                                               final int col) {
		if (value instanceof Cell) {
			final Cell cell = (Cell) value;
			TruthTable fullTable = ((TruthTableModel) table.getModel()).getTruthTable();

			// In an ACTION table, the last row's third view column shows a localized prompt
			// instead of the cell's own text.
			if (fullTable.getType().equals(TruthTableArrayKind.ACTION) && row == fullTable.getRowCount() - 1 && col == 2) {
				setText(LocalizedMessages.getMessage(MessageKey.specify_a_row_from_action_table));
			} else {
				setText(cell.getText());
			}

			setBackground(owner.getDiffColor(cell.getStatus()));
		}
		if (isSelected) {
			// The preferred selection color falls back to blue when the stored value does not
			// parse. The matte widths match the empty borders, so text does not shift when the
			// selection changes.
			setBorder(matteBorderFor(table, col, IconLoader.tint(TagColor.parse((String) settings.attrDetailSelectionColor.getValue(), TagColor.blue))));
		} else {
			setBorder(borderFor(table, col));
		}

		if (table.convertColumnIndexToModel(col) >= 3) {
			/*
			 * Center-align the columns from model index 3 on.
			 */
			StyledDocument doc = this.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);

			doc.setParagraphAttributes(0, doc.getLength(), center, false);
		}

		return this;
	}

	private Border borderFor(JTable table,
	                         int col) {
		// The first column of a diff run gets the left edge, the last gets the right edge, and
		// middle columns get only top and bottom. Example: with columns 1 to 3 diff and 0 and 4
		// not, column 1 gets (2,2,2,0), column 2 gets (2,0,2,0) and column 3 gets (2,0,2,2). The
		// left test runs first, so a lone diff column gets only the left edge.
		if (col == 0 || !isDiffColumn(table, col - 1)) {
			return BorderFactory.createEmptyBorder(2, 2, 2, 0);
		} else {
			if (col == table.getColumnCount() - 1 || !isDiffColumn(table, col + 1)) {
				return BorderFactory.createEmptyBorder(2, 0, 2, 2);
			} else {
				return BorderFactory.createEmptyBorder(2, 0, 2, 0);
			}
		}
	}

  private MatteBorder matteBorderFor(JTable table, int col, Color color) {
    if (col == 0 || !isDiffColumn(table, col - 1)) {
      return BorderFactory.createMatteBorder(2, 2, 2, 0, color);
    } else {
      if (col == table.getColumnCount() - 1 || !isDiffColumn(table, col + 1)) {
        return BorderFactory.createMatteBorder(2, 0, 2, 2, color);
      } else {
        return BorderFactory.createMatteBorder(2, 0, 2, 0, color);
      }
    }
  }

	/**
	 * A column counts as a diff column when its renderer is any DiffCellRenderer instance.
	 */
	private boolean isDiffColumn(JTable table,
	                             int col) {
		return table.getColumnModel().getColumn(col).getCellRenderer() instanceof DiffCellRenderer;
	}

	/*
	 * No-op overrides; this component is only used to paint table cells.
	 */
	@Override
	public void invalidate() {
	}

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long tm,
	                    int x,
	                    int y,
	                    int width,
	                    int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	@Override
	public void repaint() {
	}
}
