/*
 * Deletes one annotation from a model through the MATLAB engine and, when undo recording is on,
 * keeps a copy so it can be restored. execute rejects a null annotation and resolves its path in
 * the owner model. It optionally builds an undo edit by copying the annotation into a helper
 * model, then calls sm_delete_annotation with parent path, name and text. The edit is handed to
 * the undo manager only after the delete succeeds.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class DeleteAnnotationAction extends AbstractLineAction {
	public static final Logger logger = Logger.getLogger(DeleteAnnotationAction.class);
	
	private final AnnotationNode annotation;

	public AnnotationNode getAnnotation() {
		return annotation;
	}
	
	public DeleteAnnotationAction(MergeNode2 context, 
			File srcFile, File dstFile, AnnotationNode annotation) {
		
		super(context, srcFile, dstFile, ActionKind.DELETE_FROM_TARGET);
		this.annotation = annotation;
		this.name = describe();
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		DeleteAnnotationEdit edit = null;
		markModified();
		
		if (annotation == null) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.ANNOTATION,
					"Missing annotation in target model.");
			status.setException(inner);
			return;
		}
		
		// resolve annotation path in target model
		ElementPath path = ModelSimulinkUtil.resolvePathEO(getOwner(), annotation);
		// toDelete is used only for the log line and as the element name in a failure; parent,
		// aName and the text dValue are what sm_delete_annotation receives.
		final String toDelete = ModelSimulinkUtil.toMatlabEOExpr(path);
		final String parent = ModelSimulinkUtil.formatEOPath(path.getParent());
		final String aName = ModelSimulinkUtil.toMatlabStringLiteral(path.getName());
		// The annotation text is passed along to identify the annotation in MATLAB.
		final String dValue = annotation.getNameEntry().getValue().getValue();
		
		logger.info("Target Annotation: " + toDelete);
		
		// delete annotation
		try {
			unlockElements(eng);
			
			// create helper model if undo is enabled
			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				// Only the first execution records an edit, so a redo does not push a second copy
				// onto the undo manager.
				edit = createUndoEdit(eng, ht);
			}
			
			final String[] matlabVars = {parent, aName, dValue};
			eng.callFunction(ResponseFields.errorFields, "sm_delete_annotation", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_delete_annotation");
			
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_OK);
			
			// add edit to undo manager
			if (edit != null) {
				MergeUndoManager manager = SessionState.getInstance().getEnvironment();
				manager.addEdit(edit);
			}
			
		} catch (Exception ex) {
			// mark outcome
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			DeleteActionException inner = new DeleteActionException(MergeElementKind.ANNOTATION, 
					toDelete, ex);
			status.setException(inner);
		}
	}

	/**
	 * Copies the annotation into the helper model before deletion and wraps the copy's location in
	 * a DeleteAnnotationEdit. If the helper model is no longer loaded, every recorded edit is
	 * discarded, since their copies lived in that model, and a fresh model is created. The
	 * returned path has the annotation name as its last segment and the parent path before it, so
	 * it needs at least one segment: for segments A, B, C the parent is built from A and B and the
	 * name from C.
	 */
	private DeleteAnnotationEdit createUndoEdit(MatlabEngine eng, HashMap ht) {
		MergeUndoManager manager = SessionState.getInstance().getEnvironment();
		if (!manager.hasHelperModel()) { // lazy initialization
			manager.createHelperModel(eng); // engine is needed
		}
		ElementCopier helperModel = manager.getHelperModel();
		
		// recreate helper model if it is no longer loaded
		if (!helperModel.exists(eng)) {
			manager.discardAllEdits();
			logger.warn("Undo Manager: discarding all edits. Model is not loaded.");
			manager.createHelperModel(eng);
			helperModel = manager.getHelperModel();
		}
		
		String[] path = helperModel.copyAnnotation(getOwner(), annotation, eng); // copy annotation to helper
		final String parent = ModelSimulinkUtil.toQuotedPath(
				Arrays.copyOfRange(path, 0, path.length - 1));
		final String aName = ModelSimulinkUtil.toMatlabPathLiteral(path[path.length - 1]);
		return new DeleteAnnotationEdit(this, ht, parent, aName, eng);
	}

	public ModelNode getOwner() {
		return resolveMergeTarget(annotation);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": " + annotation.getLabel();
	}

	public String describe() {
		// srcAnnotationLabel, targetParentSystem, description
		SystemNode parent = annotation.getContainer();
		final ElementPath path = ModelSimulinkUtil.resolveBlockEOFromSystem(getOwner(), parent);
		final MessageKey key = MessageKey.merge_action_delete_annotation;
		String msg = LocalizedMessages.formatMessage2(key, annotation.getLabel(), path, describeAction(path));
		return normalizeText(msg);
	}

}
