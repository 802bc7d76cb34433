package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A panel for selecting a file.
 * 
 */
public class FileSelector extends AbstractFileSelector {
	static final Logger log = Logger.getLogger(FileSelector.class);
	
	private final TextMoveTransferHandler moveTransferHandler = new TextMoveTransferHandler(this);
	
	/**
	 * Support drag and drop
	 */
	private final TransferFileHandler dropHandler = new TransferFileHandler(this);

	final JButton browseButton =  new JButton(IconLoader.load("openFolder.gif"));
	
	/**
	 * Create a new FileSelector for the given flavor.
	 */
	public FileSelector(MergeSide2 flavor) {
		this(flavor, null);
	}

	public FileSelector(MergeSide2 flavor, String path) {
		super(flavor, path);

		// Add browse button
		this.browseButton.setToolTipText(
					LocalizedMessages.getMessage(MessageKey.tooltip_browse));
		this.toolBar.add(browseButton);
		this.browseButton.addActionListener(new BrowseAction(this, flavor));

		final JTextField pathText = this.pathField.getTextField();
		// Add support for copy/paste using the middle button
		pathText.addMouseListener(new MiddleClickPasteListener(pathText));
		// Add support for dropping files
		final DropHandler dropSupport = new DropHandler();
		dropSupport.install(pathText);
		dropSupport.setExportListener(moveTransferHandler);
		dropSupport.setDragListener(dropHandler);

		// Fires change listeners and validation once for the initial path.
		onDocumentChanged();
	}

	/**
	 * Return a new file chooser instance.
	 */
	static JFileChooser createFileChooser() {
		final JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new ModelFileFilter());
		return fc;
	}

	public void setDropListener(DropListener notifyLibEngineOfDrop) {
		this.dropHandler.setNext(notifyLibEngineOfDrop);
	}

	/**
	 * Takes over the path of the other selector.
	 */
	public void copySelectionFrom(FileSelector other) {
		this.setPath(other.getPath());
	}

	/**
	 * Exchanges the path text of the two selectors; each setPath fires its own document events.
	 */
	public void swapPaths(FileSelector next2) {
		String path1 = this.getPath();
		this.setPath(next2.getPath());
		next2.setPath(path1);
	}
}
