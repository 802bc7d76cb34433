/*
 * Shared base for merge actions that touch lines and blocks in a target model, giving subclasses
 * helpers they combine while executing. Target paths come first from the per-session opMap of
 * blocks already merged and otherwise from the block's parent block. Port, layout and line-point
 * queries are MatlabEngine function calls whose named outputs are read back after the call.
 * saveUndoState has to run before a block is changed so that the helper model holds its earlier
 * state, and renaming only edits the in-memory attributes of the block and of its linked line.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * parent of actions involving lines and blocks
 * 
 */
public abstract class AbstractLineAction extends AbstractMergeAction {

    private static final Logger LOGGER = Logger.getLogger(AbstractLineAction.class);

    public AbstractLineAction(MergeNode2 c, File targetModel, File contributorModel, ActionKind type) {
        super(c, targetModel, contributorModel, type);
    }

    /**
     * Finds where a block lives in the target. The first source is opMap, keyed by an
     * ElementPathRef of the block's resolved path, so the lookup depends on ElementPathRef
     * equality; failing that, the path of the block's parent block is used. With no map entry and
     * no parent the result is null.
     */
    @SuppressWarnings("rawtypes")
    protected ElementPath resolveTargetElement(BlockNode2 block, HashMap opMap) {
        ElementPath blockEO = ModelSimulinkUtil.resolveBlockEOFromBlock(resolveMergeTarget(block), block);
        ElementPathRef targetPathRef = (ElementPathRef) opMap.get(new ElementPathRef(blockEO));
        if (targetPathRef != null) {
            // block was already created in this session
            return targetPathRef.getPath();
        }
        // check if block has a parent block
        BlockNode2 parentBlock = MergeUtils.getParentBlock(block);
        if (parentBlock != null) {
            return ModelSimulinkUtil.resolvePathEO(resolveMergeTarget(parentBlock), (Element2) parentBlock);
        } 
        // no parent block
        return null;
    }

    /**
     * Changes only the in-memory model and sends nothing to the engine: the block's name attribute
     * is set to newName, and when a linked line exists its name attribute gets the same value so
     * the two stay in step.
     */
    public static void renameBlock(BlockNode2 gmf, String newName, ElementPath targetBlockEO) {
        String blockName = newName;
        // only name property is updated
        AttributeList params = gmf.getAttributes();
        params.put(NameKey.forBlock(blockName));
        if (gmf.getLinkedLine() != null){
            // keep the name of the linked line in sync with the renamed block
            Line line = gmf.getLinkedLine();
            AttributeList prop = line.getAttributes();
            prop.put(NameKey.forLine(blockName));
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Resolves the block's path inside the container and asks the engine for its Port parameter
     * using the block's own charset; the result is null when the engine call fails.
     */
    protected String getPortName(MatlabEngine engine, ModelNode containerPath, BlockNode2 block) {
        ElementPath blockEO = ModelSimulinkUtil.resolveBlockEOFromBlock(containerPath, block);
        return getPortAttribute(engine, containerPath.getName(), blockEO, block.getCharset());
    }

    /**
     * Returns null on a MatlabEngineException2 instead of throwing.
     */
    protected String getPortAttribute(MatlabEngine engine, String model, ElementPath block, Charset charset) {
        String result = null;
        try {
            // call prepared sm_get_attribute request and returns the
            // retrieved attribute value
            String portValue = SimulinkModelUtil.getPortParam(engine, model, block, charset);
            result = portValue;
        } catch (MatlabEngineException2 ex) {
            LOGGER.error("Could not get 'Port' attribute for block.", ex);
        }
        return result;
    }

    /**
     * Returns null on a MatlabEngineException2 instead of throwing.
     */
    protected String getEventPortAttribute(MatlabEngine engine, String model, NamedObject gmf) {
        String result = null;
        try {
            // call prepared sm_get_attribute request and returns the
            // retrieved attribute value
            String portValue = SimulinkModelUtil.getSignalPort(engine, model, gmf);
            result = portValue;
        } catch (MatlabEngineException2 ex) {
            LOGGER.error("Could not get 'Port' attribute for Data/Event object.", ex);
        }
        return result;
    }

    /**
     * The four strings are passed positionally to sm_set_line_layout, and retValue and msg are
     * read afterwards. A retValue of "0" throws MatlabCallException carrying msg; any other value
     * returns msg to the caller.
     */
    protected String setLineLayout(MatlabEngine engine, String modelName, String srcBlock, String srcLine,
            String lineLayout) {
        final String[] requestData = { modelName, srcBlock, srcLine, lineLayout };
        engine.callFunction(ResponseFields.messageFields, "sm_set_line_layout", requestData);

        final String retValue = engine.getOutput("retValue");
        final String msg = engine.getOutput("msg");

        if (retValue.equals("0")) {
            throw new MatlabCallException("sm_set_line_layout", msg);
        }
        return msg;
    }

    /**
     * Copies the block into the session's helper model and returns the string copyBlock yields, to
     * be used as undo data. The helper model is created on first use. If it exists but no longer
     * reports as present in the engine, every recorded edit is discarded before a new helper model
     * is made and fetched again.
     */
    protected String saveUndoState(MatlabEngine engine, BlockNode2 gmf) {
        final MergeUndoManager undoManager = SessionState.getInstance().getEnvironment();
        if (!undoManager.hasHelperModel()) {
            undoManager.createHelperModel(engine);
        }
        ElementCopier copier = undoManager.getHelperModel();
        if (!copier.exists(engine)) {
            // helper model is not loaded anymore: discard all edits and recreate it
            undoManager.discardAllEdits();
            LOGGER.warn("Undo Manager: discarding all edits. Model is not loaded.");
            undoManager.createHelperModel(engine);
            copier = undoManager.getHelperModel();
        }

        // make a copy of the block in the helper model
        return copier.copyBlock(resolveMergeTarget(gmf), gmf, engine);
    }

    /**
     * Returns the line points for the block, or null in three cases: retValue is "0", the points
     * string is empty, or any exception is thrown. Failures are logged as warnings instead of
     * being raised, so a caller capturing undo data carries on without them.
     */
    protected String getLinePointsForUndo(String model, String blockPath, MatlabEngine engine) {
        String linePointsStr = null;
        try {
            engine.callFunction(
                    new String[] { "retValue", "errorMsg", "line_points_str" },
                    "sm_get_simple_line_points",
                    new String[] { model, blockPath });
            String retValue = engine.getOutput("retValue");
            if (retValue.equals("0")) {
                // no line to be retrieved
                String detail = engine.getOutput("errorMsg");
                LOGGER.warn("Could not get line data for undoing. Detail: " + detail);
                return null;
            }
            linePointsStr = engine.getOutput("line_points_str");
            if (linePointsStr.isEmpty()) {
                linePointsStr = null;
            }
        } catch (final Exception e) {
            LOGGER.warn("Could not get line data for undoing.", e);
            return null;
        }
        return linePointsStr;
    }
}
