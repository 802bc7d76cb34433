/*
 * Builds one row of the open tag popup: a tri-state check box, an icon label, and glue that takes
 * the spare width. The check box state is read once, from the model of the renderer's owning
 * field, when the panel is built, so it is a snapshot. The renderer builds a new panel each time a
 * row is painted.
 */
package jaltalio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

class ComboItemPanel extends JPanel
{
    private final AuditTag item;
    private TriStateCheckBox checkBox;
    private JLabel iconLabel;
    final ComboItemRenderer renderer;

    public ComboItemPanel(ComboItemRenderer renderer, AuditTag item)
    {
        this.renderer = renderer;
        // Two pixels above and one below space the rows apart, with no side padding.
        Border empty = BorderFactory.createEmptyBorder(2, 0, 1, 0);
        setBorder(empty);

        this.item = item;

        this.checkBox = new TriStateCheckBox();
        checkBox.setState(renderer.owner.model.getItemState(this.item));
        checkBox.setOpaque(false);
        // Not focusable, so the popup list keeps keyboard focus. Clicks on the row reach the
        // list's mouse handler, because a renderer component is only painted and receives no
        // events.
        checkBox.setFocusable(false);
        checkBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.iconLabel = new JLabel();
        this.iconLabel.setBorder(BorderFactory.createEmptyBorder());
        this.iconLabel.setIcon(new ScaledIcon(item, 16));
        this.iconLabel.setToolTipText(item.getComment());

        setLayout(new GridBagLayout());
        // Stays null when the comment is missing or empty, because a null tool tip text turns the
        // panel's tool tip off, whereas an empty string would not.
        String tippletLabel = null;
        if (this.item.getComment() != null && !this.item.getComment().isEmpty())
        {
            tippletLabel = this.item.getComment();
        }
        this.setToolTipText(tippletLabel);
        Color bgcolor = this.item.getType().toColor();
        // The label's foreground is a colour TagUtil picks to contrast with the colour of the
        // tag's type.
        this.iconLabel.setForeground(TagUtil.getContrastColor(bgcolor));

        {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            this.add(this.checkBox, constraints);
        }
        {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            this.add(this.iconLabel, constraints);
        }
        {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // A weightx of 1 gives all extra width to the glue, which keeps the check box and icon
            // packed at the left edge.
            constraints.weightx = 1;
            this.add(Box.createHorizontalGlue(), constraints);
        }
    }
}
