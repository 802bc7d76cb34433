package jaltalio;

import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * An action which sets the auditing state of the currently-selected diff elements to 'reviewed', or 'not reviewed', depending on configuration.
 */
public class SetReviewedAction extends TreeSelectionAction {

    public static final String checkSingleLabel = LocalizedMessages.getMessage(MessageKey.menu_check_single_reviewed);
    public static final String uncheckSingleLabel = LocalizedMessages.getMessage(MessageKey.menu_uncheck_single_reviewed);
    public static final String checkRecursiveLabel = LocalizedMessages.getMessage(MessageKey.menu_check_recursive_reviewed);
    public static final String uncheckRecursiveLabel = LocalizedMessages.getMessage(MessageKey.menu_uncheck_recursive_reviewed);

    public static final ImageIcon reviewedIcon24 = IconLoader.load("audit-operation-reviewed_24.png");
    public static final ImageIcon reviewedIcon16 = IconLoader.load("audit-operation-reviewed_16.png");
    public static final ImageIcon unreviewedIcon24 = IconLoader.load("audit-operation-unreviewed_24.png");
    public static final ImageIcon unreviewedIcon16 = IconLoader.load("audit-operation-unreviewed_16.png");
    public static final ImageIcon reviewedHierarchyIcon24 = IconLoader.load("audit-operation-reviewed-hierarchy_24.png");
    public static final ImageIcon reviewedHierarchyIcon16 = IconLoader.load("audit-operation-reviewed-hierarchy_16.png");
    public static final ImageIcon unreviewedHierarchyIcon24 = IconLoader.load("audit-operation-unreviewed-hierarchy_24.png");
    public static final ImageIcon unreviewedHierarchyIcon16 = IconLoader.load("audit-operation-unreviewed-hierarchy_16.png");

    private MergeWindow view;
    private boolean checked;
    private boolean recursive;

    /**
     * Creates an action which changes the reviewed-state of a given set of tree nodes.
     * 
     * @param view
     *            The associated result view.
     * @param checked
     *            <code>true</code> if the newly set reviewed-state shall be <em>reviewed</em>, <code>false</code> if the state shall be <em>unreviewed</em>.
     * @param recursive
     *            <code>true</code> if the action shall affect the given tree nodes and their children as well, otherwise the state will be changed for the given nodes only.
     * @param tree
     *            The diff tree that contains the nodes whose state is to be changed.
     * @param paths
     *            The tree paths pointing to the nodes whose state is to be changed.
     */
    public SetReviewedAction(MergeWindow view, boolean checked, boolean recursive, JTree tree, TreePath... paths) {
        // The label and icon depend only on checked. The recursive labels and hierarchy icons are
        // declared here but not used by this constructor.
        super(checked ? checkSingleLabel : uncheckSingleLabel, checked ? reviewedIcon16 : unreviewedIcon16, tree, paths);
        this.view = view;
        this.checked = checked;
        this.recursive = recursive;
    }

    @Override
    public void perform(JTree tree, Collection paths) {
        AuditStore store = AuditStore.getInstance();

        List<MergeNode2> nodesToChange = new ArrayList<MergeNode2>();
        // A null path collection means no nodes are collected, but the view is still refreshed
        // below.
        if (paths != null) {
            for (TreePath path : (Collection<TreePath>) paths) {
                Object pathObject = path.getLastPathComponent();
                // Path ends that are not MergeNode2 are skipped.
                if (pathObject instanceof MergeNode2) {
                    // When paths overlap in recursive mode, a node can be collected twice and so
                    // gets two audit updates.
                    collectNodes((MergeNode2) pathObject, nodesToChange);
                }
            }
        }

        List nodesAndAudits = new ArrayList();
        for (MergeNode2 node : nodesToChange) {
            // An existing audit is changed in place. Only nodes without one get a new audit
            // stamped with the configured auditing user name.
            Snapshot audit = store.getAudit(node);

            // If no audit exists for the node yet, create a new audit entry
            if (audit == null) {
                audit = TagUtil.createAudit();
                audit.setName((String) SimDiffPreferences.getInstance().auditingUserName.get());
            }

            // shall the node be reviewed or not?
            audit.setActive(checked);
            // The timestamp is renewed on every toggle, whether the node is being checked or
            // unchecked.
            audit.setDate(new Date(System.currentTimeMillis()));

            nodesAndAudits.add(Pair.of(node, audit));
        }

        // All changes go to the store in one call, as a list of node and audit pairs.
        store.updateAudits(nodesAndAudits);

        // if exactly one node has been modified, select that node
        if (nodesToChange.size() == 1) {
            view.setSelectedElement(nodesToChange.get(0));
        }

        // Refresh comes last so the view shows the stored states.
        view.refreshVisibleView();
    }

    /**
     * Adds the given node to the given node collection, and recursively adds its children if the action is in recursive mode.
     * 
     * @param node
     *            The node that shall be added, as well as its children if applicable.
     * @param nodes
     *            The destination collection where the given node and its children shall be added to.
     */
    private void collectNodes(MergeNode2 node, List nodes) {
        // Nodes without audit content are never changed themselves, but in recursive mode their
        // children are still visited.
        if (TagUtil.hasAuditContent(node)) {
            nodes.add(node);
        }

        if (recursive) {
            MergeNode2[] children = node.getChildren();
            if (children != null) {
                for (MergeNode2 child : children) {
                    collectNodes(child, nodes);
                }
            }
        }
    }
}
