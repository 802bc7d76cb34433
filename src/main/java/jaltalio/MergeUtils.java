/*
 * Stateless static helpers used across the merge: null-tolerant reads of a line's end blocks and
 * ports, conflict classification, dependency checks and checks for unchanged nodes. Further
 * helpers look up parents through the session history, match names against a key map, and open
 * models in the engine. The conflict and dependency checks walk from a merge node to its result
 * actions, then to their child actions, and from there to the child actions' merge nodes.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class for several merge tasks
 * 
 */
public class MergeUtils {

    private static final Logger LOGGER = Logger.getLogger(MergeUtils.class);

    public static String getSourceBlockName(Line element) {
        BlockNode2 srcBlock = element.getSourceBlock();
        return (srcBlock != null) ? srcBlock.getName() : null;
    }

    public static String getTargetBlockName(Line element) {
        BlockNode2 targetBlock = element.getTargetBlock();
        return (targetBlock != null) ? targetBlock.getName() : null;
    }

    public static String getSourcePortName(Line element) {
        Attribute srcPort = element.getSourcePort();
        return (srcPort != null) ? srcPort.getValue().getValue() : null;
    }

    public static String getTargetPortName(Line element) {
        Attribute targetPort = element.getTargetPort();
        return (targetPort != null) ? targetPort.getValue().getValue() : null;
    }

    /**
     * Returns true for a root merge node that holds a system, and otherwise for an element that
     * ModelSimulinkUtil reports as a top-level subsystem. A null node, or a node with no tree
     * element, gives false.
     */
    public static boolean isPureAddition(MergeNode2 mergeNode) {
        if (mergeNode == null) {
            return false;
        }
        ThreeWayTreeNode treeNode = mergeNode.getElement();
        if (treeNode == null) {
            return false;
        }
        if ((treeNode.getElement() instanceof SystemNode) && (mergeNode.getParent() == null)) {
            return true;
        }
        // check if this node is a top-level subsystem
        return ModelSimulinkUtil.isTopLevelSubsystem(treeNode.getElement());
    }

    /**
     * The first matching case wins: a node that is conflicted itself is a CONFLICT even when its
     * children also conflict, and INDIRECT_CONFLICT applies only to nodes that are not conflicted
     * themselves.
     */
    public static ConflictType classifyConflict(MergeNode2 node) {
        if (node.isConflicted()) {
            return ConflictType.CONFLICT;
        } else if (hasIndirectConflict(node)) {
            return ConflictType.INDIRECT_CONFLICT;
        } else {
            return ConflictType.CHANGE;
        }
    }

    /**
     * A node conflicts indirectly when any child action of its primary result, or failing that of
     * its secondary result, has a conflicted merge node. A missing result is simply skipped.
     */
    public static boolean hasIndirectConflict(MergeNode2 node) {
        MergeAction2 action = node.getResult();
        if (action != null) {
            boolean indirectConflict = hasConflictingAction(action.getChildren());
            if (indirectConflict) {
                return true;
            }
        }
        action = node.getSecondaryResult();
        if (action != null) {
            boolean indirectConflict = hasConflictingAction(action.getChildren());
            if (indirectConflict) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the node's own action is disabled. It also returns true when a disabled
     * child action is neither inside an enabled result nor covered by a deletion of an ancestor.
     * For example, an enabled action whose one disabled child has a context result that is itself
     * enabled counts as resolved. The same child under a null or disabled context result counts as
     * unresolved, unless the parent's kind is DELETE_FROM_TARGET and its context is an ancestor of
     * the child's context. A node with no result gives false.
     */
    public static boolean hasUnresolvedDependency(MergeNode2 node) {
        AbstractMergeAction action = node.getResult();
        if (action == null) {
            return false;
        }
        if (!action.isEnabled()) {
            // direct dependency unresolved
            return true;
        }
        // check if all dependencies have been satisfied or action
        // is no longer valid
        for (MergeAction2 childAction : (List<MergeAction2>) action.getChildren()) {
            if (!childAction.isEnabled()) {
                if (!isInActiveBlock(childAction) && !isReferencedByDeletedBlock(action, childAction)) {
                    // action not valid but result parent is still active
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies only when the parent action deletes from the target and the child is valid. It walks
     * upward from the parent of the child's context and compares each node by identity with the
     * parent action's context, stopping at the root; reaching the root without a match gives
     * false.
     */
    private static boolean isReferencedByDeletedBlock(AbstractMergeAction parentAction, MergeAction2 childAction) {
        if (parentAction.getActionKind().equals(ActionKind.DELETE_FROM_TARGET)) {
            if (childAction.isValid()) {
                MergeNode2 node = childAction.getContext().getParent();
                while (node != null) {
                    if (node == parentAction.getContext()) {
                        return true;
                    }
                    node = node.getParent();
                }
            }
        }
        return false;
    }

    /**
     * True only for a valid action whose context node has a result that is enabled; a null result
     * gives false.
     */
    public static boolean isInActiveBlock(MergeAction2 action) {
        if (action.isValid()) {
            return (action.getContext().getResult() != null) && action.getContext().getResult().isEnabled();
        }
        return false;
    }

    /**
     * True when the node has a primary result and its tree element's final display change is
     * UNCHANGED.
     */
    public static boolean hasUnchangedSource(MergeNode2 node) {
        return (node.getResult() != null) && (node.getElement().getFinalDisplayChange() == ChangeType.UNCHANGED);
    }

    /**
     * True when the node has a secondary result and its tree element's merged display change is
     * UNCHANGED.
     */
    public static boolean hasUnchangedTarget(MergeNode2 node) {
        return (node.getSecondaryResult() != null)
                && (node.getElement().getMergedDisplayChange() == ChangeType.UNCHANGED);
    }

    /**
     * The port a line starts at, as written in the model, or null.
     */
    public static String getSrcPort(Line line) {
        Attribute port = line.getSrcPort();
        return port == null ? null : port.getValue().asString();
    }

    /**
     * The port a line ends at, as written in the model, or null.
     */
    public static String getDstPort(Line line) {
        Attribute port = line.getDstPort();
        return port == null ? null : port.getValue().asString();
    }

    /**
     * Each element of the list has to be a MergeAction2, otherwise the cast fails. The scan stops
     * at the first child whose merge node is conflicted, and an empty list gives false.
     */
    public static boolean hasConflictingAction(ArrayList children) {
        for (Object element : children) {
            MergeNode2 childNode = ((MergeAction2) element).getContext();
            if (childNode.isConflicted()) {
                return true;
            }
        }
        return false;
    }

    // Returns true if a model with the same system name but another file is already open.
    public static boolean warnIfFileAlreadyOpen(File diskFile, MatlabEngine engine, Component parent) {
        // Both the queried file and the open model's FileName pass through FileUtil.canonical
        // before equals compares them. Nothing is reported when no model with that system name is
        // loaded, because openFile then stays null.
        File targetFile = FileUtil.canonical(diskFile);
        File openFile = null;
        // check if a model with the same system name is already loaded
        SystemFile ref = SystemFile.fromFile(targetFile);
        String systemName = ref.getName();
        if (engine.isLoaded(systemName)) {
            // if model loaded, get its filename and compare with the targetFile
            String openFileName = engine.getParam(systemName, "FileName");
            SystemFile openRef = SystemFile.fromPath(openFileName);
            openFile = FileUtil.canonical(new File(openRef.toString()));
        }

        if ((openFile != null) && !openFile.equals(targetFile)) {
            LOGGER.info("File with same name is already open\n\tQueried: " + targetFile + "\n\tOpen: " + openFile);
            UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_system_already_open, ref.getName()),
                    LocalizedMessages.getMessage(MessageKey.title_system_already_open));
            return true;
        }

        return false;
    }

    public static BlockNode2 getParentBlock(BlockNode2 block) {
        Element2 parent = MergeUtils.getParent((Element2) block);
        return (BlockNode2) parent;
    }

    /**
     * The parent is the base element of the three-way node recorded for the element in the session
     * history. The result is null for a null element or when the history entry has no node.
     */
    public static Element2 getParent(Element2 element) {
        if (element != null) {
            ThreeWayNode node = SessionState.getInstance().getHistory().getEntry(element).getNode();
            if (node != null) {
                return node.getBase();
            }
        }
        return null;
    }

    public static boolean isLine(MergeNode2 node) {
        if (node == null) {
            return false;
        }
        ThreeWayTreeNode treeNode = node.getElement();
        if (treeNode == null) {
            return false;
        }
        return treeNode.getElement() instanceof LibraryBlock;
    }

    /**
     * Only keys that are StringKey are considered, and the value mapped to such a key has to be a
     * StringKey too. The name test is delegated to the engine's matchesName. HashMap iteration
     * order is unspecified, so when several keys match it is not fixed which one wins. null is
     * returned when none matches.
     */
    public static String findMappedName(MatlabEngine engine, HashMap nameMap, String name) {
        for (Object element : nameMap.keySet()) {
            MergeKey key = (MergeKey) element;
            if (key instanceof StringKey) {
                if (engine.matchesName(((StringKey) key).getValue(), name)) {
                    return ((StringKey) nameMap.get(key)).getValue();
                }
            }
        }
        return null;
    }

    /**
     * The model path is quoted and checked by the precondition function first; the model is loaded
     * only after checkResult has examined that outcome.
     */
    public static void openSystem(MatlabEngine engine, File modelFile) {
        final String filePrecondition = "sm_open_system_precondition";
        final String fileName = FileUtil.getPath(modelFile);
        final String[] funcRequest = { ModelSimulinkUtil.quoteString(fileName) };
        engine.callFunction(ResponseFields.errorFields, filePrecondition, funcRequest);
        SimulinkModelUtil.checkResult(engine, filePrecondition);
        SimulinkModelUtil.loadModel(engine, modelFile);
    }

}
