package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The icon of an audit tag: a square in the tag's colour with the first letter of its name in a
 * contrasting colour. The square is drawn at the given size, or smaller if a maximum is set.
 */
public class ScaledIcon implements Icon {

    private final AuditTag tag;
    private final int size;
    /**
     * There is no cap until setMaxDimension is called; the width is the smaller of size and this.
     */
    private int maxDimension = Integer.MAX_VALUE;

    public ScaledIcon(AuditTag tag) {
        // The default side is 16 pixels.
        this(tag, 16);
    }

    public ScaledIcon(AuditTag tag, int size) {
        this.tag = tag;
        this.size = size;
    }

    public void setMaxDimension(int maxDimension) {
        this.maxDimension = maxDimension;
    }

    @Override
    public int getIconWidth() {
        return Math.min(size, maxDimension);
    }

    @Override
    public int getIconHeight() {
        // The icon is always square.
        return getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int s = getIconWidth();
        // A tag without a type gets a gray square.
        Color background = tag.getType() == null ? Color.GRAY : tag.getType().toColor();
        // Drawing works on a copy of the graphics, so the hint, colour and font changes do not
        // leak to the caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(background);
        // The corner arc is a quarter of the side, e.g. 4 for a 16 pixel icon.
        g2.fillRoundRect(x, y, s, s, s / 4, s / 4);
        String name = tag.getName();
        if (name != null && !name.isEmpty()) {
            String letter = name.substring(0, 1).toUpperCase();
            // The font is three quarters of the side but never under 6: 12 for a side of 16, and 6
            // for any side of 9 or less.
            g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, s * 3 / 4)));
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(TagUtil.getContrastColor(background));
            // Centres the letter horizontally, and vertically by centring the line height and then
            // adding the ascent to reach the baseline.
            g2.drawString(letter, x + (s - fm.stringWidth(letter)) / 2, y + (s - fm.getHeight()) / 2 + fm.getAscent());
        }
        g2.dispose();
    }
}
