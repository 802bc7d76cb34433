/*
 * Renders attribute outline cells from the row's MergeNode. The view column is mapped to a model
 * column, which picks the text, while the change type picks the icon and foreground colour. The
 * details column gets an ellipsis button instead. The panel's current MergeNode2 decides whether
 * target cells show the target or the contributor side.
 */
package jaltalio;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.netbeans.swing.outline.Outline;

class DiffCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Used to turn view column indices into model indices, so the right column is identified after
     * the user reorders columns.
     */
    private final Outline OUTLINE;
    final AttributePanel  context;

    public DiffCellRenderer(AttributePanel context, Outline outline)
    {
        super();
        this.context = context;
        OUTLINE = outline;
    }

    @Override
    public java.awt.Component getTableCellRendererComponent(JTable theTable, Object theValue, boolean isSelected, boolean hasFocus, int theRow, int theColumn)
    {
        JLabel c = (JLabel)super.getTableCellRendererComponent(theTable, theValue, isSelected, hasFocus, theRow, theColumn);
        IconLoader.applyTheme(c, false);
        // The cell value is the whole row node, not one attribute, and the column decides which of
        // its properties is shown.
        MergeNode node = (MergeNode)theValue;
        Color fgColor = null;
        OutlineColumn col = OutlineColumn.fromIndex(OUTLINE.convertColumnIndexToModel(theColumn));
        @SuppressWarnings("unchecked")
        MergeNode2 current = (MergeNode2)context.currentNode.get();
        ChangeType left = null;

        // without a current item, or once it has executed, the target column shows the contributor value
        if (col == OutlineColumn.TARGET_VALUE)
            if (current == null || current.hasExecuted())
                col = OutlineColumn.CONTRIB_VALUE;

        // For example, with no current node a TARGET_VALUE cell falls into CONTRIB_VALUE, showing
        // the path with no icon and the UNCHANGED colour.
        switch (col)
        {
            case TARGET_VALUE:
                c.setText(node.getNamespace());
                c.setIcon(iconFor(node.getRightChange()));
                fgColor = colorFor(node.getRightChange());
                break;

            case CONTRIB_VALUE:
                c.setText(node.getPath());
                left = node.getLeftChange();

                // in that case the contributor value is shown as unchanged
                if (current == null || current.hasExecuted())
                    left = ChangeType.UNCHANGED;

                c.setIcon(iconFor(left));
                fgColor = colorFor(left);
                break;

            case BASE_VALUE:
                c.setText(node.getContent());
                c.setIcon(iconFor(ChangeType.UNCHANGED));
                fgColor = colorFor(ChangeType.UNCHANGED);
                break;

            case VIEW_DETAILS:
                // The details column returns a fresh button at once, so it skips the tooltip and
                // colour steps below.
                return AttributePanel.createEllipsisButton();

            default:
                break;
        }
        c.setToolTipText(c.getText());

        // Selected rows keep the selection colours set by the superclass; only unselected rows get
        // the change colour on white.
        if (!isSelected)
        {
            // Assign the foreground color...
            c.setForeground(fgColor);

            // ...and the background color
            c.setBackground(Color.WHITE);
        }

        return c;
    }

    private Icon iconFor(ChangeType type)
    {
    // Null and unchanged types get no icon, so only real changes carry a marker.
    if ((type == null) || (type == ChangeType.UNCHANGED))
        return null;

    ColorScheme colors = ColorScheme.getInstance();

    switch (type)
    {
    case ADDED:
        // Each change icon is a grayscale image tinted with the scheme's colour for that change,
        // so icons follow the colour scheme.
        return IconLoader.colorize(IconLoader.load("addition_grayscale.png"), colors.addedColor.getColor());

    case DELETED:
        return IconLoader.colorize(IconLoader.load("deletion_grayscale.png"), colors.deletedColor.getColor());

    case CHANGED:
        return IconLoader.colorize(IconLoader.load("delta_grayscale.png"), colors.changedColor.getColor());

    default:
        break;
    }
    return null;
    }

    /**
     * The scheme lookup is dereferenced directly, so the scheme needs an entry for every change
     * type passed here.
     */
    private Color colorFor(ChangeType type)
    {
        // $codepro.audit.disable nullPointerAccess
        return ColorScheme.getInstance().getColorForChange(type).getColor();
    }
}
