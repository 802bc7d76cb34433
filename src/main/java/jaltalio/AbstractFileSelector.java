package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * A panel for selecting a file.
 * 
 */
public abstract class AbstractFileSelector {
	private static final Logger log = Logger
			.getLogger(AbstractFileSelector.class);

	/** The field specifying the path to be selected */
	protected final TextFieldPanel pathField;

	/** Tool bar holding auxiliary buttons */
	protected final JToolBar toolBar;

	protected final JLabel messageLabel;
	
	// The column (flavor) being selected
	protected final MergeSide2 flavor;

	/**
	 * Validator for the current path; while set, every document change re-runs it through
	 * refreshSelectedModel.
	 */
	protected ValidationChecker selection = null;
	
	/**
	 * Result of the last validation; null when no validator is set or the path is empty.
	 */
	protected ValidationResult selectedModel = null;

	/**
	 * Raw set of DocumentListener; duplicates are ignored and notification order is not defined.
	 */
	protected final Set documentListeners = new HashSet();

	protected final Set changeListeners = new HashSet();

	boolean useParentDirectory = false;

	/**
	 * Created in the field initializer so it already exists when the constructor registers it on
	 * the path document.
	 */
	protected DocumentListener documentListener = new DocumentEventRelay(this);

	public AbstractFileSelector(MergeSide2 flavor) {
		this(flavor, null);
	}

	public AbstractFileSelector(MergeSide2 flavor, String path) {
		this.flavor = flavor;
		// createPathField is overridable and runs before subclass fields are initialised, so
		// overrides must not depend on their own instance fields.
		pathField = createPathField(path);
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		TextUndoSupport.forComponent(pathField.getTextField());
		pathField.getDocument().addDocumentListener(this.documentListener);
		messageLabel = new JLabel();
		messageLabel.setVisible(false);
	}

	/** Update the appropriate preference setting for when the user opens a model. */
	public static void setLastOpenDirectory(MergeSide2 flavor, String dir) {
		Setting prop = getDirectoryProperty(flavor);
		if (prop != null) {
			prop.set(dir);
		} else {
			log.warn("Unable to set last open directory for model flavor: " + flavor);
		}
	}

	/**
	 * Return the directory last used to open a model of the given flavor,
	 * falling back on the sample models directory and then on the user home
	 * directory.
	 */
	protected static String getLastOpenDirectory(MergeSide2 flavor) {
		final Setting prop = getDirectoryProperty(flavor);
		if (prop != null) {
			final String value = (String) prop.get();
			if (value != null)
				return value;
		}

		log.warn("Last open directory property not set ("+ flavor.toString() + ") - falling back on sample models directory");
		if (InstallationRegistry.isInstalled()) {
			final File samplePath = InstallationRegistry.getInstance()
					.getSampleModelsPath();
			if (samplePath != null) {
				return samplePath.getAbsolutePath();
			}
		}

		log.warn("Sample models directory cannot be located - falling back on user home directory");
		return new File(System.getProperty("user.home")).getAbsolutePath();
	}

	/**
	 * Returns null for a flavor with no preference key; callers must check.
	 */
	private static Setting getDirectoryProperty(MergeSide2 flavor) {
		switch (flavor) {
		case Base:   return SimDiffPreferences.getInstance().lastOpenDirBase;
		case Left:   return SimDiffPreferences.getInstance().lastOpenDirTarget;
		case Right:  return SimDiffPreferences.getInstance().lastOpenDirContrib;
		case Output: return SimDiffPreferences.getInstance().lastOpenDirOutput;
		default:
			log.error("Unexpected model flavor value: " + flavor);
			return null;
		}
	}

	/**
	 * Add a {@link DocumentListener} which should be notified of changes to the
	 * associated file path document.
	 */
	public boolean addDocumentListener2(DocumentListener listener) {
		return this.documentListeners.add(listener);
	}

	/** Show the first message of the selected model, or clear the message if there is none. */
	protected void updateFromSelection() {
		if (selectedModel != null && selectedModel.hasMessages()) {
			// Display first error on text field
			this.showMessage(selectedModel.getFirstResult());
		} else {
			clearMessage();
		}
	}

	protected String getPath() {
		return pathField.getText();
	}

	public void setPath(String path) {
		pathField.setText(path);
	}

	void onDocumentChanged() {
		fireChangeListeners();
	}

	public TextFieldPanel getPathField() {
		return pathField;
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/** Notify all selection listeners. */
	private void fireChangeListeners() {
		// Send change event to all selection change listeners
		ChangeEvent e = new ChangeEvent(this);
		for (Iterator it = this.changeListeners.iterator(); it.hasNext();) {
			((ChangeListener) it.next()).stateChanged(e);
		}

		if (this.selection != null)
			refreshSelectedModel(this.selection);
	}

	/**
	 * Passing null clears the selected model and the message; otherwise the current path is
	 * validated at once.
	 */
	public void setSelection(ValidationChecker selection) {
		this.selection = selection;
		if (selection == null) {
			clearSelectedModel();
		} else {
			refreshSelectedModel(selection);
		}
	}

	/**
	 * An empty path gives a null model without calling the validator.
	 */
	protected void refreshSelectedModel(ValidationChecker selection) {
		final FileSubsystemSpec spec = getModelFile();
		this.selectedModel = (spec == null) ? null : selection.validate(spec);
		updateFromSelection();
	}

	protected void clearSelectedModel() {
		this.selectedModel = null;
		updateFromSelection();
	}

	public ValidationResult getSelectedModel() {
		return this.selectedModel;
	}

	/**
	 * Change the display to show the specified application message.
	 */
	public void showMessage(ValidationMessage message) {
		switch (message.getSeverity()) {
		case ERROR:
			this.messageLabel.setIcon(IconLoader.load("ma_err.png"));
			break;
		case WARNING:
			this.messageLabel.setIcon(IconLoader.load("ma_warn.png"));
			break;
		case INFO:
			this.messageLabel.setIcon(IconLoader.load("ma_info.png"));
			break;
		default:
			this.messageLabel.setIcon(null);
			break;
		}

		this.messageLabel.setText(message.getMessage());
		this.messageLabel.setVisible(true);

		// If this is a file validity error, then mark text field text red to
		// indicate the problem.
		if (isFileError(message)) {
			this.pathField.getTextField().setForeground(Color.RED);
		} else {
			this.pathField.getTextField().setForeground(null);
		}
	}

	protected boolean isFileError(ValidationMessage message) {
		return message != null
				&& message.getScope() == Scope.FILE
				&& message.getSeverity() == Severity.ERROR;
	}

	public void clearMessage() {
		// Clear red coloring on file path if present
		this.pathField.getTextField().setForeground(null);
		this.messageLabel.setVisible(false);
	}

	public MergeSide2 getFlavor() {
		return this.flavor;
	}

	/**
	 * Applies only to components present in the tool bar at call time; buttons added later keep
	 * their own state.
	 */
	public void setEnabled(boolean enabled) {
		this.pathField.setEnabled(enabled);
		Component[] toolBarComponents = toolBar.getComponents();
		for (Component comp : toolBarComponents) {
			comp.setEnabled(enabled);
		}
	}

	protected TextFieldPanel createPathField(String path) {
		return new TextFieldPanel(path);
	}

	/**
	 * Returns null for a null or empty path, so the validator never sees an empty file.
	 */
	public FileSubsystemSpec getModelFile() {
		final String path = getPath();
		if (path == null || path.isEmpty()) {
			return null;
		} else {
			return new FileSubsystemSpec(new File(getPath()));
		}
	}
}
