/*
 * On each resize, widens the contributor value column so the columns fill the scroll pane's
 * viewport.
 */
package jaltalio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class TableResizeListener extends ComponentAdapter
{
	final AttributePanel owner;

	TableResizeListener(AttributePanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		TableColumnModel colModel = owner.outline.getColumnModel();
		int totalViewWidth = owner.scrollPane.getViewport().getWidth();
	    int extra = totalViewWidth - colModel.getTotalColumnWidth();
	    // Only positive slack is handed out, so shrinking leaves widths alone; with a viewport of
	    // 800 and columns of 700, the column grows by 100.
	    if (extra > 0) {
	    	// Found by view position, so this still works after columns are reordered.
	    	TableColumn lastColumn = colModel.getColumn(OutlineColumn.CONTRIB_VALUE.toViewIndex(owner.outline));
	    	lastColumn.setPreferredWidth(lastColumn.getWidth() + extra);
	    }
	}
}
