/*
 * Re-runs the comparison or merge after models may have been edited outside this tool, and keeps
 * the user's tree selection. When a MATLAB session is connected, synchronize checks the base model
 * (three-way only), then the result, then the right model, prompting through resolveSaveChoice and
 * closing any model the user declines to keep. It may then ask to close models that are still open
 * and saves the merge result. Finally it reruns the diff and queues ApplyDiffResults to reselect
 * matching nodes. A false return means the user cancelled; actionPerformed turns a
 * SynchronizeException into a logged error and a message.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.matlab.eng.ModelCheckException;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.util.Calendar;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class RefreshAction extends AbstractAction {
	private static final Logger LOG = Logger.getLogger(RefreshAction.class);

	public static final ImageIcon REFRESH_ICON = IconLoader.loadIcon("refresh.png");

	final MergeWindow mergeWindow;
	private final CloseSystemPrompt externalChangePrompt;
	private final CloseSystemPrompt unsavedChangePrompt;

	public RefreshAction(MergeWindow mergeWindow) {
		this.mergeWindow = mergeWindow;

		putValue(AbstractAction.LARGE_ICON_KEY, REFRESH_ICON);

		// The tooltip text depends on whether the window is merging or only comparing.
		putValue(AbstractAction.SHORT_DESCRIPTION,
				mergeWindow.getMergeOptions().isMerge() ?
						LocalizedMessages.getMessage(MessageKey.tooltip_document_btnRefresh) :
						LocalizedMessages.getMessage(MessageKey.tooltip_document_btnRefresh_compare));

		// Both prompts share the merge window as dialog parent; the unsaved-change prompt is used
		// only in comparison mode.
		this.externalChangePrompt = new ExternalChangePrompt(this, mergeWindow);
		this.unsavedChangePrompt = new UnsavedChangePrompt(this, mergeWindow);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// synchronize() throws SynchronizeException without declaring it
			if (false) {
				// The unreachable throw makes catching the checked exception legal; without it the
				// compiler rejects the catch clause.
				throw (SynchronizeException) null;
			}
			synchronize();
		} catch (SynchronizeException e1) {
			LOG.error("Unable to synchronize model files", e1);
			Throwable cause = e1.getCause();
	          // Failures caused by the MATLAB engine get an engine-specific status; any other
	          // cause, such as a save or diff failure, gets the generic message.
	          if (cause instanceof MatlabEngineException2) {
	            UserMessage.show(MatlabSession.buildErrorStatus((MatlabEngineException2)cause));
	          }
	          else UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_unable_to_synchronize));
		}
	}

	/**
	 * Synchronizes models against edits made by an external application.
	 * 
	 * @return true if synchronization succeeded
	 */
	@SneakyThrows
	public boolean synchronize() {
		LOG.info("Synchronizing...");

		MergeFileSet fileSet = mergeWindow.getFileSet();

		// Without a connected MATLAB session the whole save/close block and the result save are
		// skipped, and only the diff is rerun.
		if (MatlabSession.isConnected()) {
			try {
				MatlabEngine matlab = MatlabSession.connect(mergeWindow.getMatlab());
				
				// reference time for detecting external modifications of the models
				long lastModified =  matlab.getCurrentTime().getTime();
				long maTlab_GMTOffset = Calendar.getInstance().getTimeInMillis();
				long iCU4J_GMTOffset = SessionState.getInstance().getStartTime().getTime();
				// Subtracts the time elapsed since the session started from MATLAB's current time;
				// for example, MATLAB time 5,000,000 ms, local time 1,000,000 and start 400,000
				// give 4,400,000, the session start on MATLAB's clock.
				Date matlabAdjustedLastMod = new Date(lastModified - (maTlab_GMTOffset - iCU4J_GMTOffset));

				// close out the "base" model as necessary
				SystemFile baseModelRef = null;
				if (mergeWindow.getMergeOptions().isThreeWay()) {
					baseModelRef = SystemFile.fromFile(fileSet.getCurrentBase());

					boolean baseModelOpen =
							matlab.isOpen(baseModelRef.getPath());
					boolean baseModelDirty =
							baseModelOpen ? matlab.hasUnsavedChanges(baseModelRef.getPath()) : false;
					boolean baseModelExternallyChanged =
							(matlab.isModifiedSince(baseModelRef, matlabAdjustedLastMod));

					// CANCEL stops the whole refresh with false, NO closes the model without
					// saving, and null or any other choice leaves the model as is.
					UserChoice choice = resolveSaveChoice(matlab, fileSet.getCurrentBase(), baseModelDirty, baseModelExternallyChanged, mergeWindow.getMergeOptions());
					if (choice == UserChoice.CANCEL) {
						return false;
					} else if (choice == UserChoice.NO) {
						matlab.closeModel(baseModelRef.getPath(), 0);
					}
				}

				// close out the "result" model as necessary
				SystemFile resultModelRef = SystemFile.fromFile(fileSet
						.getResultFile());

				boolean resultModelOpen =
						matlab.isOpen(resultModelRef.getPath());
				boolean resultModelDirty =
						resultModelOpen ? matlab.hasUnsavedChanges(resultModelRef.getPath()) : false;
				boolean resultModelExternallyChanged =
						matlab.isModifiedSince(resultModelRef, matlabAdjustedLastMod);

				// The same resolve-then-close steps repeat for the result model and then the right
				// model; a cancel at any step leaves the later models unchecked.
				UserChoice choice = resolveSaveChoice(matlab, fileSet.getResultFile(), resultModelDirty, resultModelExternallyChanged, mergeWindow.getMergeOptions());
				if (choice == UserChoice.CANCEL) {
					return false;
				} else if (choice == UserChoice.NO) {
					matlab.closeModel(resultModelRef.getPath(), 0);
				}

				// close out the "current" model as necessary
				SystemFile currentModelRef = SystemFile.fromFile(fileSet
						.getCurrentRight());

				boolean currentModelOpen =
					matlab.isOpen(currentModelRef.getPath());
				boolean currentModelDirty =
					currentModelOpen ? matlab.hasUnsavedChanges(currentModelRef.getPath()) : false;
		        boolean currentModelExternallyChanged =
		        	matlab.isModifiedSince(currentModelRef, matlabAdjustedLastMod);

				choice = resolveSaveChoice(matlab, fileSet.getCurrentRight(), currentModelDirty, currentModelExternallyChanged, mergeWindow.getMergeOptions());
				if (choice == UserChoice.CANCEL) {
					return false;
				} else if (choice == UserChoice.NO) {
					matlab.closeModel(currentModelRef.getPath(), 0);
				}
				
				if ( mergeWindow.getSession().isEnabled() ) {
					// ask before closing models that are still open
					ArrayList<String> openModels = new ArrayList<String>(3);
					// baseModelRef is set only in three-way mode, so this guard keeps it from
					// being used while null.
					if (mergeWindow.getMergeOptions().isThreeWay()) {
						if (matlab.isOpen(baseModelRef.getPath())) {
							openModels.add(baseModelRef.getPath());
						}
					}
					if (matlab.isOpen(resultModelRef.getPath())) {
						openModels.add(resultModelRef.getPath());
					}
					if (matlab.isOpen(currentModelRef.getPath())) {
						openModels.add(currentModelRef.getPath());
					}
					if ( !openModels.isEmpty() ) {
						StringBuilder nameFormatter = new StringBuilder();
						int openCnt = openModels.size();
						for ( int i=0; i < openCnt; ++i ) {
							String modelName = openModels.get(i);
							nameFormatter.append("'");
							nameFormatter.append(modelName);
							nameFormatter.append("'");
							
							// Joins names as a list: for three names, i=0 adds ", " and i=1 adds "
							// and ", giving 'a', 'b' and 'c'; two give 'a' and 'b'; one gives 'a'.
							if ( i < openCnt-2 ) {
								nameFormatter.append(", ");
							} else if ( i == openCnt-2 ){
								nameFormatter.append(" and "); 
							}
						}

						if ( JOptionPane.showConfirmDialog(mergeWindow, 
								LocalizedMessages.formatMessage2(
										MessageKey.msg_dlg_close_models_wsDiff,
										nameFormatter.toString() ),
								LocalizedMessages.getMessage(MessageKey.title_dlg_close_models_wsDiff),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE )
						== JOptionPane.YES_OPTION ) {
							for ( String modelName : openModels ) {
								matlab.closeModel(modelName, 0);
							}
						} else {
							// the user declined to close the open models
							return false;
						}
					}
				}

			} catch (MatlabEngineException2 e) {
				// Engine failures from any of the checks above abort the refresh and reach
				// actionPerformed as this exception.
				throw new SynchronizeException(
						"Unable to check for external changes to model files", e);
			}

			// save the output model when merging
			try {
				if (mergeWindow.getMergeOptions().isMerge()) {
					// Only merges write a result file; comparisons skip the save.
					fileSet.saveResult();
				}
			} catch (IOException e) {
				throw new SynchronizeException("Unable to synchronize output model", e);
			}
		}

		// remember the selected nodes so that they can be selected again after the diff is recomputed
		List<SegmentNode> previousSelectionSegments = new ArrayList<SegmentNode>();
		// Selections are saved as SegmentNode values before runDiff and matched against the new
		// root afterwards; nodes with no SegmentNode are dropped.
		List<MergeNode2> selectedNodes = mergeWindow.getTreeView().getSelectedNodes();
		for ( MergeNode2 treeNode : selectedNodes ) {
			SegmentNode segmentNode = SegmentNode.forNode(treeNode);
			if ( segmentNode == null )
				continue;
			previousSelectionSegments.add(segmentNode);
		}

		// A failed diff stops before logging, highlighting and the undo reset; actionPerformed
		// then shows the generic message.
		if (!mergeWindow.runDiff()) {
			throw new SynchronizeException("Unable to recompute diff results");
		}

		mergeWindow.logAction(MergeLogMessage.modelFilesSynchronized());

		// refresh the highlighting of the models
		if (SimDiffPreferences.getInstance().colorHiliteModels.getValue()) {
			mergeWindow.getActionController().hiliteModels(true);
		}
		// reset the undo manager
		SessionState.getInstance().getEnvironment().discardAllEdits();

		// find the previously selected nodes in the new result tree
		List<MergeNode2> nodesToSelect = new ArrayList<MergeNode2>();
		for ( SegmentNode segment : previousSelectionSegments ) {
			// Old selections with no match in the new tree are skipped.
			MergeNode2 newNode = segment.findMatch(mergeWindow.getResult().getRootNode());
			if ( newNode == null ) 
				continue;
			nodesToSelect.add(newNode);
		}

		// The reselection runs later on the event queue, after events already waiting there.
		EventQueue.invokeLater(new ApplyDiffResults(this, nodesToSelect));
		return true;
	}

	/**
	 * @return the choice to apply to the model, or <code>null</code> if the model needs no further handling
	 */
	private UserChoice resolveSaveChoice(MatlabEngine matlab, java.io.File modelFile, boolean modelDirty,
			boolean modelExternallyChanged, OperationSettings mergeOptions) {
		// Returns null when the model is not dirty. In comparison mode a dirty model first goes
		// through the unsaved-change prompt: a null answer becomes CANCEL, and NO or CANCEL is
		// returned as is. In merge mode, and after YES, an externally changed model gets the save
		// prompt from SimulinkModelUtil. Otherwise its dirty flag is cleared and null is returned.
		SystemFile modelRef = SystemFile.fromFile(modelFile);
		if ( modelDirty ) {
			if ( mergeOptions.isComparison() ) {
				UserChoice choice = unsavedChangePrompt.promptUser(SystemAction.SAVE_SYSTEM, modelRef.getPath());

				if (choice == null) {
					return UserChoice.CANCEL;
				}
				if (choice != UserChoice.YES) {
					return choice;
				}
			}

			if ( modelExternallyChanged ) {
				return SimulinkModelUtil.promptSaveSystem(matlab, externalChangePrompt,
						modelRef.getPath(), true /* default action */);
			}

			// clears the dirty bits of the model
			hasUnsavedChanges(modelFile);
		}
		return null;
	}

	/** Check whether a model definitely has unsaved changes, clearing the dirty bits in the process */
	private boolean hasUnsavedChanges(java.io.File modelFile) {
		// Returns true only when connected and the model is open and dirty, and in that case also
		// clears its dirty flag, so a repeated check reports false; engine errors are logged and
		// rethrown as ModelCheckException.
		boolean unsaved = false;
		String modelRef = SystemFile.fromFile(modelFile).getPath();

		if (MatlabSession.isConnected()) {
			try {
				MatlabEngine matlab = MatlabSession.connect(mergeWindow.getMatlab());
				boolean open = matlab.isOpen(modelRef);
				boolean dirty = open ? matlab.hasUnsavedChanges(modelRef) : false;
				if (open && dirty) {
					unsaved = true;
					matlab.clearDirty(modelRef);
				}

			} catch (MatlabEngineException2 e) {
				LOG.error("An error occurred while checking whether a model has unsaved changes.", e);
				throw new ModelCheckException(modelFile, e.getMessage());
			}
		}

		return unsaved;
	}
}
