package jaltalio;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Various utility methods for querying and converting model-related data.
 */
public class DiffUtils {
    private static final Logger logger = Logger.getLogger(DiffUtils.class);

    /**
     * Returns the displayable name of the specified classification.
     *
     * @param classification the classification to convert
     * @return   "added", "deleted", "changed" or "unchanged"; null for an
     *           unexpected value
     */
    public static String classificationName(ChangeType classification) {
        // A null classification makes this switch throw NullPointerException before the default
        // branch can log anything.
        switch (classification) {
            case ADDED:
                return "added";
            case DELETED:
                return "deleted";
            case CHANGED:
                return "changed";
            case UNCHANGED:
                return "unchanged";
            // Reached only if a constant is added to the enum without a matching case here;
            // callers must handle the null result.
            default:
                logger.error("Unexpected classification value: " + classification);
                return null;
        }
    }

    /**
	 * Collects, for the given start node and recursively for its expandable
	 * children, a path list holding the node followed by its changed children.
	 *
     * @param start  node whose children are to be collected
     * @param paths the collection of node paths to be updated
     * @param monitor progress monitor for user cancellation
     */
    public static void collectNodePaths(MergeNode2 start, java.util.LinkedList paths, ProgressMonitor monitor) throws InterruptedException {
        // Expandable children are gathered first and visited after the loop, so each node's path
        // list is added before the path lists of its descendants.
        java.util.LinkedList subs = new java.util.LinkedList();
        java.util.LinkedList path = new java.util.LinkedList();
        // Every visited node gets its own list even with no changed children, so a list of size
        // one means the node itself and nothing changed below it.
        path.add(start);
        paths.add(path);
        // A collapsed node contributes only its one-element path; its subtree is neither scanned
        // nor counted as progress.
        if (!start.getElement().isCollapsed()) {
            for (MergeNode2 child : start.getChildren()) {
                // Checked once per child, so cancellation takes effect between children rather
                // than between subtrees.
                monitor.checkCanceled();
                ThreeWayTreeNode metaData = child.getElement();
                // Children without metadata are treated as unchanged and skipped, but may still be
                // descended into below.
                if (metaData != null && ! MergeStatus.UNCHANGED.equals(metaData.getMergeStatus())) {
                    path.add(child);
                }
                if (child.hasChildren()) subs.add(child);
                // Progress counts one unit per child examined, including unchanged ones.
                monitor.worked(1);
            }
            for (MergeNode2 sub : (java.util.LinkedList<MergeNode2>)subs) {
                collectNodePaths(sub, paths, monitor);
            }
        }
    }

    /**
     * Recursively collects the changed descendants of the given node.
     *
     * @param node      node whose changed descendants are to be collected
     * @param changed   the collection to hold the changed nodes
     * @param monitor   progress monitor for user cancellation
     */
    public static void collectChangedNodes(MergeNode2 node, java.util.LinkedList changed, ProgressMonitor monitor) throws InterruptedException {
        // Same traversal as collectNodePaths, but results go into one flat list, ordered parent
        // level before deeper levels.
        java.util.LinkedList subs = new java.util.LinkedList();
        // Unlike the children, the given node must have metadata, or this line throws.
        if (!node.getElement().isCollapsed()) {
            for (MergeNode2 child : node.getChildren()) {
                monitor.checkCanceled();
                ThreeWayTreeNode metaData = child.getElement();
                if (metaData != null && !MergeStatus.UNCHANGED.equals(metaData.getMergeStatus())) {
                    changed.add(child);
                }
                if (child.hasChildren()) subs.add(child);
                monitor.worked(1);
            }
            for (MergeNode2 sub : (java.util.LinkedList<MergeNode2>)subs) {
                collectChangedNodes(sub, changed, monitor);
            }
        }
    }

    /**
     * Returns the display name of the given model element.
     *
     * @param node a model element
     * @return   the display name
     */
    public static String displayNameOf(Element2 node) {
        // Every branch returns a type label rather than an instance name; a block gives its block
        // type.
        String blockTypeName = null;
        if ( node instanceof BlockNode2) {
            BlockNode2 lb = (BlockNode2)node;
            return lb.getBlockType();
        } else if (node instanceof SystemNode &&
                node.getParent() instanceof ModelNode) {
            // A block container is called "System" only when its parent is a model element; nested
            // containers fall through to the later checks.
            blockTypeName = "System";
        } else if (ModelSimulinkUtil.isConfigurationSets(node)) {
            blockTypeName = "ConfigurationSets";  // ConfigurationSet container
        } else if (node instanceof ConfigSetEntry && ModelSimulinkUtil.isConfigurationSets(node.getParent())) {
            blockTypeName = "ConfigurationSet";
        } else {
            // Stateflow type names lose their prefix, so "Stateflow.Chart" is shown as "Chart".
            blockTypeName = node.getTypeName().replace("Stateflow.", "");
        }
        return blockTypeName;
    }

    /**
     * Locates the node corresponding to the diff report's root model.
     *
     * @param mergeResult base for this container diff
     * @return  the found model node; null if not found
     */
    public static MergeNode2 findModelRoot(DiffReporter mergeResult) {
        MergeNode2 modelNode = null;
        // Only direct children of the result root are searched; the first match wins.
        for(MergeNode2 child: mergeResult.getRoot().getChildren()) {
            if (child.getElement().getAny() instanceof ModelNode) {
                modelNode = child;
                break;
            }
        }
        return modelNode;
    }

    /**
     * Locates the node corresponding to the diff report's configuration root.
     *
     * @param mergeResult base for this container diff
     * @return  the found node; null if not found
     */
    public static MergeNode2 findConfigurationRoot(DiffReporter mergeResult) {
        MergeNode2 containerNode = null;
        for(MergeNode2 child: mergeResult.getRoot().getChildren()) {
            if (ModelSimulinkUtil.isConfigurationSets(child.getElement().getAny())) {
                containerNode = child;
                break;
            }
        }
        return containerNode;
    }

    /**
     * Checks if the given item is editable by the user.
     *
     * @param item the combined content item about which to inquire
     * @return  <code>true</code> if the "right" value can be edited by the
     *          user; <code>false</code> otherwise
     */
    public static boolean isEditable(ThreeWayTreeNode item) {
        // No item with an override is editable, removable, renamable or movable; the four checks
        // differ only in which side must be present.
        return !item.hasOverride() && item.isOnlyBase();
    }

    /**
     * Checks if the given item can be removed from the combined model by the
     * user.
     *
     * @param item the combined content item about which to inquire
     * @return  <code>true</code> if the element associated with the item can be
     *          removed from the combined model; <code>false</code> otherwise
     */
    public static boolean isRemovable(ThreeWayTreeNode item) {
        return !item.hasOverride() && item.isOnlyRight();
    }

    /**
     * Checks if the given item can be renamed by the user.
     *
     * @param item the combined content item about which to inquire
     * @return  <code>true</code> if the element associated with the item can be
     *          renamed; <code>false</code> otherwise
     */
    public static boolean isRenamable(ThreeWayTreeNode item) {
        return !item.hasOverride() && item.isRightMissing();
    }

    /**
     * Checks if the given item can be moved by the user.
     *
     * @param item the combined content item about which to inquire
     * @return  <code>true</code> if the element associated with the item can be
     *          moved; <code>false</code> otherwise
     */
    public static boolean isMovable(ThreeWayTreeNode item) {
        return !item.hasOverride() && item.isBaseMissing();
    }

    /**
     * Builds a hierarchical path for the selected node by traversing the root
     * diff node up to the "flavor" root node.
     *
     * @param node the selected node
     * @param treeFlavor one of "Base", "Target" or "Contributor"
     * @return the path
     */
    public static String buildPath(MergeNode2 node, ModelTarget treeFlavor) {
        ArrayList nodePath = new ArrayList(node.getPath());
        // When no flavor is set, the root diff node is left out of the path.
        boolean includeRoot = !SessionState.getInstance().isNoFlavorSet();
        int start = includeRoot ? 0 : 1;
        StringBuilder path = new StringBuilder();
        for(int i = start; i < nodePath.size(); i++) {
            // Path labels are read in root-to-node order, so the result reads from the top down,
            // joined by "/".
            MergeNode2 pathNode = (MergeNode2)nodePath.get(i);
            String label = null;
            switch(treeFlavor) {
                case Base:
                    // The Base flavor reads the left element and Target reads the base element, so
                    // the flavor names do not match the getter names.
                    Element2 ancestor = pathNode.getElement().getLeft();
                    // If any ancestor is missing on the chosen side, no partial path is built and
                    // the whole result is null.
                    if (ancestor == null) return null;
                    label = ancestor.getLabel();
                    break;
                case Target:
                    Element2 target = pathNode.getElement().getBase();
                    if (target == null) return null;
                    label = target.getLabel();
                    break;
                case Contributor:
                    Element2 contributor = pathNode.getElement().getRight();
                    if (contributor == null) return null;
                    label = contributor.getLabel();
                    break;
                default:
                    logger.error("Unexpected TreeFlavor value: " + treeFlavor);
                    // An unknown flavor leaves the label null and is then rejected by the
                    // null-label check below.
                    break;
            }
            if (label == null) {
                logger.error("Null label while computing path for node: "
                          + node.getElement().getAny().getLabel());
                return null;
            }
            path.append(label);
            // No trailing separator: for labels A, B, C the path is "A/B/C".
            if (i < nodePath.size()-1) {
                path.append("/");
            }
        }
        return path.toString();
    }

    /**
     * Builds a hierarchical path for the selected contributor node by traversing the root
     * diff node up to the "contributor" root node.
     *
     * @param node the selected node
     * @return the contributor path
     */
    public static String contributorPath(MergeNode2 node) {
        return buildPath(node, ModelTarget.Contributor);
    }

    /**
     * Builds a hierarchical path for the selected target node by traversing the root
     * diff node up to the "target" root node.
     *
     * @param node the selected node
     * @return the target path
     */
    public static String targetPath(MergeNode2 node) {
        return buildPath(node, ModelTarget.Target);
    }

    /**
     * Checks if the given attribute has models in any form.
     *
     * @param attr attribute to be checked
     * @return true if the specified attribute has models in any form; otherwise,
     *         false
     */
    public static boolean containsEmbeddedModel(MergeDiffNode attr) {
        // True if any of the three sides holds an embedded model, even if the others hold plain
        // values.
        boolean containsEmbeddedModels = attr.getAncestorAttributeValue() instanceof PropertySource ||
                attr.getTargetAttributeValue() instanceof PropertySource ||
                attr.getContributorAttributeValue() instanceof PropertySource;
        return containsEmbeddedModels;
    }

     /**
     * Gathers the changed attributes of the given item and of all its sub items.
     *
     * @param item a root item representing the merged content
     * @param changedItems the collection of changed items to be updated
     */
    public static void collectChangedItems(StructuredDiffNode item, java.util.LinkedList changedItems) {
        for(MergeDiffNode attr: (java.util.List<MergeDiffNode>)item.getChildren2()) {
            MergeStatus mergeStatus = attr.getMergeStatus();
            // Attributes with no merge status are treated as unchanged.
            if (mergeStatus != null && mergeStatus != MergeStatus.UNCHANGED) {
                changedItems.add(attr);
            }
        }
        for(StructuredDiffNode subItem: (java.util.List<StructuredDiffNode>)item.getExtraChildren()) {
            collectChangedItems(subItem, changedItems);
        }
    }

    /**
     * Collect the changed children attribute into list.  If the attribute
     * contains another model, the method will recurse further.
     *
     * @param attr attribute to be collected
     * @param list the collection of changed attribute to be updated
     */
    public static void collectItem(MergeDiffNode attr, java.util.LinkedList list) {
        // An attribute holding an embedded model is never added itself; only its changed children
        // are, recursively.
        if (containsEmbeddedModel(attr)) {
            collectChildItems(attr, list);
        } else {
            list.add(attr);
        }
    }

    /**
     * Collect the changed children of the selected attribute into list
     *
     * @param attr attribute whose children are to be collected
     * @param list the collection of changed children attribute to be updated
     */
    public static void collectChildItems(MergeDiffNode attr, java.util.LinkedList list) {
        for (MergeDiffNode childAttr: (java.util.List<MergeDiffNode>)attr.getChildren()) {
            MergeStatus mergeStatus = childAttr.getMergeStatus();
            if (mergeStatus != null && mergeStatus != MergeStatus.UNCHANGED) {
                collectItem(childAttr, list);
            }
        }
    }
}
