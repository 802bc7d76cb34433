/*
 * Undo step for an annotation deletion: restores the copy kept in the helper model into the
 * annotation's original container. undo checks that the helper model is loaded, opens the model
 * file and calls sm_restore_annotation with the two stored strings and the destination path. It
 * refreshes the view only on success.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

public class DeleteAnnotationEdit extends MergeUndoableEdit {
	/**
	 * Location of the annotation copy in the helper model: the parent path and the name built by
	 * DeleteAnnotationAction.createUndoEdit.
	 */
	private final String annotationKey;
	private final String annotationValue;
	
	public DeleteAnnotationEdit(DeleteAnnotationAction element, HashMap ht, 
			String annotationKey, String annotationValue, MatlabEngine eng) {
		
		super(eng, ht, element);
		this.annotationKey = annotationKey;
		this.annotationValue = annotationValue;
	}

	// restores the annotation copied to the helper model
	@Override
	public void undo() {
		super.undo();
		showElement();
		final DeleteAnnotationAction element = (DeleteAnnotationAction) this.element;

		try {
			// restore element from helper model
			ElementCopier helperModel = getDisplayContext().getHelperModel();
			if (!helperModel.exists(engine)) {
				UndoFailure ex = new UndoFailure(LocalizedMessages.getMessage(MessageKey.unable_to_undo_merge_action) 
						+ element.getName() + LocalizedMessages.getMessage(MessageKey.undo_data_was_lost));
				// Thrown inside the try, so the catch below wraps it as the cause of a second
				// UndoFailure and records the error in log.
				throw ex;
			}
			
			// create undo string
			final ModelNode owner = element.getOwner();
			final SystemNode parent = element.getAnnotation().getContainer();
			final String destination = ModelSimulinkUtil.quotedBlockPathOfSystem(owner, parent);
			
			// open destination model
			MergeUtils.openSystem(engine, element.getSourceFile());
			
			// restore annotation
			final String[] matlabVars = {annotationKey, annotationValue, destination};
			engine.callFunction(ResponseFields.errorFields, "sm_restore_annotation", matlabVars);
			SimulinkModelUtil.checkResult(engine, "sm_restore_annotation");
			log.setStatus(ExecutionStatus.EXECUTED_OK);
			
		} catch (Exception ex) {
			UndoFailure uf = new UndoFailure(LocalizedMessages.getMessage(MessageKey.unable_to_undo_merge_action) 
					+ element.getName(), ex);
			log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			log.setException(uf);
			throw uf;
		}
		
		refreshAfterEdit(element);
	}

}
