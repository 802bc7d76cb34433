package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The "Dependencies" tab of the merge mode: for the element selected in the difference tree, the
 * merge actions its own action depends on (left) and all of them, transitively (right).
 */
class DependenciesTab implements TabDescriptor
{
    final MergeWindow owner;
    private final DefaultListModel<Object> directModel = new DefaultListModel<Object>();
    private final DefaultListModel<Object> allModel = new DefaultListModel<Object>();
    private final JSplitPane split;
    /**
     * Held weakly so the tab does not keep a node alive; once it is collected, refresh shows empty
     * lists.
     */
    private WeakReference<MergeNode2> node = new WeakReference<MergeNode2>(null);

    DependenciesTab(MergeWindow owner)
    {
        this.owner = owner;
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new JScrollPane(new JList<Object>(directModel)), new JScrollPane(new JList<Object>(allModel)));
        // Extra width is shared equally between the two lists.
        split.setResizeWeight(0.5);
    }

    /** Shows the dependencies of the element, or none for null. */
    public void setNode(MergeNode2 node)
    {
        this.node = new WeakReference<MergeNode2>(node);
        refresh();
    }

    /** Shows the dependencies of the element again, such as after a merge. */
    public void refresh()
    {
        // Both lists are cleared first, so a null node or a node without a result leaves them
        // empty.
        directModel.clear();
        allModel.clear();
        MergeNode2 current = node.get();
        AbstractMergeAction action = current == null ? null : current.getResult();
        if (action != null)
        {
            for (Object dependency : action.getChildren())
                directModel.addElement(dependency);
            for (Object dependency : action.getAllDependencies())
                allModel.addElement(dependency);
        }
    }

    /** Places the divider for a new result: in the middle when there are changes, else at the left. */
    public void setSplitLocation(int changeCount)
    {
        // The proportional setDividerLocation has no effect until the split pane is shown on
        // screen.
        split.setDividerLocation(changeCount > 0 ? 0.5 : 0.0);
        refresh();
    }

    @Override
    public String getTitle()
    {
        return LocalizedMessages.getMessage(MessageKey.tab_dependencies);
    }

    @Override
    public String getTooltip()
    {
        return null;
    }

    @Override
    public Icon getIcon()
    {
        return IconLoader.getIcon("model_relationships.png");
    }

    @Override
    public List getChildren()
    {
        // The single child is the tab icon's image, loaded again on each call.
        return Arrays.asList(IconLoader.getIcon("model_relationships.png").getImage());
    }

    @Override
    public JComponent getPanel()
    {
        return split;
    }

    @Override
    public JComponent getHeaderPanel()
    {
        return null;
    }
}
