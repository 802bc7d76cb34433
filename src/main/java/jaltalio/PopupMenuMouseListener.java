/*
 * Opens the attribute context menu when the platform's popup trigger occurs on an outline table.
 * Both press and release are checked because platforms raise the trigger on one or the other.
 * Before the menu is built, the row under the pointer is selected if needed, and the attribute
 * nodes of all selected rows are gathered.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.netbeans.swing.outline.Outline;

class PopupMenuMouseListener extends MouseAdapter
{
	final AttributePanel owner;

	PopupMenuMouseListener(AttributePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		handlePopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		handlePopup(e);
	}

	private void handlePopup(MouseEvent e) {
		if (e.isPopupTrigger() && e.getComponent() instanceof Outline) {
			int mouseX = e.getX();
			int mouseY = e.getY();

			Outline table = (Outline) e.getComponent();
			selectRowAt(table, mouseX, mouseY);
			List selected = selectedAttributes(table, mouseX, mouseY);

			// show popup menu only if any rows are selected
			if (!selected.isEmpty()) {
				AttributeContextMenu popup = new AttributeContextMenu(this.owner, selected);
				popup.show(table, mouseX, mouseY);
			}
		}
	}

    private void selectRowAt(Outline table, int x, int y) {
		int row = table.rowAtPoint(new Point(x, y));
		
		// check if that row is currently selected, if not select it
		int[] selected = table.getSelectedRows();
        boolean isSelected = false;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] == row) {
				isSelected = true;
				break;
			}
		}
		
		// A click inside an existing multi-row selection keeps it so the menu acts on all of it; a
		// click elsewhere narrows the selection to that row.
		if (!isSelected)
			table.getSelectionModel().setSelectionInterval(row, row);
    }

    private List selectedAttributes(Outline table, int mouseX, int mouseY) {
		int[] selected = table.getSelectedRows();

        // collect the attribute nodes of the current selection
        Set nodes = new LinkedHashSet();
        for (int i = 0; i < selected.length; i++) {
        	Object nodeObj = table.getValueAt(selected[i], OutlineColumn.ATTR_TREE.index);
        	// Cells that hold no MergeNode are skipped; the LinkedHashSet drops repeats while
        	// keeping selection order.
        	if (nodeObj instanceof MergeNode)
        		nodes.add((MergeNode)nodeObj);
        }

		// wrap selected nodes in a list and return it
        return new ArrayList(nodes);
    }
}
