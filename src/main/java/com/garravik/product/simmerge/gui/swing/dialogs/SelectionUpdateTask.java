package com.garravik.product.simmerge.gui.swing.dialogs;

class SelectionUpdateTask implements Runnable
{
	final int column;
	final String ownText;
	final String otherText;
	final SelectionSyncListener listener;

	SelectionUpdateTask(SelectionSyncListener listener, int ownSelectedCol,
			String ownText, String otherText)
	{
		this.listener = listener;
		this.column = ownSelectedCol;
		this.ownText = ownText;
		this.otherText = otherText;
	}

	@Override
	public void run()
	{
		// make selected column visible
		// bounds of column, then scroll to see it
		listener.ownTable.scrollRectToVisible(listener.ownTable.getCellRect(0, column, true));

		// update text
		listener.ownText.setText(ownText);
		// Texts are set before recoloring because the color pass compares their contents.
		listener.otherText.setText(otherText);
		// recolor the differences between both texts
		listener.dialog.createThreeWayPanel();
	}
}
