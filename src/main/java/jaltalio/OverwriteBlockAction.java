/*
 * Overwrites an existing target block with its counterpart from the contributor through a single
 * sm_overwrite_block engine call, then merges the parameter sections. execute resolves both block
 * paths, records undo data on first execution, and updates the in-memory block name to match the
 * engine's result. It also registers a contributor-to-target path mapping in opMap;
 * resolveTargetElement in AbstractLineAction reads that mapping for later actions in the same
 * session. Errors end up in status rather than propagating, and position, rotation and mirror
 * flags come from parameter diffs that have no override.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MergeAction responsible to update an existing Target block using another one
 * in the Contributor. 
 * 
 */
public class OverwriteBlockAction extends AbstractBlockMerge {

    public final static Logger LOGGER = Logger.getLogger(OverwriteBlockAction.class);

    /**
     * Resolved path of srcBlock within getSrcPath. It is set on each execute and stays null until
     * the first one.
     */
    private ElementPath targetElement;
    /**
     * Resolved path of dstBlock within getDstPath. It is set on each execute and also serves as
     * the opMap key.
     */
    private ElementPath contributorElement;
    /**
     * The block's name value from before the first execution. Repeated executions leave it
     * untouched, so it keeps the original name.
     */
    private AbstractValue savedState; // used in renamings

    public OverwriteBlockAction(MergeNode2 n, File targetModel, File contributorModel, BlockNode2 b1, BlockNode2 containerBlock,
            List srcParamChanges, List dstParamChanges) {
        super(n, targetModel, contributorModel, ActionKind.UPDATE_IN_TARGET, b1, containerBlock, srcParamChanges,
                dstParamChanges);
        name = getDescription();
    }

    @Override
    public void execute(HashMap opMap, MatlabEngine proxy, ExecutionMode mode) {
        OverwriteBlockEdit undoAction = null;

        markModified();

        targetElement = ModelSimulinkUtil.resolveBlockEOFromBlock(getSrcPath(), srcBlock);
        contributorElement = ModelSimulinkUtil.resolveBlockEOFromBlock(getDstPath(), dstBlock);
        final String targetEO = ModelSimulinkUtil.toQuotedEOPath(targetElement);
        final String contributorEO = ModelSimulinkUtil.toQuotedEOPath(contributorElement);

        LOGGER.info("Target Block: " + targetEO);
        LOGGER.info("Contributor Block: " + contributorEO);
        try {
            unlockElements(proxy);
            boolean sameIO = areIONumbersEqual(proxy, targetEO, contributorEO);
            // Undo data is taken only when recording is on and this is the first execution, and
            // the copy is made before sm_overwrite_block changes the block.
            if (isRecordingEnabled() && (mode == ExecutionMode.FIRST_TIME_EXECUTION)) {
                String blockEdit = saveUndoState(proxy, srcBlock);
                undoAction = new OverwriteBlockEdit(this, opMap, blockEdit, proxy, sameIO);
            }
            // Five arguments in a fixed order: target path, contributor path, same-IO flag,
            // position flag, rotation-or-mirror flag. The three flags are sent as "true" or
            // "false".
            final String[] paramValues = {
                    targetEO, 
                    contributorEO, 
                    Boolean.toString(sameIO),
                    Boolean.toString(hasPositionChange()),
                    Boolean.toString(hasRotationOrMirrorChange()) };
            final String[] returnValues = { "retValue", "errorMsg", "newDstBlockName" };
            proxy.callFunction(returnValues, "sm_overwrite_block", paramValues);

            SimulinkModelUtil.checkResult(proxy, "sm_overwrite_block");
            String new_name = proxy.getOutput("newDstBlockName");
            // If the engine had to choose a different name than the contributor's, for example
            // "Gain1" where "Gain" was expected, the result becomes a warning about a cyclic name
            // dependency.
            if (!new_name.equals(dstBlock.getName())) {
                status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                status.setDetail(LocalizedMessages.getMessage(MessageKey.msg_warn_cyclic_name_dependency,
                        srcBlock.getName(), dstBlock.getName(), targetElement.getParent(), new_name));
            } else {
                status.setStatus(ExecutionStatus.EXECUTED_OK);
            }
            // When the two block names differ, the in-memory block takes the name the engine
            // actually assigned, not the contributor's name.
            if (!srcBlock.getName().equals(dstBlock.getName())) { // name mismatch
                if (mode == ExecutionMode.FIRST_TIME_EXECUTION) {
                    savedState = srcBlock.getNameParam().getValue();
                }
                // name of block is updated
                renameBlock(srcBlock, new_name, targetElement);
            }
            // keep stuff for caching
            opMap.put(getContributorElement(), getMergedElement());
            String failedParams = mergeSections(proxy, false);
            // A warning about a name dependency is already in place and keeps its detail.
            // Parameters that failed to merge only add a warning when none was set before.
            if (!failedParams.isEmpty() && (status.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN)) {
                status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                status.setDetail(LocalizedMessages.getMessage(MessageKey.msg_params_not_merged, failedParams));
            }
            // The undo edit is registered only after every step has succeeded. After an exception
            // the catch below runs and nothing is added.
            if (undoAction != null) {
                SessionState.getInstance().getEnvironment().addEdit(undoAction);
            }
        } catch (Exception exc) {
            status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
            status.setException(new BlockMergeException(MergeElementKind.BLOCK, targetEO, contributorEO, exc));
        }
    }

    /**
     * True when a Position diff exists among srcParams and has no override; a diff with an
     * override does not count as a change.
     */
    private boolean hasPositionChange() {
        MergeDiffNode posParam = findParam("Position");
        return (posParam != null) && !posParam.hasOverride();
    }

    /**
     * True when either a BlockRotation diff or a BlockMirror diff exists without an override.
     */
    private boolean hasRotationOrMirrorChange() {
        MergeDiffNode rotationParam = findParam("BlockRotation");
        MergeDiffNode mirrorParam = findParam("BlockMirror");
        return ((rotationParam != null) && !rotationParam.hasOverride())
                || ((mirrorParam != null) && !mirrorParam.hasOverride());
    }

    /**
     * Returns the first diff node in srcParams whose attribute name equals the given name, or null
     * if there is none. Every element has to be a MergeDiffNode.
     */
    private MergeDiffNode findParam(String name) {
        for (Object element : srcParams) {
            MergeDiffNode diffNode = (MergeDiffNode) element;
            if (name.equals(diffNode.getAttributeName())) {
                return diffNode;
            }
        }
        return null;
    }

    /**
     * Calls sm_same_io_number with the two quoted paths; only an output of exactly "1" counts as
     * equal, and any other value gives false.
     */
    protected boolean areIONumbersEqual(MatlabEngine engine, String targetEO, String contributorEO) {
        final String functionName = "sm_same_io_number";
        final String sameIONumberVar = "sm_sameIONumber_var";
        final String messageVar = "sm_message_var";

        String[] args = { targetEO, contributorEO };
        String[] outputs = { sameIONumberVar, messageVar };
        engine.callFunction(outputs, functionName, args);
        final String sameIONumber = engine.getOutput(sameIONumberVar);
        return sameIONumber.equals("1");
    }

    /**
     * Resolves the path of the target block's container and gets the block's path from the
     * session's lazy cache via getOrCreate. That path is wrapped as the opMap value.
     */
    private MergeKey getMergedElement() {
        SystemNode gmfContainer = srcBlock.getContainer();
        ElementPath targetModelEO = ModelSimulinkUtil.resolvePathEO(getSrcPath(), (Element2) gmfContainer);
        ElementPath targetEO = SessionState.getInstance().getLazyCache().getOrCreate(targetModelEO, srcBlock);

        return new ElementPathRef(targetEO);
    }

    private MergeKey getContributorElement() {
        return new ElementPathRef(contributorElement);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": " + srcBlock.getDisplayName();
    }

    public String getDescription() {
        SystemNode gmfContainer = srcBlock.getContainer();
        ElementPath targetEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getSrcPath(), gmfContainer);
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_overwrite_block, srcBlock.getDisplayName(),
                dstBlock.getDisplayName(), targetEO, describeAction(targetEO));
        return normalizeText(s);
    }

    public String getTargetName() {
        return dstBlock.getName();
    }

    public BlockNode2 getContributorBlock() {
        return srcBlock;
    }

    public BlockNode2 getTargetBlock() {
        return dstBlock;
    }

    public ElementPath getTargetElement() {
        return targetElement;
    }

    public AbstractValue getSavedState() {
        return savedState;
    }

}
