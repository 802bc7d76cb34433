/*
 * Editor for the details button column: on each action it reads column 0 of the row being edited,
 * opens the panel's attribute dialog for it, and on any exception logs the error and calls
 * UserMessage.errorEmpty.
 */
package jaltalio;

import java.awt.event.ActionEvent;

class ViewDetailsEditor extends ViewDetailsCellEditor {

	final AttributePanel parent;
	
	ViewDetailsEditor(AttributePanel parent) {
		super(parent);
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e)  {
		Object obj = parent.outline.getModel().getValueAt(parent.outline.getEditingRow(), 0)  ;
		  
		try {
		  parent.showAttributeDialog(obj  );
		} catch(Exception ex) {
			AttributePanel.logger.error("Unable to show attribute difference dialog", ex);
			UserMessage.errorEmpty();
		}
	}
	 
}
