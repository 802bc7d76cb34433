package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * A panel for selecting a model file; includes a "View Model" button.
 * 
 */
public class ModelFileSelector extends AbstractFileSelector {

	final static Logger log2 = Logger.getLogger(ModelFileSelector.class);

	private final JButton modelButton;

	protected String tempFilePath;

	public ModelFileSelector(MergeSide2 flavor, FrameModelOpener session, boolean isAncestorBase) {
		super(flavor);

		// Disable manual editing
		pathField.setEditable(false);

		modelButton = new JButton(IconLoader.load("model.png"));
		modelButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_view_model));
		modelButton.setEnabled(false);
		modelButton.addActionListener(new OpenModelAction(this, flavor, isAncestorBase, session));
		toolBar.add(modelButton);

		// Sets the initial state; the button stays disabled until a selection validates the file
		// as valid.
		onDocumentChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateFromSelection() {
		modelButton.setEnabled(selectedModel != null && selectedModel.isFileValid());
	}

	/**
	 * Maps each column to the file that row compares, by SessionState's names for the files
	 * (contributor: left, base: right, target: base, ancestor: result); returns null for unknown
	 * flavors.
	 */
	File getSessionFile(MergeSide2 flavor) {
		final SessionState state = SessionState.getInstance();
		switch (flavor) {
		case Left:   return state.getContributorFile();
		case Right:  return state.getBaseFile();
		case Output: return state.getAncestorFile();
		case Base:   return state.getTargetFile();
		default:
			log2.error("Unexpected model flavor: " + flavor);
			return null;
		}
	}

	public void setTempFilePath(String tempPath){
		//Set a temp file path and show button so that it can be opened in a file browser.
		this.tempFilePath = tempPath;
		showTempFileButton();
	}

	/**
	 * Needs pathField to be a TempModelFileField, which createPathField here guarantees.
	 */
	private void showTempFileButton(){
		((TempModelFileField) pathField).tempButton.setVisible(true);
	}
	@Override
	protected TextFieldPanel createPathField(String s) {
		return new TempModelFileField(this, s);
	}

}
