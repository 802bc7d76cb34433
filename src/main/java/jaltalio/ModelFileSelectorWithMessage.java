/*
 * Adds a read-only message area to the east panel of the path field, next to the temp-file button.
 * Every setPath clears the message, setPathAndMessage sets both, and edits to either text reach
 * the same document relay.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class ModelFileSelectorWithMessage extends ModelFileSelector{
	protected DefaultableTextField messageArea;
	
	public ModelFileSelectorWithMessage(MergeSide2 flavor, FrameModelOpener session, boolean isAncestorBase) {
		super(flavor, session, isAncestorBase);
		pathField.setEastPanelVisible(true);
	}

	public void setMessage(String message) {
		if(message==null)
			message="";
		messageArea.setText(message);
	}

	@Override
	public void setPath(String path){
		setPathAndMessage( path,null);
	}
	
	public void setPathAndMessage(String path, String message){
		super.setPath(path);
		setMessage(message);
	}
	@Override
	protected TextFieldPanel createPathField(String s) {
		// Runs inside the AbstractFileSelector constructor. messageArea has no initializer, so the
		// value set here survives, and documentListener is already set by its own field
		// initializer.
		TempModelFileField field = (TempModelFileField) super.createPathField(s);
		field.setPreferredSize(new Dimension(0,25));
		JPanel panel = field.getEastPanel();
		messageArea = new DefaultableTextField();
		messageArea.setUseDefaultBorder(false);
		messageArea.setBorder(null);
		panel.setPreferredSize(new Dimension(200,0));
		messageArea.getDocument().addDocumentListener(this.documentListener); //Changes to the message text notify the document listeners
		messageArea.setEditable(false);
		// Replaces the null border set above with a 5-pixel right inset.
		messageArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
		ToolTipManager.sharedInstance().registerComponent(this.messageArea);
		
		
		panel.add(messageArea,BorderLayout.CENTER); //Add the message area
		field.getToolBar().addSeparator();
		field.setBackground(messageArea.getBackground());
		
		return field;
	}
	
}
