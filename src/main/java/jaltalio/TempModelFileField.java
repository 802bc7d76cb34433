/*
 * A path field with an extra toolbar in its east panel that holds a temp-file button. The button
 * stays hidden until ModelFileSelector.setTempFilePath shows it, and a click opens that path
 * through ShowTempFileAction.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class TempModelFileField extends TextFieldPanel{
	final String tempTooltip = LocalizedMessages.getMessage(MessageKey.tooltip_temp_model_file);
	private final JToolBar tempToolBar = new JToolBar();
	protected final JButton tempButton = new JButton(IconLoader.load("temp_file.png")); 
	final ModelFileSelector owner;

	public TempModelFileField(ModelFileSelector mfs , String s) {
		super(s);
		owner = mfs;
		// Gives a 5-pixel horizontal gap between the toolbar in the west slot and whatever a
		// subclass puts in the center.
		eastPanel.setLayout(new BorderLayout(5, 0));

		tempButton.setVisible(false);
		tempButton.setBackground(textField.getBackground());
		tempButton.setToolTipText(tempTooltip);
		tempButton.setOpaque(false);
		
		tempButton.addActionListener(new ShowTempFileAction(this,mfs));
		tempToolBar.setFloatable(false);
		tempToolBar.setOpaque(false);
		tempToolBar.add(tempButton);
		eastPanel.add(tempToolBar, BorderLayout.WEST);
		this.setEastPanelVisible(true);
		
		
	}
	/**
	 * Exposed so ModelFileSelectorWithMessage can add a separator after the button.
	 */
	public JToolBar getToolBar() {
		return tempToolBar;
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tempToolBar.setEnabled(enabled);
	}
}
