/*
 * Combines several icons into one, laid side by side from left to right or stacked from top to
 * bottom. The constructor drops null icons and fixes the combined size once. Painting then walks
 * the kept icons in order, advancing by each icon's own width or height.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;

public class CompositeIcon2 implements Icon {

    private final ArrayList icons;

    private final int width;

    private final int height;

    private final boolean vertical;

    public CompositeIcon2(Icon... icons) {
        this(false, icons);
    }

    public CompositeIcon2(boolean vertical, Icon... icons) {
        this.vertical = vertical;
		this.icons = new ArrayList(icons.length);
		int width = 0;
		int height = 0;
        // When stacked, the width is that of the widest icon and the height is the sum; e.g. icons
        // of 16x16 and 24x8 give 24x24. Side by side swaps the roles and gives 40x16.
        if (vertical) {
        	for (Icon icon : icons) {
	            if (icon != null) {
	        		this.icons.add(icon);
	                width = Math.max(width, icon.getIconWidth());
	                height += icon.getIconHeight();
	            }
			}
		} else {
        	for (Icon icon : icons) {
	            if (icon != null) {
	        		this.icons.add(icon);
	                width += icon.getIconWidth();
	                height = Math.max(height, icon.getIconHeight());
	            }
			}
		}
		this.width = width;
		this.height = height;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    /**
     * Draws the composite icon to the given graphics context at the given position
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Each icon starts at the shared left edge or top edge, so in a stack narrower icons align
        // left, and in a row shorter icons align to the top.
        if (vertical) {
        	for (Icon icon : (ArrayList<Icon>)icons) {
                icon.paintIcon(c, g, x, y);
                y += icon.getIconHeight();
			}
        } else {
        	for (Icon icon : (ArrayList<Icon>)icons) {
                icon.paintIcon(c, g, x, y);
                x += icon.getIconWidth();
			}
        }
    }
}
