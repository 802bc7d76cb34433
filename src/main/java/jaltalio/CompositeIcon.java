package jaltalio;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * Paints its non-null icons on top of each other, the first at the bottom, such as an overlay on a
 * node icon. It is as large as the largest of them.
 */
public class CompositeIcon implements Icon {

    private final List<Icon> icons = new ArrayList<Icon>();
    /**
     * Width and height stay 0 when the list is empty or holds only nulls.
     */
    private int width;
    private int height;

    public CompositeIcon(Icon[] icons) {
        // The other constructor copies the elements into its own list, so later changes to the
        // array do not affect this icon.
        this(Arrays.asList(icons));
    }

    public CompositeIcon(List<? extends Icon> icons) {
        for (Icon icon : icons) {
            if (icon != null) {
                this.icons.add(icon);
                width = Math.max(width, icon.getIconWidth());
                height = Math.max(height, icon.getIconHeight());
            }
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (Icon icon : icons) {
            // Every icon is painted at the same origin, so smaller icons line up top-left rather
            // than centred.
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
