/*
 * Paints each cell of the audit-status tree with one shared, opaque white label, setting its icon
 * and tooltip for each node; the selected and focus flags are ignored, so selected rows look the
 * same as the others.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the audit-status column: the status icon of each element, with its tooltip.
 */
class SbsTreeCellRenderer implements TreeCellRenderer
{
    private final JLabel label = new JLabel();

    SbsTreeCellRenderer()
    {
        label.setOpaque(true);
        label.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {
        // Both branches set the icon and the tooltip because the label is reused; skipping either
        // would carry the previous row's value over.
        if (value instanceof MergeNode2)
        {
            MergeNode2 node = (MergeNode2) value;
            label.setIcon(StatusIcons.statusIconFor(node));
            boolean data = TagUtil.hasAuditData(node);
            boolean reviewed = TagUtil.isAudited(node);
            // Data and reviewed together give the combined tooltip, data alone or reviewed alone
            // give their own, and neither gives no tooltip at all.
            MessageKey tip = data ? (reviewed ? MessageKey.auditing_icon_tooltip_reviewed_and_data : MessageKey.auditing_icon_tooltip_data)
                : (reviewed ? MessageKey.auditing_icon_tooltip_reviewed : null);
            label.setToolTipText(tip == null ? null : LocalizedMessages.getMessage(tip));
        }
        else
        {
            label.setIcon(StatusIcons.getDefaultIcon());
            label.setToolTipText(null);
        }
        return label;
    }
}
