/*
 * Starts a comparison or merge from the start dialog's current inputs. It reads the base, left,
 * right and optional output paths and their subsystem roots, and checks or creates the output file
 * in merge mode. When the file extensions differ, it asks for confirmation. It then hides the
 * dialog, stores the last-used directories and builds a ComparisonRunner and a MergeWindow,
 * showing the dialog again if construction fails.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Action listener that starts the diff/merge operation
 */
class RunMergeListener implements ActionListener {

	RunMergeListener(StartMergeDialog _owner) {
		owner = _owner;
	}
	final StartMergeDialog owner;

	/**
	 * Perform the diff/merge operation
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		String ancestor = null;
		// Without a base model the ancestor path stays null and its root stays empty, and the run
		// is set up as two-way.
		String ancestorRoot = "";

		if (owner.hasBaseModel()) {
			final MergeSide2 baseSide = MergeSide2.Base;
			ancestor = owner.getFilePath(baseSide);
			ancestorRoot = owner.getSubsystemPath(baseSide);
		}

		final String file1 = owner.getFilePath(MergeSide2.Left);
		final String file1Root = owner.getSubsystemPath(MergeSide2.Left);
		final String file2 = owner.getFilePath(MergeSide2.Right);
		final String file2Root = owner.getSubsystemPath(MergeSide2.Right);

		String outputPath = null;
		ItemTriple leftSpec = null;
		
		switch (owner.operationMode) {
		case COMPARISON:
			// In comparison mode the first source specs are read only when the breakLinks
			// preference is on; otherwise leftSpec stays null.
			boolean createLinksWithFileOption = (Boolean) SimDiffPreferences
					.getInstance().breakLinks.getValue();
			if (createLinksWithFileOption) {
				leftSpec = StartMergeDialog.readFirstSourceSpecs();
			}
			break;
		case MERGE:
			// The output path is used only when the option for a separate output file is selected;
			// otherwise outputPath stays null.
			if ( owner.operationMode.equals(OperationType.MERGE)
					&& owner.otherModelFileButton.isSelected()) {

				outputPath = owner.getFilePath(MergeSide2.Output);
				// make sure the outputFile is fully qualified
				File outputFile = new File(outputPath);
				// A bare file name is placed beside the left model: for example, output
				// "result.slx" with left "/models/a.slx" becomes "/models/result.slx".
				if (outputFile == null || outputFile.getParent() == null) {
					File leftFileParent = new File(file1).getParentFile();
					outputFile = new File(leftFileParent, outputPath);
					outputPath = outputFile.getPath();
				}
				// verify that the output file is writable if it exists
				if (outputFile.isFile()) {
					if (outputFile.canWrite() && FileWriteChecker.isWritable(outputFile)) {
						// An existing file that is writable by both checks is accepted as it is,
						// leaving the switch.
						break;
					}

					// alert the user that the file is not writable and stop now
					UserMessage.warning(
									LocalizedMessages
											.getMessage(MessageKey.msg_warn_output_model_not_writable),
									LocalizedMessages
											.getMessage(MessageKey.dlg_title_output_model_not_writable),
									LocalizedMessages.formatMessage2(
													MessageKey.msg_warn_output_model_not_writable_detail,
													FileUtil.getPath(outputFile)));
					return; // exit now

				} else if (outputFile.isDirectory()) {
					// A directory at the output path is only logged, and the run goes on with that
					// path.
					StartMergeDialog.LOG.error("The Output Model path is a directory but"
							+ " should be a file: " + FileUtil.getPath(outputFile));

				} else if (!SimMergeUtils.createFileWithParents(outputFile)) {
					// inform the user that we cannot create this file
					UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_err_unable_to_create_output_file),
									LocalizedMessages.getMessage(MessageKey.dlg_title_output_model_not_writable),
									LocalizedMessages.getMessage(MessageKey.msg_err_unable_to_create_output_file) + 
									": " + outputFile.getAbsolutePath() + "\n" +
									LocalizedMessages.getMessage(MessageKey.msg_err_unable_to_create_output_file_detail),
									true);
					// When the file cannot be created, the error is shown and nothing is started.
					return;
				}

			}
			break;
		default:
			break;
		}

		ItemTriple rightSpec = null;
		boolean createLinksWithWsOption = (Boolean) SimDiffPreferences
				.getInstance().compareWorkspace.getValue();

		if (createLinksWithWsOption) {
			// The second source specs are read only when the compareWorkspace preference is on.
			rightSpec = StartMergeDialog.readSecondSourceSpecs();
		}

		// get file types for comparison
		String ancestorExt = ancestor != null ? ancestor.substring(ancestor.lastIndexOf('.')) : null;
		// Extensions are taken from the last dot, so "model.slx" gives ".slx"; ancestorExt is null
		// without a base.
		String file1Ext = file1.substring(file1.lastIndexOf('.'));
		String file2Ext = file2.substring(file2.lastIndexOf('.'));
		boolean startMerge = false;
		// A base is compared only when present: left ".slx", right ".slx" and base ".mdl" differ
		// and trigger the confirmation dialog.
		boolean extensionsEqual = file1Ext.equals(file2Ext) && (ancestorExt == null || file2Ext.equals(ancestorExt));
		if ( extensionsEqual ) {
			startMerge = true;	// all file extensions equal, so go ahead without prompting
		} else {
			int response = JOptionPane.showConfirmDialog(owner,
							LocalizedMessages.getMessage(MessageKey.mdl_slx_warning_dlg_message),
							LocalizedMessages.getMessage(MessageKey.mdl_slx_warning_dlg_title),	JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if ( response == JOptionPane.OK_OPTION) {
            	startMerge = true;
            }
        }
        if (startMerge) {
			// The dialog is hidden and the directories are saved before the runner is built; a
			// failure in construction shows the dialog again.
			owner.setVisible(false);
			// Runs before the runner is built, so directories are remembered even if construction
			// then fails.
			saveLastOpenDirs();
			owner.clearSubsystemCache();
			
			// The session is three-way exactly when a base model is set.
			OperationSettings mergeOptions = new OperationSettings(
					owner.operationMode,
					(owner.hasBaseModel()) ? SessionContext.THREE_WAY : SessionContext.TWO_WAY);
			
			// start simmerge
			ComparisonRunner result;
			MergeWindow w;
			try {
				result = new ComparisonRunner(mergeOptions, ancestor, file1, file2,
						ancestorRoot, file1Root, file2Root, outputPath, 
						owner.baseFilePath, owner.leftFilePath, owner.rightFilePath, owner.outputFilePath,
						leftSpec, rightSpec);
				w = new MergeWindow(result, true);
			} catch ( IOException err ) {
				StartMergeDialog.LOG.error("error creating SimMerge Document", err);
				// On failure the dialog reappears with the error text, and no merge window is
				// shown.
				owner.setVisible(true);
				JOptionPane.showMessageDialog(owner, String.valueOf(err.getLocalizedMessage()),
						null, JOptionPane.ERROR_MESSAGE);
				return;
			}

			w.setVisible(true);
        }
	}

	/**
	 * Records each side's parent directory for later file choosers; the base is recorded only when
	 * non-empty and the output only for a separate merge output file. Any exception is only
	 * logged, so it never blocks the run, but it skips the sides not yet recorded.
	 */
	private void saveLastOpenDirs() {
		try {
			String basePath = owner.baseModel.getPathField().getText();
			if (!basePath.isEmpty()) {
				AbstractFileSelector.setLastOpenDirectory( MergeSide2.Base, (new File(basePath)).getParent() );
			}

			String leftPath = owner.leftModel.getPathField().getText();
			AbstractFileSelector.setLastOpenDirectory( MergeSide2.Left, (new File(leftPath)).getParent() );

			String rightPath = owner.rightModel.getPathField().getText();
			AbstractFileSelector.setLastOpenDirectory( MergeSide2.Right, (new File(rightPath)).getParent() );

			if (	owner.operationMode.equals(OperationType.MERGE)
					&& owner.otherModelFileButton.isSelected()) {
				String outputPath = owner.outputModel.getPathField().getText();
				AbstractFileSelector.setLastOpenDirectory( MergeSide2.Output, (new File(outputPath)).getParent() );
			}

		} catch (Exception e) {
			StartMergeDialog.LOG.warn("Problem while setting last_open dirs.", e);
		}
	}
}
