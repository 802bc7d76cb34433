package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Copies an annotation added in the contributor into its system in the target model, with undo
 * support through DeleteAnnotationUndo.
 */
public class CopyAnnotationAction extends AbstractLineAction {
	public static final Logger logger = Logger.getLogger(CopyAnnotationAction.class);

	/** The annotation in the contributor model. */
	private final AnnotationNode annotation;
	/** The system of the target model that receives the copy. */
	private final SystemNode container;
	/** The path of the copy in the target, once made. */
	private ElementPath addedEntry;

	public CopyAnnotationAction(MergeNode2 context, File srcFile, File dstFile, AnnotationNode annotation, SystemNode container) {
		super(context, srcFile, dstFile, ActionKind.COPY_TO_TARGET);
		this.annotation = annotation;
		this.container = container;
		// describe() runs in the constructor, so annotation and container must be assigned before
		// it.
		this.name = describe();
	}

	/**
	 * The key under which the copy is shared with later actions.
	 */
	public Object getContributorEntry() {
		return annotation;
	}

	public ElementPath getAddedEntry() {
		return addedEntry;
	}

	@Override
	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode mode) {
		// markModified runs before the copy is attempted, so it happens even when the copy fails.
		markModified();
		// The paths are resolved outside the try, so a failure here propagates out of execute and
		// is not recorded in status.
		final ElementPath source = ModelSimulinkUtil.resolvePathEO(resolveMergeTarget(annotation), annotation);
		final String sourceParent = ModelSimulinkUtil.formatEOPath(source.getParent());
		final String sourceName = ModelSimulinkUtil.toMatlabStringLiteral(source.getName());
		final ElementPath system = ModelSimulinkUtil.resolveBlockEOFromSystem(resolveMergeTarget(container), container);
		final String destination = ModelSimulinkUtil.toQuotedEOPath(system);
		logger.info("Copy annotation " + source + " to " + destination);
		try {
			unlockElements(eng);
			MergeUtils.openSystem(eng, getSourceFile());
			final String[] matlabVars = {sourceParent, sourceName, destination};
			eng.callFunction(ResponseFields.errorFields, "sm_restore_annotation", matlabVars);
			SimulinkModelUtil.checkResult(eng, "sm_restore_annotation");
			// The copy keeps the annotation's name, below the target system.
			addedEntry = SessionState.getInstance().getLazyCache().getOrCreate(system, annotation);
			// ht is written only on success. A failed copy leaves any earlier entry for this
			// annotation in place.
			ht.put(getContributorEntry(), addedEntry);
			status.setStatus(ExecutionStatus.EXECUTED_OK);

			// Undo is recorded only on the first execution, so running the action again adds no
			// second undo entry.
			if (isRecordingEnabled() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
				SessionState.getInstance().getEnvironment().addEdit(new DeleteAnnotationUndo(this, ht, eng, sourceName));
			}
		} catch (Exception ex) {
			status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			status.setException(new MergeActionError(MergeElementKind.ANNOTATION, source.toString(), destination, ex));
		}
	}

	public String describe() {
		final ElementPath path = ModelSimulinkUtil.resolveBlockEOFromSystem(resolveMergeTarget(container), container);
		String msg = LocalizedMessages.formatMessage2(MessageKey.merge_action_copy_annotation, annotation.getLabel(), path, describeAction(path));
		return normalizeText(msg);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
