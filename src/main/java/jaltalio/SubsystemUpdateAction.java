/*
 * Updates the parameters of a subsystem block in the target model. execute resolves the block
 * path, saves undo state on the first run and builds contributor name/value pairs with
 * buildParams. When buildParams saw UserData, the value is copied from the destination block
 * inside MATLAB. The pairs go to sm_set_block_params, and when the block names differ the name
 * MATLAB returns is checked and applied. It ends with the inherited mergeSections for Port and
 * List sections. buildParams switches 'Mask' when only one side has mask values and, when the
 * change has mask values, sends mask parameters ahead of the rest.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SubsystemUpdateAction extends AbstractBlockMerge {
    public static final Logger logger = Logger.getLogger(SubsystemUpdateAction.class);

    /**
     * Set by execute; null before execute runs.
     */
    private ElementPath subsystem;
    /**
     * Captured on the first run when the block names differ. appendParams needs it for Name in the
     * ancestor phase and throws when it is null there.
     */
    private AbstractValue nameValue;
    // 'UserData' attribute; its value is copied from the destination block.
    private MergeDiffNode userDataParam = null;

    /**
     * Sent first by collectParams. Together with maskStringParams and "MaskPromptString" these
     * names define isMaskParam.
     */
    private static final Set maskParams = new HashSet(Arrays.asList(new String[] {
            "MaskDescription",
            "MaskDisplay",
            "MaskHelp",
            "MaskIconFrame",
            "MaskIconOpaque",
            "MaskIconRotate",
            "MaskIconUnits",
            "MaskInitialization",
            "MaskStyleString",
            "MaskType",
            "MaskSelfModifiable"}));

    /**
     * Sent third by collectParams, after the prompt strings.
     */
    private static final Set maskStringParams = new HashSet(Arrays.asList(new String[] {
            "MaskToolTipString",
            "MaskTunableValueString",
            "MaskVariables",
            "MaskValueString",
            "MaskVisibilityString",
            "MaskEnableString",
            "MaskCallbackString" }));

    /**
     * As with formatParams and callbackParams, a missing value is sent as an empty string rather
     * than skipped.
     */
    private static final Set metaParams = new HashSet(Arrays.asList(new String[] {
            "Description",
            "Priority",
            "Tag" }));

    private static final Set formatParams = new HashSet(Arrays.asList(new String[] {
            "AttributesFormatString" }));

    private static final Set callbackParams = new HashSet(Arrays.asList(new String[] {
            "ClipboardFcn",
            "CloseFcn",
            "CopyFcn",
            "DeleteChildFcn",
            "DeleteFcn",
            "DestroyFcn",
            "InitFcn",
            "ErrorFcn",
            "LoadFcn",
            "ModelCloseFcn",
            "MoveFcn",
            "NameChangeFcn",
            "OpenFcn",
            "ParentCloseFcn",
            "PostSaveFcn",
            "PreCopyFcn",
            "PreDeleteFcn",
            "PreSaveFcn",
            "StartFcn",
            "StopFcn",
            "UndoDeleteFcn" }));


    public SubsystemUpdateAction(MergeNode2 change, File targetRootTempDir, File catRootTempDir,
                                 BlockNode2 srcBlock, BlockNode2 dstBlock, List srcParams, List elements) {
        super(change, targetRootTempDir, catRootTempDir, ActionKind.UPDATE_IN_TARGET, srcBlock, dstBlock, srcParams, elements);
        // The description is computed once at construction from the source block and its
        // container.
        name = describeAction();
    }

    @Override
    public void execute(HashMap editCounterMap, MatlabEngine engine, ExecutionMode mode) {
        SetBlockParamsEdit edit = null;

        markModified();

        // The target path is resolved from the source block under the source model.
        subsystem = ModelSimulinkUtil.resolvePathEO(getSrcPath(), srcBlock);

        String srcBlockAbsPath = ModelSimulinkUtil.toQuotedEOPath(subsystem);
        logger.info("Target Subsystem Block: " + srcBlockAbsPath);
        String [] params = null;
        try {

            unlockElements(engine);

            // Undo state is saved only on the first run and before any change, and the edit is
            // registered only after success.
            if( isUndoable() && mode == ExecutionMode.FIRST_TIME_EXECUTION) {
                String name = saveUndoState(engine, srcBlock);
                edit = new SetBlockParamsEdit(this, editCounterMap, engine, name);
            }

            boolean isAncestorPhase = false;
            LinkedList paramList = buildParams(isAncestorPhase);

            // Set before the MATLAB calls so that later checks can lower it to a warning; any
            // exception turns it into an error.
            status.setStatus(ExecutionStatus.EXECUTED_OK);

            // userDataParam is filled only by the buildParams call above in the contributor phase,
            // so this check must come after it.
            if( hasUserData()) {
                // UserData is taken from the destination block
                String dstBlockAbsPath = ModelSimulinkUtil.quotedBlockPathOfBlock(getDstPath(), dstBlock);
                // The value is a get_param expression that MATLAB evaluates, so UserData is copied
                // from the destination block without passing through Java.
                engine.setParameter(srcBlockAbsPath,
                        "UserData",
                        "get_param(" + dstBlockAbsPath + ", " + quote("UserData") + ")",
                        srcBlock.getCharset());
            }

            // With no pairs there is no MATLAB call and no rename.
            if (!paramList.isEmpty()) {
                int size = paramList.size();
                params = (String[]) paramList.toArray(new String[size]);
                String[] paramsWithBlockPath = new String[size+1];
                paramsWithBlockPath[0] = srcBlockAbsPath;
                System.arraycopy(params, 0, paramsWithBlockPath, 1, params.length);
                String []rets = new String[] { "retValue", "errorMsg", "newDstBlockName" };
                engine.callFunction(rets, "sm_set_block_params", paramsWithBlockPath);
                SimulinkModelUtil.checkResult(engine, "sm_set_block_params");

                if( !srcBlock.getName().equals(dstBlock.getName())) {
                    // dstBlock has new name, check that newDstBlockName is the same
                    String newDstBlockName = engine.getStringVariable("newDstBlockName");
                    // A returned name that differs from the destination name gives a cyclic-name
                    // warning, but the returned name is still applied.
                    if( !newDstBlockName.equals(dstBlock.getName())) {
                        status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                        status.addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_warn_cyclic_name_dependency,
                                srcBlock.getName(), dstBlock.getName(), subsystem.getPath(false), newDstBlockName));
                    }

                    // Captured only on the first run, so later executions keep the original value.
                    if( mode == ExecutionMode.FIRST_TIME_EXECUTION) {
                        nameValue = srcBlock.getNameParam().getValue();
                    }
                    applyBlockName(newDstBlockName, mode, subsystem);
                }
            }

            String notMergedParams = mergeSections(engine, isAncestorPhase);

            // Only one warning kind is added. If the cyclic-name warning is already set, the
            // unmerged-sections text is not reported.
            if( !notMergedParams.isEmpty() && status.getStatus() != ExecutionStatus.EXECUTED_WITH_WARN) {
                status.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
                status.addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_params_not_merged, notMergedParams));
            }

            if (edit != null)
                SessionState.getInstance().getEnvironment().addEdit(edit);
        }
        catch(Exception ex) {
            status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
            // params is null when the failure came before the pairs were built.
            status.setException(new MergeActionException(MergeElementKind.BLOCK, srcBlockAbsPath, params, ex));
        }
    }

    public boolean hasUserData() { return userDataParam != null; }

    public LinkedList buildParams(boolean isAncestorPhase)
    {
        LinkedList paramList = new LinkedList();

        List srcAttributes = srcParams;
        // Only attributes that filterLines keeps for the destination block are used.
        List params = filterLines(srcAttributes, dstBlock);

        // In the contributor phase the base side is the ancestor. For example, if the ancestor has
        // a MaskType value and the contributor has none, maskDisabled holds and 'Mask','off' leads
        // the list.
        boolean maskInBase = hasMaskParams(params, !isAncestorPhase);
        boolean maskInChange = hasMaskParams(params, isAncestorPhase);
        boolean maskEnabled = !maskInBase && maskInChange;
        boolean maskDisabled = maskInBase && !maskInChange;

        // 'Mask' is switched when only one side has mask parameters
        if( maskEnabled) {
            paramList.addLast("'Mask'");
            paramList.addLast("'on'");
        }
        else if( maskDisabled) {
            paramList.addLast("'Mask'");
            paramList.addLast("'off'");
        }

        // Mask parameters need their fixed order only when the change side has them; otherwise
        // attributes keep their list order.
        if( maskInChange)
            collectParams(params, paramList, isAncestorPhase);
        else
            appendParams(params, paramList, isAncestorPhase);

        return paramList;
    }

    /**
     * Delegates to renameBlock with the source block.
     */
    public void applyBlockName(String newDstBlockName, ExecutionMode mode, ElementPath dstEOPath) {
        renameBlock(srcBlock, newDstBlockName, dstEOPath);
    }

    /**
     * True at the first mask-named attribute that has a value on the chosen side.
     */
    private boolean hasMaskParams(List attributes, boolean isAncestorPhase)
    {
        for(Iterator itr = attributes.iterator(); itr.hasNext(); ) {
            MergeDiffNode attr = (MergeDiffNode)itr.next();
            if( isMaskParam(attr.getName())) {
                String value;
                if( isAncestorPhase)
                    value = attr.getAncestorValue();
                else
                    value = attr.getContributorValue();
                if( value != null)
                    return true;
            }
        }
        return false;
    }

    private boolean isMaskParam(String name) {
        return maskParams.contains(name) || maskStringParams.contains(name) || "MaskPromptString".equals(name);
    }

    /**
     * Appends the mask parameters first, then the prompt strings, the mask strings
     * and the other parameters last.
     */
    private void collectParams(List attributes, LinkedList paramList, boolean isAncestorPhase) {
        List maskParamss = new LinkedList();
        List maskPromptParams = new LinkedList();
        List maskStringsParams = new LinkedList();
        List others = new LinkedList();
        // Each attribute goes to the first matching bucket only, and list order is kept within
        // each bucket.
        for(Iterator itr = attributes.iterator(); itr.hasNext(); ) {
            MergeDiffNode attr = (MergeDiffNode)itr.next();
            String name = attr.getName();
            if (maskParams.contains(name))
                maskParamss.add(attr);
            else if ("MaskPromptString".equals(name))
                maskPromptParams.add(attr);
            else if (maskStringParams.contains(name))
                maskStringsParams.add(attr);
            else
                others.add(attr);
        }

        appendParams(maskParamss, paramList, isAncestorPhase);
        appendParams(maskPromptParams, paramList, isAncestorPhase);
        appendParams(maskStringsParams, paramList, isAncestorPhase);
        appendParams(others, paramList, isAncestorPhase);
    }

    private void appendParams(List attributes, LinkedList paramList, boolean isAncestorPhase) {
        for(Iterator itr = attributes.iterator(); itr.hasNext(); ) {
            MergeDiffNode attr = (MergeDiffNode)itr.next();
            String name = attr.getName();
            // UserData is never sent as a pair. In the contributor phase it is remembered so
            // execute can copy it.
            if( name.equals("UserData")) {
                if( !isAncestorPhase)
                    userDataParam = attr;
                continue;
            }
            String value;
            if( !isAncestorPhase)
                value = attr.getContributorValue();
            else if( !name.equals("Name")) {
                value = attr.getAncestorValue();
            }
            else {
                if( nameValue == null) {
                    logger.error("Value for " + name + " attribute not found on map.");
                    throw new NullPointerException();
                }
                value = nameValue.asString();
            }
            if( value != null) {
                paramList.addLast(quote(name));
               // Position should not be quoted.
                if( !name.equals("Position"))
                    value = ModelSimulinkUtil.toMatlabCharLiteral(value);
                paramList.addLast(value);
            }
            else
            {
                // Missing callback, meta or format values are cleared. For example, an OpenFcn
                // with no value is sent as 'OpenFcn',''.
                if( callbackParams.contains(name) || metaParams.contains(name) || formatParams.contains(name)) {
                    paramList.addLast(quote(name));
                    paramList.addLast(quote(""));
                }
                else if( "UserDataPersistent".equals(name)) {
                    // UserDataPersistent is reset to 'off'.
                    paramList.addLast(quote(name));
                    paramList.addLast(quote("off"));
                }
                else {
                    // Any other attribute with no value is left unchanged in the model.
                    String msg = (!isAncestorPhase) ? "contributor" : "target";
                    logger.info("No " + msg + " value for attribute: " + name);
                }
            }
        }
    }

    public String describeAction() {

        SystemNode bpn = srcBlock.getContainer();
        // The path is resolved from the source block's container under the source model.
        ElementPath eo = ModelSimulinkUtil.resolveBlockEOFromSystem(getSrcPath(), bpn);

        String text = LocalizedMessages.formatMessage2(MessageKey.merge_action_update_block_params,
                    srcBlock.getDisplayName(),
                    eo,
                    describeAction(eo));

        return normalizeText(text);
    }

    public BlockNode2 getSrcBlock() { return srcBlock; }
    public BlockNode2 getDstBlock() { return dstBlock; }

    public ElementPath getSubsystem() {
        return subsystem;
    }

    public AbstractValue getNameValue() { return nameValue; }
}
