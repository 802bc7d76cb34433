package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

/**
 * Undoes a block delete by copying the saved block back from the helper model into its original
 * parent system.
 */
public class DeleteBlockEdit extends MergeUndoableEdit {
	private final String blockKey;
	
	public DeleteBlockEdit(DeleteBlockAction element, HashMap ht, String blockKey,
			MatlabEngine eng) {
		
		super(eng, ht, element);
		this.blockKey = blockKey;
	}

	// restores the block copied to the helper model
	@Override
	public void undo() {
		super.undo();
		showElement();
		final DeleteBlockAction element = (DeleteBlockAction) this.element;

		try {
			// restore element from helper model
			ElementCopier helperModel = getDisplayContext().getHelperModel();
			if (!helperModel.exists(engine)) {
				UndoFailure ex = new UndoFailure(LocalizedMessages.getMessage(MessageKey.unable_to_undo_merge_action) 
						+ element.getName() + LocalizedMessages.getMessage(MessageKey.undo_data_was_lost));
				throw ex;
			}
			
			// create undo string
			final ModelNode owner = element.getOwner();
			final SystemNode parent = element.getBlock().getContainer();
			final String destination = ModelSimulinkUtil.quotedBlockPathOfSystem(owner, parent);
			
			// open destination model
			MergeUtils.openSystem(engine, element.getSourceFile());
			
			// check block type
			BlockNode2 restored = element.getBlock();
			// An empty string means the block is not a duplicate. For a PortOwnerBlockNode, the
			// original's name is passed so the restored block can be linked to it.
			String parentOfOriginal = "''";
			if (restored instanceof PortOwnerBlockNode) {
				parentOfOriginal = ModelSimulinkUtil.quotePathString(
						((PortOwnerBlockNode) restored).getPortOwner().getName());
			}
			
			// restore block
			final String[] matlabVars = {blockKey, destination, parentOfOriginal};
			engine.callFunction(ResponseFields.errorFields, "sm_restore_block", matlabVars);
			SimulinkModelUtil.checkResult(engine, "sm_restore_block");
			log.setStatus(ExecutionStatus.EXECUTED_OK);
			
			// port numbers may change when a port block is restored
			if (ModelSimulinkUtil.isPortBlock(restored) && containsSupported((MergeAction2) element)) {
				log.addMessage(LocalizedMessages.getMessage(MessageKey.potential_port_number_change));
			}
			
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
