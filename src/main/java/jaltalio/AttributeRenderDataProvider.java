package jaltalio;

import java.awt.Color;

import javax.swing.Icon;

import org.netbeans.swing.outline.RenderDataProvider;

/**
 * Provides color, icon and text value for each cell.
 *
 */
class AttributeRenderDataProvider implements RenderDataProvider {

    private final Icon filterIcon;
    private final Icon blankIcon;

    final AttributePanel owner;

    public AttributeRenderDataProvider(AttributePanel owner) {
        this.owner = owner;
        filterIcon = IconLoader.load("attr_filter.png");
        // Blank icon has the filter icon's size so names align whether or not a row has an
        // override.
        blankIcon = new SpaceIcon(filterIcon.getIconWidth(), filterIcon.getIconHeight());
    }

    @Override
    public Color getBackground(Object o) {
        // default background
        return null;
    }

    @Override
    public String getDisplayName(Object o) {
        // Rows must be MergeNode instances; other objects throw ClassCastException.
        MergeNode m = (MergeNode) o;
        return m.getName();
    }

    @Override
    public Color getForeground(Object o) {
        MergeNode node = (MergeNode) o;

        // If unchanged node, check for submerge status in implicit structure change
        if (node.getMergeStatus() == MergeStatus.UNCHANGED && node instanceof StructuredDiffNode) {
            StructuredDiffNode sd = (StructuredDiffNode) node;
            return ColorScheme.getInstance().getColorForState(sd.getStructureState()).getColor();
        }

        // otherwise, just use merge status color
        MergeStatus status = node.getMergeStatus();

        // no current node, or it has already been executed: render as unchanged
        MergeNode2 current = (MergeNode2) owner.currentNode.get();
        // With no current node, or one already executed, every other row is drawn as unchanged.
        if (current == null || current.hasExecuted()) {
            status = MergeStatus.UNCHANGED;
        }

        return ColorScheme.getInstance().getColorForMerge(status).getColor();
    }

    @Override
    public Icon getIcon(Object o) {
        MergeNode m = (MergeNode) o;
        if (m.hasOverride()) {
            return filterIcon;
        }

        return blankIcon;
    }

    @Override
    public String getTooltipText(Object o) {
        return getDisplayName(o);
    }

    @Override
    public boolean isHtmlDisplayName(Object o) {
        return false;
    }

}
